/*
 * Shows a user's collection list whose size and items come from CollectionListHelper, so the
 * adapter stores no items itself. Each row is bound by a CollectionViewHolder. The holder receives
 * the adapter so it can read expandedPositions and call notifyDataSetChanged when an image strip
 * is expanded. Tapping a row opens the detail screen that matches the item's type.
 */
package com.quaviro.fangarden.exo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.activity.StarImageDetailActivity;
import com.quaviro.fangarden.exo.activity.StarNewsDetailActivity;
import com.quaviro.fangarden.exo.activity.StarRouteDetailActivity;
import com.quaviro.starapp.acthelper.CollectionListHelper;
import com.quaviro.starapp.entity.CollectionInfo;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Holds no items of its own. The count and items come from CollectionListHelper.
 */
public class CollectionAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private CollectionListHelper mHelper;
	private String sourceType;
	/** Positions, stored as strings, whose image strip was expanded; every row's holder uses it. */
	final ArrayList<String> expandedPositions = new ArrayList<String>();

	public CollectionAdapter(Context cotnext,CollectionListHelper helper) {
		this.mContext = cotnext;
		this.mInflater = LayoutInflater.from(mContext);
		this.mHelper = helper;
		
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * Drops the context and the inflater. getView and the click listener use both, so the list
	 * must not bind rows or take taps after this.
	 */
	public void release() {
		this.mContext = null;
		this.mInflater = null;
	}

	@Override
	public int getCount() {
		return mHelper.getAdapterDataSize();
	}

	@Override
	public Object getItem(int position) {
		return mHelper.getAdapterItem(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The holder is built once per inflated row and reused through the view tag. Data is bound
	 * only for a non-null item, but a fresh listener is always attached so that a recycled row
	 * never opens the previous item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollectionViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.vw_collection_item, null);
			holder = new CollectionViewHolder();
			holder.initView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CollectionViewHolder) convertView.getTag();

		}

		CollectionInfo collectionInfo = (CollectionInfo) getItem(position);

		if (collectionInfo != null) {
			holder.showData(this,mContext, position, mInflater, collectionInfo,sourceType);
		}

		ItemClickListener itemClickListener = new ItemClickListener(
				collectionInfo);
		ViewUtils.setClickListener(holder.collecLayout, itemClickListener);

		return convertView;
	}

	/**
	 * The type string picks the screen. "News", "Trace" and "Video" each start their detail
	 * activity with the item's id as CONTENT_ITEM_ID. Any other type, such as "Image", starts
	 * nothing from a row tap, and onTaskFinish does nothing.
	 */
	private class ItemClickListener implements View.OnClickListener, ITaskListener {

		private CollectionInfo mInfo;

		public ItemClickListener(CollectionInfo collectionInfo) {
			this.mInfo = collectionInfo;
		}

		@Override
		public void onTaskFinish(int requestCode, int responseCode,
				Object response) {

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.collec_layout:
				String type = mInfo.getType();
				if (type.equals("News")) {
					Intent intent = new Intent(mContext,
							StarNewsDetailActivity.class);
					intent.putExtra("CONTENT_ITEM_ID", mInfo.getNewsItem()
							.getId());
					mContext.startActivity(intent);
				}
				if (type.equals("Trace")) {
					Intent intent = new Intent(mContext,
							StarRouteDetailActivity.class);
					intent.putExtra("CONTENT_ITEM_ID", mInfo.getTraceItem()
							.getId());
					mContext.startActivity(intent);
				}
				if (type.equals("Video")) {
					Intent intent = new Intent(mContext,
							StarImageDetailActivity.class);
					intent.putExtra("CONTENT_ITEM_ID", mInfo.getVideoItem()
							.getId());
					mContext.startActivity(intent);
				}
				break;

			default:
				break;
			}

		}

	}
	
	
}
