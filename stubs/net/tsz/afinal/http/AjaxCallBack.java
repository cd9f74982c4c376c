// Stand-in for the download library's AjaxCallBack (net.tsz.afinal.http), written for this app's callers.
package net.tsz.afinal.http;

/**
 * Told, on the main thread, how a FinalHttp request goes: onLoading with the total and the bytes
 * so far, then onSuccess or onFailure (errorNo is the HTTP status, or 0 when no answer came).
 */
public abstract class AjaxCallBack<T> {

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
