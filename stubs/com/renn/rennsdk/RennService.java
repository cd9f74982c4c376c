// Stand-in for the social-network SDK's request service (com.renn.rennsdk), written for this app's callers.
package com.renn.rennsdk;

import android.os.Handler;
import android.os.Looper;

import com.renn.rennsdk.exception.RennException;
import com.renn.rennsdk.param.RennParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sends requests for the signed-in user. Nothing leaves the device: each accepted request is
 * recorded in SENT, and the callback is told on the main thread. Without a sign-in the answer
 * is a "No authentication" failure.
 */
public class RennService {
    /** Every accepted request, oldest first. */
    public static final List<RennParam> SENT = Collections.synchronizedList(new ArrayList<RennParam>());

    private RennClient mClient;

    RennService(RennClient client) {
        mClient = client;
    }

    public void sendAsynRequest(RennParam param, final RennExecutor.CallBack callBack) throws RennException {
        if (param == null) {
            throw new RennException("no request parameters");
        }
        String code = null;
        String message = null;
        if (!mClient.isLogin()) {
            code = "INVALID_AUTHORIZATION";
            message = "No authentication: the user has not signed in";
        } else if (param.check() != null) {
            code = "INVALID_PARAMETER";
            message = param.check();
        } else {
            SENT.add(param);
        }
        final String errorCode = code;
        final String errorMessage = message;
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorCode != null) {
                    callBack.onFailed(errorCode, errorMessage);
                } else {
                    callBack.onSuccess(new RennResponse());
                }
            }
        });
    }
}
