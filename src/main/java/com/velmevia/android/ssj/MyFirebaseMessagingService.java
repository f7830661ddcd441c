/*
 * Receives push messages and turns each one that carries a notification payload into a system
 * notification. onMessageReceived logs the title and body and passes them to showNotification.
 * showNotification makes sure a notification channel exists, builds the notification and attaches
 * a PendingIntent that opens Inicio with the title and body as extras. Messages without a
 * notification payload produce nothing.
 */
package com.velmevia.android.ssj;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;



public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Only the notification part is read; data-only messages pass through with no action.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getNotification() != null) {
            String titulo = remoteMessage.getNotification().getTitle();
            String texto = remoteMessage.getNotification().getBody();
            Log.d("android-fcm", "NOTIFICACION RECIBIDA");
            Log.d("android-fcm", "T\u00edtulo: " + titulo);
            Log.d("android-fcm", "Texto: " + texto);
            showNotification(titulo, texto);
        }

    }

    @Override
    public void onNewToken(String token) {
    }

    private void showNotification(String title, String body) {
        NotificationManager manager;


        manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O; creating one with an existing id is allowed, so this runs
        // for every notification, and on those versions the channel's lights and vibration apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("SPJ_01", "Notificaciones SPJ Jerez", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Notificaciones SPJ Jerez");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel.setShowBadge(false);
            manager.createNotificationChannel(notificationChannel);

        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "SPJ_01")
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(body);
        // These builder settings take effect only before Android O; on newer versions the channel
        // settings govern.
        builder.setVibrate(new long[]{100, 100, 200, 300});
        builder.setLights(Color.RED, 3000, 3000);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // Tapping the notification opens the start screen with its title and text
        Intent notif_intent = new Intent(getApplicationContext(), Inicio.class);
        // The flags start Inicio in a new task after clearing any existing one, so the extras
        // reach a fresh instance.
        notif_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notif_intent.putExtra("titulo", title);
        notif_intent.putExtra("notificacion", body);
        // nextInt(8999) returns 0 to 8998, so ids run from 1000 to 9998; the same value is the
        // PendingIntent request code, which keeps each notification's extras apart under
        // FLAG_UPDATE_CURRENT while the draws differ.
        int notifyID = new Random().nextInt(8999) + 1000;
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        getApplicationContext(),
                        notifyID,
                        notif_intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                );
        builder.setContentIntent(resultPendingIntent);
        manager.notify(notifyID, builder.build());


    }
}
