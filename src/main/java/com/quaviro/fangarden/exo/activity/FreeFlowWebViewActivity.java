/*
 * Shows a web page inside the app whose URL is built from a login token, and links that page to
 * native code through a JavaScript bridge named jsObj. initialize loads the page at once when a
 * phone number is already stored, and otherwise starts a key request; processTaskFinish also loads
 * the page when task 169 succeeds. Every load goes through loadUrl, which remembers the URL for
 * the retry button and shows an error panel when there is no network. The page can hand back a new
 * token through updateProductStatus, and the handler then reloads with that token and asks for the
 * product status again. Task 170 results set and save the order flag and may request shared
 * resources, and task 6 results rewrite the order hosts.
 */
package com.quaviro.fangarden.exo.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.StarAppMain;
import com.quaviro.starapp.acthelper.ProductStatusHelper;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.acthelper.UnikeyHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.OrderController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.ProductStatusEntity;
import com.quaviro.starapp.entity.ResourceInfo;
import com.quaviro.starapp.httputils.DeviceInfoUtilsV1;
import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.utils.EncryptJni;

public class FreeFlowWebViewActivity extends BaseActivity implements View.OnClickListener
{
    private WebView mWebView = null;
    private String mLoadUrl;

    /**
     * The only message code the handler acts on; updateProductStatus sends it with the new token
     * as obj.
     */
    private static final int UPDATE_WEBVIEW = 0;
    /**
     * Created with the no-argument constructor while the activity is built, so it runs on that
     * thread's looper, the UI thread; bridge calls use it to move WebView work off the JavaScript
     * thread.
     */
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if(msg.what == UPDATE_WEBVIEW)
            {
                LogUtil.i("UPDATE_WEBVIEW:" + (msg.obj != null));
                // Rebuilds the page URL from the token the page supplied, then requests the
                // product status again under that token.
                FreeFlowWebViewActivity.this.loadUrl(DeviceInfoUtilsV1.getWebViewUrl((String) msg.obj));
                ProductStatusHelper psHelper = new ProductStatusHelper(FreeFlowWebViewActivity.this, mListener);
                psHelper.loadProductStatus();
            }
        }
    };

    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        setContentView(R.layout.act_free_webview);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.free_flow));
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);

        mWebView = (WebView)findViewById(R.id.order_webview);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.requestFocus();

        // An empty stored phone number means the page can't load yet, so the key request goes
        // first and the page is loaded from processTaskFinish when task 169 succeeds.
        String phone = OrderController.getInstance().getMobileEntity().getPhone();
        if(Utils.isEmpty(phone))
        {
            UnikeyHelper uHelper = new UnikeyHelper(mListener, this);
            uHelper.loadUnikey();
        }
        else
        {
            showWebView();
        }
        
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                // Looked up lazily, as in loadUrl, so whichever callback needs it first fills the
                // field.
                if(mLoadingView == null)
                {
                    mLoadingView = findViewById(R.id.rl_loading);
                }

                ctrlLoadingView(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                LogUtil.i("链接webviewURL" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.i("webviewError:" + errorCode +":" + description + ":" + failingUrl);
                ctrlLoadingView(false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // Any certificate error cancels the load, so a page with an invalid certificate is
                // never shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // After each page finishes, the inner HTML of the html element is passed back
                // through jsObj.showSource, which only logs it.
                view.loadUrl("javascript:window.jsObj.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                ctrlLoadingView(false);
            }
        });

        mWebView.requestFocusFromTouch();
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        // With LOAD_NO_CACHE every load, a retry included, fetches the page from the network.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes JsObject to page scripts as window.jsObj; both the script injected in
        // onPageFinished and the page's own calls go through this name.
        mWebView.addJavascriptInterface(new JsObject() , "jsObj");
    }

    private void showWebView()
    {
        String accessToken = FileController.getInstance().getToken();
        LogUtil.i("存在文件中的token" + !Utils.isEmpty(accessToken));
        LogUtil.i("登陆获得的token" + !Utils.isEmpty(UserDataController.getInstance().getYytToken().yytToken));
        // The URL comes from the token held by UserDataController; the token read from
        // FileController above is only checked for the log.
        String url = DeviceInfoUtilsV1.getWebViewUrl(UserDataController.getInstance().getYytToken().yytToken);
        loadUrl(url);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch(v.getId())
        {
            case R.id.iv_title_left:
            case R.id.iv_net_back:
                finish();
                break;
            case R.id.iv_net_retry:
                // Retry reloads the last URL given to loadUrl, which is also what wired this
                // button, so mLoadUrl is already set.
                loadUrl(mLoadUrl);
                break;

            default:
                break;
        }
    }

    @Override
    protected void ctrlLoadingView(boolean show)
    {
        if(show)
        {
            ViewUtils.setViewState(mLoadingView, View.VISIBLE);
        }
        else
        {
            ViewUtils.setViewState(mLoadingView, View.GONE);
        }
    }

    @Override
    protected void processTaskFinish(int nResultCode, int taskId, Object data)
    {
        super.processTaskFinish(nResultCode, taskId, data);
        // A result code of 0 means success; any other code shows an error toast built from data.
        if(nResultCode == 0)
        {
            if(169 == taskId)
            {
                showWebView();
            }
            else if(taskId == 170)
            {
                ProductStatusEntity pse = (ProductStatusEntity)data;
                // Status "2" marks the product as ordered, while status "3" counts only while
                // spare time remains, so a spare time of 0 gives false. Any other status gives
                // false. Whenever the flag is true, the shared resources are requested as well.
                if("2".equals(pse.getProductStatus()))
                {
                    HttpUtils_2.IS_ORDER = true;
                    TaskHelper.getCommonResource(StarAppMain.mContext, mListener);
                }
                else if("3".equals(pse.getProductStatus()))
                {
                    if(pse.getSpareTime() > 0)
                    {
                        HttpUtils_2.IS_ORDER = true;
                        TaskHelper.getCommonResource(StarAppMain.mContext, mListener);
                    }
                    else
                    {
                        HttpUtils_2.IS_ORDER = false;
                    }
                }
                else
                {
                    HttpUtils_2.IS_ORDER = false;
                }
                // The final flag is saved in every branch of task 170, so the stored value follows
                // the latest status.
                FileController.getInstance().putOrder(HttpUtils_2.IS_ORDER);
            }
            else if(taskId == 6)
            {
                if(data != null)
                {
                    ResourceInfo resourceInfo = (ResourceInfo) data;
                    String orderHost = resourceInfo.getFreeIp();
                    if (!Utils.isEmpty(orderHost)) {
                        HttpUtils_2.URL_ORDER_HOST = "http://" + orderHost + "/";
                        HttpUtils_2.URL_MV_STATISTICS = "http://" + orderHost + "/newvv";
                    }
                    String uploadHost = resourceInfo.getFreeUploadIp();
                    if(!Utils.isEmpty(uploadHost))
                    {
                        // The upload host is stored as given, with no scheme or trailing slash
                        // added.
                        HttpUtils_2.URL_HOST_UPLOAD_ORDER = uploadHost;
                    }
                }
            }
        }
        else
        {
            StarApp.getMyApplication().showErrorToast(data);
        }
    }

    private static String escapeJsString(String value)
    {
        StringBuilder sb = new StringBuilder(value.length() * 2);
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
            {
                sb.append(c);
            }
            else
            {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private void loadUrl(String url)
    {
        LogUtil.i("loadUrl:" + url);
        // The URL is saved before any check, so the retry button repeats it even when this call
        // found no network.
        mLoadUrl = url;
        if(mLoadingView == null)
        {
            mLoadingView = findViewById(R.id.rl_loading);
        }
        // Each call hides the error panel first and shows it again only when the network check
        // fails.
        findViewById(R.id.ll_net_error).setVisibility(View.GONE);
        ViewUtils.setClickListener(findViewById(R.id.iv_net_retry), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_net_back), this);
        // Without a network the WebView is not touched; the loading view is hidden and the error
        // panel with its retry and back buttons is shown.
        if(Utils.isNetValid(this))
        {
            if(mWebView != null)
            {
                mWebView.loadUrl(mLoadUrl);
            }
        }
        else
        {
            LogUtil.i("Utils.isNetValid false");
            ctrlLoadingView(false);
            findViewById(R.id.ll_net_error).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bridge calls arrive on a WebView background thread rather than the UI thread, and for that
     * reason updateProductStatus and displayDialog post their WebView work.
     */
    private class JsObject 
    {

        public void addUmeng(String buttonName, String source)
        {
        }

        @JavascriptInterface
        public void showSource(String html)
        {
            
            Log.d("content:", "====>html=" + html);  
        }

        @JavascriptInterface
        public void toastOnAndroid(String type, String msg)
        {
            // Only the types "error" and "success" show a toast; any other type is ignored.
            if("error".equals(type))
            {
                StarApp.getMyApplication().showWarnToast(msg);
            }
            if("success".equals(type))
            {
                StarApp.getMyApplication().showOkToast(msg);
            }
        }

        @JavascriptInterface
        public String getFreeFee()
        {
            // Always answers "0" to the page.
            return "0";
        }
        
        @JavascriptInterface
        public void intentToLogin()
        {
        }
        
        @JavascriptInterface
        public void intentFinish()
        {
            FreeFlowWebViewActivity.this.finish();
        }

        @JavascriptInterface
        public void updateProductStatus(String access_token)
        {
            LogUtil.i("access_token" + !Utils.isEmpty(access_token));
            // The token is saved before the message is sent, so it is stored even if the handler
            // never runs.
            FileController.getInstance().putToken(access_token);

            Message msg = new Message();
            msg.obj = access_token;
            msg.what = UPDATE_WEBVIEW;
            // The handler does the reload on the UI thread, since this call arrives on a bridge
            // thread.
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public String encryptPhone(String phone)
        {
            // The device UID serves as the key together with a fixed code, and the encrypted
            // result goes straight back to the page.
            String sKey = DeviceInfoUtilsV1.getUid();
            return EncryptJni.encryptCode(sKey, "10221013", phone);
        }

        @JavascriptInterface
        public void displayDialog(String  displayMsg, String action, int type)
        {
            LogUtil.i("displayDialog:" + displayMsg + ",action:" + action +",type:" + type);
            switch(type)
            {
                case 2:
                    // Only type 2 answers the page, by calling dialogConfirmCallback with the
                    // escaped action. String.valueOf turns a null action into "null". Other types
                    // are only logged.
                    // The bridge runs off the UI thread, so the answer is posted to the WebView.
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:dialogConfirmCallback('" + escapeJsString(String.valueOf(action)) + "')");
                        }
                    });
                    break;

                default:

                    break;
            }
            
        }
    }
}
