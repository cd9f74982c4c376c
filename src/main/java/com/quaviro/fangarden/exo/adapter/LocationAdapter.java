/*
 * Holds a list of LocationInfo entries for LocationActivity and shows each address, with a mark on
 * the single selected row. It also serves as the list's item-click listener. Whenever a batch is
 * loaded or a row is clicked, the selection moves and the activity is told which location to show
 * through updateMapDisplay. The constructor casts its context, so the adapter only works when
 * built from a LocationActivity.
 */
package com.quaviro.fangarden.exo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.activity.LocationActivity;
import com.quaviro.starapp.entity.LocationInfo;

import java.util.ArrayList;

public class LocationAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
    private ArrayList<LocationInfo> mItems;

    private LocationActivity  mContext;
    private LayoutInflater mInflater;
    /**
     * -1 means nothing is selected; otherwise this is an index into mItems.
     */
    private int mSelected = -1;

    public LocationAdapter(Context context) {
        mContext = (LocationActivity)context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * If bRest is true, or there is no list yet, the contents are replaced by the given list
     * object itself, and the old list is emptied first. Otherwise the items are appended. In both
     * cases a non-empty result selects row 0 and sends it to the map, so an append also moves the
     * selection back to the top.
     */
    public void addItems(ArrayList<LocationInfo> items, boolean bRest){
        if(bRest || (!bRest && mItems == null)){
            if(mItems != null){
                mItems.clear();
                mItems = null;
            }
            mSelected = -1;
            mItems = items;
        }else{
            if(mItems == null){
                mItems = new ArrayList<LocationInfo>();
            }
            mItems.addAll(items);
        }

        if(mItems != null && mItems.size() > 0){
            mSelected = 0;
            notifyDataSetChanged();
            mContext.updateMapDisplay(getItem(0));
        }else{
            notifyDataSetChanged();
        }
    }

    /**
     * Appends only if no equal item is present, and does not call notifyDataSetChanged, so the
     * caller must refresh the list itself.
     */
    public void addItem(LocationInfo item){
        if(mItems == null){
            mItems = new ArrayList<LocationInfo>();
        }
        if(!mItems.contains(item)){
            mItems.add(item);
        }
    }

    /**
     * Returns null when nothing is selected or the index lies beyond the current list, for example
     * index 4 after a three-item batch.
     */
    public LocationInfo getSelectedPos(){
        LocationInfo pos = null;
        if(mSelected != -1 && mSelected < mItems.size()){
            pos = mItems.get(mSelected);
        }
        return pos;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public LocationInfo getItem(int position) {
        LocationInfo info = null;
        // Positions at or past the end give null instead of throwing.
        if(mItems != null && mItems.size() > position){
            info = mItems.get(position);
        }
        return info;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if(convertView == null){
            convertView = mInflater.inflate( R.layout.vw_location_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mPosInfo = (TextView)convertView.findViewById(R.id.tv_pos_info);
            mViewHolder.mSelect = (ImageView)convertView.findViewById(R.id.iv_select_pos);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder)convertView.getTag();
        }

        LocationInfo info = getItem(position);
        mViewHolder.mPosInfo.setText(info.address);

        // Visibility is set in both branches because rows are reused and may still carry an
        // earlier mark.
        if(position == mSelected){
            mViewHolder.mSelect.setVisibility(View.VISIBLE);
        }else{
            mViewHolder.mSelect.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicking the row that is already selected does nothing, so the map is not updated again.
        if(mSelected != position){
            mSelected = position;
            notifyDataSetChanged();
            mContext.updateMapDisplay(getItem(position));
        }
    }

    private class ViewHolder{
        public TextView  mPosInfo;
        public ImageView mSelect;
    }
}
