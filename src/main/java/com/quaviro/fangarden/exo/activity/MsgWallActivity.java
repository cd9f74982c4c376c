/*
 * Shows a scrollable message wall with three feeds, selected by mCurType (1, 2 or 5), each backed
 * by its own WallMsgListAdapter that getAdapter picks. Pull-to-refresh and paging requests go
 * through MsgWallController. Their results come back in processTaskFinish, keyed by a cookie that
 * decides whether to reveal the list, show new-item counts, update header counts or play a video
 * in the frame above the list. A non-focusable drop-down menu switches feeds and is shown or
 * hidden by vertical drags in dispatchTouchEvent. The header background is chosen from a saved
 * path, an official theme, a picked photo or the server copy, and is swapped with a two-step fade
 * driven through themeHandler.
 */
package com.quaviro.fangarden.exo.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.AbstractMsgAdapter;
import com.quaviro.fangarden.exo.adapter.BoxInfoAdapter;
import com.quaviro.fangarden.exo.adapter.WallMsgListAdapter;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.exo.view.LoginHelper;
import com.quaviro.fangarden.exo.view.MsgMoreHelper;
import com.quaviro.fangarden.exo.view.MsgWallHeader;
import com.quaviro.fangarden.multimedia.CapturePhotoHelper;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.fangarden.view.MyVideoView;
import com.quaviro.starapp.acthelper.EditAcountHelper;
import com.quaviro.starapp.acthelper.MVStatisticsHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.MsgWallController;
import com.quaviro.starapp.controller.PushController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.ImageSingleModel;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.entity.AccountUpdateInfo;
import com.quaviro.starapp.entity.MVInfo;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.entity.PushItem;
import com.quaviro.starapp.entity.UnreadCount;
import com.quaviro.tools.openshare.OpenShareFragment;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * 消息墙界面
 */
public class MsgWallActivity extends HasHeaderPicActivity implements OpenShareFragment.ShareListener {
	public static final String PERSON_ID = "person_id";
	private PopupWindow mMenuView;
	private ImageView mSeePublic, mSeeFriend, mSeeStar;
	/**
	 * Feed selector. 1, 2 and 5 match the type passed to each adapter's constructor, and any other
	 * value makes getAdapter return null. initialize overwrites the default with the controller's
	 * stored type.
	 */
	private int mCurType = 1;
	private EditAcountHelper mAcountHelper;
	private UserDataController mUserDataController;
	private ImageView mTitleMidView;
	private MsgWallController mController;
	private WallMsgListAdapter mAdapter;
	/**
	 * Created only when the user is logged in during initView, so feed 2 has no adapter otherwise
	 * and the callers of getAdapter skip their work.
	 */
	private WallMsgListAdapter mFriAdapter;
	private WallMsgListAdapter mStarAdapter;
	private View mDelChatIcon, mDelMsgIcon;
	private View mNewChatView, mNewMsgView;
	private MsgWallHeader mHeader;
	/**
	 * Latest chat push and latest other push. A newer push replaces the older one, and each is
	 * cleared once its banner is tapped, so a second tap does nothing until the next push arrives.
	 */
	private PushItem mPushChat;
	private PushItem mPushMsg;
	private MyVideoView mMsgVideo;
	public FrameLayout mVideoLoading;
	public ImageView mVideoloading, mVideoloadingBg;
	private ImageView mCloseVideo;
	private FrameLayout mVideoFrame;
	/**
	 * Taken from the PERSON_ID extra, and 0 when the extra is absent. processGetUser may replace
	 * it with the id returned by the load.
	 */
	private long mUserId;
	private UserModel mUserInfo;
	private MsgMoreHelper mMoreWindow;
	private boolean mIsScrollingUp;
	private boolean mIsScrolling;
	/**
	 * Y of the previous touch event, reset on ACTION_DOWN and moved on every handled ACTION_MOVE.
	 */
	private int mMotionY;
	private int mMenuWidth;
	/**
	 * Static, so one value is shared by every instance. initialize sets it to false and
	 * onSaveInstanceState sets it to true.
	 */
	private static boolean fragmentFlag = false;
	/**
	 * 0x66 is 102, the what value that themeThread sends, so that message starts the fade-in.
	 */
	private static final int NEXT_ANIM = 0x66;
	/**
	 * Rebuilt on every themeAnimation call. The fade-out's end leads through themeHandler to
	 * mAniSetIn.
	 */
	private AnimationSet mAniSetOut = null, mAniSetIn = null;

	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_wall);
		Intent intent = getIntent();
		if (intent != null) {
			mUserId = intent.getLongExtra(PERSON_ID, 0L);
		}
		mUserDataController = UserDataController.getInstance();
		// Whether a cached UserModel exists decides the last argument of loadUserInfo, and
		// processGetUser handles the reply.
		mUserInfo = mUserDataController.getUserInfo(mUserId);
		mBackView = (ImageView) findViewById(R.id.iv_person_back);
		if (mUserInfo != null) {
			mUserDataController.loadUserInfo(this, mListener, mUserId, true);
		} else {
			mUserDataController.loadUserInfo(this, mListener, mUserId, false);
		}
		mHeaderType = 3;
		mController = MsgWallController.getInstance();
		// Must run before initMenuView and loadList, which read mCurType to highlight the menu and
		// choose the adapter.
		mCurType = mController.getCurType();
		// initView creates mPullView, mListView, mAdapter and mMoreWindow, which the steps below
		// use, so it must come first.
		initView();
		initMenuView();
		ViewUtils.setClickListener(findViewById(R.id.tv_person_back), this);
		mAcountHelper = new EditAcountHelper(this, mListener);
		mLoginHelper = new LoginHelper(this);
		mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A negative scroll means the list was pulled down past its top. That reloads the
				// whole feed, the suggestions count and the user count, while any other position
				// requests the next page of the current feed.
				if (mPullView.getScrollY() < 0) {
					mController.loadSuggestionsCount(MsgWallActivity.this, mListener);
					// The suggestions pager is hidden without a network and shown again once one
					// is available, and this check repeats on every top refresh.
					if (!Utils.isNetValid(MsgWallActivity.this)) {
						mAdapter.mSuggestionsBar.mFrameViewPagerLayout.setVisibility(View.GONE);
					} else {
						mAdapter.mSuggestionsBar.mFrameViewPagerLayout.setVisibility(View.VISIBLE);
					}
					mController.updateWallList(MsgWallActivity.this, mListener, mCurType);
					mController.loadUserCount(MsgWallActivity.this, mListener);
				} else {
					mController.loadMoreWallList(MsgWallActivity.this, mListener, mCurType);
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
		initHeaderImg();
		regPushBroadCast();
		regLoginInBroadCast();
		// On a first load with data already available, loadList also asks the controller for a
		// fresh copy.
		loadList(true);
		mController.loadSuggestionsCount(MsgWallActivity.this, mListener);
		if (!Utils.isNetValid(MsgWallActivity.this)) {
			mAdapter.mSuggestionsBar.mFrameViewPagerLayout.setVisibility(View.GONE);
		} else {
			mAdapter.mSuggestionsBar.mFrameViewPagerLayout.setVisibility(View.VISIBLE);
		}
		mController.loadUserCount(this, mListener);
		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
		}

		// Starts with the share fragment hidden, creating a new OpenShareFragment when mMoreWindow
		// has none.
		OpenShareFragment fragment = mMoreWindow.getShareFragment();
		if (fragment == null) {
			fragment = new OpenShareFragment();
		}
		FragmentHelper.showOrHideFragment(getSupportFragmentManager(), fragment, false);
		fragmentFlag = false;
	}

	private void initView() {
		ImageView right = (ImageView) findViewById(R.id.iv_title_right);
		if (right != null) {
			right.setImageResource(R.drawable.title_btn_edit_selector);
		}
		mMsgVideo = (MyVideoView) findViewById(R.id.vv_msg_video);
		mCloseVideo = (ImageView) findViewById(R.id.iv_close_msg_video);
		mVideoFrame = (FrameLayout) findViewById(R.id.fl_video_frame);
		// The frame is full screen width with a 16:9 height. For example, 1080 px wide gives
		// 1080*9/16 = 607 px high after integer division.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.getScreenWidth(),
				(Utils.getScreenWidth() * 9) / 16);
		params.addRule(RelativeLayout.BELOW, R.id.ll_title);
		mVideoFrame.setLayoutParams(params);
		mVideoLoading = (FrameLayout) findViewById(R.id.rl_video_loading);
		mVideoloading = (ImageView) findViewById(R.id.iv_video_loading);
		mVideoloadingBg = (ImageView) findViewById(R.id.iv_video_loading_bg);
		// Returning true consumes every touch on the video view, so none reaches the views around
		// it.
		mMsgVideo.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		ViewUtils.setClickListener(mCloseVideo, this);
		mPullView = (PullToLoadListView) findViewById(R.id.lv_wall_list);
		mListView = mPullView.getRefreshableView();
		mHeader = new MsgWallHeader(this);
		// The header is added before the first setAdapter call, which ListView requires on older
		// Android versions. Later adapter swaps in loadList keep the same header.
		mListView.addHeaderView(mHeader);
		mAdapter = new WallMsgListAdapter(this, mHandler, 1, mListener, mStopListener);
		mListView.setAdapter(mAdapter);
		mMoreWindow = new MsgMoreHelper(this, 1);
		ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
		mTitleMidView = (ImageView) findViewById(R.id.tv_title_mid);
		ViewUtils.setClickListener(mTitleMidView, this);
		ViewUtils.setClickListener(right, this);
		if (UserDataController.getInstance().isLogin()) {
			mFriAdapter = new WallMsgListAdapter(this, mHandler, 2, mListener, mStopListener);
		}
		mStarAdapter = new WallMsgListAdapter(this, mHandler, 5, mListener, mStopListener);
		mNewChatView = findViewById(R.id.fl_wall_newchat);
		mNewMsgView = findViewById(R.id.fl_wall_newmsg);
		mDelChatIcon = findViewById(R.id.iv_wall_deletechat_icon);
		mDelMsgIcon = findViewById(R.id.iv_wall_deletemsg_icon);
		// The online-user row is always hidden here. The counts go to mHeader in processTaskFinish
		// instead.
		ViewUtils.setViewState(findViewById(R.id.ll_wall_onlineuser), View.GONE);
	}

	/**
	 * Applies a menu tap. It updates mCurType and the title icon, repaints all three menu buttons
	 * so only the active one uses its pressed drawable, and reloads the feed only when the type
	 * actually changed.
	 */
	private void changeSelected(View v) {
		boolean change = false;
		// The friend feed requires login. Without it, the login hint shows and the method returns
		// before touching the highlights or the menu.
		if (v.getId() == R.id.btn_see_fri_msg) {
			if (UserDataController.getInstance().isLogin()) {
				if (mCurType != 2) {
					mCurType = 2;
					change = true;
					if (mTitleMidView != null) {
						mTitleMidView.setImageResource(R.drawable.title_btn_wall_star_selector);
					} else {
						mTitleMidView = (ImageView) findViewById(R.id.tv_title_mid);
						mTitleMidView.setImageResource(R.drawable.title_btn_wall_star_selector);
					}
				}
			} else {
				mLoginHelper.showLoginHint();
				return;
			}
		} else if (v.getId() == R.id.btn_see_pub_msg) {
			if (mCurType != 1) {
				mCurType = 1;
				change = true;
				if (mTitleMidView != null) {
					mTitleMidView.setImageResource(R.drawable.title_btn_wall_all_selector);
				} else {
					mTitleMidView = (ImageView) findViewById(R.id.tv_title_mid);
					mTitleMidView.setImageResource(R.drawable.title_btn_wall_all_selector);
				}
			}
		} else if (v.getId() == R.id.btn_see_star_msg) {
			if (mCurType != 5) {
				mCurType = 5;
				change = true;
				if (mTitleMidView != null) {
					mTitleMidView.setImageResource(R.drawable.title_btn_wall_verity_selector);
				} else {
					mTitleMidView = (ImageView) findViewById(R.id.tv_title_mid);
					mTitleMidView.setImageResource(R.drawable.title_btn_wall_verity_selector);
				}

			}
		}
		if (mCurType == 2) {
			mSeeFriend.setBackgroundResource(R.drawable.wall_menu_friend_p);
		} else {
			mSeeFriend.setBackgroundResource(R.drawable.wall_menu_friend);
		}
		if (mCurType == 1) {
			mSeePublic.setBackgroundResource(R.drawable.wall_menu_all_p);
		} else {
			mSeePublic.setBackgroundResource(R.drawable.wall_menu_all);
		}
		if (mCurType == 5) {
			mSeeStar.setBackgroundResource(R.drawable.wall_menu_star_p);
		} else {
			mSeeStar.setBackgroundResource(R.drawable.wall_menu_star);
		}
		// Audio from the outgoing adapter is stopped before the adapter is swapped, because
		// getAdapter already points at the new feed after switchSource.
		if (change) {
			stopAudio();
			switchSource();
		}
		// When initMenuView calls this, mMenuView is still null, so the dismissal is skipped.
		// Otherwise the new highlight stays on screen for 300 ms before the menu closes.
		if (mMenuView != null && mMenuView.isShowing()) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mMenuView.dismiss();
				}
			}, 300);
		}
	}

	/**
	 * Inflates the feed menu and wires its three buttons. changeSelected is called with the button
	 * for the current type only to paint the highlight, because mCurType already equals that type
	 * and no reload happens.
	 */
	private void initMenuView() {
		View view = LayoutInflater.from(this).inflate(R.layout.vw_wall_menu_popup, null);
		mSeePublic = (ImageView) view.findViewById(R.id.btn_see_pub_msg);
		mSeeFriend = (ImageView) view.findViewById(R.id.btn_see_fri_msg);
		mSeeStar = (ImageView) view.findViewById(R.id.btn_see_star_msg);
		ViewUtils.setClickListener(mSeePublic, this);
		ViewUtils.setClickListener(mSeeFriend, this);
		ViewUtils.setClickListener(mSeeStar, this);
		if (mCurType == 2) {
			changeSelected(mSeeFriend);
			if (mTitleMidView != null) {
				mTitleMidView.setImageResource(R.drawable.title_btn_wall_star_selector);
			} else {
				mTitleMidView = (ImageView) findViewById(R.id.tv_title_mid);
				mTitleMidView.setImageResource(R.drawable.title_btn_wall_star_selector);
			}
		} else if (mCurType == 1) {
			changeSelected(mSeePublic);
			if (mTitleMidView != null) {
				mTitleMidView.setImageResource(R.drawable.title_btn_wall_all_selector);
			} else {
				mTitleMidView = (ImageView) findViewById(R.id.tv_title_mid);
				mTitleMidView.setImageResource(R.drawable.title_btn_wall_all_selector);
			}
		} else if (mCurType == 5) {
			changeSelected(mSeeStar);
			if (mTitleMidView != null) {
				mTitleMidView.setImageResource(R.drawable.title_btn_wall_verity_selector);
			} else {
				mTitleMidView = (ImageView) findViewById(R.id.tv_title_mid);
				mTitleMidView.setImageResource(R.drawable.title_btn_wall_verity_selector);
			}
		}

		// A non-focusable popup that cannot be dismissed by outside touches leaves key and touch
		// events with the activity. That lets dispatchTouchEvent and the title button open and
		// close it.
		mMenuView = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				false);
		mMenuView.setAnimationStyle(R.style.PopupAnimation);
		mMenuView.setBackgroundDrawable(new ColorDrawable(0));
		mMenuView.setOutsideTouchable(false);
		mMenuView.setFocusable(false);
	}

	/**
	 * 切换消息数据源
	 */
	private void switchSource() {
		// Stores the type in the controller, which initialize reads back through getCurType, and
		// tells mMoreWindow about the type before reloading the list.
		LogUtil.i("switchSource type:" + mCurType);
		mController.setCurType(mCurType);
		mMoreWindow.updateType(mCurType);
		loadList(false);
	}

	/**
	 * 加载数据
	 * 
	 * @param first
	 *            是否为首次加载
	 */
	private void loadList(boolean first) {
		// Swaps in the adapter for mCurType, hides the list behind the loading view, and asks the
		// controller for the feed.
		AbstractMsgAdapter adapter = getAdapter();
		if (adapter != null) {
			mListView.setAdapter(adapter);
			showListView(false);
			// When loadWallList returns false, the list stays hidden until processTaskFinish
			// receives cookie 21, 27 or 67 and calls showListView(true).
			if (mController.loadWallList(MsgWallActivity.this, mListener, mCurType)) {
				adapter.updateData();
				showListView(true);
				if (first) {
					mController.updateWallList(MsgWallActivity.this, mListener, mCurType);
				}
			}
		}
	}

	/**
	 * Fades the list in or out, shows or hides the divider line and does the opposite with the
	 * loading view.
	 */
	private void showListView(boolean show) {
		LogUtil.i("showListView:" + show);
		if (show) {
			switchListData(true);
			showbgLine(true);
			ctrlLoadingView(false);
		} else {
			switchListData(false);
			showbgLine(false);
			ctrlLoadingView(true);
		}
	}

	@Override
	protected boolean onBackClick() {
		if (mPhotoFragment != null && mPhotoFragment.isVisible()) {
			FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mPhotoFragment, false);
		} else {
			if (getAdapter() != null) {
				OpenShareFragment f = mMoreWindow.getShareFragment();
				if (f != null && f.isVisible()) {
					FragmentHelper.showOrHideFragment(getSupportFragmentManager(), f, false);
					return true;
				}
			}
			finish();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		onBackClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return onBackClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		// The title button toggles the feed menu. A second tap while the menu shows only dismisses
		// it.
		case R.id.tv_title_mid:
			if (mMenuView != null && mMenuView.isShowing()) {
				Log.d("onTouch", "ACTION_MOVE : " + "mMenuView.dismiss()");
				mMenuView.dismiss();
				break;
			}
			// The x offset is half the screen minus the button width. For example, 1080/2 - 200 =
			// 340 px, which is converted by Utils.px2dip and negated before showAsDropDown.
			int left = Utils.getScreenWidth() / 2 - v.getWidth();
			int left2 = (mMenuWidth - v.getWidth()) / 2;
			LogUtil.i(left + "");
			LogUtil.i(left2 + "");
			mMenuView.showAsDropDown(findViewById(R.id.ll_title), -Utils.px2dip(left), 0);
			mMenuView.update();
			break;
		// Stops and hides the video at once, then slides the frame out and sets it to GONE only
		// when the hide animation ends.
		case R.id.iv_close_msg_video:
			mMsgVideo.stopPlayback();
			mMsgVideo.setVisibility(View.GONE);
			Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.videoframe_hide);
			out.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					mVideoFrame.setVisibility(View.GONE);
				}
			});
			mVideoFrame.startAnimation(out);
			break;
		case R.id.fl_wall_newchat:
			mNewChatView.setVisibility(View.GONE);
			if (mPushChat != null) {
				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// Removes notification 1541 and opens the chat with the pushed uid. Request 34
				// makes onActivityResult reload the user count.
				nm.cancel(1541);
				Intent intent = new Intent();
				intent.setClass(MsgWallActivity.this, ChatSecretActivity.class);
				intent.putExtra("chat_uid", mPushChat.getChatUid());
				startActivityForResult(intent, 34);
				mPushChat = null;
			}
			break;
		case R.id.iv_wall_deletechat_icon:
			mNewChatView.setVisibility(View.GONE);
			break;
		case R.id.fl_wall_newmsg:
			mNewMsgView.setVisibility(View.GONE);
			if (mPushMsg != null) {
				PushController.getInstance().subUnreadCount(0L);
				LogUtil.i("朋友墙CID= " + mPushMsg.getDataMsg().getData_cid());
				// Opens the pushed message within the currently selected feed type.
				BoxInfoAdapter.gotoSeeMsg(mPushMsg.getDataMsg(), this, mCurType);
				mPushMsg = null;
			}
			break;
		case R.id.iv_wall_deletemsg_icon:
			mNewMsgView.setVisibility(View.GONE);
			break;
		case R.id.iv_title_right:
			uploadMsg();
			break;
		// When logged in, this case falls through to changeSelected together with the other two
		// menu buttons.
		case R.id.btn_see_fri_msg:
			if (!UserDataController.getInstance().isLogin()) {
				mLoginHelper.showLoginHint();
				break;
			}
		case R.id.btn_see_pub_msg:
		case R.id.btn_see_star_msg:
			changeSelected(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void setOfficialTheme() {
		FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mPhotoFragment, false);
		Intent intent = new Intent(MsgWallActivity.this, OfficialThemeActivity.class);
		intent.putExtra("local_thmem", mImgPath);
		startActivityForResult(intent, 37);
	}

	/**
	 * Posting requires login. Request 19 refreshes the feed only when the upload screen returns
	 * RESULT_OK.
	 */
	private void uploadMsg() {
		if (!UserDataController.getInstance().isLogin()) {
			mLoginHelper.showLoginHint();
		} else {
			Intent intent = new Intent(MsgWallActivity.this, UploadMsgActivity.class);
			startActivityForResult(intent, 19);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i("requestCode:" + requestCode + ",resultCode:" + resultCode);
		// Request 19 refreshes the current feed after a post, 15 redraws the adapter, 34 reloads
		// the user count, 32973 is handed to mMoreWindow and 37 applies an official theme.
		if (requestCode == 19) {
			if (resultCode == RESULT_OK) {
				mController.updateWallList(MsgWallActivity.this, mListener, mCurType);
			}
		} else if (requestCode == 15) {
			updateAdapter();
		} else if (requestCode == 34) {
			mController.loadUserCount(MsgWallActivity.this, mListener);
		} else if (requestCode == 32973) {
			if (mMoreWindow != null) {
				mMoreWindow.setWeiboOauth(requestCode, resultCode, data);
			}
		} else if (requestCode == 37) {
			if (resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					StarApp.getMyApplication().showOkToast(getString(R.string.pic_uploading));
					// Stores the returned theme in background slot 3 before the fade, because the
					// fade-in reads mImgPath when it starts.
					mImgPath = bundle.getString("local_thmem");
					FileController.getInstance().saveImgPath(3, mImgPath);
					themeAnimation(true);
					AccountUpdateInfo infoUp = new AccountUpdateInfo();
					infoUp.wallBgImage = mImgPath;
					if (mAcountHelper != null) {
						mAcountHelper.updateWallBgModel(infoUp, true);
					}
				}
			}
		}
	}

	/**
	 * Sends message 102 from a background thread. Because themeHandler dispatches it, the fade-in
	 * is started from the thread that created the handler.
	 */
	private class themeThread extends Thread {
		@Override
		public void run() {
			try {
				Message m = new Message();
				m.what = 102;
				themeHandler.sendMessage(m);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fades mBackView out over 1000 ms and hides the divider line. At the end, themeThread and
	 * themeHandler start a 1000 ms fade-in that loads the new image as it begins and restores the
	 * line when it ends.
	 */
	private void themeAnimation(final boolean fromTheme) {
		mAniSetOut = new AnimationSet(true);
		mAniSetIn = new AnimationSet(true);
		AlphaAnimation disappearAnim = new AlphaAnimation(1f, 0f);
		AlphaAnimation appearAnim = new AlphaAnimation(0f, 1f);
		mAniSetOut.addAnimation(disappearAnim);
		mAniSetIn.addAnimation(appearAnim);
		mAniSetOut.setDuration(1000);
		mAniSetIn.setDuration(1000);
		// fillAfter keeps the view fully transparent between the two halves instead of flashing
		// the old image.
		mAniSetOut.setFillAfter(true);
		mAniSetIn.setFillAfter(true);
		mBackView.startAnimation(mAniSetOut);
		mAniSetOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				showbgLine(false);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				new themeThread().start();
			}
		});
		mAniSetIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// A theme path is loaded through FileController, while a picked photo is decoded
				// locally with scale 4. If decoding returns null, the old image stays.
				if (fromTheme) {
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
				showbgLine(true);
			}
		});

	}

	/**
	 * Only NEXT_ANIM is acted on, and any other message is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler themeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NEXT_ANIM:
				mBackView.startAnimation(mAniSetIn);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		LogUtil.i("onDestroy");
		mController = null;
		if (mAdapter != null) {
			mAdapter.release();
			mAdapter = null;
		}
		if (mFriAdapter != null) {
			mFriAdapter.release();
			mFriAdapter = null;
		}
		if (mStarAdapter != null) {
			mStarAdapter.release();
			mStarAdapter = null;
		}
		if (mMoreWindow != null) {
			mMoreWindow.onDestroy();
		}
		if (mListView != null) {
			mListView.removeHeaderView(mHeader);
			mHeader = null;
		}
		if (mPullView != null) {
			mPullView.setOnRefreshListener((PullToLoadBase.OnRefreshListener) null);
		}
		// The video is stopped and released only when it is playing at this point.
		if (mMsgVideo != null && mMsgVideo.isPlaying()) {
			mMsgVideo.stopPlayback();
			mMsgVideo = null;
		}
		if (themeHandler != null) {
			Message msg = themeHandler.obtainMessage();
			msg.recycle();
			themeHandler = null;
		}
		LogUtil.i("--------onDestroy-----------");
		super.onDestroy();
	}

	/**
	 * 停止音频播放
	 */
	private void stopAudio() {
		if (getAdapter() != null) {
			getAdapter().onStop();
		}
	}

	private void updateAdapter() {
		AbstractMsgAdapter ad = getAdapter();
		if (ad != null) {
			ad.updateData();
		}
	}

	/**
	 * Maps mCurType to its adapter: 1 to mAdapter, 2 to mFriAdapter and 5 to mStarAdapter. It
	 * returns null for other types and for adapters not created or already released.
	 */
	private AbstractMsgAdapter getAdapter() {
		if (mCurType == 2) {
			return mFriAdapter;
		} else if (mCurType == 1) {
			return mAdapter;
		} else if (mCurType == 5) {
			return mStarAdapter;
		}
		return null;
	}

	@Override
	public void setShareResult(int key) {
		if (key == 0) {
			FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mMoreWindow.getShareFragment(), false);
		}
	}

	/**
	 * 根据滑动方向显示或隐藏菜单
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean f = false;
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mLastFirstVisibleItem != 0) {
				Log.d("onTouch", "ACTION_MOVE : " + "y : " + y + ", mMotionY : " + mMotionY);
				// For example, with mMotionY = 500, a move to y = 450 gives -50, which is below
				// -40, so a showing menu is dismissed.
				if (y - mMotionY < 0) {
					mIsScrollingUp = false;
					if (y - mMotionY < -40 && mMenuView != null && mMenuView.isShowing()) {
						Log.d("onTouch", "ACTION_MOVE : " + "mMenuView.dismiss()");
						mMenuView.dismiss();
					}
				} else {
					mIsScrollingUp = true;
					if (y - mMotionY > 40 && mMenuView != null && !mMenuView.isShowing()) {
						Log.d("onTouch", "ACTION_MOVE : " + "mMenuView.showAsDropDown()");
						int left = Utils.getScreenWidth() / 2 - findViewById(R.id.tv_title_mid).getWidth();
						mMenuView.showAsDropDown(findViewById(R.id.ll_title), -Utils.px2dip(left), 0);
						mMenuView.update();
					}
				}
				// Updated on every move, so the 40 px limit applies to the step between two move
				// events, not the distance since ACTION_DOWN.
				mMotionY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			Log.d("onTouch", "ACTION_UP : " + "y : " + y + ", mMotionY : " + mMotionY);
			break;
		case MotionEvent.ACTION_DOWN:
			mMotionY = y;
			Log.d("onTouch", "ACTION_DOWN : " + "y : " + y + ", mMotionY : " + mMotionY);
			break;
		default:
			break;
		}
		// If the superclass throws, the exception is printed and false is returned, reporting the
		// event as unhandled.
		try {
			f = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;

	}

	/**
	 * Stays 0 until the first scroll state change records the list's first visible position.
	 * Position 0 is the header, so the drag-driven menu only reacts once the header has left the
	 * top.
	 */
	private int mLastFirstVisibleItem = 0;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			Log.d("onTouch", "scrollState == SCROLL_STATE_IDLE ");
			mIsScrolling = false;
			if (mMenuView != null && mMenuView.isShowing() && !mIsScrolling) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!mIsScrolling) {
							MsgWallActivity.this.mMenuView.dismiss();
						}
					}
				}, 3000);
			}
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			Log.d("onTouch", "scrollState == SCROLL_STATE_FLING ");
			mIsScrolling = true;
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			Log.d("onTouch", "scrollState == SCROLL_STATE_TOUCH_SCROLL ");
			mIsScrolling = true;
		}

		// Records the first visible position only for the wall list, because other views may
		// report here too.
		if (view.getId() == mListView.getId()) {
			mLastFirstVisibleItem = mListView.getFirstVisiblePosition();
		}
	}

	@Override
	protected void initHeaderImg() {
		mImgPath = FileController.getInstance().getImgPath(3);
		LogUtil.i("mImgPath:" + mImgPath);
		if (Utils.isEmpty(mImgPath) || mBackView == null) {
			mBackView = (ImageView) findViewById(R.id.iv_person_back);
			mBackView.setImageResource(R.drawable.person_info_top_bg);
			mImgPath = "person_info_top_bg";
			FileController.getInstance().saveImgPath(3, mImgPath);
		} else {
			// An existing local file is decoded with scale 3. A path that is not a local file is
			// either the saved marker, which maps back to the default drawable, or is handed to
			// FileController.loadImage.
			if (Utils.isExist(mImgPath)) {
				mHeaderBmp = CapturePhotoHelper.getScaleBitmap(mImgPath, 3);
				if (mHeaderBmp != null) {
					mBackView.setImageBitmap(mHeaderBmp);
				}
			} else {
				if (mImgPath.equals("person_info_top_bg")) {
					mBackView.setImageResource(R.drawable.person_info_top_bg);
				} else {
					FileController.getInstance().loadImage(mBackView, mImgPath, 0, false);
				}
			}
		}
	}

	@Override
	protected void processGetUser(int result, boolean update, Object entity) {
		if (result == 0) {
			if (entity != null && entity instanceof Long) {
				mUserId = (Long) entity;
			}
			updateUserModel();
		} else {
			StarApp.getMyApplication().showErrorToast(entity);
			initHeaderImg();
		}
	}

	/**
	 * Whether or not a local path exists, a non-empty server background is loaded, saved to slot 3
	 * and becomes mImgPath. An empty one leaves the path that was read from slot 3.
	 */
	private void updateUserModel() {
		mUserInfo = mUserDataController.getUserInfo(mUserId);
		if (mUserInfo != null) {
			mImgPath = FileController.getInstance().getImgPath(3);
			String mWallBgImgPath = mUserInfo.getWallBgImage();
			if (Utils.isEmpty(mImgPath)) {
				if (!Utils.isEmpty(mWallBgImgPath)) {
					FileController.getInstance().loadImage(mBackView, mWallBgImgPath, 0, false);
					FileController.getInstance().saveImgPath(3, mWallBgImgPath);
					mImgPath = mWallBgImgPath;
				}
			} else {
				if (!Utils.isEmpty(mWallBgImgPath)) {
					FileController.getInstance().loadImage(mBackView, mWallBgImgPath, 0, false);
					FileController.getInstance().saveImgPath(3, mWallBgImgPath);
					mImgPath = mWallBgImgPath;
				}
			}
		}
	}

	@Override
	protected void processTaskFinish(int result, int cookie, Object entity) {
		super.processTaskFinish(result, cookie, entity);
		if (result == 0 || result == 1) {
			// Cookie 179 refreshes the suggestions bar on success. Its failures show no toast.
			if (cookie == 179) {
				if (mAdapter != null) {
					if (result == 0) {
						mAdapter.mSuggestionsBar.getDates();
					}
				}
			}
			if (result == 1) {
				// A failure on cookie 78 schedules a retry in 10 seconds and returns before the
				// refresh is completed or the loading view is touched.
				if (cookie == 78) {
					loadUserCountDelayed();
					return;
				} else if (cookie != 179) {
					StarApp.getMyApplication().showErrorToast(entity);
				}
				if (mPullView != null) {
					mPullView.onRefreshComplete();
				}
			} else {
				// An Integer entity is the number of new items. It is shown on the pull view and
				// added to the suggestions bar position, so position 2 with 3 new items becomes 5.
				if (cookie == 23 || cookie == 29 || cookie == 69) {
					if (entity != null && entity instanceof Integer) {
						updateNewNum((Integer) entity);
						mAdapter.mSuggestionsBar
								.setSelfPosition(((Integer) entity) + mAdapter.mSuggestionsBar.getSelfPosition());
					} else {
						if (mPullView != null) {
							mPullView.onRefreshComplete();
						}
					}
				} else if (cookie == 78) {
					if (result == 0) {
						UnreadCount unreadCount = (UnreadCount) entity;
						int onLineUserCount = unreadCount.getOnlineUser();
						int totalUserCount = unreadCount.getTotalUser();
						PushController.getInstance().updateUnreadCount(unreadCount.getMsgNum(),
								unreadCount.getNotify(), unreadCount.getComment(), unreadCount.getLike(),
								unreadCount.getMention(), unreadCount.getFollow());
						if (mHeader != null) {
							mHeader.updateUserCount(onLineUserCount, totalUserCount);
						}
					}
				} else if (cookie == 33) {
				} else {
					if (mPullView != null) {
						mPullView.onRefreshComplete();
					}
				}
				// Every successful result redraws the current adapter.
				updateAdapter();
			}
			// Only cookies 21, 27 and 67 reveal the list; every other cookie just hides
			// the loading view.
			if (cookie == 21 || cookie == 27 || cookie == 67) {
				showListView(true);
			} else {
				ctrlLoadingView(false);
			}
			// A successful cookie 122 carries an ImageSingleModel whose video URL is played in the
			// frame above the list, with a statistics helper attached.
			if (cookie == 122 && result == 0) {
				final ImageSingleModel images = (ImageSingleModel) entity;
				final Uri uri = Uri.parse(images.getVideoUrl());
				MVInfo mvInfo = new MVInfo();
				mvInfo.setUrl(images.getVideoUrl());
				final MVStatisticsHelper mHelper = new MVStatisticsHelper(mvInfo);
				mMsgVideo.setStatisticsHelper(mHelper);
				// When a video already shows, only the source is swapped, with the spinner shown
				// until prepared. Otherwise the frame slides in first and playback is set up when
				// the slide ends.
				if (mMsgVideo.getVisibility() == View.VISIBLE) {
					mVideoLoading.setVisibility(View.VISIBLE);
					ViewUtils.showRotateAnimation(mVideoloading);
					mMsgVideo.setVideoURI(uri);
					mMsgVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							LogUtil.i("prepared ok");
							mVideoLoading.setVisibility(View.GONE);
							mMsgVideo.start();
						}
					});
				} else {
					Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.videoframe_show);
					in.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
							mVideoFrame.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							mVideoLoading.setVisibility(View.VISIBLE);
							ViewUtils.showRotateAnimation(mVideoloading);
							mMsgVideo.setVisibility(View.VISIBLE);
							mMsgVideo.setVideoURI(uri);
							mMsgVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									LogUtil.i("prepared ok");
									mVideoLoading.setVisibility(View.GONE);
									mMsgVideo.start();
								}
							});
						}
					});
					mVideoFrame.startAnimation(in);
				}
				// When playback completes, the player stops, the video view hides, and the frame
				// slides out and is set to GONE at the end of the animation.
				mMsgVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mMsgVideo.stopPlayback();
						mMsgVideo.setVisibility(View.GONE);
						Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.videoframe_hide);
						out.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation arg0) {
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {
							}

							@Override
							public void onAnimationEnd(Animation arg0) {
								mVideoFrame.setVisibility(View.GONE);
							}
						});
						mVideoFrame.startAnimation(out);
					}
				});
			}
		} else {
			StarApp.getMyApplication().showErrorToast(entity);
		}
	}

	/**
	 * Plays a fade-in or fade-out on the list and sets VISIBLE or GONE at the same moment.
	 */
	private void switchListData(boolean show) {
		if (mListView != null) {
			if (show) {
				Animation animLoad = AnimationUtils.loadAnimation(this, R.anim.fading_in);
				mListView.startAnimation(animLoad);
				ViewUtils.setViewState(mListView, View.VISIBLE);
			} else {
				Animation animLoad = AnimationUtils.loadAnimation(this, R.anim.fading_out);
				mListView.startAnimation(animLoad);
				ViewUtils.setViewState(mListView, View.GONE);
			}
		}
	}

	/**
	 * The divider line shows only when requested and the current adapter has rows. With no
	 * adapter, it is left as it is.
	 */
	private void showbgLine(boolean show) {
		if (getAdapter() != null) {
			if (getAdapter().getCount() > 0 && show) {
				ViewUtils.setViewState(findViewById(R.id.ll_line), View.VISIBLE);
			} else {
				ViewUtils.setViewState(findViewById(R.id.ll_line), View.GONE);
			}
		}
	}

	/**
	 * Row action buttons route here, and mMoreWindow handles them with the row view and position.
	 */
	public void clickBtn(MsgItem item, final View contentView, final int position) {
		if (mMoreWindow != null) {
			mMoreWindow.processClick(item, contentView, position);
		}
	}

	@Override
	protected boolean resetImageData(String path, Bitmap bmp) {
		LogUtil.i("resetImage:" + path + "," + bmp);
		if (!Utils.isEmpty(path)) {
			mImgPath = path;
			FileController.getInstance().saveImgPath(3, path);
			StarApp.getMyApplication().showOkToast(getString(R.string.pic_uploading));
			themeAnimation(false);
			AccountUpdateInfo infoUp = new AccountUpdateInfo();
			infoUp.wallBgImage = path;
			if (mAcountHelper != null) {
				mAcountHelper.updateWallBgModel(infoUp, false);
			}
			return true;
		}
		return false;
	}

	/**
	 * A positive count stays visible on the pull view for 1500 ms before the refresh completes,
	 * while zero or a negative count completes it at once.
	 */
	private void updateNewNum(Integer newNum) {
		if (mPullView != null) {
			if (newNum > 0) {
				mPullView.showNum(newNum);
				LogUtil.i("updateNewNum:" + newNum);
				if (mHandler != null) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mPullView != null) {
								mPullView.onRefreshComplete();
							}
						}
					}, 1500);
				}
			} else {
				mPullView.onRefreshComplete();
			}
		}
	}

	/**
	 * Retries the user count 10 seconds after a cookie-78 failure, and skips the retry if
	 * onDestroy has cleared mController.
	 */
	private void loadUserCountDelayed() {
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mController != null && mListener != null) {
						mController.loadUserCount(MsgWallActivity.this, mListener);
					}
				}
			}, 10000);
		}
	}

	@Override
	protected void processPushData(PushItem data) {
		if (data == null || !data.canShowInWall()) {
			return;
		}
		if (data.isChat()) {
			mNewChatView.setVisibility(View.VISIBLE);
			ViewUtils.setClickListener(mDelChatIcon, this);
			ViewUtils.setClickListener(mNewChatView, this);
			mPushChat = data;
		} else {
			mNewMsgView.setVisibility(View.VISIBLE);
			ViewUtils.setClickListener(mDelMsgIcon, this);
			ViewUtils.setClickListener(mNewMsgView, this);
			mPushMsg = data;
		}
	}

	/**
	 * Passes a like result to the current adapter with the row view found by the message id tag,
	 * or with null when the row is off screen.
	 */
	public void processlikeOk(MsgItem item, final int position) {
		if (getAdapter() != null) {
			View contentView = mListView.findViewWithTag(item.getMsg().getMsgId());
			// Positions outside the visible range get a null view, so the adapter does not update
			// a row now showing another item. The list has a header, hence first visible - 1. E.g.
			// with rows 5 to 10 visible, positions 3 and 10 get null and positions 4 to 9 get the
			// found view.
			if (mListView.getFirstVisiblePosition() - 1 > position || position > mListView.getLastVisiblePosition() - 1) {
				getAdapter().processlikeOk(item, position, null);
			} else {
				getAdapter().processlikeOk(item, position, contentView);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.i("msg video pause");
		if (mMenuView != null && mMenuView.isShowing()) {
			mMenuView.dismiss();
		}
	}

	/**
	 * Passed to every adapter. It stops the header video and hides its frame, but only while the
	 * video is playing.
	 */
	private AbstractMsgAdapter.VideoStopListener mStopListener = new AbstractMsgAdapter.VideoStopListener() {
		@Override
		public void stopVideo() {
			if (mMsgVideo != null && mMsgVideo.isPlaying()) {
				mMsgVideo.stopPlayback();
				mMsgVideo.setVisibility(View.GONE);
				mVideoFrame.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		stopAudio();
		mMsgVideo.setVisibility(View.GONE);
		mVideoFrame.setVisibility(View.GONE);
		LogUtil.i("msg video stop media = " + mMsgVideo.isPlaying());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (getAdapter() != null) {
			OpenShareFragment f = mMoreWindow.getShareFragment();
			if (f != null) {
				FragmentHelper.showOrHideFragment(getSupportFragmentManager(), f, false);
			}
		}
		fragmentFlag = true;
	}
}
