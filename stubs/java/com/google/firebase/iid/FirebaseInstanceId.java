// Stand-in for the Firebase instance id, which Google Play services serves on a phone (see README).
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** Gives this install's token: made once, kept in the app's preferences. */
public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs = ActivityThread.currentApplication()
                .getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            // A random UUID here, unlike the registration token Firebase issues.
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        final String kept = token;
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return kept;
            }
        });
    }
}
