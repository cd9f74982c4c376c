/*
 * Shows a user's profile page: a header with the user's details, a pull-to-load list of that
 * user's messages, a follow and message toolbar when viewing someone else, and a changeable
 * background image. initialize reads the user id from the intent. updateDisplay then builds the
 * list and either shows the cached UserModel at once and refreshes it, or shows a loading dialog
 * and waits for processGetUser. Async results from UserDataController, TaskHelper and
 * EditAcountHelper come back through mListener and are routed by request code into processGetUser
 * and processTaskFinish. A background change plays a fade-out, then a fade-in during which the new
 * image is loaded.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.SelfMsgListAdapter;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.exo.view.LoginHelper;
import com.quaviro.fangarden.exo.view.MsgMoreHelper;
import com.quaviro.fangarden.exo.view.PersonInfoHeader;
import com.quaviro.fangarden.exo.view.ViewHelper;
import com.quaviro.fangarden.multimedia.CapturePhotoHelper;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.starapp.acthelper.EditAcountHelper;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.entity.AccountUpdateInfo;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.openshare.OpenShareFragment;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * 个人中心页面
 */
public class PersonInfoActivity extends HasHeaderPicActivity implements OpenShareFragment.ShareListener {

	/**
	 * Message code that themeThread posts to themeHandler to start the fade-in half of the
	 * background animation.
	 */
	private final static int NEXT_ANIM = 102;

	/**
	 * Intent extra keys. PERSON_ID is read as a long with default 0, and a 0 makes initialize
	 * close the page.
	 */
	public final static String PERSON_ID = "person_id";
	public final static String PERSON_NAME = "person_name";
	@SuppressWarnings("unused")
	public final static String PERSON_STAR = "person_is_star";

	/**
	 * 用户数据控制器
	 */
	private UserDataController mController;

	/**
	 * Starts as true and is overwritten by isSelf in updateDisplay. Decides whether the background
	 * entry is clickable and whether follow state and the right title button are updated.
	 */
	private boolean mIsMe = true;
	private TextView mFocusView;// 关注状态
	private long mUserId; // 用户id

	private PersonInfoHeader mHeader;
	private SelfMsgListAdapter mAdapter;
	private UserModel mUserInfo;// 用户信息
	private String mUserName; // 用户名称
	private EditAcountHelper mAcountHelper;
	private String mImgPath; // 背景图片地址
	private MsgMoreHelper mMoreWindow; // 全局分享，复制
	private LoginHelper mLoginHelper; // 未登录处理
	/**
	 * Set from getIsArtist in updateUserModel. When true the toolbar is hidden, and the fans,
	 * follows and detail views need ViewHelper.hasRight.
	 */
	private boolean mIsStar = false;
	/**
	 * Set when a follow or unfollow request is sent and cleared in processTaskFinish for codes 70
	 * and 71 whatever the result, so taps in between are ignored.
	 */
	private boolean mInProcess = false;// 是否在处理关注或取消关注

	// 当单击背景图切换背景时
	private AnimationSet mAniSetOut = null;
	/**
	 * Both sets are rebuilt on every themeAnimation call; mAniSetIn is started by themeHandler
	 * once mAniSetOut ends.
	 */
	private AnimationSet mAniSetIn = null;

	@Override
	protected void onDestroy() {
		// Releases the adapter and account helper and drops the header so they are not used after
		// destruction.
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter.release();
			mAdapter = null;
		}
		if (mMoreWindow != null) {
			mMoreWindow.onDestroy();
		}
		mHeader = null;
		if (mAcountHelper != null) {
			mAcountHelper.release();
			mAcountHelper = null;
		}
	}

	/**
	 * 查看信息（粉丝或者关注）
	 */
	private void seeRelation(int flag) {
		// An id of 0 means no user, so nothing opens. Flag 11 asks for fans and 12 for follows
		// (see onClick). Request code 32 makes onActivityResult reload the user.
		if (mUserId != 0) {
			Intent intent = new Intent();
			intent.setClass(this, RelationshipActivity.class);
			intent.putExtra(PERSON_ID, mUserId);
			intent.putExtra("person_type_is_fan", flag);
			intent.putExtra("person_is_verified", ViewUtils.parseBool(mUserInfo.getIsVerified()));
			this.startActivityForResult(intent, 32);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		// Re-reads the cached model on each resume so that changes made on other pages show here.
		updateUserModel();
	}

	private boolean canSeeDetail() {
		boolean result = true;
		// Only artist profiles are gated: without ViewHelper.hasRight a login hint is shown and
		// false returned. Other profiles always pass.
		if (mIsStar && !ViewHelper.hasRight()) {
			mLoginHelper.showLoginHint();
			result = false;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_title_left: // 关闭
			finish();
			break;
		case R.id.tv_person_menu_add: {// 关注，取关
			if (!mInProcess) {
				if (mUserInfo != null) {
					mInProcess = true;
					// Sends the opposite of the current state: following becomes an unfollow
					// (false), otherwise a follow (true). The outcome arrives in processTaskFinish
					// as code 71 or 70.
					if (ViewUtils.parseBool(mUserInfo.getFollowing())) {
						UserDataController.getInstance().followUser(this, mListener, mUserInfo.getUid(), false);
					} else {
						UserDataController.getInstance().followUser(this, mListener, mUserInfo.getUid(), true);
					}
				}
			}
		}
			break;
		case R.id.tv_person_send_msg: {// 发消息
			UserModel self = UserDataController.getInstance().getSelfInfo();
			// Chat opens only if the viewer follows this user or the viewer's own account is
			// verified; otherwise a warning toast is shown.
			if (ViewUtils.parseBool(mUserInfo.getFollowing()) || ViewUtils.parseBool(self.getIsVerified())) {
				Intent intent = new Intent(this, ChatSecretActivity.class);
				intent.putExtra("chat_uid", mUserId);
				intent.putExtra("chat_pic", mUserInfo.getS_avatar());
				intent.putExtra("chat_name", mUserInfo.getNickName());
				startActivity(intent);
			} else {
				StarApp.getMyApplication().showWarnToast(getString(R.string.persioninfo_no_favor));
			}
		}
			break;
		case R.id.btn_person_num_focus:// 查看关注
			if (canSeeDetail()) {
				seeRelation(12);
			}
			break;
		case R.id.btn_person_num_fans: // 查看粉丝
			if (canSeeDetail()) {
				seeRelation(11);
			}
			break;
		case R.id.btn_person_detail: // 查看详情
			if (canSeeDetail()) {
				Intent intent = new Intent(PersonInfoActivity.this, EditMyInfoActivity.class);
				intent.putExtra(PERSON_ID, mUserId);
				startActivityForResult(intent, 18);
			}
			break;
		case R.id.iv_title_right: {// 收藏列表
			Intent intent = new Intent(PersonInfoActivity.this, CollectionActivity.class);
			startActivity(intent);
		}
		default:
			break;
		}
	}

	@Override
	protected boolean onBackClick() {
		// Back closes the photo fragment first, then the share fragment, and only then the
		// activity; it always reports the event as consumed.
		if (mPhotoFragment != null && mPhotoFragment.isVisible()) {// 从主题或者拍照回来
			FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mPhotoFragment, false);
		} else {
			OpenShareFragment fragment = mMoreWindow.getShareFragment();
			if (fragment != null && fragment.isVisible()) {// 分享界面
				FragmentHelper.showOrHideFragment(getSupportFragmentManager(), fragment, false);
			} else {
				finish();
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handler = false;
		// The back key goes through onBackClick so it hides open overlays instead of finishing
		// straight away.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handler = true;
			onBackClick();
		} else {
			handler = super.onKeyDown(keyCode, event);
		}
		return handler;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes match the startActivityForResult calls in this class: 18 detail editor, 32
		// relation list, 37 official theme. A return from the editor refreshes only on one's own
		// profile.
		if (requestCode == 18) { // 编辑个人资料
			if (mIsMe) {
				updateUserModel();
			}
		} else if (requestCode == 15) {
			if (mAdapter != null) {
				mAdapter.updateData();
			}
		} else if (requestCode == 32) {
			// Reloads with the update flag true, so processGetUser refreshes the model without
			// rebuilding the toolbar or list.
			mController.loadUserInfo(this, mListener, mUserId, true);
		} else if (requestCode == 32973) {
			if (mMoreWindow != null) {
				mMoreWindow.setWeiboOauth(requestCode, resultCode, data);
			}
		} else if (requestCode == 37) {
			// The theme picker returns its path under "local_thmem", the same key setOfficialTheme
			// sends. Passing true makes the fade-in load the image through
			// FileController.loadImage.
			if (resultCode == RESULT_OK && null != data) {
				Bundle extras = data.getExtras();
				if (null != extras) {
					StarApp.getMyApplication().showOkToast(getString(R.string.pic_uploading));
					mImgPath = extras.getString("local_thmem");
					themeAnimation(true);
					AccountUpdateInfo info = new AccountUpdateInfo();
					info.bgImage = mImgPath;
					mAcountHelper.updateUserModel(info, true);
				}
			}
		}
	}

	@Override
	public void setShareResult(int requestCode) {
		// Only code 0 hides the share fragment.
		if (requestCode == 0) {
			FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mMoreWindow.getShareFragment(), false);
		}
	}

	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_person_info);

		mController = UserDataController.getInstance();
		ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
		ViewUtils.setClickListener(findViewById(R.id.iv_title_right), this);
		ImageView right = (ImageView) findViewById(R.id.iv_title_right);
		right.setImageResource(R.drawable.person_collec_btn_selector);
		mFocusView = (TextView) findViewById(R.id.tv_person_menu_add);
		mAcountHelper = new EditAcountHelper(this, mListener);
		mMoreWindow = new MsgMoreHelper(this, 3);

		Intent intent = getIntent();
		if (intent != null) {
			mUserId = intent.getLongExtra(PERSON_ID, 0);
			mUserName = intent.getStringExtra(PERSON_NAME);
			TextView midView = (TextView) findViewById(R.id.tv_title_mid);
			ViewUtils.setTextView(midView, mUserName);
		}
		// A missing or zero id closes the page before updateDisplay runs. mLoginHelper is still
		// created afterwards.
		if (mUserId == 0) {
			finish();
		} else {
			updateDisplay();
		}
		mLoginHelper = new LoginHelper(this, true);
	}

	/**
	 * 更新界面显示
	 */
	private void updateDisplay() {
		initListView();

		ViewUtils.setClickListener(findViewById(R.id.btn_person_detail), this);
		ViewUtils.setClickListener(findViewById(R.id.btn_person_num_focus), this);
		ViewUtils.setClickListener(findViewById(R.id.btn_person_num_fans), this);
		mBackView = (ImageView) findViewById(R.id.iv_person_back);

		mIsMe = mController.isSelf(mUserId);
		mUserInfo = mController.getUserInfo(mUserId);
		// 用户id等于自己id
		if (mIsMe) {
			ViewUtils.setClickListener(findViewById(R.id.tv_person_back), this);
		} else {
			ViewUtils.setViewState(findViewById(R.id.tv_person_back), View.GONE);
		}
		// With a cached model the page fills at once, then refreshes with isUpdate true and loads
		// messages. Without one, the load uses false, so processGetUser later calls
		// updateBottomView and getMsgList.
		if (mUserInfo != null) {// 取得用户详情
			updateUserModel();
			mController.loadUserInfo(this, mListener, mUserId, true);
			getMsgList();
		} else {
			mLoadingDialog.showDialog();
			mController.loadUserInfo(this, mListener, mUserId, false);
		}
		updateBottomView();
	}

	private void updateBottomView() {
		LogUtil.i("updateBottomView:" + mIsStar);
		// The toolbar shows only when the model is loaded, the user is not an artist, the viewer
		// is logged in and it is not one's own page.
		if (mUserInfo == null || mIsStar) { // 不显示
			ViewUtils.setViewState(findViewById(R.id.rl_person_toolbar), View.GONE);
		} else { // 用户是登陆状态
			if (UserDataController.getInstance().isLogin() && !mIsMe && !mIsStar) {// 非自己
				ViewUtils.setViewState(findViewById(R.id.rl_person_toolbar), View.VISIBLE);
				ViewUtils.setClickListener(findViewById(R.id.tv_person_menu_add), this);
				ViewUtils.setClickListener(findViewById(R.id.tv_person_send_msg), this);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				// Bottom margin of 52dp keeps the visible toolbar from covering the list; the top
				// margin comes from the application.
				params.setMargins(0, StarApp.getMyApplication().getMarginTop(), 0, UtilsHelper.dip2px(52));
				mPullView.setLayoutParams(params);
			} else {
				ViewUtils.setViewState(findViewById(R.id.rl_person_toolbar), View.GONE);
			}
		}
	}

	private void updateFocusState() {
		if (mUserInfo != null) {
			// Mutual follow shows the cancel-each-other background, one-way following shows undo,
			// and anything else shows add.
			if (ViewUtils.parseBool(mUserInfo.getFollowMe()) && ViewUtils.parseBool(mUserInfo.getFollowing())) {
				mFocusView.setBackgroundResource(R.drawable.person_btn_cancel_each_other_selector);
			} else if (ViewUtils.parseBool(mUserInfo.getFollowing())) {
				mFocusView.setBackgroundResource(R.drawable.person_btn_undo_add_selector);
			} else {
				mFocusView.setBackgroundResource(R.drawable.person_btn_add_selector);
			}
		}
	}

	/**
	 * 更新用户信息
	 */
	private boolean updateUserModel() {
		mUserInfo = mController.getUserInfo(mUserId);
		boolean result = false;
		if (mUserInfo != null) {
			// 用户背景
			String mPersonBgImgPath = mUserInfo.getBgImage();
			// An empty background path keeps the current image and mImgPath unchanged.
			if (!Utils.isEmpty(mPersonBgImgPath)) {
				FileController.getInstance().loadImage(mBackView, mPersonBgImgPath, 0, false);
				mImgPath = mPersonBgImgPath;
			}
			mIsStar = ViewUtils.parseBool(mUserInfo.getIsArtist());
			LogUtil.i("updateUserModel:" + mIsStar);
			// On another user's page the right title button (collections) is hidden.
			if (!mIsMe) {
				updateFocusState();
				ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.GONE);
			}
			ViewUtils.setTextView(findViewById(R.id.tv_title_mid), mUserInfo.getNickName());
			if (mHeader != null) {
				mHeader.updateUserModel(mUserInfo, mIsStar);
			}
			result = true;
		}
		return result;
	}

	/**
	 * 初始化列表
	 */
	private void initListView() {
		mPullView = (PullToLoadListView) findViewById(R.id.lv_person_msgs);
		mListView = mPullView.getRefreshableView();
		mHeader = new PersonInfoHeader(this);
		// The header is added before setAdapter so it sits at list position 0 and adapter rows
		// start at 1.
		mListView.addHeaderView(mHeader);
		mAdapter = new SelfMsgListAdapter(this, mHandler, 3, mUserId, mListener);
		mListView.setAdapter(mAdapter);

		mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A negative scrollY means the list was pulled from the top: user info and newest
				// messages are reloaded. Any other pull loads more messages.
				if (mPullView.getScrollY() < 0) {
					mController.loadUserInfo(PersonInfoActivity.this, mListener, mUserId, true);
					mController.updateUserMsgs(PersonInfoActivity.this, mListener, mUserId);
				} else {
					mController.loadMoreUserMsgs(PersonInfoActivity.this, mListener, mUserId);
				}
			}
		});
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		mPullView.setOnScrollYListener(this);
		mPullView.setOnScrollListener(this);

		initPullView();
	}

	@Override
	protected void processGetUser(int result, boolean isUpdate, Object entity) {
		// 取得数据成功
		if (result == 0) {
			// A Long entity replaces mUserId.
			if (entity != null && entity instanceof Long) {
				mUserId = (Long) entity;
			}
			mLoadingDialog.dismiss();
			updateUserModel();
			// isUpdate is false only for the first load without a cache, which still has to build
			// the toolbar and fetch messages.
			if (!isUpdate) {
				updateBottomView();
				getMsgList();
			}
		}
	}

	@Override
	public void setOfficialTheme() { // 主题
		FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mPhotoFragment, false);
		Intent intent = new Intent(this, OfficialThemeActivity.class);
		intent.putExtra("local_thmem", mImgPath);
		startActivityForResult(intent, 37);
	}

	@Override
	protected void processTaskFinish(int result, int requestCode, Object entity) {
		super.processTaskFinish(result, requestCode, entity);
		// mInProcess is cleared before the result check, so a failed follow request also
		// re-enables the button.
		if (requestCode == 70 || requestCode == 71) {
			mInProcess = false;
		}
		if (result == 0) {
			// Codes 64 to 66 are message-list loads (getMsgList uses 64). They end the pull
			// refresh and rebind the adapter.
			if (requestCode == 64 || requestCode == 65 || requestCode == 66) {
				if (mPullView != null) {
					mPullView.onRefreshComplete();
				}
				if (mAdapter != null) {
					mAdapter.updateData();
				}
			} else {
				// Updates the local model and moves the fan count by one instead of reloading,
				// then stores the new relationship in the controller.
				if (requestCode == 70) {
					mUserInfo.setFollowing(true);
					mHeader.updateFanNum(true);
					updateFocusState();
					StarApp.getMyApplication().showOkToast(getString(R.string.person_add_focus_ok));
					UserDataController.getInstance().updateRelationShip(mUserInfo);
				} else if (requestCode == 71) {
					mUserInfo.setFollowing(false);
					mHeader.updateFanNum(false);
					updateFocusState();
					StarApp.getMyApplication().showOkToast(getString(R.string.person_undo_focus_ok));
					UserDataController.getInstance().updateRelationShip(mUserInfo);
				}
			}
		} else {
			if (requestCode == 33) {
				StarApp.getMyApplication().showWarnToast(getString(R.string.update_failed));
			} else {
				StarApp.getMyApplication().showErrorToast(entity);
			}
			// Failure on code 107 or 31 dismisses the loading dialog and closes the page; failed
			// list loads only end the refresh.
			if (requestCode == 107 || requestCode == 31) {
				mLoadingDialog.dismiss();
				finish();
			} else if (requestCode == 64 || requestCode == 65 || requestCode == 66) {
				mPullView.onRefreshComplete();
			}
		}
	}

	public void clickBtn(MsgItem msgItem, View v, int position) {
		if (mMoreWindow != null) {
			mMoreWindow.processClick(msgItem, v, position);
		}
	}

	private void getMsgList() {
		// Uses request code 64 so that processTaskFinish ends the refresh and updates the adapter.
		TaskHelper.loadUserMsgs(this, mListener, 64, mUserId, 0, -1);
	}

	@Override
	protected boolean resetImageData(String picPath, Bitmap bmp) {
		LogUtil.i("resetImage:" + picPath + "," + bmp);
		boolean result = false;
		// An empty path returns false and changes nothing. Passing false to themeAnimation makes
		// it decode the local file with getScaleBitmap.
		if (!Utils.isEmpty(picPath)) {
			result = true;
			mImgPath = picPath;
			StarApp.getMyApplication().showOkToast(getString(R.string.pic_uploading));
			themeAnimation(false);
			AccountUpdateInfo info = new AccountUpdateInfo();
			info.bgImage = picPath;
			mAcountHelper.updateUserModel(info, false);
		}
		return result;
	}

	@Override
	protected void initHeaderImg() {
		// Slot 4 in FileController holds the background path. The name "person_info_top_bg" is
		// stored as a marker for the built-in drawable. Branches: empty path or no view gives the
		// default, an existing local file is decoded, the marker shows the resource, and anything
		// else goes through loadImage.
		mImgPath = FileController.getInstance().getImgPath(4);
		LogUtil.i("mImgPath:" + mImgPath);
		if (Utils.isEmpty(mImgPath) || mBackView == null) {
			mBackView = (ImageView) findViewById(R.id.iv_person_back);
			mBackView.setImageResource(R.drawable.person_info_top_bg);
			mImgPath = "person_info_top_bg";
			FileController.getInstance().saveImgPath(4, mImgPath);
		} else if (Utils.isExist(mImgPath)) {
			mHeaderBmp = CapturePhotoHelper.getScaleBitmap(mImgPath, 4);
			if (mHeaderBmp != null) {
				mBackView.setImageBitmap(mHeaderBmp);
			}
		} else if (mImgPath.equals("person_info_top_bg")) {
			mBackView.setImageResource(R.drawable.person_info_top_bg);
		} else {
			FileController.getInstance().loadImage(mBackView, mImgPath, 0, false);
		}
	}

	/**
	 * 处理点赞返回
	 */
	public void processlikeOk(MsgItem msgItem, int position) {
		if (mAdapter != null) {
			View view = mListView.findViewWithTag(msgItem.getMsg().getMsgId());
			// List positions include the header, so the visible adapter range is first-1 to
			// last-1. With first 3 and last 8, positions 2 to 7 keep their view; others get null
			// so the adapter does not touch a recycled row.
			if (mListView.getFirstVisiblePosition() - 1 > position || position > mListView.getLastVisiblePosition() - 1) {
				view = null;
			}
			mAdapter.processlikeOk(msgItem, position, view);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mAdapter != null) {
			mAdapter.onStop();
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and can start the fade-in on
	 * mBackView.
	 */
	private Handler themeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NEXT_ANIM:
				mBackView.startAnimation(mAniSetIn);
				break;
			}
		}
	};

	/**
	 * Only posts NEXT_ANIM; the animation itself starts through themeHandler on the main thread.
	 */
	private class themeThread extends Thread {
		@Override
		public void run() {
			try {
				Message message = new Message();
				message.what = NEXT_ANIM;
				themeHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 主题动画
	 * 
	 * @param istheme
	 *            true:头部主题，false:拍照
	 */
	private void themeAnimation(final boolean istheme) {

		// Each set is a 1000ms alpha fade with fillAfter, so the view stays at its end alpha. Out
		// goes from 1 to 0, then In from 0 to 1.
		mAniSetOut = new AnimationSet(true);
		mAniSetIn = new AnimationSet(true);

		AlphaAnimation aniAlphaOut = new AlphaAnimation(1.0f, 0.0f);
		AlphaAnimation aniAlphaIn = new AlphaAnimation(0.0f, 1.0f);

		mAniSetOut.addAnimation(aniAlphaOut);
		mAniSetIn.addAnimation(aniAlphaIn);

		mAniSetOut.setDuration(1000);
		mAniSetIn.setDuration(1000);

		mAniSetOut.setFillAfter(true);
		mAniSetIn.setFillAfter(true);

		mBackView.startAnimation(mAniSetOut);

		mAniSetOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The end of the fade-out triggers themeThread, which leads to mAniSetIn starting.
				themeThread thread = new themeThread();
				thread.start();
			}
		});

		mAniSetIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The image is swapped as the fade-in starts, while the view is still transparent.
				// A theme path is loaded through FileController; a photo path is decoded as in
				// initHeaderImg.
				if (istheme) {
					FileController.getInstance().loadImage(mBackView, mImgPath, 0, false);
				} else {
					mHeaderBmp = CapturePhotoHelper.getScaleBitmap(mImgPath, 4);
					if (mHeaderBmp != null) {
						mBackView.setImageBitmap(mHeaderBmp);
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

		});
	}
}
