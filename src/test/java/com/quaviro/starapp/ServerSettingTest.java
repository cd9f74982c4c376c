package com.quaviro.starapp;

import static org.junit.Assert.assertTrue;

import com.loopj.android.http.RequestParams;
import com.quaviro.fangarden.exo.AppTest;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.junit.Test;

/** The starapp.server setting read at start points every host the app uses at the stand-in. */
public class ServerSettingTest extends AppTest {

    @Test
    public void everyHostPointsAtTheSetServer() {
        int[] requests = {HttpUtils_2.REQUEST_YYT_LOGIN, HttpUtils_2.REQUEST_UPLOAD_PIC,
                HttpUtils_2.REQUEST_PAY_TRADE_ALIPAY, HttpUtils_2.REQUEST_MEALTICKET_INFO,
                HttpUtils_2.REQUEST_LIVE_LIST};
        for (int request : requests) {
            String url = new HttpUtils_2(2, request, new RequestParams()).mUrl;
            assertTrue(request + " -> " + url, url.startsWith(server.baseUrl()));
        }
    }
}
