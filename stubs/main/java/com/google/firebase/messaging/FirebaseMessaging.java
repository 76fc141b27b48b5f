// Stand-in for Firebase Cloud Messaging: the push token is made once per install and kept in the
// app's SharedPreferences; topic subscriptions complete at once.
package com.google.firebase.messaging;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    private static final String PREFS = "firebase_messaging_standin";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        try {
            SharedPreferences sp = FirebaseApp.getInstance().getApplicationContext()
                    .getSharedPreferences(PREFS, 0);
            String token = sp.getString("token", null);
            if (token == null) {
                // The token is a random UUID's 32 hex digits, not a server-issued FCM token.
                token = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("token", token).apply();
            }
            return Task.forResult(token);
        } catch (IllegalStateException e) {
            return Task.forException(e);
        }
    }

    public Task<Void> subscribeToTopic(String topic) {
        // The topic is only logged; FCM would subscribe the install on its server.
        Log.i("FirebaseMessaging", "subscribeToTopic: " + topic);
        return Task.forResult(null);
    }
}
