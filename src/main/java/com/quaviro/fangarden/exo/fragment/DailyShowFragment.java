/*
 * Shows the daily item as a dismissible overlay. Once the view exists, it asks StarDataController
 * to load the daily entry. onTaskFinish then posts the outcome to mHandler, and updateView reads
 * the last loaded item from the controller. A non-empty video gets a 16:9 preview that opens
 * VideoPlayerActivity; otherwise a picture panel with optional audio playback and text is shown.
 * The hosting activity must implement OnRemoveListener, which rmFragment notifies before the
 * fragment removes itself with a slide animation. The is_from_home argument selects the home
 * display types and turns on the date header.
 */
package com.quaviro.fangarden.exo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.activity.VideoPlayerActivity;
import com.quaviro.fangarden.exo.adapter.MsgAudioItemHelper;
import com.quaviro.fangarden.exo.view.LoginHelper;
import com.quaviro.fangarden.multimedia.MediaControlHolder;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.StarDataController;
import com.quaviro.starapp.entity.AudioInfo;
import com.quaviro.starapp.entity.DailyItem;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 每日一语
 */
public class DailyShowFragment extends Fragment implements View.OnClickListener, ITaskListener {
	/**
	 * 消除当前Fragment
	 */
	public static interface OnRemoveListener {
		/**
		 * Called by rmFragment just before this fragment removes itself.
		 */
		void onRemove();
	}

	/**
	 * updateView sets one of the other four types: video or picture, the home variant when
	 * IS_FROM_HOME is true and the VIP variant otherwise.
	 */
	private static final int TYPE_UNKNOWN = -1;
	private static final int TYPE_VIDEO = 1; // 主页视频
	private static final int TYPE_VIDEO_VIP = 2; // 启动视频
	private static final int TYPE_PIC = 3; // 主页图片
	private static final int TYPE_PIC_VIP = 4;

	/**
	 * Boolean argument key; when it is absent or there are no arguments, the fragment behaves as
	 * not from home.
	 */
	public static final String IS_FROM_HOME = "is_from_home";

	private int mDisplayType = TYPE_UNKNOWN;
	private Handler mHandler;
	private RelativeLayout mParentView;
	private ImageView mVideoPic;
	private View mLoadingView;

	private View mVideoView;
	private View mAudioView;
	private MsgAudioItemHelper mAudioInPicHelper;
	private TextView mYearView;
	private TextView mDayView;
	private DailyItem mItem;
	private AudioInfo mInfo;
	private OnRemoveListener mListener;
	private boolean mIsFromHome = false;
	/**
	 * Static, so it is loaded once from R.array.daily_week and shared by every instance. It is
	 * indexed by Calendar.DAY_OF_WEEK minus one, so entry 0 stands for Sunday.
	 */
	private static String[] weekDayItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.i("onCreateView");
		mParentView = (RelativeLayout) inflater.inflate(R.layout.fragment_dailyinfo, container, false);
		// The cast throws ClassCastException if the hosting activity does not implement
		// OnRemoveListener.
		mListener = (OnRemoveListener) getActivity();
		return mParentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The Handler is bound to the looper of the thread running onViewCreated; onTaskFinish
		// posts to it, and setting it to null later stops further posts.
		mHandler = new Handler();
		mLoadingView = mParentView.findViewById(R.id.ll_loading);

		// The root view also gets this listener, but onClick acts only on the ids listed in its
		// switch.
		ViewUtils.setClickListener(mParentView, this);
		ViewUtils.setClickListener(mParentView.findViewById(R.id.iv_hide_icon), this);

		mYearView = (TextView) mParentView.findViewById(R.id.tv_daily_year);
		mDayView = (TextView) mParentView.findViewById(R.id.tv_daily_day);

		mAudioView = mParentView.findViewById(R.id.rl_info_image);
		mVideoView = mParentView.findViewById(R.id.fl_daily_video);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mIsFromHome = getArguments().getBoolean(IS_FROM_HOME, false);
		}

		if (weekDayItems == null) {
			weekDayItems = getActivity().getResources().getStringArray(R.array.daily_week);
		}

		// Starts the load; its outcome comes back through onTaskFinish on this fragment.
		StarDataController.getInstance().loadDaily(getActivity(), this, true);

		ViewUtils.setViewState(mParentView.findViewById(R.id.ll_daily_time), View.GONE);
	}

	/**
	 * Parses dataCode with Utils.Format_DAILY and falls back to the current date if parsing
	 * throws. It then shows the year with the weekday name and the formatted day. Example: a date
	 * falling on a Monday gives DAY_OF_WEEK 2, so weekDayItems[1] is used. An empty dataCode
	 * leaves both views unchanged.
	 */
	private void displayDate(String dataCode) {
		if (!Utils.isEmpty(dataCode)) {
			Date date;
			try {
				date = Utils.Format_DAILY.parse(dataCode);
			} catch (Exception e) {
				LogUtil.i(e.getMessage());
				date = new Date();
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			String week = weekDayItems[calendar.get(Calendar.DAY_OF_WEEK) - 1];

			LogUtil.i(weekDayItems.toString());
			LogUtil.i("week:" + calendar.get(Calendar.DAY_OF_WEEK) + "," + week);

			mYearView.setText(calendar.get(Calendar.YEAR) + "  " + week);
			mDayView.setText(Utils.Format_DAILY_DAY.format(date));
		}
	}

	/**
	 * The item comes from StarDataController.getLastItem(), not from the task result. On success
	 * it picks a display type and fills the views. The loading view is hidden in every case, and
	 * on error the fragment removes itself.
	 */
	public void updateView(boolean hasError) {
		DailyItem item = StarDataController.getInstance().getLastItem();
		if (!hasError && item != null) {
			if (mIsFromHome) {
				displayDate(item.getDatacode());
			}

			// A non-empty video always wins; the picture branch runs only when the item has no
			// video.
			if (!Utils.isEmpty(item.getVideo())) {
				mVideoPic = (ImageView) mVideoView.findViewById(R.id.iv_daily_video);
				// Keeps a 16:9 preview at full screen width using integer division, e.g. 1080 px
				// wide gives 1080*9/16 = 607 px tall.
				int height = Utils.getScreenWidth() * 9 / 16;
				mVideoPic.setLayoutParams(new FrameLayout.LayoutParams(Utils.getScreenWidth(), height));
				mVideoView.setVisibility(View.VISIBLE);

				mDisplayType = TYPE_VIDEO_VIP;
				if (mIsFromHome) {
					mDisplayType = TYPE_VIDEO;
				}
				updateViewInside(item);
			}
			else {
				ViewUtils.setViewState(mParentView.findViewById(R.id.ll_daily_audio), View.VISIBLE);
				mAudioView.setVisibility(View.VISIBLE);

				mDisplayType = TYPE_PIC_VIP;
				if (mIsFromHome) {
					mDisplayType = TYPE_PIC;
				}
				updateViewInside(item);
			}
		}

		mLoadingView.setVisibility(View.GONE);
		if (hasError) {
			rmFragment();
		}
	}

	/**
	 * Does nothing while the type is unknown or the item is null. Otherwise it stores the item in
	 * mItem, which onClick reads for the video URL and title.
	 */
	private void updateViewInside(DailyItem item) {
		if (mDisplayType != TYPE_UNKNOWN && item != null) {
			mItem = item;

			switch (mDisplayType) {
			// TYPE_VIDEO_VIP clears the video padding and then falls through to share TYPE_VIDEO's
			// play-button listener and preview image loading.
			case TYPE_VIDEO_VIP:
				mVideoView.setPadding(0, 0, 0, 0);
			case TYPE_VIDEO:
				ViewUtils.setClickListener(mVideoView.findViewById(R.id.iv_daily_video_play), this);
				FileController.getInstance().loadImage(mVideoPic, item.getPicOrg(), 12);
				break;
			case TYPE_PIC_VIP:
			case TYPE_PIC:
				TextView textView = (TextView) mParentView.findViewById(R.id.tv_audio_text);
				// With an audio URL, it builds mInfo from the item's URL and duration and creates
				// mAudioInPicHelper. onClick later passes that same pair the play-button taps.
				if (!Utils.isEmpty(item.getAudio())) {
					MediaControlHolder mHolder = new MediaControlHolder();
					mHolder.mCurrentTime = (TextView) mParentView.findViewById(R.id.tv_radio_time);
					mHolder.mStartBtn = (ImageView) mParentView.findViewById(R.id.iv_item_audio_play);
					mHolder.mLoadingBar = (ProgressBar) mParentView.findViewById(R.id.pb_item_audio_buffer);
					ViewUtils.setClickListener(mParentView.findViewById(R.id.rl_item_audio_play), this);
					mInfo = new AudioInfo();

					mInfo.setAudioUrl(item.getAudio());
					mInfo.setAudioLength(item.getAudioDuration());
					mAudioInPicHelper = new MsgAudioItemHelper(true);
					mAudioInPicHelper.updateView(mInfo, mParentView.findViewById(R.id.rl_item_audio_play));
					ViewUtils.setViewState(mParentView.findViewById(R.id.rl_item_audio_play), View.VISIBLE);
				} else {
					// The text view is hidden only when there is neither audio nor text; with
					// audio present it stays visible even if the text is empty.
					if (Utils.isEmpty(item.getText())) {
						textView.setVisibility(View.GONE);
					}
					ViewUtils.setViewState(mParentView.findViewById(R.id.rl_item_audio_play), View.GONE);
				}

				if (!Utils.isEmpty(item.getText())) {
					textView.setText(item.getText()); // 显示文本
				}

				if (!Utils.isEmpty(item.getPicOrg())) {
					// The loading view is shown before the picture load is requested.
					ViewUtils.setViewState(mAudioView.findViewById(R.id.rl_loading_view), View.VISIBLE);
					ImageView imageView = (ImageView) mAudioView.findViewById(R.id.iv_info_image);
					FileController.getInstance().loadImage(imageView, item.getPicOrg(), 12);
				}
				break;
			default:
				break;

			}
		}
	}

	/**
	 * The video play listener is attached only in updateViewInside after mItem is set, and the
	 * audio play listener only after mAudioInPicHelper and mInfo are built, so those cases read
	 * values that already exist.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			switch (view.getId()) {
			case R.id.iv_hide_icon:
				rmFragment();
				break;
			case R.id.iv_daily_video_play:
				Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
				// Adds the video URL, and adds the item text as the title only when it is
				// non-empty.
				intent.putExtra("video_url", mItem.getVideo());

				if (!Utils.isEmpty(mItem.getText())) {
					intent.putExtra("video_title", mItem.getText());
				}
				getActivity().startActivity(intent);
				break;
			case R.id.rl_item_audio_play:
				mAudioInPicHelper.ctrlPlayState(getActivity(), mInfo,
						mParentView.findViewById(R.id.rl_item_audio_play));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Releases the audio helper and clears mHandler so later onTaskFinish calls do nothing. It
	 * then notifies the activity and removes itself with slide animations. commitAllowingStateLoss
	 * lets the removal go through even after the activity's state has been saved.
	 */
	private void rmFragment() {
		LogUtil.i("rmFragment");

		if (mAudioInPicHelper != null) {
			mAudioInPicHelper.release();
			mAudioInPicHelper = null;
		}
		mHandler = null;
		if (mListener != null) {
			mListener.onRemove();
		}
		if (getActivity() != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			if (fm != null) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.setCustomAnimations(R.anim.daily_up_out, R.anim.daily_up_in, R.anim.daily_up_out, R.anim.daily_up_in);
				ft.remove(this);
				ft.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Runs the view updates through mHandler so views are touched on the thread that created it,
	 * and skips all work once rmFragment or onDestroy has cleared it. A result of 0 counts as
	 * success.
	 */
	@Override
	public void onTaskFinish(final int result, int statusCode, final Object entity) {
		if(mHandler!=null){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (result == 0) {
						updateView(false);
					} else {
						// Only the 30112 code from showErrorToast triggers a login prompt: a home
						// launch shows the daily notice, any other launch shows the login hint.
						// updateView(true) then removes the fragment in every error case.
						if(StarApp.getMyApplication().showErrorToast(entity) == 30112L){ // 登录失效或未登录
							LoginHelper loginHelper = new LoginHelper(getActivity(), true);
							if(mIsFromHome){
								loginHelper.showDailyNotify();
							}
							else{
								loginHelper.showLoginHint();
							}
						}
						updateView(true);
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		LogUtil.i("onDestroy");
		if (mAudioInPicHelper != null) {
			mAudioInPicHelper.release();
			mAudioInPicHelper = null;
		}
		mHandler = null;
		super.onDestroy();
	}

}
