/*
 * Robolectric tests start MainActivity with setupActivity, which takes it through create, start
 * and resume, then check its tabs, ad container and menu targets.
 * ShadowActivity.getNextStartedActivity hands back started intents oldest first and removes each
 * one, so every click is followed by exactly one read. If a click starts nothing, the read returns
 * null and the next line fails. Each test builds its own activity.
 */
package hari.haran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.View;

import hari.haran.Activity.FlashcreenActivity;
import hari.haran.Activity.GPSTraceActivity;
import hari.haran.Activity.MessagesActivity;
import hari.haran.Activity.SendImproveMsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheFourTabsWithTheBusSearchFirst() {
        // The tab titles and the selected position are read straight after start, before any
        // touch, so index 0 being selected is the activity's starting state.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        String[] titles = {"Bus", "Train", "Route", "Stage"};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }
        assertEquals(0, tabs.getSelectedTabPosition());
        View busTab = activity.findViewById(R.id.radio_ac);
        assertTrue(busTab.isShown());
        // Connectivity keeps Robolectric's default here; offlineTheAdBannerIsHidden clears the
        // network and expects GONE for this same view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adlinear).getVisibility());

        // Two presses are needed: the first must leave the activity open and only the second
        // finishes it, so finishing on the first press fails the first check.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineTheAdBannerIsHidden() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network models being offline. It is set before setupActivity because the
        // visibility is checked right after start, with no later step.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.adlinear).getVisibility());
    }

    @Test
    public void drawerItemsStartWhatTheirCodeNames() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.navigation);

        drawer.getMenu().performIdentifierAction(R.id.sendMail, 0);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent in EXTRA_INTENT, so the mailto address is read from
        // that inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + activity.getString(R.string.contactusemailid), mail.getDataString());

        drawer.getMenu().performIdentifierAction(R.id.rateus, 0);
        assertEquals("market://details?id=hari.haran", shadow.getNextStartedActivity().getDataString());
        drawer.getMenu().performIdentifierAction(R.id.shareapp, 0);
        assertEquals(Intent.ACTION_SEND, shadow.getNextStartedActivity().getAction());

        drawer.getMenu().performIdentifierAction(R.id.improveapp, 0);
        assertEquals(SendImproveMsgActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.chennaivaasi, 0);
        assertEquals(GPSTraceActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Parallel arrays: items[i] must open MessagesActivity with a type extra of types[i]. The
        // read defaults to 0 and no expected type is 0, so a missing extra fails.
        int[] items = {R.id.otherapps, R.id.terms, R.id.aboutus, R.id.private_policy};
        int[] types = {999, 1, 3, 998};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            Intent page = shadow.getNextStartedActivity();
            assertEquals(MessagesActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(types[i], page.getIntExtra("type", 0));
        }
    }

    @Test
    public void optionsMenuItemsStartWhatTheirCodeNames() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);

        shadow.clickMenuItem(R.id.emergency_flash);
        assertEquals(FlashcreenActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.gps_trace);
        assertEquals(GPSTraceActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.notiications);
        // For these two items only the type extra is checked, not the target class.
        assertEquals(15, shadow.getNextStartedActivity().getIntExtra("type", 0));
        shadow.clickMenuItem(R.id.legends);
        assertEquals(5, shadow.getNextStartedActivity().getIntExtra("type", 0));

        // No store app: the rate item falls back to the web page.
        String web = "http://play.google.com/store/apps/details?id=hari.haran";
        // The browser entry resolves only the web URL. Once checkActivities is on, the market URI
        // has no handler and startActivity throws ActivityNotFoundException. The check passes only
        // if the web intent is then started.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // This is turned on only now, so the earlier clicks in this test did not need resolvable
        // intents.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadow.clickMenuItem(R.id.rateus);
        assertEquals(web, shadow.getNextStartedActivity().getDataString());
    }
}
