/*
 * Shows a pull-to-refresh grid of image or video items, either for one package or for a related
 * news or route list chosen by a mode string in the launching intent. initialize reads the intent
 * extras, settles the package id and either fetches the package record first (when no title came
 * in) or starts the list load at once. processTaskFinish receives every finished task by id and
 * tells the inner adapter to re-copy the matching list from StarDataController. The adapter owns
 * the only list the grid shows. Tapping an item opens StarImageGalleryActivity with request code
 * 33, and its return makes the list reload.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.multimedia.MyAudioControl;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadGridView;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.StarDataController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.ImagePackageModel;
import com.quaviro.starapp.database.ImageSingleModel;
import com.quaviro.starapp.entity.YytAuthInfo;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;

public class StarImageListActivity extends BaseActivity {

    /**
     * Values accepted in the RELATED_IMG_OR_VIEDEO extra; each one selects its own load, update
     * and clone methods on the controller.
     */
    public static final String RELATED_NEWS_IMAGES = "related_news_images";

    public static final String RELATED_NEWS_VIDEOS = "related_news_videos";

    public static final String RELATED_ROUTE_IMAGES = "related_route_images";

    public static final String RELATED_ROUTE_VIDEOS = "related_route_videos";

    /**
     * Extra key for the package id, read as a long; without it mPid starts at 0.
     */
    public static final String PACKAGE_ID = "package_id";

    /**
     * Extra key for the title; a missing or empty title makes the activity fetch the package
     * record before loading the list.
     */
    public static final String PACKAGE_TITLE = "package_title";

    /**
     * Extra key for an int package id; any nonzero value replaces mPid and sets mIsPackageId.
     */
    public static final String RELATED_IMGPACKAGE_ID = "related_imgpackage_id";

    public static final String RELATED_VIDEOPACKAGE_ID = "related_videopackage_id";

    /**
     * Extra key for the mode string; its value must equal one of the four RELATED_ constants
     * above.
     */
    public static final String RELATED_IMG_OR_VIEDEO = "related_img_or_viedeo";

    /**
     * Package id passed to every load, update and clone call; may be overwritten by a related
     * package id in initialize.
     */
    private long mPid;

    private LayoutInflater mInflater;

    private PullToLoadGridView mPullView;

    private GridView mGridView;

    private ImageAdapter mAdapter;

    private StarDataController mController;

    /**
     * Item count forwarded to the gallery as "image_count"; it comes from the intent or from the
     * package record.
     */
    private int mCount;

    private int relatedImgPackageId;

    private int relatedVideoPackageId;

    /**
     * False gives a 2-column grid and true gives 3; it is also passed to every load and update
     * call.
     */
    private boolean mIsImg = false;

    /**
     * True only when a related image or video package id was supplied; the related loads receive
     * it.
     */
    private boolean mIsPackageId = false;

    /**
     * Null means the plain package list; otherwise it holds the mode string that picks the related
     * list.
     */
    private String mIsImgOrViedo = null;
    
    /**
     * Stays null when UserDataController has no auth info; only the related loads receive it.
     */
    private String yytToken;

    @Override
    protected void processTaskFinish(int event, int id, Object obj) {

        // The spinner is hidden and the pull gesture ended on every result, success or failure, so
        // neither stays active.
        ctrlLoadingView(false);
        mPullView.onRefreshComplete();
        // Event 0 is success; any other event sends obj to showErrorToast and leaves the grid's
        // current items untouched.
        if (0 == event) {
            switch (id) {
                case 109:
                    // Id 109 answers the package request made when no title was passed in. It
                    // fills in the title, count and column layout, then loads the list for the
                    // current mode.
                    ImagePackageModel packageModel = (ImagePackageModel)obj;
                    if (packageModel != null) {
                        ViewUtils.setTextView(findViewById(R.id.tv_title_mid),
                                packageModel.getTitle());
                        mCount = packageModel.getImageCount();
                        // Type 1 sets 2 columns and type 2 sets 3; any other type keeps the mIsImg
                        // value from the intent.
                        int type=packageModel.getType();
                        if (1==type) {
                            mIsImg=false;
                        }else if (2==type) {
                            mIsImg=true;
                        }
                        if (!mIsImg) {
                            mGridView.setNumColumns(2);
                        } else {
                            mGridView.setNumColumns(3);
                        }
                        // Same mode dispatch as in initialize. A non-null mode matching none of
                        // the four constants loads nothing.
                        if (null != mIsImgOrViedo) {
                            if (mIsImgOrViedo.equals(RELATED_NEWS_IMAGES)) {
                                mController.loadRelatedNewsImageList(this, mListener, mPid, mIsImg,
                                        mIsPackageId, yytToken);
                            } else if (mIsImgOrViedo.equals(RELATED_NEWS_VIDEOS)) {
                                mController.loadRelatedNewsVideoList(this, mListener, mPid, mIsImg,
                                        mIsPackageId, yytToken);
                            } else if (mIsImgOrViedo.equals(RELATED_ROUTE_IMAGES)) {
                                mController.loadRelatedRouteImageList(this, mListener, mPid, mIsImg,
                                        mIsPackageId, yytToken);
                            } else if (mIsImgOrViedo.equals(RELATED_ROUTE_VIDEOS)) {
                                mController.loadRelatedRouteVideoList(this, mListener, mPid, mIsImg,
                                        mIsPackageId, yytToken);
                            }
                        } else {
                            mController.loadImageList(this, mListener, mPid, mIsImg);
                        }
                    }
                    break;
                // Each group of ids below refreshes the adapter from one list: these from the
                // plain package list, and the later groups from the related news images, news
                // videos, route images and route videos.
                case 119:
                case 120:
                case 121:

                    mAdapter.updateItems();
                    break;
                case 201:
                case 202:
                case 203:

                    mAdapter.updateRelateNewsImageItems();
                    break;
                case 204:
                case 205:
                case 206:

                    mAdapter.updateRelateNewsVideoItems();
                    break;
                case 207:
                case 208:
                case 209:

                    mAdapter.updateRouteNewsImageItems();
                    break;
                case 210:
                case 211:
                case 212:

                    mAdapter.updateRouteNewsVideoItems();
                    break;
            }
        } else {
            StarApp.getMyApplication().showErrorToast(obj);
        }
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {

        setContentView(R.layout.act_star_videoes_detail);
        mInflater = LayoutInflater.from(this);
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        // The base class may already hold the loading view; it is looked up here only when it is
        // still null.
        if (mLoadingView == null) {
            mLoadingView = findViewById(R.id.rl_loading);
        }
        String name = null;
        Intent intent = this.getIntent();
        if (null != intent) {
            // Missing extras fall back to 0, null or false, so a bare intent means package 0 in
            // plain mode.
            mPid = intent.getLongExtra(PACKAGE_ID, 0);
            name = intent.getStringExtra(PACKAGE_TITLE);
            mCount = intent.getIntExtra("image_count", 0);
            mIsImg = intent.getBooleanExtra("img_or_video", false);
            mIsImgOrViedo = intent.getStringExtra(RELATED_IMG_OR_VIEDEO);
            relatedImgPackageId = intent.getIntExtra(RELATED_IMGPACKAGE_ID, 0);
            relatedVideoPackageId = intent.getIntExtra(RELATED_VIDEOPACKAGE_ID, 0);
        }
        // The two related ids are checked in turn, so the video id wins when both are set: image 5
        // and video 9 leave mPid at 9.
        if (relatedImgPackageId != 0) {
            mIsPackageId = true;
            mPid = relatedImgPackageId;
        }
        if (relatedVideoPackageId != 0) {
            mIsPackageId = true;
            mPid = relatedVideoPackageId;
        }
        YytAuthInfo yytInfo = UserDataController.getInstance().getYytToken();
        if (yytInfo != null) {
            yytToken = yytInfo.yytToken;
        }

        mPullView = (PullToLoadGridView)findViewById(R.id.gv_images);
        // The grid is the inner view of the pull wrapper; columns, adapter and clicks are all set
        // on it.
        mGridView = mPullView.getRefreshableView();

        mAdapter = new ImageAdapter();
        mGridView.setAdapter(mAdapter);
        // The callback runs only after initialize has returned, so mController is assigned by
        // then.
        mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A negative scroll offset means the view was pulled down from the top, so the
                // update gets true; any other offset gets false.
                if (mPullView.getScrollY() < 0) {
                    if (null != mIsImgOrViedo) {
                        if (mIsImgOrViedo.equals(RELATED_NEWS_IMAGES)) {
                            mController.updateRelatedNewsImageList(StarImageListActivity.this,
                                    mListener, mPid, mIsPackageId, true, mIsImg);
                        } else if (mIsImgOrViedo.equals(RELATED_NEWS_VIDEOS)) {
                            mController.updateRelatedNewsVideoList(StarImageListActivity.this,
                                    mListener, mPid, mIsPackageId, true, mIsImg);
                        } else if (mIsImgOrViedo.equals(RELATED_ROUTE_IMAGES)) {
                            mController.updateRelatedRouteImageList(StarImageListActivity.this,
                                    mListener, mPid, mIsPackageId, true, mIsImg);
                        } else if (mIsImgOrViedo.equals(RELATED_ROUTE_VIDEOS)) {
                            mController.updateRelatedRouteVideoList(StarImageListActivity.this,
                                    mListener, mPid, mIsPackageId, true, mIsImg);
                        }
                    } else {
                        mController.updateImageList(StarImageListActivity.this, mListener, mPid,
                                true, mIsImg);
                    }
                } else {
                    if (null != mIsImgOrViedo) {
                        if (mIsImgOrViedo.equals(RELATED_NEWS_IMAGES)) {
                            mController.updateRelatedNewsImageList(StarImageListActivity.this,
                                    mListener, mPid, mIsPackageId, false, mIsImg);
                        } else if (mIsImgOrViedo.equals(RELATED_NEWS_VIDEOS)) {
                            mController.updateRelatedNewsVideoList(StarImageListActivity.this,
                                    mListener, mPid, mIsPackageId, false, mIsImg);
                        } else if (mIsImgOrViedo.equals(RELATED_ROUTE_IMAGES)) {
                            mController.updateRelatedRouteImageList(StarImageListActivity.this,
                                    mListener, mPid, mIsPackageId, false, mIsImg);
                        } else if (mIsImgOrViedo.equals(RELATED_ROUTE_VIDEOS)) {
                            mController.updateRelatedRouteVideoList(StarImageListActivity.this,
                                    mListener, mPid, mIsPackageId, false, mIsImg);
                        }
                    } else {
                        mController.updateImageList(StarImageListActivity.this, mListener, mPid,
                                false, mIsImg);
                    }
                }
            }
        });
        // Must be assigned before the load calls below, which use it.
        mController = StarDataController.getInstance();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoImageGallery(position);
            }
        });
        // With no title, a placeholder is shown and the list load waits until the package record
        // arrives as task id 109.
        if (Utils.isEmpty(name)) {
            name = getString(R.string.title_images);
            ctrlLoadingView(true);
            TaskHelper.loadPackageItem(this, mListener, mPid);
        } else {
            // With a title present, the column count trusts the intent's img_or_video flag.
            if (!mIsImg) {
                mGridView.setNumColumns(2);
            } else {
                mGridView.setNumColumns(3);
            }
            if (null != mIsImgOrViedo) {
                if (mIsImgOrViedo.equals(RELATED_NEWS_IMAGES)) {
                    mController.loadRelatedNewsImageList(this, mListener, mPid, mIsImg,
                            mIsPackageId, yytToken);
                } else if (mIsImgOrViedo.equals(RELATED_NEWS_VIDEOS)) {
                    mController.loadRelatedNewsVideoList(this, mListener, mPid, mIsImg,
                            mIsPackageId, yytToken);
                } else if (mIsImgOrViedo.equals(RELATED_ROUTE_IMAGES)) {
                    mController.loadRelatedRouteImageList(this, mListener, mPid, mIsImg,
                            mIsPackageId, yytToken);
                } else if (mIsImgOrViedo.equals(RELATED_ROUTE_VIDEOS)) {
                    mController.loadRelatedRouteVideoList(this, mListener, mPid, mIsImg,
                            mIsPackageId, yytToken);
                }
            } else {
                mController.loadImageList(this, mListener, mPid, mIsImg);
            }
        }
        // Whichever title is chosen here, task id 109 overwrites it with the package's own title.
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Code 33 matches gotoImageGallery. The list is re-copied for the current mode so changes
        // made in the gallery show here; resultCode and data are ignored.
        if (requestCode == 33) {
            if (null != mIsImgOrViedo) {
                if (mIsImgOrViedo.equals(RELATED_NEWS_IMAGES)) {
                    mAdapter.updateRelateNewsImageItems();
                } else if (mIsImgOrViedo.equals(RELATED_NEWS_VIDEOS)) {
                    mAdapter.updateRelateNewsVideoItems();
                } else if (mIsImgOrViedo.equals(RELATED_ROUTE_IMAGES)) {
                    mAdapter.updateRouteNewsImageItems();
                } else if (mIsImgOrViedo.equals(RELATED_ROUTE_VIDEOS)) {
                    mAdapter.updateRouteNewsVideoItems();
                }
            } else {
                mAdapter.updateItems();
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v != null) {
            switch (v.getId()) {
                // The title back arrow does the same as the back key in onKeyDown.
                case R.id.iv_title_left:

                    checkBackDisplay(StarVideoesActivity.class);
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    private void gotoImageGallery(int position) {

        // getItem returns null past the end of the list, so a tap on a row that no longer exists
        // opens nothing.
        ImageSingleModel model = mAdapter.getItem(position);
        if (null != model) {
            Intent intent = new Intent(this, StarImageGalleryActivity.class);
            // The gallery gets the tapped position, the count, the mode (only when set) and the
            // package id, so it can read the same list.
            intent.putExtra("image_index", position);
            intent.putExtra("image_count", mCount);
            if (null != mIsImgOrViedo) {
                intent.putExtra(RELATED_IMG_OR_VIEDEO, mIsImgOrViedo);
            }
            intent.putExtra(StarImageListActivity.PACKAGE_ID, mPid);
            startActivityForResult(intent, 33);
        }
    }

    @Override
    protected void onDestroy() {

        // Detaches the adapter and the listeners from the views before the base class tears down.
        if (mAdapter != null) {
            mAdapter = null;
        }
        if (mGridView != null) {
            mGridView.setAdapter(null);
            mGridView.setOnItemClickListener(null);
        }
        if (mPullView != null) {
            mPullView.setOnRefreshListener(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = false;
        // The back key is consumed (returns true) after finishing; every other key goes to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkBackDisplay(StarVideoesActivity.class);
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Holds a copy of one controller list. Each update method drops the previous copy, swaps in a
     * fresh clone and redraws the grid.
     */
    private class ImageAdapter extends BaseAdapter {

        private ArrayList<ImageSingleModel> mList;

        @Override
        public int getCount() {

            // A null list, before any update or after a null clone, shows as an empty grid.
            return mList == null ? 0 : mList.size();
        }

        /**
         * Unlike the related-list updates, this one never checks for a single item, so a one-item
         * package still shows as a grid.
         */
        public void updateItems() {

            // Empties the previous copy before the reference is replaced by the new clone.
            if (mList != null) {
                mList.clear();
            }
            mList = mController.cloneImageList(mPid);
            notifyDataSetChanged();
        }

        public void updateRelateNewsImageItems() {

            if (mList != null) {
                mList.clear();
            }
            mList = mController.cloneRelatedNewsImageList(mPid);
            notifyDataSetChanged();
            isJustOnlyOne();
        }

        public void updateRelateNewsVideoItems() {

            if (mList != null) {
                mList.clear();
            }
            mList = mController.cloneRelatedNewsVideoList(mPid);
            notifyDataSetChanged();
            isJustOnlyOne();
        }

        public void updateRouteNewsVideoItems() {

            if (mList != null) {
                mList.clear();
            }
            mList = mController.cloneRouteNewsVideoList(mPid);
            notifyDataSetChanged();
            isJustOnlyOne();
        }

        public void updateRouteNewsImageItems() {

            if (mList != null) {
                mList.clear();
            }
            mList = mController.cloneRouteNewsImageList(mPid);
            notifyDataSetChanged();
            isJustOnlyOne();
        }

        // A single item opens the gallery directly and closes this list
        private void isJustOnlyOne() {

            if (mList != null && mList.size() == 1) {
                gotoImageGallery(0);
                StarImageListActivity.this.finish();
            }
        }

        @Override
        public ImageSingleModel getItem(int position) {

            // Returns null when there is no list or the position is at or past the end; callers
            // check for null.
            return mList == null || position >= mList.size() ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Every row reports id 0; click handling uses the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row inflates the layout once and caches its child views in a ViewHolder tag;
            // recycled rows reuse the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.vw_star_image_item, null);
                holder = new ViewHolder();

                holder.mImgLayout = (RelativeLayout)convertView.findViewById(R.id.rl_icon);

                holder.mPic = (ImageView)convertView.findViewById(R.id.iv_image);
                holder.mDuration = (TextView)convertView
                        .findViewById(R.id.tv_star_video_item_time);
                holder.mVideoView = convertView.findViewById(R.id.ll_video_show);
                holder.mDescription = (TextView)convertView.findViewById(R.id.tv_description);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            ImageSingleModel model = getItem(position);
            // A row with no model keeps whatever its recycled view last showed.
            if (null != model) {
                FileController.getInstance().loadImage(holder.mPic, model.getThumbnailImage(),
                        3);

                // The type string is matched case-sensitively; only types containing "Video" get
                // the video style, everything else the image style. Both branches set the
                // background, sizes, padding and visibility, so a recycled row never keeps the
                // other style.
                if (model.getType().contains("Video")) {
                    holder.mImgLayout.setBackgroundResource(R.drawable.star_video_item_bg);
                    holder.mImgLayout.setLayoutParams(new RelativeLayout.LayoutParams(getResources()
                            .getDimensionPixelSize(R.dimen.package_video_view_w), getResources()
                            .getDimensionPixelSize(R.dimen.package_video_view_h)));
                    holder.mImgLayout.setPadding(UtilsHelper.dip2px(3), UtilsHelper.dip2px(3),
                            UtilsHelper.dip2px(3), UtilsHelper.dip2px(3));
                    holder.mPic.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(
                            R.dimen.package_video_size_w), getResources().getDimensionPixelSize(
                            R.dimen.package_video_size_h)));

                    ViewUtils.setViewState(holder.mVideoView, View.VISIBLE);
                    ViewUtils.setViewState(holder.mDescription, View.VISIBLE);
                    // The duration is multiplied by 1000 before formatting, e.g. 75 becomes 75000.
                    ViewUtils.setTextView(holder.mDuration,
                            MyAudioControl.stringForTime(1000 * model.getVideoDuration()));
                    ViewUtils.setTextView(holder.mDescription, model.getDescription());
                    LogUtil.i("description" + position + "," + model.getDescription());
                } else {
                    holder.mImgLayout.setBackgroundResource(R.drawable.star_image_item_bg);
                    holder.mImgLayout.setLayoutParams(new RelativeLayout.LayoutParams(getResources()
                            .getDimensionPixelSize(R.dimen.package_image_view_w), getResources()
                            .getDimensionPixelSize(R.dimen.package_image_view_h)));
                    holder.mImgLayout.setPadding(UtilsHelper.dip2px(3), UtilsHelper.dip2px(2),
                            UtilsHelper.dip2px(3), UtilsHelper.dip2px(3));
                    holder.mPic.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(
                            R.dimen.package_image_size), getResources().getDimensionPixelSize(
                            R.dimen.package_image_size)));

                    // Image rows hide the duration block and the description, which a recycled
                    // video row may have left visible.
                    ViewUtils.setViewState(holder.mVideoView, View.GONE);
                    ViewUtils.setViewState(holder.mDescription, View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Child views of one grid row, cached so getView skips findViewById on recycled rows.
         */
        class ViewHolder {

            RelativeLayout mImgLayout;

            ImageView mPic;

            View mVideoView;

            TextView mDuration, mDescription;
        }
    }
}
