/*
 * Stand-in for com.loopj.android.http.SyncHttpClient of android-async-http 1.4.3 (the served jar).
 * Same package, so it takes the place of the jar's class. It holds what the app calls, which no
 * published version has: get/post(Context, String, Header[], RequestParams)
 * returning the body, and an overridable onRequestFailed(Throwable, String) whose value is
 * returned for a failed request (content: the body of an error response, null without one).
 * Written for this project on top of the jar's AsyncHttpClient.
 */
package com.loopj.android.http;

import android.content.Context;
import android.os.Message;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * An AsyncHttpClient whose requests run on the calling thread: each call blocks until the
 * response is read and returns its body. A failed request (no connection, or a status of 300 or
 * more) returns onRequestFailed(error, body), where body is the error response's body, if any.
 */
public class SyncHttpClient extends AsyncHttpClient {

    /**
     * Runs the request built by AsyncHttpClient here, instead of handing it to the thread pool.
     */
    @Override
    protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
            String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
        if (contentType != null) {
            uriRequest.addHeader("Content-Type", contentType);
        }
        // A context of its own per request (reading through to the shared one): HttpClient keeps
        // the request's connection in the context, which concurrent callers must not share.
        new AsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, responseHandler).run();
    }

    /**
     * The value a failed request returns. content is the body of an error response, or null when
     * there was none. The default returns content.
     */
    public String onRequestFailed(Throwable error, String content) {
        return content;
    }

    public String get(Context context, String url, Header[] headers, RequestParams params) {
        ResultHandler handler = new ResultHandler();
        get(context, url, headers, params, handler);
        return handler.result;
    }

    public String post(Context context, String url, Header[] headers, RequestParams params) {
        ResultHandler handler = new ResultHandler();
        post(context, url, headers, params, null, handler);
        return handler.result;
    }

    /**
     * Handles the request's messages at once on the calling thread and keeps the outcome.
     */
    private class ResultHandler extends AsyncHttpResponseHandler {
        String result;

        @Override
        protected void sendMessage(Message msg) {
            handleMessage(msg);
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            result = content;
        }

        /**
         * For a failure without a response the jar passes a description ("can't resolve host",
         * "socket time out") as content; that is no body, so onRequestFailed gets null then.
         */
        @Override
        public void onFailure(Throwable error, String content) {
            result = onRequestFailed(error, error instanceof HttpResponseException ? content : null);
        }
    }
}
