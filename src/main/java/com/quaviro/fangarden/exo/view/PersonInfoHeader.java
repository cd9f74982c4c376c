/*
 * A profile header view that inflates its layout, sizes its three buttons from the screen width,
 * and fills avatar, name, gender, remark, intro and counts from a UserModel in updateUserModel.
 * For a star user it starts the asynchronous task 136 and later fills the star VIP panel from the
 * first returned user in onTaskFinish. For other users it fills the non-star VIP panel and
 * fan-club row at once. showVipInfo and showCreditInfo share the VIP level and verification
 * display logic for both panels.
 */
package com.quaviro.fangarden.exo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.activity.PersonInfoActivity;
import com.quaviro.fangarden.exo.activity.VipDetailActivity;
import com.quaviro.fangarden.exo.adapter.PersonAdapter;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;

public class PersonInfoHeader extends RelativeLayout implements ITaskListener {

	/** 头像 */
	private ImageView mAvatar;

	/** 昵称 */
	private TextView  mNameView;

	/** 认证图标 */
	private ImageView mVerify;

	/** 说明 */
	private TextView  mIntroView;

	/** 关注个数 */
	private TextView  mListenNum;

	/** 粉丝个数 */
	private TextView  mFansNum;

	/** 来自哪个粉丝团 */
	private TextView  mFrom;

	/** 性别 */
	private ImageView mGender;

	/** 备注 */
	private TextView  mRemark;

	/** Star的VIP信息 */
	private View      mStarVipInfo;

	/** 非Star用户的VIP信息 */
	private View      mNotStarVipInfo;

	/**
	 * Created in the constructor, so it is bound to the constructing thread's looper; onTaskFinish
	 * posts through it so view updates run on that thread.
	 */
	private Handler   mHandler;

	/** 上下文 */
	private Context   mContext;
	
	/**
	 * Set by each showCreditInfo call; the VIP click listener reads this field when clicked, so a
	 * later call changes the level it sends.
	 */
	private int vipLevelNum=0;

	public PersonInfoHeader(Context context) {
		super(context);
		mContext = context;
		mHandler = new Handler();
		View parent = LayoutInflater.from(context).inflate(R.layout.vw_person_info_header, this);
		mAvatar = (ImageView) parent.findViewById(R.id.fl_person_avatar).findViewById(R.id.iv_person_avatar);
		mVerify = (ImageView) parent.findViewById(R.id.fl_person_avatar).findViewById(R.id.iv_verified);

		mAvatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		mNameView = (TextView) parent.findViewById(R.id.tv_person_name);
		mIntroView = (TextView) parent.findViewById(R.id.tv_person_intro);
		mListenNum = (TextView) parent.findViewById(R.id.tv_person_num_focus);
		mFansNum = (TextView) parent.findViewById(R.id.tv_person_num_fans);
		mFrom = (TextView) parent.findViewById(R.id.tv_person_from);
		mGender = (ImageView) parent.findViewById(R.id.iv_user_gender);
		mRemark = (TextView) parent.findViewById(R.id.tv_person_remark);
		mStarVipInfo = parent.findViewById(R.id.ll_star_vip);
		mNotStarVipInfo = parent.findViewById(R.id.ll_not_star_vip);

		View aView = parent.findViewById(R.id.btn_person_detail);
		View bView = (Button) parent.findViewById(R.id.btn_person_num_fans);
		View cView = parent.findViewById(R.id.btn_person_num_focus);

		// Height keeps a 75:320 ratio to screen width, e.g. 1080 px wide gives 1080*75/320 = 253
		// after integer division.
		int height = Utils.getScreenWidth() * 75 / 320;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utils.getScreenWidth() / 3, height);
		// The middle button takes the remainder so the three widths add up to the screen width,
		// e.g. 1081 px: 360 + 361 + 360.
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(Utils.getScreenWidth() - Utils.getScreenWidth() / 3 * 2, height);
		aView.setLayoutParams(params);
		bView.setLayoutParams(params1);
		cView.setLayoutParams(params);
	}

	/**
	 * 更新用户的简单信息
	 */
	public void updateUserModel(final UserModel info, boolean isStar) {
		// A null model leaves every view unchanged.
		if (info != null) {
			FileController.getInstance().loadImage(mAvatar, info.getL_avatar(), 2);
			ViewUtils.setTextView(mNameView, info.getNickName());
			ViewUtils.setViewState(findViewById(R.id.tv_tv_person_name_o), View.VISIBLE);
			if (mGender != null) {
				int defaultRes = PersonAdapter.getGenderRes(info.getGender());
				// A gender resource of 0 means no icon, so the gender image is hidden.
				if (defaultRes != 0) {
					mGender.setVisibility(View.VISIBLE);
					mGender.setBackgroundResource(defaultRes);
				} else {
					mGender.setVisibility(View.GONE);
				}
			}

			if (mRemark != null && !Utils.isEmpty(info.getRemark())) {
				ViewUtils.setTextView(mRemark, info.getRemark());
				ViewUtils.setViewState(findViewById(R.id.rl_person_remark), View.VISIBLE);
			} else {
				ViewUtils.setViewState(findViewById(R.id.rl_person_remark), View.GONE);
			}

			if (!Utils.isEmpty(info.getDescription())) {
				ViewUtils.setTextView(mIntroView, Utils.parseHtml(info.getDescription()));
				ViewUtils.setViewState(findViewById(R.id.rl_person_intro), View.VISIBLE);
			} else {
				ViewUtils.setViewState(findViewById(R.id.rl_person_intro), View.GONE);
			}
			ViewUtils.setTextView(mListenNum, info.getFriend_num());
			ViewUtils.setTextView(mFansNum, info.getFollower_num());

			// Star users get their VIP panel only after task 136 reports back through
			// onTaskFinish; other users have theirs filled here at once.
			if (isStar) {
				TaskHelper.getRankFirst(mContext, this, 136);
			} else {
				if (mNotStarVipInfo != null) {
					mNotStarVipInfo.setVisibility(VISIBLE);
					showVipInfo(info, false);
					// The fan-club row is shown only when the club name is non-empty and its id
					// parses to a positive number.
					if (!Utils.isEmpty(info.getFanclub()) && ViewUtils.parseInt(info.getFanclubId()) > 0) {
						findViewById(R.id.rl_person_from).setVisibility(VISIBLE);
						mFrom.setText(info.getFanclub());
						// Non-managers have the row's compound drawables cleared.
						if (!ViewUtils.parseBool(info.getIsManager())) {
							mFrom.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						}
					} else {
						findViewById(R.id.rl_person_from).setVisibility(GONE);
					}
				}
			}
		}
	}
	
	public void updateFanNum(boolean add){
		// Reads the count back from the label; Integer.parseInt throws NumberFormatException if
		// the shown text is not a plain integer.
		int oldNum=Integer.parseInt(mFansNum.getText().toString().trim());
		if(add){
		mFansNum.setText(oldNum+1+"");
		}
		else{
			mFansNum.setText(oldNum-1+"");
		}
	}

	/**
	 * With isStar true it fills the star panel, including avatar and nickname, and makes the
	 * avatar open PersonInfoActivity with request code 14, which needs mContext to be an Activity;
	 * otherwise it fills only the level text and icon of the non-star panel.
	 */
	private void showVipInfo(final UserModel user, boolean isStar) {
		if (isStar) {
			ImageView avatar = (ImageView) mStarVipInfo.findViewById(R.id.iv_person_avatar);
			FileController.getInstance().loadImage(avatar, user.getS_avatar(), 2);
			TextView nick = (TextView) mStarVipInfo.findViewById(R.id.tv_manager_name);
			ViewUtils.setTextView(nick, user.getNickName());
			TextView vipInfo = (TextView) mStarVipInfo.findViewById(R.id.tv_person_vip_info);
			ImageView vipLevel = (ImageView) mStarVipInfo.findViewById(R.id.iv_cabinet_level);
			showCreditInfo(user, vipInfo, vipLevel);
			avatar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, PersonInfoActivity.class);
					intent.putExtra("person_id", user.getUid());
					intent.putExtra("person_name", user.getNickName());
					((Activity) mContext).startActivityForResult(intent, 14);
				}
			});
		} else {
			TextView vipInfo = (TextView) mNotStarVipInfo.findViewById(R.id.tv_person_vip_info);
			ImageView vipLevel = (ImageView) mNotStarVipInfo.findViewById(R.id.iv_cabinet_level);
			showCreditInfo(user, vipInfo, vipLevel);
		}
	}
	/**
	 * A null level counts as 0; only 1, 2 and 4 set a drawable, and any other value leaves the
	 * image's background as it was.
	 */
	public static void showVipLevel(Integer level,ImageView imageView){
		int vipLevel = level==null?0:level;
		if (vipLevel == 1) {
			imageView.setBackgroundResource(R.drawable.cabinet_vip_level_1);
		}else if(vipLevel == 2){
			imageView.setBackgroundResource(R.drawable.cabinet_vip_level_2);
		}else if(vipLevel == 4){
			imageView.setBackgroundResource(R.drawable.cabinet_vip_level_3);
		}
	}

	private void showCreditInfo(UserModel user, TextView textView, ImageView imageView) {
		boolean isVerify = ViewUtils.parseBool(user.getIsVerified());
		LogUtil.i("isVerify:"+isVerify);
		vipLevelNum=ViewUtils.parseInt(user.getVipLevel());
		showVipLevel(vipLevelNum, imageView);
		// The click listener is attached only for a positive level; a listener attached by an
		// earlier call is not removed.
		if(vipLevelNum>0){
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent vipIntent=new Intent(mContext, VipDetailActivity.class);
					vipIntent.putExtra("intent_vip_level", vipLevelNum);
					mContext.startActivity(vipIntent);
					
				}
			});
		}
		// Verification type 1 and type 2 each set their own icon; any other type shows the icon
		// view with its background unchanged.
		if (mNotStarVipInfo != null) {
			if (isVerify) {
				mVerify.setVisibility(View.VISIBLE);
				if (1 == user.getVerifiedType()) {
					mVerify.setBackgroundResource(R.drawable.group_verify_icon);
				} else if (2 == user.getVerifiedType()) {
					mVerify.setBackgroundResource(R.drawable.person_verify_icon);
				}

			} else {
				mVerify.setVisibility(View.GONE);
			}
		}

		// The label is the fans-grade prefix followed by the parsed fan level.
		ViewUtils.setTextView(textView, mContext.getString(R.string.fans_grade_flag) + ViewUtils.parseInt(user.getLevel()));
	}

	/**
	 * Only request 136 with result 0 is handled: the star panel is shown and, if the entity is a
	 * non-empty list, filled from its first user; a failed cast is caught and logged.
	 */
	@Override
	public void onTaskFinish(final int result, final int request, final Object entity) {
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					switch (request) {
						case 136:
							if (result == 0) {
								mStarVipInfo.setVisibility(VISIBLE);
								if (entity != null) {
									try {
										@SuppressWarnings("unchecked")
										ArrayList<UserModel> items = (ArrayList<UserModel>) entity;
										if (items.size() > 0) {
											showVipInfo(items.get(0), true);
										}
									} catch (Exception e) {
										LogUtil.e(e.getMessage());
									}
								}
							}
							break;
					}
				}
			});
		}
	}

}
