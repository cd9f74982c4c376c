/*
 * A single shared instance sends the app's HTTP requests through an asynchronous client and a
 * synchronous client, both using the same fixed User-Agent. Each request made through here carries
 * the headers built by generateHeaders. Async get and post calls are tagged with a Context, so
 * cancelRequest can drop them together. The syncHttpRequest overloads block the calling thread and
 * return the reply body as text, or a sentinel string on failure. After release the fields are
 * null, so callers must call getInstance again rather than keep an old reference.
 */
package com.quaviro.starapp.httputils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class HttpRequestHelper {
    
    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check of getInstance also
     * sees the fully built clients.
     */
    private static volatile HttpRequestHelper mInstance = null;

    /**
     * These sentinel strings are stored as a task result in place of real data, and callers match
     * them with equals.
     */
    public static final String NET_NONE = "net_none";
    public static final String NET_EMPTY_DATA = "net_empty_data";
    private static String UA = "Mozilla/5.0(Linux;U; Android 2.2.1; en-us; Nexus One Build/FRG83) AppleWebKit/533.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1" ;

    private AsyncHttpClient mAsyncClient = new AsyncHttpClient();

    /**
     * When a synchronous request fails, this override makes it return the error body if there is
     * one, otherwise NET_FAILED, so callers get a String back.
     */
    private SyncHttpClient mSynClient = new SyncHttpClient() {
        @Override
        public String onRequestFailed(Throwable error, String content) {
            if (error != null) {
                error.printStackTrace();
                LogUtil.i("onFailure:Throwable:" + error.getMessage());
            }
            return Utils.isEmpty(content) ? NET_FAILED : content;
        }
    };

    /**
     * Private, so instances come only from getInstance, and the User-Agent is set once for each
     * client.
     */
    private HttpRequestHelper() {
        mSynClient.setUserAgent(UA);
        mAsyncClient.setUserAgent(UA);
    }

    /**
     * The first call creates the instance under the class lock; the second null check stops two
     * racing threads from each building one.
     */
    public static HttpRequestHelper getInstance() {
        if (mInstance == null) {
            synchronized (HttpRequestHelper.class) {
                if (mInstance == null) {
                    synchronized (HttpRequestHelper.class) {
                        mInstance = new HttpRequestHelper();
                    }
                }
            }
        }
        return mInstance;
    }

    /**
     * Clears both clients and the instance under the same lock getInstance uses, so the next
     * getInstance builds new clients.
     */
    public void release() {
        synchronized (HttpRequestHelper.class) {
            mAsyncClient = null;
            mSynClient = null;
            mInstance = null;
        }
    }

    /**
     * With mayInterrupt set to true, this cancels all async requests started with this Context,
     * including running ones.
     */
    public void cancelRequest(Context context) {
        mAsyncClient.cancelRequests(context, true);
    }

    public void addGetRequest(Context context, String url, String authValue, RequestParams params, AsyncHttpResponseHandler handler) {
        LogUtil.i("addGetRequest:" + url);
        // Headers are rebuilt for each request, so the tt time value is taken at send time.
        mAsyncClient.get(context, url, generateHeaders(authValue), params, handler);
    }

    public void addPostRequest(Context context, String url, String authValue, RequestParams params, AsyncHttpResponseHandler handler) {
        LogUtil.i("addPostRequest:" + url);
        // A null content type leaves the library to choose how params are encoded.
        mAsyncClient.post(context, url, generateHeaders(authValue), params, null, handler);
    }

    /**
     * No Context is passed, since a blocking call has nothing to cancel by tag; the returned
     * String comes from the sync client or its onRequestFailed override.
     */
    public String syncHttpRequest(String url, String authValue, RequestParams params, boolean isPost) {
        return isPost ? mSynClient.post(null, url, generateHeaders(authValue), params)
                : mSynClient.get(null, url, generateHeaders(authValue), params);
    }
    
    /**
     * Authorization is added only for a non-empty authValue, and the device headers always follow
     * in a fixed order. For example, an empty authValue gives 5 headers and a non-empty one gives
     * 6.
     */
    private Header[] generateHeaders(String authValue) {
        List<BasicHeader> headers = new ArrayList<BasicHeader>();
        if (!Utils.isEmpty(authValue)) {
            headers.add(new BasicHeader("Authorization", authValue));
        }
        LogUtil.i(DeviceInfoUtils.logString());
        headers.add(new BasicHeader("App-Id", DeviceInfoUtils.getAppId()));
        headers.add(new BasicHeader("Device-Id", DeviceInfoUtils.getDeviceId()));
        headers.add(new BasicHeader("Device-V", DeviceInfoUtils.getDeviceV()));
        headers.add(new BasicHeader("tt", DeviceInfoUtils.getTime() + ""));
        headers.add(new BasicHeader("pp", DeviceInfoUtils.getPp()));
        // Copied into an array because the clients and HttpPost take Header[].
        Header[] results = new BasicHeader[headers.size()];
        for (int i = 0; i < headers.size(); i++) {
            results[i] = headers.get(i);
        }
        headers.clear();
        return results;
    }

    /***************************************** Multipart 资源上传 **********************************************/
    public String syncHttpRequest(MultipartEntity mpEntity, String urlServer, String authValue) throws ClientProtocolException, IOException, JSONException {
        // Multipart upload on a new DefaultHttpClient per call, with the same headers as other
        // requests. Returns the body as UTF-8 text, "" when the response has no entity, or NET_FAILED
        // on protocol or I/O errors.
        HttpClient httpclient = null;
        HttpPost httppost;
        try {
            httpclient = new DefaultHttpClient();
            // Each upload makes its own client and forces HTTP/1.1 on it.
            httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            httppost = new HttpPost(urlServer);
            httppost.setEntity(mpEntity);
            // The upload uses the same header set as the non-upload requests.
            httppost.setHeaders(generateHeaders(authValue));
            LogUtil.i("executing request:" + httppost.getRequestLine());
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity resEntity = response.getEntity();
            LogUtil.i("通信码:" + response.getStatusLine());
            String result = "";
            if (resEntity != null) {
                result = EntityUtils.toString(resEntity, "utf-8");
            }
            if (resEntity != null) {
                // After the body is read, consumeContent releases whatever remains of the entity
                // stream.
                resEntity.consumeContent();
            }
            return result;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return NET_FAILED;
        } catch (IOException e) {
            e.printStackTrace();
            return NET_FAILED;
        } finally {
            // 关闭连接和释放资源
            if (httpclient != null) {
                // Runs in finally, so the per-call client's connections are shut down on success
                // and on failure alike.
                httpclient.getConnectionManager().shutdown();
            }
        }
    }

    public static final String UPLOAD_FAILED = "upload_failed";
    /**
     * BaseHttpTask.parseResult looks for this exact value to tell a transport failure apart from a
     * reply.
     */
    public static final String NET_FAILED = "net_failed";

}
