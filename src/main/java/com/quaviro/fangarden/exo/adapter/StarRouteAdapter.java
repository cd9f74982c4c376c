/*
 * Shows trip entries for a month value as one grouped list whose rows take first, middle, last or
 * single backgrounds by position. Rows come either from StarDataController through updateItems or
 * from a caller's list through showItems, which falls back to loading when given null; getItems
 * hands back the list currently shown.
 */
package com.quaviro.fangarden.exo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.starapp.controller.StarDataController;
import com.quaviro.starapp.database.TraceModel;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;

/**
 * <br>功能简述: Star行程的数据适配器 
 */
public class StarRouteAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<TraceModel> mItems;
	private LayoutInflater mInflater;
	
	public StarRouteAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Clears the previous list, then loads the entries for the given month string from
	 * cloneTraceList.
	 */
	public void updateItems(String mouth){
		if (mItems!=null)
			mItems.clear();
		
		mItems = StarDataController.getInstance().cloneTraceList(mouth);
		
		this.notifyDataSetChanged();
	}
	
	public void showItems(ArrayList<TraceModel> items,String mouth){
		if (items==null){
			updateItems(mouth);
		}else {
			// The old list is cleared only when it is not the list passed in, since clearing that
			// one would empty the source before it is copied.
			if (mItems!=null && mItems!=items)
				mItems.clear();
			// The rows are held in a new ArrayList, so later changes to the caller's list do not
			// change them.
			mItems = new ArrayList<TraceModel>(items);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the adapter's own list; a later updateItems or showItems clears it, which callers
	 * holding it will see.
	 */
	public ArrayList<TraceModel> getItems(){
		return mItems;
	}
	
	@Override
	public int getCount() {
		return mItems!=null?mItems.size():0;
	}

	@Override
	public TraceModel getItem(int position) {
		return mItems!=null&&mItems.size()>position?mItems.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.vw_star_route_item, null);
			viewHolder = new ViewHolder();
            viewHolder.mInfo = (TextView)convertView.findViewById(R.id.tv_star_route_info); 
            viewHolder.mTicket = (TextView)convertView.findViewById(R.id.tv_star_route_ticket); 
            viewHolder.mDetail = (TextView)convertView.findViewById(R.id.tv_star_route_detail); 
            viewHolder.mTime = (TextView)convertView.findViewById(R.id.tv_star_route_time); 
            viewHolder.mDivider = convertView.findViewById(R.id.iv_divider); 
            convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
        // Only title and time are bound; the time text comes from generateTraceTime on the perform
        // date.
        ViewUtils.setTextView(viewHolder.mInfo, getItem(position).getTitle());
        ViewUtils.setTextView(viewHolder.mTime, Utils.generateTraceTime(getItem(position).getPerformDate()));
        // Backgrounds form one block: with 3 rows, row 0 gets the top selector, row 1 the middle
        // one and row 2 the bottom one, while a lone row gets the single selector. The divider
        // hides on the last or only row.
        if (position==0){
            if (getCount()==1){
                convertView.setBackgroundResource(R.drawable.item_single_bg_selector);
                viewHolder.mDivider.setVisibility(View.GONE);
            }else {
                convertView.setBackgroundResource(R.drawable.item_up_bg_selector);
                viewHolder.mDivider.setVisibility(View.VISIBLE);
            }
        }else if (position==getCount()-1){
            convertView.setBackgroundResource(R.drawable.item_down_bg_selector);
            viewHolder.mDivider.setVisibility(View.GONE);
        }else {
            convertView.setBackgroundResource(R.drawable.item_mid_bg_selector);
            viewHolder.mDivider.setVisibility(View.VISIBLE);
        }
		return convertView;
	}

    private class ViewHolder{
        public TextView mInfo;
        public TextView mTicket;
        public TextView mDetail;
        public TextView mTime;
        
        public View mDivider;
    }

}
