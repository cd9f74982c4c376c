/*
 * Lists image packages of one of two kinds, chosen by the flag passed to updateItems, which
 * replaces the rows with those from clonePackageList for that kind and refreshes the list. Each
 * row's ViewHolder shows the cover, date, title and image count, plus a new-content marker that
 * FileController decides from the package id, its image count and the same kind flag, so mIsImg
 * has to match the loaded rows.
 */
package com.quaviro.fangarden.exo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.StarDataController;
import com.quaviro.starapp.database.ImagePackageModel;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;

public class StarPackageAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ImagePackageModel> mItems;

	private LayoutInflater mInflater;

	/**
	 * Kind of package listed; kept so displayModel asks FileController about the same kind the
	 * rows were loaded for.
	 */
	private boolean mIsImg = true; // 图片

	public StarPackageAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void updateItems(boolean isImg) {
		mIsImg = isImg;
		// The previous list is cleared before the new one replaces it.
		if (mItems != null)
			mItems.clear();

		mItems = StarDataController.getInstance().clonePackageList(mIsImg);

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null items, before the first updateItems, count as an empty list.
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public ImagePackageModel getItem(int position) {
		// Out-of-range positions give null, and displayModel then leaves the recycled row
		// unchanged.
		return mItems != null && mItems.size() > position ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.vw_star_package_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImagePackageModel item = getItem(position);

		viewHolder.displayModel(item);
		return convertView;
	}

	private class ViewHolder {

		public ImageView mPic;
		public TextView mTitle;
		public TextView mTime;
		public TextView mNum;
		//是否有新增图片
		public View mNewIcon;  

		public ViewHolder(View view) {
			mPic = (ImageView) view.findViewById(R.id.iv_star_video_item_pic);
			mTitle = (TextView) view.findViewById(R.id.tv_star_video_item_title);
			mTime = (TextView) view.findViewById(R.id.tv_star_video_item_time);
			mNum = (TextView) view.findViewById(R.id.tv_star_video_num);
			mNewIcon = view.findViewById(R.id.iv_has_new);
		}

		public void displayModel(ImagePackageModel model) {
			if (model != null) {

				// With no cover URL the picture hides; otherwise it loads with 3 passed to
				// loadImage.
				if (!Utils.isEmpty(model.getCoverImage())) {
					FileController.getInstance().loadImage(mPic,
							model.getCoverImage(), 3);
					mPic.setVisibility(View.VISIBLE);
				} else {
					mPic.setVisibility(View.GONE);
				}

				ViewUtils.setTextView(mTime, Utils.Format_BIRTH
						.format(ViewUtils.parseLong(model.getDate())));
				ViewUtils.setTextView(mTitle, model.getTitle());

				// The count is shown in parentheses; 8 images display as (8).
				String s = String.valueOf(model.getImageCount());
				ViewUtils.setTextView(mNum, "(" + s + ")");
				
				// checkLastPackageNum decides from id, image count and kind whether the new marker
				// shows.
				if (FileController.getInstance().checkLastPackageNum(model.getId(), model.getImageCount(), mIsImg))
					ViewUtils.setViewState(mNewIcon, View.VISIBLE);
				else 
					ViewUtils.setViewState(mNewIcon, View.GONE);
			}
		}
	}
}
