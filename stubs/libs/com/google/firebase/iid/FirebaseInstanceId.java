// Stands in for FirebaseInstanceId (firebase-iid up to 17, not served): one token for this install, kept in the app's SharedPreferences.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final String KEY_TOKEN = "token";
    private final SharedPreferences preferences;

    private FirebaseInstanceId(Context context) {
        preferences = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
    }

    public static FirebaseInstanceId getInstance() {
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            throw new IllegalStateException("FirebaseInstanceId needs a running application");
        }
        return new FirebaseInstanceId(context);
    }

    /**
     * Always returns a locally made random token, unlike Firebase, whose getToken() may return
     * null until its servers have issued one.
     */
    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            String token = preferences.getString(KEY_TOKEN, null);
            if (token == null) {
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                preferences.edit().putString(KEY_TOKEN, token).apply();
            }
            return token;
        }
    }
}
