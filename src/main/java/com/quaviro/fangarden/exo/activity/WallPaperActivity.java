/*
 * Decodes the image file whose path arrives in the "data" extra, shows it, and on a tap sets it as
 * the system wallpaper on a background thread. The bitmap stays in mBitmap from initialize on.
 * setWallpaper blocks repeat taps with mInSetting, hands the bitmap to WallpaperManager on a
 * worker thread, and sends the outcome back through mHandler, where the flag, the loading dialog
 * and the toasts are updated.
 */
package com.quaviro.fangarden.exo.activity;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;

import java.io.IOException;

/**
 * Preview of the cropped wallpaper file ("data"), which the user sets as the phone wallpaper or
 * drops.
 */
public class WallPaperActivity extends BaseActivity {

    /**
     * Decoded once in initialize; it is non-null whenever the buttons are wired, because a failed
     * decode finishes the screen first.
     */
    private Bitmap mBitmap;
    /**
     * True from a wallpaper tap until the posted result runs, so a second tap in between does
     * nothing.
     */
    private boolean mInSetting;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_wallpaper_show);
        String path = getIntent().getStringExtra("data");
        // A missing path and a file that BitmapFactory cannot decode both leave null and fall
        // through to the warning below.
        mBitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (mBitmap == null) {
            StarApp.getMyApplication().showWarnToast(R.string.pic_format_invalid);
            finish();
            // The return keeps the click listeners from being wired on a screen that is already
            // finishing.
            return;
        }
        ((ImageView) findViewById(R.id.iv_image_show)).setImageBitmap(mBitmap);
        ViewUtils.setClickListener(findViewById(R.id.iv_image_wallpaper), this);
        ViewUtils.setClickListener(findViewById(R.id.btn_cancel), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_image_wallpaper:
                setWallpaper();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    private void setWallpaper() {
        // While one set is in progress further taps are ignored, so only one thread writes the
        // wallpaper at a time.
        if (mInSetting) {
            return;
        }
        mInSetting = true;
        mLoadingDialog.showDialog();
        // Copied into a final local so the anonymous thread can use it.
        final Bitmap bitmap = mBitmap;
        new Thread() {
            @Override
            public void run() {
                boolean ok = true;
                try {
                    // setBitmap does I/O, which is why it runs on this thread rather than in the
                    // click handler.
                    WallpaperManager.getInstance(getApplicationContext()).setBitmap(bitmap);
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                    ok = false;
                }
                final boolean done = ok;
                // The UI work is handed to mHandler instead of running on the worker thread;
                // success closes the screen, and failure keeps it open for another try.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mInSetting = false;
                        mLoadingDialog.dismiss();
                        if (done) {
                            StarApp.getMyApplication().showOkToast(R.string.pic_wallpaper_ok);
                            finish();
                        } else {
                            StarApp.getMyApplication().showWarnToast(R.string.pic_save_failed);
                        }
                    }
                });
            }
        }.start();
    }
}
