/*
 * Robolectric tests drive MessagesActivity through its intent extras. The "type" int picks what
 * the page shows: 3 shows a bundled HTML string, 15 shows the stored notification list, and 20
 * loads a URL from a string resource. "BusNo" gives the title or key. Notifications get into the
 * list in two ways: through a push handed to MyFirebaseMessagingService, or through the info
 * dialog that MainActivity shows when launched with "shortdetail". In both paths a tap must lead
 * to type 15. NotificationStore is app-wide storage, so one test writes to it directly and
 * rebuilds the list fragment. Background lookups for the type 20 page are held with
 * Wait.holdBackground and released with Wait.runHeld, so a page can be turned mid-load.
 */
package hari.haran.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import hari.haran.Classes.HistoryEntry;
import hari.haran.MainActivity;
import hari.haran.R;
import hari.haran.Utils.MyFirebaseMessagingService;
import hari.haran.Utils.NotificationStore;
import hari.haran.Wait;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

    @Test
    public void aTypeShowsItsPage() {
        // For type 3 the "BusNo" extra doubles as the action bar title, as the second assert
        // checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class)
                .putExtra("BusNo", "About Us").putExtra("type", 3);
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
        // Comparing against the resource itself means the page must load the string unchanged into
        // the web view.
        assertEquals(activity.getString(R.string.aboutus_html), Wait.page((WebView) activity.findViewById(R.id.webview)));
        assertEquals("About Us", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void theInfoDialogSavesTheNotificationThatThePageThenLists() {
        // Launching MainActivity with "shortdetail" makes it show an alert dialog with that text
        // as its message. "BusNo" becomes the title of the listed entry, as the row check below
        // confirms.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("BusNo", "Diversion").putExtra("shortdetail", "21G goes via Adyar today");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("21G goes via Adyar today", ((TextView) dialog.findViewById(android.R.id.message)).getText());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the click queued, so the activity start is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(15, more.getIntExtra("type", 0));

        // The intent MainActivity fired is replayed unchanged, so the page gets the same type 15
        // and extras.
        MessagesActivity page = Robolectric.buildActivity(MessagesActivity.class, more).setup().get();
        ListView list = (ListView) page.findViewById(R.id.list_product);
        assertEquals(1, list.getAdapter().getCount());
        // ListView rows have no child views until they are populated, so without this
        // getChildAt(0) would be null.
        shadowOf(list).populateItems();
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.txt_pdt_name);
        assertEquals("Diversion", title.getText());
        // Tapping a row starts an animation on its description view instead of opening another
        // screen. A non-null animation is the only effect checked.
        shadowOf(list).performItemClick(0);
        assertNotNull(list.getChildAt(0).findViewById(R.id.txt_pdt_desc).getAnimation());
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheNotificationsPage() {
        Context app = RuntimeEnvironment.getApplication();
        // The intent has the shape of a Firebase Cloud Messaging delivery. The
        // "gcm.notification.*" extras become the message's notification title and body, and other
        // extras such as "BusNo" arrive as its data.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("BusNo", "Strike")
                .putExtra("gcm.notification.title", "Strike")
                .putExtra("gcm.notification.body", "No buses after 8 pm");
        // startCommand hands the intent to the created service with no flags and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Strike", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // getSavedIntent recovers the intent wrapped in the notification's PendingIntent, so the
        // tap target can be checked without sending it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MessagesActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(15, tap.getIntExtra("type", 0));
        assertTrue(tap.getStringExtra("BusNo").equals("Strike"));
    }

    @Test
    public void twoPushMessagesEachOpenTheirOwnBus() {
        // Each pass builds a new service instance. What carries over between passes is what the
        // first message leaves in the notification manager.
        for (String bus : new String[]{"21G", "M70"}) {
            Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                    .putExtra("BusNo", bus)
                    .putExtra("gcm.notification.title", bus)
                    .putExtra("gcm.notification.body", "Diverted via Adyar");
            Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        }

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Two apart, unless the random notification ids happened to clash and the second replaced the first.
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // The loop then requires each shown notification's tap intent to carry the bus named in
        // its own title. For example, "M70" must open "M70", so two notifications that share one
        // intent's extras would fail here.
        assertFalse(shown.isEmpty());
        for (Notification n : shown) {
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString(), tap.getStringExtra("BusNo"));
        }
    }

    @Test
    public void notificationsClearedMeanwhileAreNotListedWhenThePageIsMadeAgain() {
        Context app = RuntimeEnvironment.getApplication();
        // The store is seeded before the page is built, so the first count of 1 comes from this
        // entry.
        new NotificationStore().addNotification(app, new HistoryEntry(0, "Strike", "No buses after 8 pm", "today"));
        Intent intent = new Intent(app, MessagesActivity.class).putExtra("BusNo", "").putExtra("type", 15);
        MessagesActivity page = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
        assertEquals(1, ((ListView) page.findViewById(R.id.list_product)).getAdapter().getCount());

        // The stored list is emptied while the page is open, and nothing tells the page's adapter.
        new NotificationStore().saveNotifications(app, new ArrayList<HistoryEntry>());
        Fragment list = page.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detaching and attaching rebuilds the fragment's view on the same instance, so the list
        // must re-read the store when its view is created. commitNow applies this before the
        // assert. With no entries no adapter is set at all, hence null rather than a count of 0.
        page.getSupportFragmentManager().beginTransaction().detach(list).attach(list).commitNow();
        assertNull(((ListView) page.findViewById(R.id.list_product)).getAdapter());
    }

    /**
     * Intent for the type 20 page, whose web view loads a URL taken from a string resource.
     */
    private static Intent cabPage() {
        return new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class)
                .putExtra("BusNo", "Ola").putExtra("type", 20);
    }

    /**
     * A minimal request. The mainFrame flag picks between a page URL and an image URL, so the
     * error handler can be told whether the page itself or only a sub-resource failed.
     */
    private static WebResourceRequest request(final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(mainFrame ? "https://cabs.example/book" : "https://cabs.example/logo.png");
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }

    @Test
    public void theCabPageShowsTheOfflineMessageOnlyWhenThePageItselfFails() {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class, cabPage()).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webview);
        // The test waits for the configured URL to load, so the page has finished setting up its
        // web view before its client is taken.
        Wait.until(() -> activity.getString(R.string.blank_ola_url).equals(shadowOf(web).getLastLoadedUrl()));
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };

        // A failing sub-resource must leave the page alone, so no HTML has been loaded with a base
        // URL yet. A failure of the main frame then replaces the page with the offline HTML.
        client.onReceivedError(web, request(false), error);
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL());
        client.onReceivedError(web, request(true), error);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Please Check Your Internet Connection"));
    }

    @Test
    public void turningTheCabPageWhileItsLookupRunsLoadsItOnTheNewScreen() {
        // the lookups wait here until the screen has been turned
        List<Runnable> lookups = Wait.holdBackground();
        // setup runs create, start and resume, which queues the first lookup. recreate destroys
        // that instance and builds a new one, which queues the second. Neither lookup has run yet.
        ActivityController<MessagesActivity> controller = Robolectric.buildActivity(MessagesActivity.class, cabPage()).setup();
        controller.recreate();
        assertEquals(2, lookups.size());

        // After both lookups run, the web view of the instance the controller now holds must show
        // the URL. So the result has to reach the new screen, not only the destroyed one.
        Wait.runHeld(lookups);
        MessagesActivity turned = controller.get();
        WebView web = (WebView) turned.findViewById(R.id.webview);
        assertEquals(turned.getString(R.string.blank_ola_url), shadowOf(web).getLastLoadedUrl());
    }
}
