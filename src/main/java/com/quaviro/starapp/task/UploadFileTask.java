/*
 * Uploads one local image or audio file as a multipart POST from a background AsyncTask and
 * reports the outcome to an ITaskListener. processNet picks the upload type and content type, adds
 * crop fields when a rectangle is set, and queues the request through HttpRequestHelper. The inner
 * handler then turns the JSON reply into an id string or an ErrorInfo. mListener, mUploadType and
 * mResult are shared between processNet and the handler, so processNet sets them before the
 * request is queued. The listener gets status 0 with the id, or 1 with an ErrorInfo or
 * "upload_failed".
 */
package com.quaviro.starapp.task;

import android.content.Context;
import android.graphics.Rect;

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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * uploads the file to server.
 */
public class UploadFileTask extends AsyncTask<ITaskListener, Void, Void> {
	/**
	 * File to send; an empty path, or one that does not exist, ends processNet before any request
	 * is made.
	 */
	private String mPath;
	/**
	 * Chooses between the fixed PNG image branch and the extension-based audio branch.
	 */
	private boolean mIsAudio;
	private Context mContext;
	private Rect mRect; //图片裁剪，不为空则只传裁剪部分
	private ITaskListener mListener;
	/**
	 * Passed to HttpUtils_2 and echoed in every listener callback; it is set in processNet before
	 * the request, so the handler reports the same value.
	 */
	private int mUploadType;
	/**
	 * What the listener receives from the handler: an id string on success or an ErrorInfo for an
	 * "error_code" reply.
	 */
	private Object mResult;

	/**
	 * A null context falls back to StarAppMain.mContext so the request still has a Context.
	 */
	public UploadFileTask(Context c, String path, boolean isAudio) {
		mPath = path;
		if (c != null) {
			mContext = c;
		} else {
			mContext = StarAppMain.mContext;
		}
		mIsAudio = isAudio;
	}
	
    /**
     * Crop variant; it passes isAudio false, so it is always an image upload, and processNet
     * applies mRect.
     */
    public UploadFileTask(Context c, String path, Rect r) {
        this(c, path, false);
        mRect = r;
    }

    /* (non-Javadoc)
     * @see com.quaviro.tools.imagecache.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Void doInBackground(ITaskListener... params) {
        // Only the first listener passed to execute is used; the outcome reaches it later through
        // the handler, not through the return value.
        processNet(params[0]);
        return null;
    }
    
	/**
	 * Stores the listener first so the handler can reach it, then returns without any callback
	 * when the path is empty or the file is missing.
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
		try {
			String contentType = "";
			// Non-audio uploads start as type 51 with image/png. Audio gets type 54 with a content
			// type taken from the .aac or .amr extension, checked case-insensitively, so
			// "clip.AMR" is sent as audio/amr. An audio path with any other extension keeps an
			// empty content type and the current mUploadType, which is 0 on a fresh task.
			if (!mIsAudio) {
			    mUploadType = 51;
				contentType = "image/png";
			} else {
				if (mPath.toLowerCase().endsWith(".aac")) {
				    mUploadType = 54;
					contentType = "audio/aac";
				} else if (mPath.toLowerCase().endsWith(".amr")) {
				    mUploadType = 54;
					contentType = "audio/amr";
				}
			}

			InputStream is = new FileInputStream(f);
		    RequestParams params = new RequestParams();
		    // With Rect(10, 20, 110, 70) this adds point "+10+20" and size "100x50" and switches
		    // the type to 53, replacing the type chosen above; a zero or negative width sends the
		    // whole file.
		    if (mRect != null && mRect.width() > 0) {
		        String pointStr = "+" + mRect.left + "+" + mRect.top;
                params.put("point", pointStr);
		        String sizeStr = String.valueOf(mRect.width()) + "x" + mRect.height();
		        params.put("size", sizeStr);
		        mUploadType = 53;
		    }
			params.put("file", is, f.getName(), contentType);
		    HttpUtils_2 utils = new HttpUtils_2(2, mUploadType, params);
		    LogUtil.i("uploadFile:" + is.available() + "," + utils.toString());
			HttpRequestHelper.getInstance().addPostRequest(mContext, utils.mUrl, utils.mAuthValue, utils.mParams, new MyJsonHttpResponseHandler());
		} catch (IOException e) {
			LogUtil.i(e.getMessage());
			if (mListener != null) {
				mListener.onTaskFinish(1, mUploadType, "upload_failed");
			}
		}
	}

	private void parseJson(String result) {
		if (Utils.isEmpty(result)) {
			mListener.onTaskFinish(1,
					mUploadType, result);
			return;
		}

		try {
			JSONArray array = new JSONArray(result);
			List<String> ids = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj.has("id")) {
					ids.add(obj.optString("id"));
				}
			}
			mResult = ids;
		} catch (JSONException e) {
			mListener.onTaskFinish(1,
					mUploadType, result);
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes the reply's id from "pid", then "audioId", then "id", using the first key present, so
	 * a reply with both pid and id yields the pid. An "error_code" reply becomes an ErrorInfo with
	 * status 1, a reply with none of these keys reports "upload_failed", and nothing is reported
	 * when mListener is null.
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
         * Transport failures report status 1 with "upload_failed" and the current mUploadType.
         */
        @Override
        protected void onFailed() {
            if (mListener != null) {
                mListener.onTaskFinish(1, mUploadType, "upload_failed");
            }
        }
	}
}
