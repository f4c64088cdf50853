package hari.haran.Utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.a.ab;

import com.google.firebase.messaging.FirebaseMessagingService;

import hari.haran.Activity.MessagesActivity;
import hari.haran.R;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private void showNotification(String title, String BusNo,String body) {
         // nextInt(8999) + 1000 gives an id from 1000 to 9998, so successive messages usually get
         // separate notifications.
         int mNotificationId = new Random().nextInt(8999) + 1000;
        Intent intent = new Intent(this, MessagesActivity.class);
        intent.putExtra("BusNo", BusNo);
        intent.putExtra("type", 15);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is shared by every notification from this method, and FLAG_ONE_SHOT lets
        // the intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Bus icon, both texts, default sound and a tap that opens MessagesActivity
        ab.c notificationBuilder = new ab.c(this)
                .a(R.drawable.ic_action_transport_bus_icon_sel)
                .a((CharSequence) body)
                .b(title)
                .c(true)
                .a(defaultSoundUri)
                .a(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(mNotificationId, notificationBuilder.a());
    }

    @Override
    public void a(com.google.firebase.messaging.a remoteMessage) {
        // BusNo stays empty when the key is missing or its value cannot be cast to String.
        String BusNo = "";
        try {

            if (remoteMessage.a().get("BusNo") != null) {
                BusNo = (String) remoteMessage.a().get("BusNo");
            }
        } catch (Exception e) {

        }
        showNotification(remoteMessage.b().b(),BusNo, remoteMessage.b().a());
    }
}
