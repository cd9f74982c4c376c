/*
 * Serves one of two modes, chosen by which constructor runs: a list of history strings, or
 * UserModel search results from SearchListHelper. getCount and getItem use the string array only
 * when no helper is set. getView takes the history layout whenever searchText is non-empty and
 * hides the result layout in the same reused vw_search_item view. Result rows show name,
 * description, avatar, gender, verification and a follow arrow. OnClick sends arrow taps to
 * UserDataController.followUser and opens PersonInfoActivity on row taps. Its callback stores the
 * new relationship, then posts toasts and a refresh to the caller's Handler.
 */
package com.quaviro.fangarden.exo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.activity.PersonInfoActivity;
import com.quaviro.starapp.acthelper.SearchListHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

public class SearchAdapter extends BaseAdapter{
	
	private Activity mContext = null;
	private SearchListHelper mDataHelper = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * Set only by the history constructor; the other constructor leaves it null, which selects
	 * result mode.
	 */
	private String[] searchText = null;
	private Handler mHandler = null;
	
	public SearchAdapter(Activity mContext, SearchListHelper mHelper, Handler mHandler){
		this.mContext = mContext;
		layoutInflater = LayoutInflater.from(mContext);
		mDataHelper = mHelper;
		this.mHandler = mHandler;
	}
	
	public SearchAdapter(Activity mContext, String[] searchText, Handler mHandler){
		this.mContext = mContext;
		layoutInflater = LayoutInflater.from(mContext);
		this.searchText = searchText;
		this.mHandler = mHandler;
	}
	
	@Override
	public int getCount() {
		// With no helper and 3 history strings this returns 3. With a helper it returns the
		// helper's size. With neither, or an empty array, it returns 0.
		return (mDataHelper == null && (searchText != null && searchText.length > 0))?searchText.length:(mDataHelper == null ? 0 : mDataHelper.getAdapterDataSize());
	}

	@Override
	public Object getItem(int position) {
		// Returns a String in history mode and a helper item otherwise; callers cast to the type
		// their mode expects.
		return (mDataHelper == null && searchText != null)?searchText[position]:mDataHelper.getAdapterItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null){
			convertView = layoutInflater.inflate(R.layout.vw_search_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mResultLayout = (RelativeLayout) convertView.findViewById(R.id.search_layout);
			viewHolder.mName = (TextView) convertView.findViewById(R.id.tv_user_name);
			viewHolder.mIntro = (TextView) convertView.findViewById(R.id.tv_user_intro);
			viewHolder.mAvatar = (ImageView) convertView.findViewById(R.id.iv_person_avatar);
			viewHolder.mArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
			viewHolder.mVerify = convertView.findViewById(R.id.iv_user_verify);
			viewHolder.mHistory = (TextView) convertView.findViewById(R.id.search_text);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// History mode hides the result layout and shows the text row. The same views are reused,
		// so each branch must set the visibility of what it shows.
		if(searchText != null && searchText.length > 0)
		{
			viewHolder.mResultLayout.setVisibility(View.GONE);
			viewHolder.mHistory.setVisibility(View.VISIBLE);
			viewHolder.mHistory.setText(searchText[position]);
			// Only the last history row is centered; with 4 entries, position 3. Every other row
			// is set back to LEFT so a recycled row does not keep the centering.
			if(position == this.getCount()-1)
				viewHolder.mHistory.setGravity(Gravity.CENTER_HORIZONTAL);
			else
				viewHolder.mHistory.setGravity(Gravity.LEFT);
		}
		else
		{
			final UserModel mUserModel = (UserModel) getItem(position);
			if(mUserModel != null){
				if (!Utils.isEmpty(mUserModel.getRemark()))
					viewHolder.mName.setText(mUserModel.getRemark());
				else
					viewHolder.mName.setText(mUserModel.getNickName());
				viewHolder.mIntro.setText(mUserModel.getDescription());
				FileController.getInstance().loadImage(viewHolder.mAvatar, mUserModel.getS_avatar(), 2);
				// The controller's cached copy, when present, overrides the list model's following
				// flag, as in PersonAdapter.
				boolean following = ViewUtils.parseBool(mUserModel.getFollowing());
				UserModel user = UserDataController.getInstance().getUserInfo(mUserModel.getUid());
				if(user != null){
					following = ViewUtils.parseBool(user.getFollowing());
				}
				// The signed-in user's own row hides the arrow with GONE, so it takes no space.
				if(UserDataController.getInstance().isSelf(((UserModel)getItem(position)).getUid())){
					viewHolder.mArrow.setVisibility(View.GONE);
				}else{
					viewHolder.mArrow.setVisibility(View.VISIBLE);
				}
				
				// Only following is checked here, so unlike PersonAdapter there is no each-other
				// drawable.
				if(following){
					viewHolder.mArrow.setBackgroundResource(R.drawable.person_unfollow_btn_selector);
				}else{
					viewHolder.mArrow.setBackgroundResource(R.drawable.person_follow_btn_selector);
				}
				// Reuses PersonAdapter's mapping, where 0 clears the gender icon.
				int genderResid = PersonAdapter.getGenderRes(mUserModel.getGender());
				viewHolder.mName.setCompoundDrawablesWithIntrinsicBounds(0, 0, genderResid, 0);
				if(ViewUtils.parseBool(mUserModel.getIsVerified())){
					viewHolder.mVerify.setVisibility(View.VISIBLE);
					if(1 == mUserModel.getVerifiedType()){
						viewHolder.mVerify.setBackgroundResource(R.drawable.group_verify_icon);
					}else if(2 == mUserModel.getVerifiedType()){
						viewHolder.mVerify.setBackgroundResource(R.drawable.person_verify_icon);
					}
				}else{
					viewHolder.mVerify.setVisibility(View.GONE);
				}
				// One listener per bind, shared by the arrow and the result layout, carries this
				// row's model; onClick splits by view id.
				OnClick click = new OnClick(mUserModel);
				ViewUtils.setClickListener(viewHolder.mArrow, click);
				ViewUtils.setClickListener(viewHolder.mResultLayout, click);
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		RelativeLayout mResultLayout = null;
		ImageView mAvatar = null;
		ImageView mArrow = null;
		TextView mName = null;
		TextView mIntro = null;
		View mVerify = null;
		TextView mHistory = null;
	}
	class OnClick implements View.OnClickListener, ITaskListener{
		private UserModel mUser = null;
		
		public OnClick(UserModel mUser){
			this.mUser = mUser;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_arrow:
				// Arrow taps check the cached relationship and send false to unfollow or true to
				// follow.
				boolean following = ViewUtils.parseBool(mUser.getFollowing());
				UserModel user = UserDataController.getInstance().getUserInfo(mUser.getUid());
				if(user != null){
					following = ViewUtils.parseBool(user.getFollowing());
				}
				
				if(following){
					UserDataController.getInstance().followUser(null, this, mUser.getUid(), false);
				}else{
					UserDataController.getInstance().followUser(null, this, mUser.getUid(), true);
				}
				break;
			case R.id.search_layout:
				if(mUser != null){
					Intent mIntent = new Intent();
					mIntent.setClass(mContext, PersonInfoActivity.class);
					mIntent.putExtra("person_id", mUser.getUid());
					mIntent.putExtra("person_name", mUser.getNickName());
					mContext.startActivityForResult(mIntent, 14);
				}
				break;
			}
		}
		/**
		 * Same as PersonAdapter's callback: on success, what 70 marks the user followed and 71
		 * unfollowed, and the change is stored through updateRelationShip before any UI work. With
		 * a null mHandler the cache is still updated, but no toast or refresh happens.
		 */
		@Override
		public void onTaskFinish(final int resultCode, final int what,
				final Object what1) {
			if(resultCode == 0)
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
			if(mHandler != null)
			{
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(resultCode == 0)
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
							// Refreshes the rows so the arrow drawable matches the stored
							// relationship.
							notifyDataSetChanged();
						}
						else
						{
							// Any non-zero result passes the task's object to the error toast.
							StarApp.getMyApplication().showErrorToast(what1);
						}
					}
				});
			}
		}
	}
}
