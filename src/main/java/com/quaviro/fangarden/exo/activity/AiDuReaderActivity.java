package com.quaviro.fangarden.exo.activity;

import android.net.Uri;

import com.quaviro.fangarden.exo.R;
import com.quaviro.starapp.httputils.HttpUtils_2;

/**
 * Novel reader of the cabinet, the server's reader page in a WebView. CONTENT_ITEM_CID and
 * CONTENT_ITEM_DATAID open a chapter at one of its comments.
 */
public class AiDuReaderActivity extends WebViewActivity {

    @Override
    protected int layoutId() {
        return R.layout.act_aidureader;
    }

    @Override
    protected int webViewId() {
        return R.id.view_aidu_reader;
    }

    /** The page's own title is shown. */
    @Override
    protected String titleText() {
        return null;
    }

    @Override
    protected String pageUrl() {
        String url = apiHost() + HttpUtils_2.BEAT_READ_HOST + "?access_token=" + accessToken();
        Object cid = getIntent().getExtras() == null ? null : getIntent().getExtras().get("CONTENT_ITEM_CID");
        Object sid = getIntent().getExtras() == null ? null : getIntent().getExtras().get("CONTENT_ITEM_DATAID");
        if (cid != null && sid != null) {
            url += "&cid=" + Uri.encode(cid.toString()) + "&sid=" + Uri.encode(sid.toString());
        }
        return url;
    }
}
