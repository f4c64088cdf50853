package hari.haran.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import hari.haran.MainActivity;
import hari.haran.R;
import hari.haran.Utils.MyFirebaseMessagingService;
import hari.haran.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

    @Test
    public void aTypeShowsItsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class)
                .putExtra("BusNo", "About Us").putExtra("type", 3);
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.aboutus_html), Wait.page((WebView) activity.findViewById(R.id.webview)));
        assertEquals("About Us", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void theInfoDialogSavesTheNotificationThatThePageThenLists() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("BusNo", "Diversion").putExtra("shortdetail", "21G goes via Adyar today");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("21G goes via Adyar today", ((TextView) dialog.findViewById(android.R.id.message)).getText());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(15, more.getIntExtra("type", 0));

        MessagesActivity page = Robolectric.buildActivity(MessagesActivity.class, more).setup().get();
        ListView list = (ListView) page.findViewById(R.id.list_product);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.txt_pdt_name);
        assertEquals("Diversion", title.getText());
        shadowOf(list).performItemClick(0);
        assertNotNull(list.getChildAt(0).findViewById(R.id.txt_pdt_desc).getAnimation());
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheNotificationsPage() {
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("BusNo", "Strike")
                .putExtra("gcm.notification.title", "Strike")
                .putExtra("gcm.notification.body", "No buses after 8 pm");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Strike", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MessagesActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(15, tap.getIntExtra("type", 0));
        assertTrue(tap.getStringExtra("BusNo").equals("Strike"));
    }
}
