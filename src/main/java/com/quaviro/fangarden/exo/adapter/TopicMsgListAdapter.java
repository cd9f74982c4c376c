/*
 * Topic message list on AbstractMsgAdapter with data source 6, taking its rows from the supplied
 * TopicMsgHelper and drawing them with the wall item layout. The first row gets the hot icon
 * beside the nickname, both pin controls are always hidden, and pin results are ignored.
 */
package com.quaviro.fangarden.exo.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.acthelper.TopicMsgHelper;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.ViewUtils;

public class TopicMsgListAdapter extends AbstractMsgAdapter {

	private TopicMsgHelper mTopicMsgHelper;
	
	public TopicMsgListAdapter(Activity context, Handler handler,TopicMsgHelper helper,ITaskListener mListener) {
		super(context, handler, 6, mListener);
		
		mTopicMsgHelper = helper;
	}
	
	protected void updateDataIn() {
		mData = mTopicMsgHelper.adapterData();
	}
	
	protected View inflateView(LayoutInflater inflater) {
		// A null inflater falls back to one from mContext, or from the application context when
		// mContext is null too.
		if (inflater == null) {
			if (mContext == null) {
				inflater = LayoutInflater.from(StarApp.getMyApplication()
						.getContext());
			} else {
				inflater = LayoutInflater.from(mContext);
			}
		}
		return inflater.inflate(R.layout.vw_msg_item_wall, null);
	}

	protected void processDifferent(MsgViewHolder holder, MsgItem item,
			int position) {
		// The icon is cleared on other rows because recycled views keep the last one set.
		if (position == 0){
			holder.header_nick.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.topic_hot_icon,0);
		}
		else
			holder.header_nick.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
		
		ViewUtils.setViewState(holder.mTop, View.GONE);
		ViewUtils.setViewState(holder.mTopCancel, View.GONE);
	}

	@Override
	protected void processTopResult(MsgItem item,boolean isTopOk) {
	}
}
