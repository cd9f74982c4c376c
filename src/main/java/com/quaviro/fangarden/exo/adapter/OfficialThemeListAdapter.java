/*
 * Fills a list with theme thumbnails. updateData takes them from the official theme list in
 * OfficialThemeController, and updateLocalData takes the locally downloaded themes from
 * FileController. Each row's ViewHolder loads the image, sizes its frame from dimension resources
 * and shows a check mark on the theme whose URL equals the chosen theme. The chosen theme is set
 * only in the constructor.
 */
package com.quaviro.fangarden.exo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaviro.fangarden.exo.R;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.OfficialThemeController;
import com.quaviro.starapp.entity.OfficialThemeItem;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.utils.Utils;

import java.util.ArrayList;

/**
 * 我的主题和官方主题适配器
 */
public class OfficialThemeListAdapter extends BaseAdapter {
	private final static String TAG = "OfficialThemeListAdapter";

	private Context mContext;
	private LayoutInflater mInflater;
	private Handler mHandler;

	private ArrayList<OfficialThemeItem> mData;
	// 已选择的明星主题图片
	private String mChoicedTheme;

	public OfficialThemeListAdapter(Context context, Handler handler, String choicedTheme) {
		mContext = context;
		mHandler = handler;
		mChoicedTheme = choicedTheme;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Empties the old list, takes the controller's list in its place, then redraws.
	 */
	public void updateData() {
		if (mData != null) {
			mData.clear();
		}
		updateDataIn();
		notifyDataSetChanged();
	}

	private void updateDataIn() {
		mData = OfficialThemeController.getInstance().cloneOfficialThemeList();
	}

	/**
	 * Same as updateData, but the list comes from the downloaded theme images.
	 */
	public void updateLocalData() {
		if (mData != null) {
			mData.clear();
		}

		mData = FileController.getInstance().cloneDownloadThemeImgPath();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public OfficialThemeItem getItem(int position) {
		OfficialThemeItem item = null;
		// Positions at or past the end give null.
		if (mData != null && mData.size() > position) {
			item = mData.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.vm_official_theme_item, null);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else if (convertView != null) {
			mHolder = (ViewHolder) convertView.getTag();
		}

		OfficialThemeItem item = getItem(pos);
		mHolder.displayModel(item, mContext);
		return convertView;
	}

	private class ViewHolder {
		private RelativeLayout mImgLayout;
		private ImageView mThemeView;
		private ImageView mChoicedView;

		public ViewHolder(View view) {
			mImgLayout = (RelativeLayout) view.findViewById(R.id.rl_icon);
			mThemeView = (ImageView) view.findViewById(R.id.iv_official_theme_item_pic);
			mChoicedView = (ImageView) view.findViewById(R.id.iv_official_theme_item_ok);
		}

		public void displayModel(OfficialThemeItem item, Context mContext) {
			if (item == null && mContext == null) {
				return;
			}

			// Hidden first because rows are reused; it is shown again only for the chosen theme.
			mChoicedView.setVisibility(View.GONE);
			String themeUrl = item.getThemeUrl();
			if (!Utils.isEmpty(themeUrl)) {
				FileController.getInstance().loadImage(mThemeView, themeUrl, 0, false);
				mThemeView.setVisibility(View.VISIBLE);
				mImgLayout.setBackgroundResource(R.drawable.star_image_item_bg);
				// Frame and image sizes come from dimension resources, and the frame is padded 3dp
				// left, 2dp top, 3dp right and 3dp bottom, converted to pixels by dip2px.
				mImgLayout.setLayoutParams(new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(
						R.dimen.package_image_view_w), mContext.getResources().getDimensionPixelSize(R.dimen.package_image_view_h)));
				mImgLayout.setPadding(UtilsHelper.dip2px(3), UtilsHelper.dip2px(2), UtilsHelper.dip2px(3), UtilsHelper.dip2px(3));

				mThemeView.setLayoutParams(new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(
						R.dimen.package_image_size), mContext.getResources().getDimensionPixelSize(R.dimen.package_image_size)));

				if (!Utils.isEmpty(mChoicedTheme)) {
					// The match is exact string equality between the chosen theme and the item's
					// URL.
					if (mChoicedTheme.equals(themeUrl)) {
						mChoicedView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// An item with an empty URL shows no image.
				mThemeView.setVisibility(View.GONE);
			}
		}
	}
}
