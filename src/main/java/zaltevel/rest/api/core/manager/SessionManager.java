/*
 * Stores the session token in the app-private "session" shared preferences and reads or writes it
 * there on each call rather than holding it in memory.
 */
package zaltevel.rest.api.core.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the signed-in user's session token.
 */
public class SessionManager {
    private static final String PREFERENCES = "session";
    private static final String KEY_TOKEN = "token";

    private final SharedPreferences preferences;

    private SessionManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static SessionManager getInstance(Context context) {
        // Each call builds a new instance; instances share the token only through the preferences.
        return new SessionManager(context);
    }

    public boolean hasToken() {
        // A null or empty stored token both count as no token.
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        return preferences.getString(KEY_TOKEN, null);
    }

    public void setToken(String token) {
        preferences.edit().putString(KEY_TOKEN, token).apply();
    }
}
