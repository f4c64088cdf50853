package hari.haran.Utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hari.haran.Activity.MessagesActivity;
import hari.haran.R;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private void showNotification(String body, String busNo,String title) {
         // nextInt(8999) + 1000 gives an id from 1000 to 9998, so successive messages usually get
         // separate notifications.
         int notificationId = new Random().nextInt(8999) + 1000;
        Intent intent = new Intent(this, MessagesActivity.class);
        intent.putExtra("BusNo", busNo);
        intent.putExtra("type", 15);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id is the request code, so each notification keeps its own intent and
        // bus number; FLAG_ONE_SHOT lets that intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Bus icon, both texts, default sound and a tap that opens MessagesActivity
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_action_transport_bus_icon_sel)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // busNo stays empty when the message has no BusNo.
        String busNo = "";
        try {

            if (remoteMessage.getData().get("BusNo") != null) {
                busNo = remoteMessage.getData().get("BusNo");
            }
        } catch (Exception e) {

        }
        showNotification(remoteMessage.getNotification().getBody(),busNo, remoteMessage.getNotification().getTitle());
    }
}
