/*
 * Shows the star news list. updateData replaces the rows with the list from cloneNewsList and
 * refreshes, and getView binds each item's title, date, summary, comment and like counts and
 * optional picture. Taps on a row's content area open StarNewsDetailActivity with the item, and
 * taps on the picture overlay open ImageShowActivity, both through one ItemClickListener built on
 * each bind.
 */
package com.quaviro.fangarden.exo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.activity.ImageShowActivity;
import com.quaviro.fangarden.exo.activity.StarNewsDetailActivity;
import com.quaviro.fangarden.exo.view.ViewHelper;
import com.quaviro.starapp.controller.StarDataController;
import com.quaviro.starapp.database.StarNewsModel;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;

public class StarNewsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	protected Activity mContext;
	
	protected ArrayList<StarNewsModel> mData;
	
	public StarNewsAdapter(Activity context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// Null data, before the first updateData, counts as an empty list.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public StarNewsModel getItem(int position) {
		// A position past the end gives null instead of throwing, and getView then skips binding.
		return mData != null && mData.size() > position ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are not used; every row reports 0.
		return 0;
	}

	public void updateData(){
		// The old list is cleared before it is replaced, so anything else still holding it sees it
		// empty.
		if (mData != null)
			mData.clear();
		mData = StarDataController.getInstance().cloneNewsList();
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated once and their children cached in a ViewHolder tag that recycled
		// views reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.vw_star_news_item, null);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.tv_news_title);
			holder.mTime = (TextView) convertView.findViewById(R.id.tv_info_time);
			holder.mContent = (TextView) convertView.findViewById(R.id.tv_info_content);
			holder.mDiscuss = (TextView) convertView.findViewById(R.id.tv_news_discuss);
			holder.mPrise = (TextView) convertView.findViewById(R.id.tv_prise);
			holder.mLayout = convertView.findViewById(R.id.ll_info_content);
			holder.mInfoPic = (ImageView) convertView.findViewById(R.id.iv_info_image);
			holder.mInfoPicShow = (ImageView) convertView.findViewById(R.id.iv_info_image_show);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		StarNewsModel item = getItem(position);
		if (item != null){
			holder.mContent.setText(Utils.parseHtml(item.getSubContent()));
			// Counts arrive as strings and are parsed to numbers before formatNum formats them for
			// display.
			holder.mDiscuss.setText(Utils.formatNum(ViewUtils.parseInt(item.getCommentsCount()))+"");
			holder.mPrise.setText(Utils.formatNum(ViewUtils.parseInt(item.getLikeCount()))+"");
			
			ViewUtils.setTextView(holder.mTitle, item.getTitle());
			// newsTime is parsed as a long and formatted with Format_BIRTH.
			ViewUtils.setTextView(holder.mTime, Utils.Format_BIRTH.format(ViewUtils.parseLong(item.getNewsTime())));
			
			// The thumbnail hides when there is no image URL; otherwise it is shown and loaded
			// with 12 passed to loadImage.
			if (Utils.isEmpty(item.getImage())){
				ViewUtils.setViewState(holder.mInfoPic, View.GONE);
			}else {
				ViewUtils.setViewState(holder.mInfoPic, View.VISIBLE);
				ViewHelper.loadImage(holder.mInfoPic, item.getImage(), 12);
			}
			// A fresh listener on each bind ties clicks to the item now shown in this recycled
			// view.
			ItemClickListener listener = new ItemClickListener(item, position);
			ViewUtils.setClickListener(holder.mLayout, listener);
			ViewUtils.setClickListener(holder.mInfoPicShow, listener);
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView mTitle;
		TextView mTime;
		TextView mContent;
		
		TextView mDiscuss;
		TextView mPrise;
		
		View mPicLayout;
		ImageView mInfoPic;
		ImageView mInfoPicShow;
		
		View mLayout;
	}
	private class ItemClickListener implements View.OnClickListener {
		private StarNewsModel mItem;
		public ItemClickListener(StarNewsModel item,int pos) {
			mItem = item;
		}
		
		@Override
		public void onClick(View v) {
			if(v != null){
				switch (v.getId()) {
				case R.id.iv_info_image_show:
				{
					String url = mItem.getImage();
					// The full image opens only when the item has a URL.
					if (!Utils.isEmpty(url))
						ImageShowActivity.showImage(mContext, url);
				}
					break;
					
				case R.id.ll_info_content:
				{	
					Intent intent = new Intent();
					intent.setClass(mContext, StarNewsDetailActivity.class);
					intent.putExtra("CONTENT_ITEM", mItem);
					// Started for a result with request code 20, so the hosting activity receives
					// the detail screen's result.
					mContext.startActivityForResult(intent, 20);
				}	
					break;
				}
			}
		}
	}
	
	
	/**
	 * 具体实现的adapater需要重写此方法
	 */
	protected void processDifferent(MsgViewHolder holder, MsgItem item) {
	}
}
