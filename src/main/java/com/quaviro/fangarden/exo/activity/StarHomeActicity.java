/*
 * Builds the star home screen: a top background image and four entry buttons (news, info, video,
 * trace), each opening its own activity. initialize sets the layout and calls initView only if
 * checkValid passes. initView sizes every button and the background from the screen width and
 * decodes the background into mTopBitmap, which onDestroy recycles. The title's left button and
 * the hardware back key take the same exit path: checkBackDisplay(HomeActivity.class), then
 * finish.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * 明星主页
 * 
 */
public class StarHomeActicity extends BaseActivity {

    /**
     * Kept as a field so onDestroy can recycle the decoded background after the view no longer
     * needs it.
     */
    private Bitmap mTopBitmap;

    /**
     * 初始化布局
     */
    private void initView() {
        // 添加返回按钮事件
        ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_star);
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.ib_star_news), this);
        ViewUtils.setClickListener(findViewById(R.id.ib_star_info), this);
        ViewUtils.setClickListener(findViewById(R.id.ib_star_video), this);
        ViewUtils.setClickListener(findViewById(R.id.ib_star_trace), this);
        Utils.initDip2px(this);
        // Button height is 88/320 of the screen width, so the layout scales with the device; on a
        // 720 px wide screen it is 720 * 88 / 320 = 198 px.
        int height1 = Utils.getScreenWidth() * 88 / 320;

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(Utils.getScreenWidth() / 3, height1);
        // The middle width is the remainder after two integer thirds, so the three widths add up
        // exactly to the screen width; for 1000 px that gives 333, 334 and 333.
        LinearLayout.LayoutParams params2 =
                new LinearLayout.LayoutParams(Utils.getScreenWidth() - Utils.getScreenWidth() / 3 * 2, height1);

        findViewById(R.id.ib_star_news).setLayoutParams(params1);
        findViewById(R.id.ib_star_video).setLayoutParams(params2);
        findViewById(R.id.ib_star_trace).setLayoutParams(params1);
        // The info button spans the full width at the same height as the other three.
        findViewById(R.id.ib_star_info).setLayoutParams(new LinearLayout.LayoutParams(Utils.getScreenWidth(), height1));

        // The top background keeps a 320:356 ratio to the width; for 720 px it is 720 * 356 / 320
        // = 801 px tall.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(Utils.getScreenWidth(), Utils.getScreenWidth() * 356 / 320);
        // The top margin comes from the application object, so the background starts below
        // whatever offset the app reports.
        params.setMargins(0, StarApp.getMyApplication().getMarginTop(), 0, 0);
        findViewById(R.id.iv_top_bg).setLayoutParams(params);
        mTopBitmap = ViewUtils.getBitmapByResId(this, R.drawable.star_home_bg);
        // The background is set only when decoding returned a bitmap; otherwise the view keeps its
        // layout default.
        if (mTopBitmap != null) {
            findViewById(R.id.iv_top_bg).setBackgroundDrawable(new BitmapDrawable(getResources(), mTopBitmap));
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.iv_title_left:
                    // Same exit as the back key in onKeyDown, so both paths return the same way.
                    checkBackDisplay(HomeActivity.class);
                    finish();
                    break;
                case R.id.ib_star_news:
                    Intent intent = new Intent(this, StarNewsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ib_star_trace:
                    intent = new Intent(this, StarRouteActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ib_star_video:
                    intent = new Intent(this, StarVideoesActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ib_star_info:
                    intent = new Intent(this, VerifyListActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_star_home);
        // When checkValid fails, initView is skipped, so no button sizes, click listeners or
        // background are set up.
        if (checkValid()) {
            initView();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.i("onDestroy");
        // The bitmap is recycled only if it exists and is still live; clearing the reference stops
        // later use of a recycled bitmap.
        if (mTopBitmap != null && !mTopBitmap.isRecycled()) {
            mTopBitmap.recycle();
            mTopBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is consumed (true), so the default back handling does not also run; every
        // other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkBackDisplay(HomeActivity.class);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
