/*
 * Shows one image full screen from a URL passed in the starting intent, with buttons to save it,
 * crop it into a wallpaper, or set it as an official theme background. The static showImage and
 * showThemeImage methods build that intent. initialize reads it, picks GIF or still-image mode
 * from the URL ending, and starts loading through FileController. Save and GIF download results
 * come back to processTaskFinish by request code. The wallpaper path goes through the crop screen,
 * returns in onActivityResult with request code 30, and then hands the cropped file to
 * WallPaperActivity.
 */
package com.quaviro.fangarden.exo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.cropimage.CropImage;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.view.ResizeImageView;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.utils.SaveUtils;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.imagecache.ImageCacheUtils;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImageShowActivity extends BaseActivity implements ResizeImageView.BitmapListener
{
    public static final String IMAGE_URL = "image_url";

    /**
     * Optional second URL; displayWallpaper uses its cached file when the main URL has no local
     * file.
     */
    public static final String IMAGE_MIDDLE_URL = "image_middle_url";

    public static final String IMAGE_TYPE = "image_type";

    /**
     * Boolean extra set only by showThemeImage. It swaps the wallpaper button for the set-theme
     * button, makes a save check the network first, and makes a finished save close the screen.
     */
    public static final String THEME_IMAGE_SHOW = "theme_image_show";

    private ResizeImageView mImageView;

    private String mUrl;

    private String mMiddleUrl;

    /**
     * Set when a save starts and cleared at the end of processTaskFinish, so a second tap on save
     * shows a toast instead of starting another save.
     */
    private boolean mInSaving = false;

    private boolean mIsFromTheme = false;

    /**
     * Set in initialize when the URL ends in .gif, in any letter case. A GIF is shown in mGifView
     * instead of mImageView.
     */
    private boolean mIsGif=false;

    /**
     * Crop output file chosen in displayWallpaper and read back in onActivityResult.
     */
    private File mWallFile;

    private GifImageView mGifView;
    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        setContentView(R.layout.act_image_show);
        mImageView = (ResizeImageView) findViewById(R.id.iv_image_show);
        mGifView=(GifImageView)findViewById(R.id.gv_gif_show);
        // The listener lets onBitmapSet hide the loading view when a bitmap arrives after
        // initialize has returned.
        mImageView.setBitmapListener(this);

        if (mLoadingView == null)
        {
            mLoadingView = findViewById(R.id.rl_loading);
        }

        Intent data = getIntent();
        if (data != null)
        {
            mUrl = data.getStringExtra(IMAGE_URL);
            mMiddleUrl = data.getStringExtra(IMAGE_MIDDLE_URL);

            mIsFromTheme = data.getBooleanExtra(THEME_IMAGE_SHOW, false);
            // With no URL nothing loads and no click listener is set. The code below runs only
            // with a non-empty mUrl, and onClick relies on that when it reads mUrl.
            if (!Utils.isEmpty(mUrl))
            {

                LogUtil.i("pager  isGif = "+mIsGif);
                if(mUrl.toLowerCase().endsWith(".gif")){
                    mIsGif=true;
                }
                FileController.getInstance().clearMemCache();
                // When loadImage returns true, the loading view is hidden at once. When it returns
                // false for a still image, onBitmapSet hides it later. A GIF skips loadImage and
                // is fetched as a file, which processTaskFinish shows under request 56.
                if (!mIsGif && FileController.getInstance().loadImage(mImageView, mUrl, 0, false))
                {
                    ctrlLoadingView(false);
                }
                else if(mIsGif){
                    FileController.getInstance().saveGif(mUrl, mListener);
                }

                ViewUtils.setClickListener(findViewById(R.id.iv_image_show), this);
                ViewUtils.setClickListener(findViewById(R.id.gv_gif_show), this);
                // IMAGE_TYPE defaults to true, so callers that omit it get the button bar; false
                // hides the whole bar.
                boolean showBtn = data.getBooleanExtra(IMAGE_TYPE, true);
                if (showBtn)
                {
                    ViewUtils.setClickListener(findViewById(R.id.iv_image_save), this);
                    if (mIsFromTheme)
                    {
                        findViewById(R.id.iv_image_wallpaper_watch).setVisibility(View.GONE);
                        findViewById(R.id.iv_image_set_official_theme).setVisibility(View.VISIBLE);
                        ViewUtils.setClickListener(findViewById(R.id.iv_image_set_official_theme), this);
                    }
                    else
                    {
                        findViewById(R.id.iv_image_wallpaper_watch).setVisibility(View.VISIBLE);
                        ViewUtils.setClickListener(findViewById(R.id.iv_image_wallpaper_watch), this);
                        findViewById(R.id.iv_image_set_official_theme).setVisibility(View.GONE);
                    }

                    // GIF mode overrides the theme choice above: the wallpaper button is shown and
                    // the set-theme button is hidden, even when the screen was opened from a
                    // theme.
                    if(mIsGif){
                        mImageView.setVisibility(View.GONE);
                        //显示gif的控件
                        mGifView.setVisibility(View.VISIBLE);
                        findViewById(R.id.iv_image_wallpaper_watch).setVisibility(View.VISIBLE);
                        findViewById(R.id.iv_image_set_official_theme).setVisibility(View.GONE);
                    }

                }
                else
                {
                    ViewUtils.setViewState(findViewById(R.id.ll_image_wallpaper_bar), View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v != null)
        {
            switch (v.getId())
            {
            // Tapping the image or the GIF view closes the screen.
            case R.id.iv_image_show:
                this.finish();
                break;
                case R.id.gv_gif_show:
                    this.finish();
                    break;
            case R.id.iv_image_wallpaper_watch:
                // A GIF never fills mImageView, so its missing bitmap is not taken to mean the
                // image is still downloading.
                if (mImageView.isBitmapNotExists()&&!mUrl.toLowerCase().endsWith(".gif"))
                {
                    StarApp.getMyApplication().showWarnToast(getString(R.string.pic_downloading));
                }
                else
                {
                    displayWallpaper();
                }
                break;
            case R.id.iv_image_set_official_theme:
                if (mImageView.isBitmapNotExists())
                {
                    StarApp.getMyApplication().showWarnToast(getString(R.string.pic_downloading));
                }
                else
                {
                    // The image path is stored first, then the screen closes, then the static
                    // listener set by showThemeImage receives the URL.
                    FileController.getInstance().saveImgPath(3, mUrl);
                    this.finish();
                    if (mListner != null)
                    {
                        mListner.setThemeBg(mUrl);
                    }
                }
                break;
            case R.id.iv_image_save:
                // A theme save needs network, and it stops early with a toast when
                // getDownloadThemeImgPath returns true for this URL.
                if (mIsFromTheme)
                {
                    if (!UtilsHelper.isNetValid())
                    {
                        StarApp.getMyApplication().showWarnToast(getString(R.string.net_none));
                        break;
                    }

                    if (FileController.getInstance().getDownloadThemeImgPath(mUrl))
                    {
                        StarApp.getMyApplication().showWarnToast(getString(R.string.pic_downloaded));
                        break;
                    }
                }

                if (!mIsGif&&mImageView.isBitmapNotExists())
                {
                    StarApp.getMyApplication().showWarnToast(getString(R.string.pic_downloading));
                }
                else if (!ImageCacheUtils.sdCardValid())
                {
                    StarApp.getMyApplication().showWarnToast(getString(R.string.no_sdcard));
                }
                else
                {

                    // For a GIF the file download is requested again here, before the mInSaving
                    // check and the save below.
                    if(mIsGif){
                        FileController.getInstance().saveGif(mUrl, mListener);
                    }
                    if (!mInSaving)
                    {
                        mInSaving = true;

                        if (mIsFromTheme)
                        {
                            FileController.getInstance().saveOfficialThemeImage(mUrl, mListener);
                        }
                        else
                        {
                            FileController.getInstance().saveImage(mUrl, mListener);
                        }

                    }
                    else
                    {
                        StarApp.getMyApplication().showWarnToast(getString(R.string.pic_downloaded));
                    }

                }
                break;
            }
        }

    }

    /**
     * Finds a local file for the image, preferring the cached main URL and falling back to
     * mMiddleUrl, and returns silently if neither exists. It then asks CropImage to crop that file
     * into mWallFile, with aspect and output size of twice the screen width by the screen height;
     * on a 1080 by 1920 screen that is 2160 by 1920. Request code 30 must match the check in
     * onActivityResult.
     */
    private void displayWallpaper()
    {
        String path = FileController.getInstance().getImagePath(mUrl);

        LogUtil.i("path:" + path);

        if (Utils.isEmpty(path) || !Utils.isExist(path))
        {
            if (!Utils.isEmpty(mMiddleUrl))
            {
                path = FileController.getInstance().getImagePath(mMiddleUrl);
            }
        }

        if (Utils.isEmpty(path) || !Utils.isExist(path))
        {
            return;
        }

        // When SaveUtils returns null, no crop is started and mWallFile keeps its previous value.
        File file = SaveUtils.createWallPaperPath(mUrl);
        if (file != null)
        {
            mWallFile = file;
            Uri uri = Uri.fromFile(mWallFile);

            Intent intent = new Intent();
            intent.setClass(this, CropImage.class);
            intent.setData(Uri.fromFile(new File(path)));
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", Utils.getScreenWidth() * 2);
            intent.putExtra("aspectY", Utils.getScreenHeight());
            intent.putExtra("outputX", Utils.getScreenWidth() * 2);
            intent.putExtra("outputY", Utils.getScreenHeight());
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", false);
            startActivityForResult(intent, 30);
        }
    }

    /**
     * 展示图片
     * @param url
     */
    public static void showImage(Context context, String url, boolean showBtn)
    {
        LogUtil.i("showImage 0:" + url);

        Intent intent = new Intent(context, ImageShowActivity.class);
        intent.putExtra(IMAGE_URL, url);
        intent.putExtra(IMAGE_TYPE, showBtn);
        context.startActivity(intent);

    }

    /**
     * 展示图片
     * @param url 图片的地址
     */
    public static void showImage(Context context, String url)
    {
        LogUtil.i("showImage 1:" + url);

        Intent intent = new Intent(context, ImageShowActivity.class);
        intent.putExtra(IMAGE_URL, url);
        intent.putExtra(IMAGE_TYPE, true);
        context.startActivity(intent);

    }

    /**
     * 展示图片
     * @param url 图片的地址
     */
    public static void showImage(Context context, String url, String middleUrl)
    {
        LogUtil.i("showImage 1:" + url + " ,middle: " + middleUrl);

        Intent intent = new Intent(context, ImageShowActivity.class);
        intent.putExtra(IMAGE_URL, url);
        intent.putExtra(IMAGE_MIDDLE_URL, middleUrl);
        intent.putExtra(IMAGE_TYPE, true);
        context.startActivity(intent);
    }

    /**
     * Static so it outlives this activity instance. It is set only by showThemeImage and read when
     * the set-theme button is tapped.
     */
    private static OfficialThemeListner mListner;

    public interface OfficialThemeListner
    {
        void setThemeBg(String url);
    }

    /**
     * The context must implement OfficialThemeListner or the cast throws ClassCastException. The
     * same object starts the screen and later receives the chosen URL.
     */
    public static void showThemeImage(Context listener, String url)
    {
        LogUtil.i("showImage 1:" + url);
        mListner = (OfficialThemeListner) listener;
        Intent intent = new Intent(listener, ImageShowActivity.class);
        intent.putExtra(IMAGE_URL, url);
        intent.putExtra(IMAGE_TYPE, true);
        intent.putExtra(THEME_IMAGE_SHOW, true);
        listener.startActivity(intent);
    }

    /**
     * Result 0 with a non-null entity counts as success. Request 56 carries the GIF URL and shows
     * the downloaded file; any other request is treated as a finished save whose entity is the
     * saved file's path. mInSaving is cleared at the end, except when the GIF branch returns
     * early.
     */
    @Override
    protected void processTaskFinish(int result, int request, Object entity)
    {
        LogUtil.i("pager result = "+result);
        LogUtil.i("pager request = "+request);

        if (result == 0 && entity != null)
        {
            if(request==56){
                ctrlLoadingView(false);
                try {
                    String gifUrl=(String)entity;
                    String path=FileController.getInstance().getDownloadFile(gifUrl,false);

                    LogUtil.i("path:" + path);

                    // Only a non-empty path that contains gif is decoded. Otherwise the method
                    // returns here and skips the mInSaving reset below.
                    if (Utils.isEmpty(path) || !path.contains("gif")) {
                        return;
                    }

                    String realPath=path;
                    LogUtil.i("realPath:" + realPath);

                    File file = new File(realPath);
                    // GifDrawable throws IOException for a file it cannot read. That lands in the
                    // catch and shows the save-failed toast.
                    GifDrawable gifFromFile = new GifDrawable(file);
                    // The animation is set as the view's background, not its image source.
                    mGifView.setBackground(gifFromFile);
                } catch (IOException e) {
                    StarApp.getMyApplication().showWarnToast(getString(R.string.pic_save_failed));
                    e.printStackTrace();
                }


            }
            else {

                StarApp.getMyApplication().showOkToast(getString(R.string.pic_save_ok));

                // 发出图片添加到多媒体数据库的通知，刷新数据库

                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                // entity is cast to the saved file's path String.
                intent.setData(Uri.fromFile(new File((String) entity)));

                this.sendBroadcast(intent);

                // Theme images close the screen once they are saved.
                if (mIsFromTheme) {
                    this.finish();
                }
            }
        }
        else
        {
            StarApp.getMyApplication().showWarnToast(getString(R.string.pic_save_failed));
        }

        // Runs for failures as well as successes, so a failed save can be retried.
        mInSaving = false;
    }

    @Override
    public void onBitmapSet()
    {
        ctrlLoadingView(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 30 is the request code used in displayWallpaper. WallPaperActivity receives the cropped
        // file path under the data extra only after a successful crop.
        if (requestCode == 30)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                if (mWallFile != null)
                {
                    Intent intent = new Intent(this, WallPaperActivity.class);
                    intent.putExtra("data", mWallFile.getAbsolutePath());
                    startActivity(intent);
                }
            }
        }
    }

}
