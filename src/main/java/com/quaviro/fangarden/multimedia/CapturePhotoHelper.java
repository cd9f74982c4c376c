/*
 * Drives photo capture, gallery selection and cropping for either an Activity or a support
 * Fragment, launching the external screens by request code and tracking the file paths that the
 * results land in. initPath creates a fresh temporary file whose path and Uri (mTempPath,
 * mCaptureUri) become the camera or crop output target. setPathToNew then promotes that file to
 * mCapturePath for callers. Multi-select uploads (itype 2) are kept in the collections of the
 * CapturePhotoControl instance: an ordered path list (drr), path-keyed maps and bitmaps.
 * cropBitmap and getScaleBitmap do in-process centre cropping and sampled decoding sized from
 * CropParams.
 */
package com.quaviro.fangarden.multimedia;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.quaviro.fangarden.common.R;
import com.quaviro.fangarden.cropimage.CropImage;
import com.quaviro.starapp.utils.SaveUtils;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.imagecache.BitmapCache;
import com.quaviro.tools.imagecache.ImageCache;
import com.quaviro.tools.imagecache.ImageResizer;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 拍照/选择图片的辅助类
 */
public class CapturePhotoHelper {

    /** 裁剪参数对象 */
    private CropParams          mParams;

    /** 空间的activity.用于调用startActivityForResult */
    private Activity            mActivity = null;

    /** 空间的fragment.用于调用startActivityForResult */
    private Fragment            mFragment = null;

    /** ContentResolver对象,用于根据uri查询文件路径 */
    private ContentResolver     mContentResolver;

    /** 临时的文件路径 */
    private String              mTempPath;

    /** 当前图片的文件路径,用于外部获取 */
    private String              mCapturePath;

    /** 临时图片的uri */
    private Uri                 mCaptureUri;

    /** 拍照/选择/裁剪 回调使用的listener */
    private CapturePhotoFragment.CaptureListner mListner;

    /**
     * 上传图片看来包括拍照和从图库中获取的，如果是截取的话只有一张照片，如果是选择图片的话可以有多张
     * 
     * 首先调用拍照或者从手机中获取图片，然后把图片地址里面到临时的地址
     * 
     * upload_path 作用：这里把临时地址里面的图片获取，因为涉及到单选和多选，这里还是不用改
     */
    private List<String>        uploadPath = new ArrayList<String>();

    /**
     * Holds the upload collections (drr, map, bitmap map, list) that reduceUpload,
     * releseUploadInfo, cropImageUri and cropImagePath read and change.
     */
    private CapturePhotoControl mControl;

    /**
     * 获取CapturePhotoActivity的构造函数
     */
    public CapturePhotoHelper (Activity activity, int itype, CapturePhotoFragment.CaptureListner listner) {
        mActivity = activity;
        // The crop type fixes the aspect ratio and output size for every crop intent and for
        // cropBitmap, and selects the multi-select paths wherever itype is 2.
        mParams = new CropParams(itype);
        mListner = listner;
        if (mControl == null) {
            mControl = CapturePhotoControl.getInstance();
        }
    }

    /**
     * 获取CapturePhotoFragment的构造函数
     */
    public CapturePhotoHelper (Fragment fragment, int itype, CapturePhotoFragment.CaptureListner listner) {
        mFragment = fragment;
        mParams = new CropParams(itype);
        mListner = listner;
        if (mControl == null) {
            mControl = CapturePhotoControl.getInstance();
        }
    }

    /**
     * 初始化一个临时的图片文件路径
     */
    public boolean initPath() {
        boolean result = true;
        // On success both mTempPath and mCaptureUri point at the new file, replacing any earlier
        // values. On failure they keep their old values, so callers that ignore the result reuse
        // the previous target.
        File file = SaveUtils.createMediaFile(1);
        if (file != null) {
            mTempPath = file.getAbsolutePath();
            mCaptureUri = Uri.fromFile(file);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 获取当前使用的Context
     * 
     * @return
     */
    public Context getContext() {
        // The fragment takes priority when set. Its host activity supplies the context used for
        // intents and the content resolver.
        if (mFragment != null) {
            return mFragment.getActivity();
        } else if (mActivity != null) {
            return mActivity;
        }
        return null;
    }

    /**
     * 获取当前图片的文件路径
     * 
     * @return
     */
    String getPicPath() {
        LogUtil.i("" + mCapturePath);
        // Falls back to the temporary path until setPathToNew has promoted a result. An example:
        // before any crop it returns mTempPath.
        return Utils.isEmpty(mCapturePath) ? mTempPath : mCapturePath;
    }

    /**
     * 获取当前图片临时的文件路径
     * 
     * @return
     */
    String getTempPath() {
        return mTempPath;
    }

    String getPicPathList() {
        String picPath = "";
        // Joins drr in order with a trailing comma after each entry. For example,
        // ["a.jpg","b.jpg"] gives "a.jpg,b.jpg,", and an empty list gives "".
        for (int i = 0; i < mControl.getDrr().size(); i++) {
            picPath += mControl.getDrr().get(i) + ",";
        }
        LogUtil.i("上传图片的路径" + picPath);
        return picPath;
    }

    /**
     * 当activity 的onDestroy调用时调用这个方法
     */
    public void onDestroy() {
        // Paths are reset to empty strings rather than null, so getPicPath and the Utils.isEmpty
        // checks still see an empty value afterwards.
        mTempPath = "";
        mCapturePath = "";
    }

    /**
     * 跳转到其它的activity，以获取返回结果
     * 
     * @param intent
     * @param requestCode
     */
    private void startForResult(Intent intent, int requestCode) {
        // The fragment is used when present so the result returns to its onActivityResult rather
        // than the activity's.
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, requestCode);
        } else if (mActivity != null) {
            mActivity.startActivityForResult(intent, requestCode);
        }

    }

    /**
     * 设置当前图片的文件路径为裁剪后的图片路径
     * 
     * @return
     */
    public boolean setPathToNew() {
        boolean result = true;
        // An empty temporary path leaves mCapturePath untouched and reports false.
        if (!Utils.isEmpty(mTempPath)) {
            mCapturePath = mTempPath;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 删除裁剪失败后的临时图片文件路径
     */
    public void delFile() {
        // For itype 2 the temporary path can be the user's own selected image (see cropImageUri),
        // so the file is kept and only the field is cleared.
        if (mParams.itype != 2) {
            // 非多选类型的图片删除本地文件
            SaveUtils.deleteFile(mTempPath);
        }
        mTempPath = "";
    }

    /**
     * 清除临时图片的文件路径
     */
    public void clearFile() {
        // Same as delFile but also drops the promoted path, so getPicPath returns empty
        // afterwards.
        if (mParams.itype != 2) {
            // 非多选类型的图片删除本地文件
            SaveUtils.deleteFile(mTempPath);
        }
        mTempPath = "";
        mCapturePath = "";
    }

    /**
     * 移除指定位置的上传图片
     */
    public void reduceUpload(int pos) {
        LogUtil.i("pos:" + pos);
        // The path at pos is read before drr.remove so both path-keyed maps lose their entries.
        // Removing from drr first would shift indices and drop the wrong keys.
        mControl.getBitmapMap().remove(mControl.getDrr().get(pos));
        mControl.getMap().remove(mControl.getDrr().get(pos));
        mControl.getDrr().remove(pos);
    }

    /**
     * 图片路径的设置 将图片的路径放到上传图片路径中去
     */
    public void setUploadPath() {
        LogUtil.i("mTempPath:" + mTempPath);
        // Appends whatever mTempPath currently holds, including an empty string after delFile or
        // clearFile.
        uploadPath.add(mTempPath);
    }

    /**
     * 初始化上传图片路径里面的内容
     */
    public void initUploadInfo() {
        uploadPath.clear();
    }

    /**
     * 清空上传图片的信息
     */
    public void releseUploadInfo() {
        mControl.getDrr().clear();
        // Removes the upload folder on external storage after the path list is cleared.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sampleapp/upload";
        UtilsHelper.delFolder(path);
        Collection<Bitmap> c = mControl.getBitmapMap().values();
        // Each live bitmap is recycled before the map is cleared, while the map still holds the
        // references. Already recycled or null entries are skipped.
        for (Bitmap bm : c) {
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
        }
        mControl.getBitmapMap().clear();
        mControl.getList().clear();
        mControl.getMap().clear();
        System.gc();
    }

    /**
     * 调用系统拍照
     */
    public void capturePic() {
        // 打开系统拍照程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Must run before EXTRA_OUTPUT is set, because that extra reads mCaptureUri; the camera
        // result is written into the new temporary file and reported under request code 11.
        initPath();
        // 拍照成功后的照片放至mCaptureUri中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
        // 回调activoty的onActivityResult
        startForResult(intent, 11);
    }

    /**
     * 调开手机图库相册选择图片
     */
    public void selectGallery() {
        // 打开相册
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Restricts the picker to openable image content. The chosen Uri comes back under request
        // code 10.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // 回调activoty的onActivityResult
        startForResult(intent, 10);
    }

    /**
     * 从uri获取文件的路径
     * 
     * @param uri
     * @return
     */
    private String getPathFromUri(Uri uri) {
        String filePath = null;
        if (uri != null) {
            // The resolver is looked up once from whichever host exists and reused on later calls.
            // A null uri returns null without touching it.
            if (mContentResolver == null) {
                if (mFragment != null) {
                    mContentResolver = mFragment.getActivity().getContentResolver();
                } else if (mActivity != null) {
                    mContentResolver = mActivity.getContentResolver();
                }
            }
            filePath = ViewUtils.getPathFromUri(mContentResolver, uri);
        }
        return filePath;
    }

    /**
     * 显示错误信息
     * 
     * @param errResId
     */
    private void showWarn(int errResId) {
        // Errors are only reported through the listener; with no listener they are silently
        // dropped.
        if (mListner != null) {
            mListner.onError(errResId);
        }
    }

    /**
     * 根据选择的图片返回 返回值的文件路径
     * 
     * @param requestCode
     * @param uri
     * @return
     */
    public String getSelectedPicPath(int requestCode, Uri uri) {
        // Request code 13 ignores the passed Uri and resolves mCaptureUri, the target set by the
        // last initPath.
        if (requestCode == 13) {
            uri = mCaptureUri;
        }
        LogUtil.i(uri + "");
        String path = null;
        if (uri == null) {
            showWarn(R.string.pic_capture_bug);
        } else {
            path = getPathFromUri(uri);
        }
        return path;
    }

    /**
     * 裁剪图片
     * 
     * @param requestCode
     * @param uri
     * @return
     */
    public boolean cropImageUri(int requestCode, Uri uri) {
        boolean result = false;

        // With code 13 the crop reads the camera output in mCaptureUri. Its resolved path becomes
        // mTempPath, and the same Uri is later passed to addExtras as both the source and
        // EXTRA_OUTPUT.
        if (requestCode == 13) {
            // 调用相机拍照时，根据Uri获取路径.
            uri = mCaptureUri;
            mTempPath = getPathFromUri(uri);
        } else {
            // 调用相册选择时，根据Uri获取路径.
            if (mParams.itype != 2) {
                // 如果不是多选图片的裁剪功能选择图片之后进入图片的裁剪功能
                initPath();// 新建一个临时文件夹的地址，将tempPath的路径部置位空的
                // initPath above has already made a new temporary file, so the crop reads from the
                // gallery Uri but writes to that new file through EXTRA_OUTPUT. A null uri skips
                // the checks and ends in the pic_capture_bug warning below.
                if (uri != null) {
                    // uri获取地址转换为feilPath的地址，再换成文件，现在将uri转换为path转换为file地址
                    LogUtil.i("getPathFromUri:" + uri);
                    String tempPath = getPathFromUri(uri);
                    LogUtil.i("tempPath:" + tempPath);
                    // 把选择的图片放到tempPath路径中去
                    String convertPath = ViewUtils.convertToValidPic(tempPath);
                    // A converted copy replaces the source only when conversion returned a
                    // non-empty, different path. Otherwise the original Uri is cropped.
                    if (!Utils.isEmpty(convertPath) && !convertPath.equals(tempPath)) {
                        tempPath = convertPath;
                        uri = Uri.fromFile(new File(convertPath));
                        LogUtil.i("new tempPath:" + tempPath);
                    }

                    // An invalid format stops here with a warning and false, and no crop screen is
                    // started.
                    if (!ViewUtils.checkValidPic(tempPath)) {
                        showWarn(R.string.pic_format_invalid);
                        return result;
                    }
                }
            } else {

                // 多选可以跳过裁剪图片的功能
                if (uri != null) {
                    // In multi-select the selection itself becomes the current Uri and temporary
                    // path. This is why delFile and clearFile skip deleting files for itype 2.
                    mCaptureUri = uri;
                    mTempPath = getPathFromUri(mCaptureUri);
                    LogUtil.i("mTempPath:" + mTempPath);
                    String convertPath = ViewUtils.convertToValidPic(mTempPath);
                    // 如果选择的图片包括gif和其它不能直接显示的图片格式的情况下，将图片转换为可处理的地址 位图或者png等
                    if (!Utils.isEmpty(convertPath) && !convertPath.equals(mTempPath)) {
                        mTempPath = convertPath;
                        mCaptureUri = Uri.fromFile(new File(convertPath));
                        uri = mCaptureUri;
                        LogUtil.i("new mTempPath:" + mTempPath);
                        // Only a converted copy is appended to drr here; an unchanged selection is
                        // not added by this method.
                        if (mParams.itype == 2) {
                            // 将照片列表的地址放入drr的队列中，等到再调用图片选择的界面的时候在数据库中读取数据
                            mControl.getDrr().add(mTempPath);
                        }
                    }

                    if (!ViewUtils.checkValidPic(mTempPath)) {
                        showWarn(R.string.pic_format_invalid);
                        return result;
                    }
                }
            }
        }

        // On success the crop screen reports back under the same request code that was passed in,
        // and true is returned.
        if (uri == null) {
            showWarn(R.string.pic_capture_bug);
        } else {
            Intent intent = addExtras(uri);
            startForResult(intent, requestCode);
            result = true;
        }

        return result;
    }

    /**
     * @desc 添加裁剪界面的intent设置
     * @param uri
     * @return
     */
    private Intent addExtras(Uri uri) {
        LogUtil.i(uri.getPath());
        // 调用裁剪界面
        Intent intent = new Intent();
        // 设置调用的包是mactivity和cropImage在同一个包目录下
        intent.setClass(getContext(), CropImage.class);
        LogUtil.i(mParams.toString());
        intent.setData(uri);

        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", mParams.aspectX);// x方向上的比例
        intent.putExtra("aspectY", mParams.aspectY);// y方向上的比例
        // outputX outputY 是裁剪图片宽高,（图片的大小，如果不设置按圈区的比例截屏）
        intent.putExtra("outputX", mParams.outputX);
        intent.putExtra("outputY", mParams.outputY);

        // Type 2 asks the crop screen to return the bitmap in the result data. Other types write a
        // JPEG into mCaptureUri instead, so that Uri must already point at the intended output
        // file.
        if (mParams.itype == 2) {
            // img type
            intent.putExtra("return-data", true);
        } else {
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        }

        intent.putExtra("noFaceDetection", false);

        return intent;
    }

    /**
     * 根据上传图片的列表 裁剪图片
     */
    public void cropImagePath() {

        String path = null;
        for (int i = 0; i < mControl.getDrr().size(); i++) {
            // Each pass reads the last drr entry, so path ends up as the most recently added
            // image, or null when drr is empty.
            path = mControl.getDrr().get(mControl.getDrr().size() - 1);
        }
        // 重新申请拍照的路径
        initPath();
        // initPath just before this call gives mCaptureUri a fresh file, which this overload uses
        // as EXTRA_OUTPUT; the result arrives under request code 12.
        Intent mIntent = addExtras(path);
        startForResult(mIntent, 12);

    }

    /**
     * @desc 添加裁剪界面的intent设置
     * @param path
     * @return
     */
    public Intent addExtras(String path) {

        LogUtil.i(path);
        // 调用裁剪界面
        Intent intent = new Intent();
        // 设置调用的包是mactivity和cropImage在同一个包目录下
        intent.setClass(getContext(), CropImage.class);

        // The source is the given file path. Unlike the Uri overload, both return-data and
        // EXTRA_OUTPUT are set here regardless of itype.
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);

        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", mParams.aspectX);// x方向上的比例
        intent.putExtra("aspectY", mParams.aspectY);// y方向上的比例
        // outputX outputY 是裁剪图片宽高,（图片的大小，如果不设置按圈区的比例截屏）
        intent.putExtra("outputX", mParams.outputX);
        intent.putExtra("outputY", mParams.outputY);

        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);

        intent.putExtra("noFaceDetection", false);
        return intent;
    }

    /**
     * 如果文件存在，通过BitmapCache显示图片
     * 
     * @param mBitmapCache
     * @param mAvatarImageBitmap
     * @param path
     * @param callback
     * @throws IOException
     */

    public void cropImagePath(BitmapCache mBitmapCache, ImageView mAvatarImageBitmap, String path,
                              BitmapCache.ImageCallback callback) throws IOException {

        File file = new File(path);
        // A missing file does nothing, so the callback is not invoked in that case.
        if (file.exists()) {
            mBitmapCache.displayBmp(mAvatarImageBitmap, path, callback);
        }

    }

    /**
     * 裁切图片的方法
     * 
     * @param bitmap
     * @return
     */
    public Bitmap cropBitmap(Bitmap bitmap) {
        Bitmap bmp = null;
        // A new temporary file is created for every non-null input, and the cropped result is
        // written there, replacing mTempPath.
        if (bitmap == null)
            return null;
        else {
            initPath();
        }

        // 打印原始图片的宽度、高度
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The targets come from CropParams. For example, type 4 gives 800 by 800, and an unknown
        // type keeps 640 by 640.
        int mw = mParams.outputX;
        int ny = mParams.outputY;

        LogUtil.i("width:" + w + ",height:" + h + ",mw" + mw + ",ny" + ny);
        // 计算偏移位置
        // 裁剪，根据长或宽来判断用mw还是w
        if (w >= mw && h >= ny) {
            // 传递的width与height必须在不超过上一个对应的值得情况下。
            bmp = Bitmap.createBitmap(bitmap, (w - mw) / 2, (h - ny) / 2, mw, ny);
        } else if (w >= mw && h < ny) { // 照片的宽比剪切大，但是高小。不能超过长的大小
            // The width fits but the height is short, so a square of the height is centred
            // horizontally. For example, 1000x500 with 640 gives x=250 and a 500x500 square.
            bmp = Bitmap.createBitmap(bitmap, (w - h) / 2, 0, h, h);
        } else if (w < mw && h >= ny) { // 相反的逻辑
            // The mirror case: a square of the width is centred vertically.
            bmp = Bitmap.createBitmap(bitmap, 0, (h - w) / 2, w, w);
        } else if (w < mw && h < ny && w >= h) { // 照片的宽和高都不到剪切的大小，比较宽和高那个大用那个。要不的话超过剪切的范围。
            // Both sides are short, so a square of the smaller side is taken from the top-left
            // corner and never exceeds the bitmap.
            bmp = Bitmap.createBitmap(bitmap, 0, 0, h, h);
        } else if (w < mw && h < ny && w < h) { // 同上
            bmp = Bitmap.createBitmap(bitmap, 0, 0, w, w);
        }

        if (bmp != null) {
            OutputStream out = null;
            try {
                // Write failures are only logged; the cropped bitmap is still returned even if the
                // file was not written.
                out = new FileOutputStream(mTempPath);
                if (out != null) {
                    // Quality 75 is passed to compress; the format comes from ImageCache.
                    bmp.compress(ImageCache.DEFAULT_COMPRESS_FORMAT, 75, out);
                }
            } catch (Exception e) {
                LogUtil.i("写入SD卡抛异常");
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        LogUtil.i("写入SD卡抛异常");
                    }
                }
            }
        }
        LogUtil.i("-----bmp---------:" + bmp);

        return bmp;
    }

    Bitmap getScaleBmp() {
        // Decodes the promoted path, not the temporary one, so setPathToNew must have run first.
        return getScaleBitmap(mCapturePath, mParams.itype);
    }

    public static Bitmap getScaleBitmap(String path, int itype) {
        Bitmap bmp = null;
        if (!Utils.isEmpty(path) && Utils.isFile(path)) {
            try {
                switch (itype) {
                // 头像
                    case 1:
                        // Avatar type decodes with 160x160 passed as the requested size. Types 3
                        // and 4 pass 0,0, and every other type, including 2, returns null.
                        bmp = ImageResizer.decodeSampledBitmapFromFile(path, 160, 160);
                        break;
                    case 3:
                    case 4:
                        bmp = ImageResizer.decodeSampledBitmapFromFile(path, 0, 0);
                        break;
                    default:
                        break;
                }
            } catch (java.lang.OutOfMemoryError e) {
                System.gc();
                LogUtil.e("OutOfMemoryError");
            }
        }
        return bmp;
    }

    /**
     * 裁剪参数设置类
     */
    class CropParams {
        int aspectX = 1;
        int aspectY = 1;
        int outputX = 640;
        int outputY = 640;
        /**
         * This default is always replaced by the constructor argument. Only the size and aspect
         * fields keep their defaults for unknown types.
         */
        int itype   = 2;

        public CropParams (int itype) {
            this.itype = itype;

            switch (itype) {
            // 头像
                case 1:
                    aspectX = 1;
                    aspectY = 1;
                    // Avatars crop to 320 pixels square.
                    outputX = outputY = 320;
                    break;
                case 2:
                    aspectX = 1;
                    aspectY = 1;
                    // The multi-select size is 90 converted with dip2px, with height equal to
                    // width.
                    outputX = Utils.dip2px(null, 90.0F);
                    outputY = outputX;
                    break;
                case 3:
                    aspectX = 1;
                    aspectY = 1;
                    // The screen width gives a full-width square.
                    outputX = Utils.getScreenWidth();
                    outputY = outputX;
                    break;
                case 4:
                    aspectX = 1;
                    aspectY = 1;
                    outputX = 800;
                    outputY = 800;
                    break;
                // Unlisted types keep the 1:1, 640x640 field defaults.
                default:
                    break;
            }

        }

        @Override
        public String toString() {
            return "aspectX:" + aspectX + ",aspectY:" + aspectY
                   + ",outputX:" + outputX + ",outputY:" + outputY;
        }
    }
}
