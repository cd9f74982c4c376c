/*
 * Loads a web page with JavaScript enabled into a WebView, keeps the loading view on while each
 * page loads, and hands non-http links to the system. The hooks layoutId, webViewId, titleText and
 * pageUrl choose the layout, the view, the header text and the start address, and subclasses can
 * override them. The defaults read url_type from the intent and append the user's encoded access
 * token. Back walks the page history before it closes the screen, and onDestroy releases the
 * WebView.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.starapp.StarAppMain;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.tools.utils.ViewUtils;

/**
 * Web page screen. url_type 2 is the "open VIP / top up" page, 3 the web payment of the order
 * subject_id. Links that are not http (such as the app's own pay scheme) open through the system,
 * so the page can lead back into the app.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Protected so that subclasses reach the same view; it is null until initialize sets it, which
     * the key and destroy handlers check.
     */
    protected WebView mWebView;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // layoutId and webViewId are read before the view lookup, so an override must return a
        // layout and a view id that belong together.
        setContentView(layoutId());
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), titleText());
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);

        mWebView = (WebView) findViewById(webViewId());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ctrlLoadingView(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ctrlLoadingView(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Addresses starting with "http" (http and https) stay inside the WebView by
                // returning false; any other scheme goes to ACTION_VIEW and is consumed by
                // returning true, so the WebView never tries to load it itself.
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // no screen handles this link
                }
                // The link is consumed even when no activity could take it, so the page stays
                // where it is.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Screens without a title of their own show the page's title.
                if (titleText() == null) {
                    ViewUtils.setTextView(findViewById(R.id.tv_title_mid), title);
                }
            }
        });
        // pageUrl is computed once here; a token that changes later does not reload the page.
        mWebView.loadUrl(pageUrl());
    }

    protected int layoutId() {
        return R.layout.act_webview;
    }

    protected int webViewId() {
        return R.id.webview_news;
    }

    protected String titleText() {
        // url_type defaults to 2, so a caller that leaves it out gets the recharge title and only
        // 3 switches to the payment title. This default never returns null, so the page-title
        // fallback only applies to overrides that return null.
        if (getIntent().getIntExtra("url_type", 2) == 3) {
            return getString(R.string.title_wap_pay_net);
        }
        return getString(R.string.cabinet_recharge_web);
    }

    protected String pageUrl() {
        String token = accessToken();
        // For url_type 3 the pay address carries the encoded subject_id and the token; for
        // example, subject "A B" with token t gives "?subject_id=A%20B&access_token=t".
        if (getIntent().getIntExtra("url_type", 2) == 3) {
            return HttpUtils_2.CABINET_PAY_WAP_URL + "?subject_id="
                    + Uri.encode(getIntent().getStringExtra("subject_id")) + "&access_token=" + token;
        }
        // For other url_type values, IS_ORDER picks the order recharge page over the normal
        // recharge host, and only the token is appended.
        String host = HttpUtils_2.IS_ORDER ? HttpUtils_2.URL_RECHARGE_ORDER : HttpUtils_2.URL_HOST_RECHARGE;
        return host + "?access_token=" + token;
    }

    /**
     * The API host the app currently talks to.
     */
    protected static String apiHost() {
        // IS_ORDER takes precedence over IS_TEST: when both are set, the order host is returned.
        if (HttpUtils_2.IS_ORDER) {
            return HttpUtils_2.URL_ORDER_HOST;
        }
        return StarAppMain.IS_TEST ? HttpUtils_2.URL_HOST_TEST : HttpUtils_2.URL_HOST;
    }

    protected static String accessToken() {
        // A null token becomes "", so the URL ends in "access_token=" rather than
        // "access_token=null"; a present token is URL-encoded.
        String token = UserDataController.getInstance().getYytToken().yytToken;
        return token == null ? "" : Uri.encode(token);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first, and only when there is none left does the
        // default handling close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The null check covers a screen destroyed before initialize set the field.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
