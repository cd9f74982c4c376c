/*
 * Plugs hot-message behaviour into AbstractMsgAdapter. It takes its rows from HotMsgHelper,
 * inflates the wall-style item layout, and for each row adds a ranking badge and hides the top
 * controls. The constructor passes 7 as its third argument, the same value processDifferent
 * compares mDataSrc with.
 */
package com.quaviro.fangarden.exo.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.acthelper.HotMsgHelper;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.ViewUtils;

/**
 * Hot message list adapter.
 * 
 */
public class HotMsgListAdapter extends AbstractMsgAdapter {

	private HotMsgHelper mHotMsgHelper;

	/**
	 * Instantiates a new hot msg list adapter.
	 * 
	 * @param context
	 *            the context
	 * @param handler
	 *            the handler
	 * @param helper
	 *            the hot message helper
	 * @param mListener
	 *            the task listener
	 */
	public HotMsgListAdapter(Activity context, Handler handler, HotMsgHelper helper,
			ITaskListener mListener) {
		super(context, handler, 7, mListener);
		mHotMsgHelper = helper;
	}

	@Override
	protected void updateDataIn() {
		// Replaces the row list with whatever the helper currently returns; rebinding is left to
		// the superclass.
		mData = mHotMsgHelper.adapterData();
	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		// When no inflater is supplied, one is built from mContext, or from the application
		// context if mContext is null too.
		if (inflater == null) {
			if (mContext == null) {
				inflater = LayoutInflater.from(StarApp.getMyApplication().getContext());
			} else {
				inflater = LayoutInflater.from(mContext);
			}
		}
		View convertView = inflater.inflate(R.layout.vw_msg_item_wall, null);
		return convertView;
	}

	@Override
	protected void processDifferent(MsgViewHolder mViewHolder, MsgItem item,
			int position) {
		// only show for hot topic
		if(mDataSrc == 7){
			ViewUtils.setViewState(mViewHolder.mHotTopLayout, View.VISIBLE);
				TextView mHotTopNum = (TextView) mViewHolder.mHotTopLayout.findViewById(R.id.tv_hot_top);
			// Positions 0 to 2 use their own badge images with no text; later rows show the
			// one-based rank, so position 3 shows "4".
			if(position == 0){
				mHotTopNum.setBackgroundResource(R.drawable.hot_topic_top1);
				mHotTopNum.setText("");
			}else if(position == 1){
				mHotTopNum.setBackgroundResource(R.drawable.hot_topic_top2);
				mHotTopNum.setText("");
			}else if(position == 2){
				mHotTopNum.setBackgroundResource(R.drawable.hot_topic_top3);
				mHotTopNum.setText("");
			}else{
				position = position + 1;
				mHotTopNum.setBackgroundResource(R.drawable.hot_topic_top);
				mHotTopNum.setText(position+"");
			}
		}else{
			ViewUtils.setViewState(mViewHolder.mHotTopLayout, View.GONE);
		}
		
		
		// Both top controls are hidden for every row, whatever the data source.
		ViewUtils.setViewState(mViewHolder.mTop, View.GONE);
		ViewUtils.setViewState(mViewHolder.mTopCancel, View.GONE);
	}

	@Override
	protected void processTopResult(MsgItem item, boolean success) {
		
	}

}
