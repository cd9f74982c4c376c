// Stand-in for the social-network SDK's RennClient (com.renn.rennsdk), written for this app's callers.
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Signs in the local user: no page and no network. The sign-in is kept in
 * SharedPreferences until logout, so isLogin() holds across restarts.
 */
public class RennClient {
    private static final String PREFS = "renn_sdk";
    private static RennClient sInstance;
    private static String sUserName = "renn_user";

    private Context mContext;
    private LoginListener mLoginListener;
    private RennService mService = new RennService(this);

    /** Told how a sign-in ended, on the main thread. */
    public interface LoginListener {
        void onLoginSuccess();

        void onLoginCanceled();
    }

    public static synchronized RennClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RennClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    private RennClient(Context context) {
        mContext = context;
    }

    /** The app's keys; nothing is sent anywhere here, so they are not needed. */
    public void init(String appId, String apiKey, String secret) {
    }

    /** The permissions asked for; the local user grants them all. */
    public void setScope(String scope) {
    }

    public void setLoginListener(LoginListener listener) {
        mLoginListener = listener;
    }

    /** Signs in the local user and tells the login listener. */
    public void login(Activity activity) {
        final String user = sUserName;
        prefs().edit()
                .putString("token", "renn." + Long.toHexString(user.hashCode() & 0xffffffffL) + "."
                        + Long.toHexString(System.currentTimeMillis()))
                .commit();
        final LoginListener listener = mLoginListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoginSuccess();
                }
            });
        }
    }

    public boolean isLogin() {
        return prefs().getString("token", "").length() > 0;
    }

    public void logout() {
        prefs().edit().clear().commit();
    }

    public RennService getRennService() {
        return mService;
    }

    /** No sign-in page is opened, so no activity result belongs to this client. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
