/*
 * Base activity for list screens whose header image stretches when the list is pulled down and
 * follows the list while it scrolls, and which can be replaced from a capture fragment.
 * initPullView must run before any pull, so that onScrollY has the base height picked by
 * mHeaderType. onScrollY records the pull offset that onScroll checks before it moves the header.
 * Tapping the header image shows a login hint or opens the capture fragment, and its result
 * reaches resetImageData, which subclasses override.
 */
package com.quaviro.fangarden.exo.activity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.exo.view.LoginHelper;
import com.quaviro.fangarden.multimedia.CapturePhotoFragment;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.tools.utils.Utils;

public class HasHeaderPicActivity extends BaseFragmentActivity 
		implements CapturePhotoFragment.CaptureListner, PullToLoadBase.OnScrollYListener, AbsListView.OnScrollListener 
{
	/**
	 * Header heights are shared by all instances and read from resources once; 0 means they have
	 * not been read yet.
	 */
	private static int height_person_header = 0;
	private static int height_wall_header = 0;
	private static int height_hot_header = 0;
	
	protected Bitmap mHeaderBmp;
	protected LoginHelper mLoginHelper;
	protected String mImgPath;
	protected CapturePhotoFragment mPhotoFragment;
	protected PullToLoadListView mPullView;
	protected ListView mListView;
	protected ImageView mBackView;
	/**
	 * Header type 4 selects the person header height and is also sent to the capture fragment as
	 * image_type; other values use the wall height.
	 */
	protected int mHeaderType = 4;
	
	/**
	 * Last pull offset from onScrollY; onScroll moves the header only while this is 0.
	 */
	private int mLastScrollY = 0;
	private int extraHeight = 0;

	@Override
	protected void onDestroy()
	{
		// After the base teardown the views are dropped and the header bitmap is recycled; the
		// null and isRecycled checks make a second call harmless.
		super.onDestroy();
		mPullView = null;
		mListView = null;
		mBackView = null;
		if (mHeaderBmp != null && !mHeaderBmp.isRecycled()) {
		    mHeaderBmp.recycle();
		    mHeaderBmp = null;
		}
	}

	@Override
	protected void initialize(Bundle saveInstanceState) {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// 个人详情修改图片
		case R.id.tv_person_back:
			// Users who are not logged in get the login hint instead of the capture fragment.
			if (!UserDataController.getInstance().isLogin()) {
				if(mLoginHelper == null) {
					mLoginHelper = new LoginHelper(this);
				}
				mLoginHelper.showLoginHint();
			}
			else {
				// The fragment is made once, so image_type keeps the header type that was in force
				// at the first tap.
				if (mPhotoFragment == null) {
		            mPhotoFragment = new CapturePhotoFragment();
		            Bundle nBundle = new Bundle();
		            nBundle.putInt("image_type", mHeaderType);
		            mPhotoFragment.setArguments(nBundle);
		        }
		        FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mPhotoFragment, true);
			}
			break;
		}
	}

	@Override
	public void onError(int resId) {
		StarApp.getMyApplication().showWarnToast(resId);
	}

	@Override
	public void setOfficialTheme() {

	}

	@Override
	public void gotoGridImage() {

	}

	/**
	 * 摄像或取图片的返回结果
	 */
	@Override
	public void setCaptureResult(boolean cancel, String path, Bitmap bitmap, Rect rect)
	{
		FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mPhotoFragment, false);
		// An empty path only hides the fragment; otherwise the path and bitmap go to
		// resetImageData.
		if (!Utils.isEmpty(path)) {
			resetImageData(path, bitmap);
		}
	}
	/** 重置图片资源和数据 */
	protected boolean resetImageData(String path, Bitmap bitmap) {
		// The base does nothing and reports false; subclasses replace it to apply the new image.
		return false;
	}

	/** 初始化头部图片和标题的高度 **/
	@SuppressWarnings("static-access")
	protected void initHeaderImg() {
		
	}

	/** 缓存头部高度，并按头部类型选择额外高度 */
	protected void initPullView() {
		// Only height_person_header is tested, but all three are filled together, so one check
		// covers them.
		if(height_person_header == 0) {
			height_person_header = getResources().getDimensionPixelSize(R.dimen.header_person);
			height_wall_header = getResources().getDimensionPixelSize(R.dimen.header_wall);
			height_hot_header = getResources().getDimensionPixelSize(R.dimen.height_hot);
		}
		extraHeight = height_wall_header;
		if(mHeaderType == 4) {
			extraHeight = height_person_header;
		}
	}

	/** 按下拉距离拉伸头部图片 **/
	@Override
	public void onScrollY(int y) {
		mLastScrollY = y;
		if (mBackView != null) {
			// The height grows with the pull distance on top of the base, so a base of 400 and a y
			// of -120 give 520. The top margin keeps the image below the app's top offset.
			int height = extraHeight + Math.abs(y);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, height);
			params.setMargins(0, StarApp.getMyApplication().getMarginTop(), 0, 0);
			mBackView.setLayoutParams(params);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The header's parent is scrolled only near the top of the list and only while no pull is
		// in progress.
		if (firstVisibleItem < 2 && mLastScrollY == 0) {
			View tempView = view.getChildAt(0);
			if (tempView != null && tempView.getTop() <= 0) {
		        // The parent scrolls by the first row's offset, so a top of -50 scrolls it to 50
		        // and the header moves up with the list.
		        if (mBackView != null) {
		        	((View) mBackView.getParent()).scrollTo(0, -tempView.getTop());
		        }
			}
		}
	}

}
