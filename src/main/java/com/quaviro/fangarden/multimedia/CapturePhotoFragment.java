/*
 * Hosts the photo capture and pick controls, reports each outcome to the host Activity through
 * CaptureListner, and hands the camera, gallery and crop work to a CapturePhotoHelper. The
 * argument IMAGE_TYPE (mType) chooses which buttons are shown, and type 2 adds a multi-image mode.
 * In that mode the image paths, bitmaps and crop rectangles live in the CapturePhotoControl
 * singleton and are drawn as a thumbnail row. Clicks call the helper. onActivityResult then routes
 * request codes 10 and 11 either straight back as a path (type 5) or into the helper's crop step
 * under codes 12 and 13. The crop results end in processCrop.
 */
package com.quaviro.fangarden.multimedia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.quaviro.fangarden.common.R;
import com.quaviro.starapp.utils.SaveUtils;
import com.quaviro.tools.imagecache.BitmapCache;
import com.quaviro.tools.imagecache.ImageCacheUtils;
import com.quaviro.tools.imagecache.ImageCacheUtils.ResizeParams;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.io.IOException;

/**
 * A single onClick serves every view registered through setViewListner, and branches on the view
 * id.
 */
public class CapturePhotoFragment extends Fragment implements OnClickListener {

    /**
     * Implemented by the host Activity, and picked up in onAttach. setCaptureResult is called with
     * status true on cancel and before a capture or pick starts, and with false when a result or a
     * cleared state is reported.
     */
    public interface CaptureListner {

        void setOfficialTheme();

        /**
         * Called only in type 2 from iv_select_pic, after currentImageCount has recorded the list
         * size, so that onStart can see what the grid screen added.
         */
        void gotoGridImage();

        /**
         * 图片剪切回調
         * 
         * @param status true表示处于ing，false表示处于完成
         * @param picPath
         * @param bitmap
         */
        void setCaptureResult(boolean status, String picPath, Bitmap bitmap, Rect rect);

        /**
         * Receives a string resource id, for example R.string.no_space when the storage check
         * fails.
         */
        void onError(int resId);
    };

    /**
     * Argument key read in onViewCreated; when the key or the whole bundle is missing, the type
     * falls back to 2.
     */
    public static final String IMAGE_TYPE = "image_type";
    public static final String IMAGE_PATH = "image_path";
    public static final String UPLOAD_IMAGE_PATH = "upload_image_path";
    public static final String IMAGE_RETRY = "retry";

    /**
     * Recreated in each onViewCreated and released and nulled in onDestroy.
     */
    private CapturePhotoHelper mHelper;
    private CaptureListner mListner;

    private View mParent;
    private ImageView mThumbView;
    private View deleteView;

    private Bitmap mThumbBmp;
    private int mType = 2;
    /**
     * -1 means no grid selection is pending; any other value is the size of the shared path list
     * just before gotoGridImage.
     */
    private int currentImageCount = -1;

    /**
     * Shared singleton that holds the path list (getDrr), the bitmap map and the crop sizes.
     * onDestroy only drops this reference, so its contents outlive the fragment.
     */
    private CapturePhotoControl mControl;
    private BitmapCache bitmapCache;
    /**
     * Result of resizing the last crop under request code 13; its path is the key used in the
     * shared list and map.
     */
    private ResizeParams mResizeParams;// 保存要上传的图片参数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across Activity recreation, so fields such as currentImageCount and
        // mControl survive; onAttach then rebinds mListner to the new Activity.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // With no container no view is built and mParent stays null.
        if (container == null) {
            return view;
        }
        mParent = inflater.inflate(R.layout.frag_capture_photo, container, false);
        view = mParent;
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // Most callbacks below call mListner without a null check, so the host Activity is
        // expected to implement CaptureListner.
        if (activity instanceof CaptureListner) {
            mListner = (CaptureListner) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.i("onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        SaveUtils.initDir();
        // onAttach runs before this method, so the helper is handed the listener that is already
        // bound.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt(IMAGE_TYPE, 2);
            mHelper = new CapturePhotoHelper(this, mType, mListner);
        } else {
            mHelper = new CapturePhotoHelper(this, 2, mListner);
        }
        if (mControl == null) {
            mControl = CapturePhotoControl.getInstance();
        }

        // Type 2 keeps the content wrap-height at the bottom and shows the upload row and
        // thumbnails; the other types fill the parent and show the cancel, delete, capture and
        // select buttons.
        if (mType == 2) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mParent.findViewById(R.id.ll_content).setLayoutParams(params);

            mParent.findViewById(R.id.ll_layout_upload).setVisibility(View.VISIBLE);
            mParent.findViewById(R.id.iv_photo_thumb_flag).setVisibility(View.VISIBLE);
            mParent.findViewById(R.id.rl_upload_pic).setVisibility(View.GONE);
            
            setViewListner(R.id.iv_capture_photo);
            setViewListner(R.id.iv_select_pic);
            setViewListner(R.id.iv_photo_thumb);
        } else if (mType != 3 && mType != 4) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mParent.findViewById(R.id.ll_content).setLayoutParams(params);

            mParent.findViewById(R.id.ll_layout_other).setVisibility(View.VISIBLE);

            deleteView = mParent.findViewById(R.id.btn_delete_capture);
            setViewListner(R.id.btn_cancel_capture);
            setViewListner(R.id.btn_delete_capture);
            setViewListner(R.id.btn_capture_photo);
            setViewListner(R.id.btn_select_pic);
        } else {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mParent.findViewById(R.id.ll_content).setLayoutParams(params);

            mParent.findViewById(R.id.ll_layout_other).setVisibility(View.VISIBLE);

            deleteView = mParent.findViewById(R.id.btn_delete_capture);
            setViewListner(R.id.btn_cancel_capture);
            setViewListner(R.id.btn_delete_capture);
            setViewListner(R.id.btn_capture_photo);
            setViewListner(R.id.btn_select_pic);

            mParent.findViewById(R.id.btn_official_theme).setVisibility(View.VISIBLE);
            setViewListner(R.id.btn_official_theme);
        }

        // A click on ll_content matches no branch in onClick, so taps on the content are absorbed
        // without effect; ll_hide_view acts as a cancel.
        setViewListner(R.id.ll_hide_view);
        setViewListner(R.id.ll_content);

        bitmapCache = new BitmapCache();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs when the user returns from the grid screen in type 2. If exactly one path was added
        // (say 3 recorded and 4 now), the pending mark is cleared and that path is cropped. Any
        // other change (3 to 5, for example) only rebuilds the thumbnails and leaves the mark set.
        if (mType == 2 && currentImageCount != -1 && mControl.getDrr().size() > 0) {
            if (mControl.getDrr().size() - currentImageCount == 1) {
                currentImageCount = -1;
                mHelper.cropImagePath();
            } else {
                showImageList();
            }
        }
    }

    /**
     * Ids that are missing from the inflated layout are skipped, which lets one method serve every
     * layout variant.
     */
    private void setViewListner(int resId) {
        View view = mParent.findViewById(resId);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v.getId() == R.id.btn_cancel_capture || v.getId() == R.id.ll_hide_view) {// 取消
                mListner.setCaptureResult(true, null, null, null);
            } else if (v.getId() == R.id.btn_capture_photo) {// 拍照
                mListner.setCaptureResult(true, null, null, null);
                if (!ViewUtils.checkHasSpace()) {
                    mListner.onError(R.string.no_space);
                } else {
                    mHelper.capturePic();
                }
            } else if (v.getId() == R.id.iv_capture_photo) {// 拍照
                if (!ViewUtils.checkHasSpace()) {
                    mListner.onError(R.string.no_space);
                } else {
                    currentImageCount = -1;
                    mHelper.capturePic();
                }
            } else if (v.getId() == R.id.btn_select_pic) {// 从相册集中选取
                mListner.setCaptureResult(true, null, null, null);
                if (!ViewUtils.checkHasSpace()) {
                    mListner.onError(R.string.no_space);
                } else {
                    mHelper.selectGallery();
                }
            } else if (v.getId() == R.id.iv_select_pic) {// 从相册集中选取
                if (!ViewUtils.checkHasSpace()) {
                    mListner.onError(R.string.no_space);
                } else {
                    // In type 2, gallery picking goes through the host's grid screen instead of
                    // the system gallery.
                    if (mType == 2) {
                        currentImageCount = mControl.getDrr().size();
                        mListner.gotoGridImage();
                    } else {
                        mHelper.selectGallery();
                    }
                }
            } else if (v.getId() == R.id.btn_delete_capture) {// 删除照片
                // Tells the host that nothing is selected before the helper clears its file.
                mListner.setCaptureResult(false, null, null, null);
                mHelper.clearFile();
            } else if (v.getId() == R.id.iv_photo_delete) {

            } else if (v.getId() == R.id.iv_photo_thumb) {

            } else if (v.getId() == R.id.btn_official_theme) {
                mListner.setOfficialTheme();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible in type 2, the delete button follows whether the
        // helper still holds a picture path.
        if (!hidden) {
            if (mType == 2) {
                if (mHelper != null && !Utils.isEmpty(mHelper.getPicPath())) {
                    if (deleteView != null) {
                        deleteView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (deleteView != null) {
                        deleteView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Recycles the thumbnail and releases the helper and the bitmap cache. The helper's onDestroy
     * runs before releseUploadInfo. The singleton's list and map are left intact.
     */
    @Override
    public void onDestroy() {
        if (mThumbBmp != null && !mThumbBmp.isRecycled()) {
            mThumbBmp.recycle();
            mThumbBmp = null;
        }
        mListner = null;
        if (mHelper != null) {
            mHelper.onDestroy();
            mHelper.releseUploadInfo();
        }
        mControl = null;
        mHelper = null;
        if (bitmapCache != null) {
            bitmapCache.releaseBitmapCache();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("requestCode:" + requestCode + ", resultCode:" + resultCode);
        Uri uri = null;
        String path;
        // Codes 10 and 11 lead to crop codes 12 and 13 in turn. A non-OK result deletes the
        // helper's file. uri stays null when no Intent came back, and it is passed on as null.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    uri = data.getData();
                }

                // Type 5 skips cropping and reports the resolved path directly.
                if (mType == 5) {
                    path = mHelper.getSelectedPicPath(12, uri);
                    if (mListner != null) {
                        mListner.setCaptureResult(false, path, null, null);
                    }
                } else {
                    mHelper.cropImageUri(12, uri);
                }
            } else {
                mHelper.delFile();
            }
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    uri = data.getData();
                }

                if (mType == 5) {
                    path = mHelper.getSelectedPicPath(13, uri);
                    if (mListner != null) {
                        mListner.setCaptureResult(false, path, null, null);
                    }
                } else {
                    mHelper.cropImageUri(13, uri);
                }
            } else {
                mHelper.delFile();
            }
        } else if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                processCrop(data, requestCode);
            } else {
                mHelper.delFile();
            }
        } else if (requestCode == 13) {
            // A cancelled crop under code 13 also drops the last entry of the shared path list
            // when there is one; code 12 leaves the list unchanged.
            if (resultCode == Activity.RESULT_OK) {
                processCrop(data, requestCode);
            } else {
                mHelper.delFile();
                int size = mControl.getDrr().size();
                if (size > 0) {
                    mControl.getDrr().remove(size - 1);
                }
            }
        }
    }

    /**
     * Rebuilds the thumbnail row from the shared path list. It shows how many slots remain out of
     * 9, and reuses cached bitmaps or loads the rest through the bitmap cache. It then scrolls to
     * the newest item and reports the path list.
     */
    private void showImageList() {
        mParent.findViewById(R.id.iv_photo_thumb_flag).setVisibility(View.GONE);
        mParent.findViewById(R.id.rl_upload_pic).setVisibility(View.VISIBLE);
        // For example, 6 paths give num 3, which is formatted into upload_pic_add; 9 or more show
        // the "already at maximum" text.
        if (mControl.getDrr().size() >= 9) {
            ViewUtils.setTextView(mParent.findViewById(R.id.tv_upload_num), getString(R.string.upload_pic_max_already));
        } else {
            int num = 9 - mControl.getDrr().size();
            String string = String.format(getString(R.string.upload_pic_add), num);
            ViewUtils.setTextView(mParent.findViewById(R.id.tv_upload_num), string);
        }

        ((LinearLayout) mParent.findViewById(R.id.ll_photo)).removeAllViews();
        for (int i = 0; i < mControl.getDrr().size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.vw_capture_photo, null);

            ImageView imageView = (ImageView) view.findViewById(R.id.iv_photo_thumb);
            ImageView delView = (ImageView) view.findViewById(R.id.iv_photo_delete);
            delView.setVisibility(View.VISIBLE);

            String path = mControl.getDrr().get(i);
            LogUtil.i("path:" + path);
            // A cached bitmap is reused only while it exists and is not recycled; otherwise it is
            // loaded again from the path.
            if (mControl.getBitmapMap().containsKey(path) && mControl.getBitmapMap().get(path) != null
                    && !mControl.getBitmapMap().get(path).isRecycled()) {
                imageView.setImageBitmap(mControl.getBitmapMap().get(path));
                LogUtil.i("缓存图片");
            } else {
                // The tag lets the callback check that this view still wants this path before it
                // sets the bitmap.
                imageView.setTag(path);
                try {
                    LogUtil.i("本地图片");
                    mHelper.cropImagePath(bitmapCache, imageView, path, callback);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Each delete handler keeps its index; the row is rebuilt after every delete, so the
            // indices stay aligned with the list.
            OnClick onClick = new OnClick(i);
            ViewUtils.setClickListener(delView, onClick);

            ((LinearLayout) mParent.findViewById(R.id.ll_photo)).addView(view);
        }
        // Posting defers the scroll until the added views are laid out, so scrolling right lands
        // on the last thumbnail.
        new Handler().post(new Runnable() {
            public void run() {
                mParent.findViewById(R.id.hsv).scrollTo(Utils.getScreenWidth(), 0);
                ((HorizontalScrollView) mParent.findViewById(R.id.hsv)).arrowScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

        mListner.setCaptureResult(false, mHelper.getPicPathList(), null, null);
    }

    /**
     * Delete handler bound to one list position: the helper removes that upload entry and the row
     * is redrawn.
     */
    class OnClick implements OnClickListener {
        int pos;

        public OnClick(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_photo_delete) {
                LogUtil.i("size:" + mControl.getDrr().size());
                mHelper.reduceUpload(pos);
                showImageList();
            }
        }
    }

    /**
     * Used for thumbnails loaded from disk. A bitmap is applied and cached only when params[0]
     * equals the view's tag, and its crop size is stored as zeros. The path list is reported to
     * the host whether or not the load matched.
     */
    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                if (url != null && url.equals((String) imageView.getTag())) {
                    LogUtil.i("bitmap:" + bitmap);
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        mControl.getBitmapMap().put(url, bitmap);
                        mControl.setPointSize(url, 0, 0, 0, 0);
                    }
                    LogUtil.i("callback, bmp match");
                } else {
                    LogUtil.i("callback, bmp not match,url:" + url);
                }
            } else {
                LogUtil.i("callback, bmp null");
            }
            mListner.setCaptureResult(false, mHelper.getPicPathList(), null, null);
        }

    };

    /**
     * setPathToNew runs first on every crop result. In type 2 the returned "data" bitmap gets
     * rounded corners with a 0.06f radius factor and is read together with the "Crop_Info"
     * rectangle. Other types report the helper's single path and scaled bitmap.
     */
    private void processCrop(Intent data, int requestCode) {

        mHelper.setPathToNew();
        if (mType == 2) {

            mHelper.setUploadPath();
            Bitmap VatarBitmap = null;
            Rect mPoint = null;
            if (data != null) {
                VatarBitmap = data.getParcelableExtra("data");
                
                mPoint = (Rect) data.getParcelableExtra("Crop_Info");
            }

            if (VatarBitmap != null) {
                VatarBitmap = ImageCacheUtils.getRoundedCornerBitmap(VatarBitmap, 0.06f);
            }
            if (VatarBitmap != null) {
                // Code 13 resizes the temp file into a new media path and appends that path with
                // its bitmap. Code 12 instead attaches the bitmap and rectangle to the last
                // existing entry.
                if (requestCode == 13) {
                    String newfile = SaveUtils.createMediaPath(1);
                    mResizeParams = ImageCacheUtils.resizeImageSize(mHelper.getTempPath(), newfile);
                    mControl.getDrr().add(mResizeParams.path);
                    mControl.getBitmapMap().put(mResizeParams.path, VatarBitmap);
                    LogUtil.i("sendNewInfo:" + mResizeParams.path + "," + mResizeParams.sampleSize);
                    // Crop info is keyed by the resized path, the same path as the list entry.
                    if (mPoint != null) {
                        mControl.setPointSize(mResizeParams.path, mPoint.left, mPoint.top, mPoint.width(), mPoint.height());
                    }
                } else {

                    String path = null;
                    int size = mControl.getDrr().size();
                    if (size > 0) {

                        path = mControl.getDrr().get(size - 1);
                        mControl.getBitmapMap().put(path, VatarBitmap);

                        if (mPoint != null) {
                            mControl.setPointSize(path, mPoint.left, mPoint.top, mPoint.width(), mPoint.height());
                        }
                    }
                }
            }
            // mPoint is null when no Intent or no Crop_Info came back.
            mListner.setCaptureResult(false, mHelper.getPicPathList(), null, mPoint);
            showImageList();
        } else {
            mListner.setCaptureResult(false, mHelper.getPicPath(), mHelper.getScaleBmp(), null);
        }

    }

    /**
     * Recycles the previous thumbnail before replacing it. A null bitmap restores the default
     * drawable and hides the delete button. Nothing happens while mThumbView is null.
     */
    private void setThumbBmp(Bitmap bitmap) {
        LogUtil.i("setThumbBmp");
        if (mThumbView != null) {
            if (mThumbBmp != null && !mThumbBmp.isRecycled()) {
                mThumbBmp.recycle();
                mThumbBmp = null;
            }
            mThumbBmp = bitmap;
            if (mThumbBmp != null) {

                mThumbView.setImageBitmap(mThumbBmp);
                deleteView.setVisibility(View.VISIBLE);
            } else {

                mThumbView.setImageBitmap(null);
                mThumbView.setImageResource(R.drawable.frag_photo_default);
                deleteView.setVisibility(View.GONE);

            }
        }
    }

}
