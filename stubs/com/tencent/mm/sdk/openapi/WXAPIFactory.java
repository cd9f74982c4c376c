// Stand-in for the messenger SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), written for this app's callers.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes the IWXAPI. Its messenger counts as installed and new enough; a sent request is recorded
 * in SENT (nothing leaves the device) and accepted once the app id is registered.
 */
public class WXAPIFactory {
    /** Every request sent, oldest first. */
    public static final List<SendMessageToWX.Req> SENT = Collections.synchronizedList(new ArrayList<SendMessageToWX.Req>());

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalApi(appId);
    }

    private static class LocalApi implements IWXAPI {
        private String mAppId;
        private boolean mRegistered;

        LocalApi(String appId) {
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId != null) {
                mAppId = appId;
            }
            mRegistered = true;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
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
