/*
 * Uploads a local image as the wall background. processNet sends it as a PNG multipart POST with
 * upload type 183 through HttpRequestHelper, and the inner handler passes the reply to the
 * ITaskListener. The listener is stored before the request is queued so the handler can reach it.
 * Status 0 carries the result, and 1 carries an ErrorInfo or "upload_failed".
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.quaviro.starapp.StarAppMain;
import com.quaviro.starapp.entity.ErrorInfo;
import com.quaviro.starapp.httputils.HttpRequestHelper;
import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.tools.imagecache.AsyncTask;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class UploadWallBgImageTask extends AsyncTask<ITaskListener, Void, Void> {
    private String mPath;
    private Context mContext;
    private ITaskListener mListener;
    private int mUploadType;
    private Object mResult;

    /**
     * A null context falls back to StarAppMain.mContext.
     */
    public UploadWallBgImageTask(Context c, String path) {
        mPath = path;
        if (c != null) {
            mContext = c;
        } else {
            mContext = StarAppMain.mContext;
        }
    }

    /* (non-Javadoc)
     * @see com.quaviro.tools.imagecache.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Void doInBackground(ITaskListener... params) {
        // Only the first listener passed to execute is used; the outcome reaches it later through
        // the handler.
        processNet(params[0]);
        return null;
    }

    /**
     * Returns without a request or any callback when the path is empty or the file does not exist.
     */
    private void processNet(ITaskListener l) {
        mListener = l;
        if (Utils.isEmpty(mPath)) {
            return;
        }

        File f = new File(mPath);
        if (!f.exists()) {
            return;
        }
        LogUtil.i("UploadFileTask:" + mPath);
        // The type is fixed at 183 and the content type at image/png, whatever the file's
        // extension.
        mUploadType = 183;
        String contentType = "image/png";
        try {
            InputStream is = new FileInputStream(f);
            RequestParams params = new RequestParams();
            params.put("file", is, f.getName(), contentType);
            HttpUtils_2 utils = new HttpUtils_2(2, mUploadType, params);
            HttpRequestHelper.getInstance().addPostRequest(mContext, utils.mUrl, utils.mAuthValue, utils.mParams, new MyJsonHttpResponseHandler());
        } catch (IOException e) {
            LogUtil.i(e.getMessage());
            if (mListener != null) {
                mListener.onTaskFinish(1, mUploadType, "upload_failed");
            }
        }
    }
    
    /**
     * Checks "pid", "audioId" and "id" before "wallBgImage", so a reply with both id and
     * wallBgImage yields only the id string, while wallBgImage alone hands over the whole
     * JSONObject. An "error_code" reply becomes an ErrorInfo with status 1, and any other reply
     * reports "upload_failed".
     */
    class MyJsonHttpResponseHandler extends BaseJsonHttpHandler {
        @Override
        public void onSuccess(JSONObject response) {
            LogUtil.i("onSuccess:" + response.toString());
            if (mListener != null && response != null) {
                if (response.has("pid")) {
                    mResult = response.optString("pid");
                } else if (response.has("audioId")) {
                    mResult = response.optString("audioId");
                } else if (response.has("id")) {
                    mResult = response.optString("id");
                } else if (response.has("wallBgImage")) {
                    mResult = response;
                } else if (response.has("error_code")) {
                    ErrorInfo info = new ErrorInfo();
                    info.fromJson(response);
                    mResult = info;
                    mListener.onTaskFinish(1, mUploadType, mResult);
                    return;
                } else {
                    mListener.onTaskFinish(1, mUploadType, "upload_failed");
                    return;
                }
                mListener.onTaskFinish(0, mUploadType, mResult);
            }
        }
        
        /**
         * Transport failures report status 1 with "upload_failed" and type 183.
         */
        @Override
        protected void onFailed() {
            if (mListener != null) {
                mListener.onTaskFinish(1, mUploadType, "upload_failed");
            }
        }
    }
}
