/*
 * Shows recharge records from RechargeRecordsHelper as read-only rows of time, content and amount.
 * isEnabled returns false for every position, so no row is clickable or selectable.
 */
package com.quaviro.fangarden.exo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.starapp.acthelper.RechargeRecordsHelper;
import com.quaviro.starapp.entity.RechargeRecordModel;

public class RechargeRecordAdapter extends BaseAdapter {
	
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	
	private RechargeRecordsHelper mDataHelper;
	
	public RechargeRecordAdapter(Context context, RechargeRecordsHelper mTaskHelper)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDataHelper = mTaskHelper;
	}
	
	@Override
	public int getCount() {
		return mDataHelper.adapterDataSize();
	}

	@Override
	public RechargeRecordModel getItem(int position) {
		return mDataHelper.adapterItem(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Disables every row for clicks and selection.
	 */
	@Override
	public boolean isEnabled(int position) 
	{
		return false;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// The holder is created and tagged only when a view is first inflated; recycled views
		// reuse the cached TextViews.
		ViewHolder mViewHolder;
        if (convertView == null) 
        {
        	mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.vw_rechargerecord_item, null);
            mViewHolder.time = (TextView)convertView.findViewById(R.id.tv_rechargerecords_time);
            mViewHolder.content = (TextView)convertView.findViewById(R.id.tv_rechargerecords_content);
            mViewHolder.money = (TextView)convertView.findViewById(R.id.tv_rechargerecords_money);
            convertView.setTag(mViewHolder);
        }
		else
			mViewHolder = (ViewHolder) convertView.getTag();
        
        RechargeRecordModel record = getItem(position);
        // A null record leaves the recycled row's old text in place.
        if(record != null && record != null )
        {
	        mViewHolder.time.setText(record.getRechargeTime());
	        mViewHolder.content.setText(record.getRechargeContent());
	        // The amount text is the record's money value followed by the recharge_mealticket
	        // string; a value of 30 shows 30 with that suffix appended.
	        mViewHolder.money.setText(new StringBuilder(String.valueOf(record.getRechargeMoney())).append(mContext.getString(R.string.recharge_mealticket)).toString());
        }

        return convertView;
	}
	
	class ViewHolder
	{
		TextView time = null; 
		TextView content = null;
		TextView money = null;
	}
}
