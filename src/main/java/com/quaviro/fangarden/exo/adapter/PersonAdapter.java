/*
 * Binds the user list that PersonListHelper holds for the current mType into recycled
 * vw_person_item rows. Each row shows remark or nickname, avatar, gender and verification icons,
 * and a follow button whose drawable depends on mutual, one-way or no following. When mType is 13
 * it also shows the credit hint and a numbered rank badge. Each bound row gets an
 * ItemClickListener: a row tap opens PersonInfoActivity, and an arrow tap asks UserDataController
 * to follow or unfollow. The task callback writes the new relationship back to the controller,
 * then posts toasts and notifyDataSetChanged through the Handler made in the constructor.
 */
package com.quaviro.fangarden.exo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.activity.PersonInfoActivity;
import com.quaviro.starapp.acthelper.PersonListHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

public class PersonAdapter extends BaseAdapter
{
	private Activity mContext;
	private LayoutInflater mInflater;
	private Handler mHandler;
	/**
	 * Built once from the string resource plus a trailing space, so a ranked row reads as the
	 * hint, a space, then the parsed credit number.
	 */
	protected String vipHint;
	/**
	 * Passed with every helper call, so it picks both the count and the items; setState only swaps
	 * it, and rows change after the next notifyDataSetChanged or relayout.
	 */
	protected int mType;
	private PersonListHelper mDataHelper;

	/**
	 * Needs an Activity rather than a plain Context because row taps call startActivityForResult
	 * on it; new Handler() binds to the looper of the constructing thread.
	 */
	public PersonAdapter(Activity context, int type, PersonListHelper helper)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mHandler = new Handler();
		mDataHelper = helper;
		mType = type;
		vipHint = mContext.getString(R.string.cabinet_experience) + " ";
	}
	
	public void setState(int type)
	{
		mType = type;
	}
	
	@Override
	public int getCount()
	{
		// Uses the same mType as getItem, so the reported size and the indexed items come from one
		// list.
		return mDataHelper.adapterDataSize(mType);
	}

	@Override
	public UserModel getItem(int position)
	{
		return mDataHelper.adapterItem(mType, position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.vw_person_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mName = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			viewHolder.mIntro = (TextView) convertView
					.findViewById(R.id.tv_user_intro);
			viewHolder.mAvatar = (ImageView) convertView
					.findViewById(R.id.iv_person_avatar);
			viewHolder.mArrow = (ImageView) convertView
					.findViewById(R.id.iv_arrow);
			viewHolder.mPersonLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_person_layout);
			viewHolder.mRankNum = (TextView)convertView.findViewById(R.id.tv_tank_num);
			// The layout's own text size is captured once per inflated view, so a recycled row can
			// get it back after being shrunk for rank 100.
			viewHolder.mRankTextSize = viewHolder.mRankNum.getTextSize();
			viewHolder.mVerify = convertView.findViewById(R.id.iv_user_verify);

			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		final UserModel mUserModel = getItem(position);
		// If the helper returns null, the row's views are left as they were.
		if (mUserModel != null)
		{
			// type 13 is the ranked list: show credit and a position badge
			if(mType == 13)
			{
				ViewUtils.setViewState(viewHolder.mIntro, View.VISIBLE);
				// For example, a credit that parses to 250 gives the hint, a space and 250.
				viewHolder.mIntro.setText(new StringBuilder(vipHint).append(ViewUtils.parseInt(mUserModel.getWebCredit())).toString());
			}
			else
			{
				// Descriptions are rendered as HTML; an empty one hides the intro line.
				if (Utils.isEmpty(mUserModel.getDescription()))
					ViewUtils.setViewState(viewHolder.mIntro, View.GONE);
				else
				{
					ViewUtils.setViewState(viewHolder.mIntro, View.VISIBLE);
					viewHolder.mIntro.setText(Utils.parseHtml(mUserModel.getDescription()));
				}
			}
			// Verified type 1 gets the group icon and type 2 the person icon.
			if (ViewUtils.parseBool(mUserModel.getIsVerified()))
			{
				viewHolder.mVerify.setVisibility(View.VISIBLE);
				if (1 == mUserModel.getVerifiedType())
				{
					viewHolder.mVerify
							.setBackgroundResource(R.drawable.group_verify_icon);
				} else if (2 == mUserModel.getVerifiedType())
				{
					viewHolder.mVerify
							.setBackgroundResource(R.drawable.person_verify_icon);
				}
			} else
			{
				viewHolder.mVerify.setVisibility(View.GONE);
			}

			// Values from the list model are the defaults. They are overridden by the controller's
			// cached copy when one exists for this uid, so a change stored by onTaskFinish shows
			// here on the next bind.
			boolean following = mUserModel.getFollowing();
			boolean followMe = mUserModel.getFollowMe();
			UserModel user = UserDataController.getInstance().getUserInfo(
					mUserModel.getUid());
			if (user != null)
			{
				following = ViewUtils.parseBool(user.getFollowing());
				followMe = ViewUtils.parseBool(user.getFollowMe());
			}

			// Both flags set gives the each-other drawable, following alone gives unfollow, and
			// any other case, followMe alone included, gives the follow drawable.
			if (followMe && following)
			{
				viewHolder.mArrow
						.setBackgroundResource(R.drawable.person_unfollow_each_other_btn_selector);
			} else
			{
				if (following)
				{
					viewHolder.mArrow
							.setBackgroundResource(R.drawable.person_unfollow_btn_selector);
				} else
				{
					viewHolder.mArrow
							.setBackgroundResource(R.drawable.person_follow_btn_selector);
				}
			}
			// Resource 0 from getGenderRes clears the right-hand drawable, so a recycled row loses
			// an old gender icon.
			int genderResid = getGenderRes(mUserModel.getGender());
			viewHolder.mName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					genderResid, 0);
			if(13 == mType)
			{
				ViewUtils.setViewState(viewHolder.mRankNum, View.VISIBLE);
				// Positions 0 to 2 get their own badges and all later positions share rank_item_4.
				// The text is position + 1, so position 4 shows 5.
				if(position == 0)
				{
					viewHolder.mRankNum.setBackgroundResource(R.drawable.rank_item_1);
				}
				else if(position == 1)
				{
					viewHolder.mRankNum.setBackgroundResource(R.drawable.rank_item_2);
				}
				else if(position == 2)
				{
					viewHolder.mRankNum.setBackgroundResource(R.drawable.rank_item_3);
				}
				else
				{
					viewHolder.mRankNum.setBackgroundResource(R.drawable.rank_item_4);
				}
				viewHolder.mRankNum.setText(new StringBuilder(String.valueOf(position + 1)).toString());
				// Only position 99, shown as 100, uses text_size_12. Every other rank restores the
				// captured size so a recycled row does not stay small.
				if(position == 99)
				{
					viewHolder.mRankNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_12));
				}
				else
				{
					viewHolder.mRankNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.mRankTextSize);
				}
			}
			else
			{
				ViewUtils.setViewState(viewHolder.mRankNum, View.GONE);
			}
			// A new listener per bind captures this row's model, so a recycled view never acts on
			// the user it showed before.
			ItemClickListener mListener = new ItemClickListener(mUserModel);

			// For the signed-in user the avatar comes from getSelfInfo, not the list model. The
			// arrow is made INVISIBLE, which keeps its space, and its listener is cleared so no
			// follow request can target oneself.
			if (UserDataController.getInstance().isSelf(mUserModel.getUid()))
			{
				UserModel data = UserDataController.getInstance().getSelfInfo();
					FileController.getInstance().loadImage(viewHolder.mAvatar,
							data.getS_avatar(), 2);
				if (!Utils.isEmpty(mUserModel.getRemark()))
					viewHolder.mName.setText(mUserModel.getRemark());
				else
					viewHolder.mName.setText(mUserModel.getNickName());
				ViewUtils.setViewState(viewHolder.mArrow, View.INVISIBLE);
				ViewUtils.setClickListener(viewHolder.mArrow, null);
			} else
			{
				ViewUtils.setViewState(viewHolder.mArrow, View.VISIBLE);
				ViewUtils.setClickListener(viewHolder.mArrow, mListener);

				FileController.getInstance().loadImage(viewHolder.mAvatar,
						mUserModel.getS_avatar(), 2);

				if (!Utils.isEmpty(mUserModel.getRemark()))
					viewHolder.mName.setText(mUserModel.getRemark());
				else
					viewHolder.mName.setText(mUserModel.getNickName());
			}

			// The same listener serves the whole row and the arrow; onClick tells them apart by
			// view id.
			ViewUtils.setClickListener(viewHolder.mPersonLayout, mListener);

		}
		return convertView;
	}
	
	protected class ViewHolder
	{
		public ImageView mAvatar;
		public ImageView mArrow;
		public TextView mName;
		public TextView mIntro;
		public LinearLayout mPersonLayout;
		private TextView mRankNum;
		private float mRankTextSize;
		private View mVerify;
	}

	/**
	 * Also passed as the ITaskListener to followUser, so the result returns to the object holding
	 * this row's model.
	 */
	private class ItemClickListener implements View.OnClickListener, ITaskListener
	{
		private UserModel mUser;

		public ItemClickListener(UserModel mUser)
		{
			this.mUser = mUser;
		}

		@Override
		public void onClick(final View v)
		{
			if (null != v)
			{
				switch (v.getId()) {
				case R.id.ll_person_layout:
					if(mUser != null)
					{
						Intent intent = new Intent();
						intent.setClass(mContext, PersonInfoActivity.class);
						intent.putExtra("person_id", mUser.getUid());
						intent.putExtra("person_name", mUser.getNickName());
						mContext.startActivityForResult(intent, 14);
					}
					break;
				case R.id.iv_arrow:
					// Re-reads the relationship the same way getView did, so the request matches
					// the drawable shown. Following sends false (unfollow) and not following sends
					// true (follow).
					boolean following = ViewUtils.parseBool(mUser
							.getFollowing());

					UserModel user = UserDataController.getInstance()
							.getUserInfo(mUser.getUid());
					if (user != null)
					{
						following = ViewUtils.parseBool(user.getFollowing());
					}

					LogUtil.i("following:" + following);

					if (following)
					{
						UserDataController.getInstance().followUser(null,
								this, mUser.getUid(), false);
					} else
					{
						UserDataController.getInstance().followUser(null, this,
								mUser.getUid(), true);
					}

					break;
				}
			}
		}

		/**
		 * The model is changed on the calling thread: on resultCode 0, what 70 sets following true
		 * and 71 sets it false, and updateRelationShip stores it for getView's cache lookup. The
		 * toasts and the refresh are posted to mHandler.
		 */
		@Override
		public void onTaskFinish(final int resultCode, final int what,
				final Object obj)
		{
			if (resultCode == 0)
			{
				if (what == 70)
				{
					mUser.setFollowing(true);
					UserDataController.getInstance().updateRelationShip(mUser);
				} else if (what == 71)
				{
					mUser.setFollowing(false);
					UserDataController.getInstance().updateRelationShip(mUser);
				}
			}

			if (mHandler != null)
			{
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (resultCode == 0)
						{
							if (what == 70)
							{
								StarApp.getMyApplication().showOkToast(
										mContext.getString(R.string.person_add_focus_ok));
							} else if (what == 71)
							{
								StarApp.getMyApplication().showOkToast(
										mContext.getString(R.string.person_undo_focus_ok));
							}

							LogUtil.i("user:" + mUser);
							// Redraws the list so the arrow drawable reflects the stored
							// relationship.
							notifyDataSetChanged();
						} else
						{
							// Any non-zero result passes the task's object straight to the error
							// toast.
							StarApp.getMyApplication().showErrorToast(obj);
						}
					}
				});
			}
		}

	}

	/**
	 * Returns the gender drawable, or 0 for an empty or unmatched value. The "f" test runs first,
	 * so "female", which also contains "m", maps to the f drawable and "male" maps to the m
	 * drawable.
	 */
	public static int getGenderRes(String sex)
	{
		int resid = 0;
		if (!Utils.isEmpty(sex) && sex.contains("f"))
			resid = R.drawable.relation_ship_item_f;
		else if (!Utils.isEmpty(sex) && sex.contains("m"))
			resid = R.drawable.relation_ship_item_m;

		return resid;
	}
}
