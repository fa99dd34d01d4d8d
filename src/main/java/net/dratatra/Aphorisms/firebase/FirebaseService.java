/*
 * Receives Firebase Cloud Messaging callbacks and only logs them: a token refresh logs a fixed
 * notice, and each incoming message logs its notification body and data map.
 */
package net.dratatra.Aphorisms.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        // The registration token is a credential and is kept out of the log
        Log.e("APP", "Firebase token refreshed");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Each part is checked on its own, so a message with both logs twice and one with neither
        // logs nothing.
        if (remoteMessage.getNotification() != null)
            Log.e("APP", "Firebase notification: " + remoteMessage.getNotification().getBody());

        if (remoteMessage.getData().size() > 0)
            Log.e("APP", "Firebase data payload: " + remoteMessage.getData());
    }
}
