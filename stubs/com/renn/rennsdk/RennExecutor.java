// Stand-in for the social-network SDK's RennExecutor (com.renn.rennsdk), written for this app's callers.
package com.renn.rennsdk;

/**
 * Holds the callback type of asynchronous requests.
 */
public class RennExecutor {

    /** Told, on the main thread, how a request ended. errorMessage is never null. */
    public interface CallBack {
        void onSuccess(RennResponse response);

        void onFailed(String errorCode, String errorMessage);
    }
}
