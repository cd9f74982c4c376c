/*
 * Shows a ranking list in a ListView. updateData takes the current list from CandyGameController
 * into mData and notifies the list, and getView then binds each row's name, score, avatar and rank
 * badge. Row views are recycled through a ViewHolder kept in the view tag, so every bind resets
 * the badge background, text size and text it touches. Tapping a row's person layout opens
 * PersonInfoActivity for that row's user.
 */
package com.quaviro.fangarden.exo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.activity.PersonInfoActivity;
import com.quaviro.starapp.controller.CandyGameController;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.entity.GameRankInfo;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;

public class GameRankAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<GameRankInfo> mData;
	private LayoutInflater mInflater;

	public GameRankAdapter(Activity context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Empties the previous list object before replacing the reference with the list from
	 * cloneRankList, then notifies so the ListView rebinds from the new data.
	 */
	public void updateData() {
		if (mData != null) {
			mData.clear();
		}
		mData = CandyGameController.getInstance().cloneRankList();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (null == mData) {
			return 0;
		} else {
			LogUtil.i("排行榜的长度:" + mData.size());
			return mData.size();
		}
	}

	@Override
	public GameRankInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	protected class ViewHolder {
		public TextView mName;
		public TextView mIntro;
		public ImageView mAvatar;
		public ImageView mArrow;
		public LinearLayout mPersonLayout;

		// rank num
		private TextView mRankNum;
		/**
		 * Text size read once when the row is inflated, so a recycled row can go back to the
		 * layout size after it has been used for position 99.
		 */
		private float mRankNumTextSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.vw_person_item, null);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.mIntro = (TextView) convertView
					.findViewById(R.id.tv_user_intro);
			holder.mAvatar = (ImageView) convertView
					.findViewById(R.id.iv_person_avatar);
			holder.mArrow = (ImageView) convertView
					.findViewById(R.id.iv_arrow);
			holder.mPersonLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_person_layout);
			holder.mRankNum = (TextView) convertView
					.findViewById(R.id.tv_tank_num);
			holder.mRankNumTextSize = holder.mRankNum.getTextSize();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LogUtil.i("position :" + position);
		if (mData != null) {
			GameRankInfo info = getItem(position);
			if (info != null) {
				if (!Utils.isEmpty(info.getUserName())) {
					holder.mName.setText(info.getUserName());
				} else {
					// Cleared explicitly because a recycled row may still show the previous user's
					// name.
					holder.mName.setText("");
				}
				holder.mIntro.setText(mContext.getString(R.string.game_score)
						+ info.getScore());
			}
			holder.mArrow.setBackgroundResource(R.drawable.arrow);
			holder.mRankNum.setVisibility(View.VISIBLE);
			// the first three ranks get their own backgrounds
			if(position == 0){
				holder.mRankNum.setBackgroundResource(R.drawable.rank_item_1);
			}else if(position == 1){
				holder.mRankNum.setBackgroundResource(R.drawable.rank_item_2);
			}else if(position == 2){
				holder.mRankNum.setBackgroundResource(R.drawable.rank_item_3);
			}else{
				holder.mRankNum.setBackgroundResource(R.drawable.rank_item_4);
			}
			// Position 99 shows rank 100 and takes its size from text_size_12; any other position
			// restores the size saved at inflation, so a row reused from position 99 does not keep
			// the other size.
			if (position == 99) {
				holder.mRankNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_12));
			} else {
				holder.mRankNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.mRankNumTextSize);
			}
			// Evaluated left to right as integer addition and then string concatenation, so
			// position 4 shows "5", not "41".
			holder.mRankNum.setText(position + 1 + "");

			FileController.getInstance().loadImage(holder.mAvatar,
					info.getUserAvatar(), 2);
			// A fresh listener on each bind holds this row's info, so a recycled row opens the
			// person it now shows, not the one it was first made for.
			ItemClickListener listener = new ItemClickListener(info);
			ViewUtils.setClickListener(holder.mPersonLayout, listener);
		}
		return convertView;
	}

	private class ItemClickListener implements View.OnClickListener {
		private GameRankInfo mInfo;

		public ItemClickListener(GameRankInfo info) {
			mInfo = info;
		}

		@Override
		public void onClick(View v) {
			if (v != null) {
				switch (v.getId()) {

				case R.id.ll_person_layout:
					if (mInfo != null) {
						Intent intent = new Intent();
						intent.setClass(mContext, PersonInfoActivity.class);
						intent.putExtra("person_id", mInfo.getUserId());
						intent.putExtra("person_name", mInfo.getUserName());
						mContext.startActivity(intent);
					}
					break;
				default:
					break;
				}
			}
		}
	}

}
