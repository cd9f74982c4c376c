// Stand-in for the messenger SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), written for this app's callers.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes the IWXAPI. Its messenger counts as installed, and new enough, when the package manager
 * knows the messenger's package; a sent request is recorded in SENT (nothing leaves the device)
 * and accepted once an app id is registered.
 */
public class WXAPIFactory {
    /** The messenger app's package. */
    public static final String MESSENGER = "com.tencent.mm";

    /** Every request sent, oldest first. */
    public static final List<SendMessageToWX.Req> SENT = Collections.synchronizedList(new ArrayList<SendMessageToWX.Req>());

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalApi(context);
    }

    private static class LocalApi implements IWXAPI {
        private Context mContext;
        private boolean mRegistered;

        LocalApi(Context context) {
            mContext = context;
        }

        /** Registers the app when it gives an app id. */
        @Override
        public boolean registerApp(String appId) {
            mRegistered = appId != null && appId.length() > 0;
            return mRegistered;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(MESSENGER, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(SendMessageToWX.Req req) {
            if (!mRegistered || req == null || req.message == null) {
                return false;
            }
            SENT.add(req);
            return true;
        }
    }
}
