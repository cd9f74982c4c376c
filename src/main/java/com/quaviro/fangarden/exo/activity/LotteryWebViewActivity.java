package com.quaviro.fangarden.exo.activity;

import com.quaviro.fangarden.exo.R;
import com.quaviro.starapp.httputils.HttpUtils_2;

/**
 * Lottery ("cube") page of the server in a WebView.
 */
public class LotteryWebViewActivity extends WebViewActivity {

    @Override
    protected int layoutId() {
        return R.layout.act_lottery_webview;
    }

    /** The page's own title is shown. */
    @Override
    protected String titleText() {
        return null;
    }

    @Override
    protected String pageUrl() {
        String host = HttpUtils_2.IS_ORDER ? HttpUtils_2.URL_CUBE_ORDER : apiHost();
        return host + HttpUtils_2.CUBE_HOST + "?access_token=" + accessToken();
    }
}
