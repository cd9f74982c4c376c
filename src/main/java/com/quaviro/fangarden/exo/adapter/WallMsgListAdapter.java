/*
 * Message wall list on AbstractMsgAdapter whose rows come from MsgWallController for the mDataSrc
 * given at construction. When the source is 1 and the first row is pinned, that row gets the
 * pinned style, a cancel control and a visibility taken from TopMsgHelper.topMsgVisible; every
 * other row is reset to the plain style. processTopResult moves the pinned flag to the new item,
 * keeps mCurTopMsg in step and redraws the list.
 */
package com.quaviro.fangarden.exo.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.acthelper.TopMsgHelper;
import com.quaviro.starapp.controller.MsgWallController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;

public class WallMsgListAdapter extends AbstractMsgAdapter
{
    public WallMsgListAdapter(Activity context, Handler handler, int dataSrc, ITaskListener mListener)
    {
        super(context, handler, dataSrc, mListener);
    }
    public WallMsgListAdapter(Activity context, Handler handler, int dataSrc, 
            ITaskListener mListener, VideoStopListener mStopListener)
    {
        super(context, handler, dataSrc, mListener, mStopListener);
    }

    protected void updateDataIn()
    {
        mData = MsgWallController.getInstance().adapterData(mDataSrc);
    }

    protected View inflateView(LayoutInflater inflater)
    {
        // A null inflater falls back to one from mContext, or from the application context when
        // mContext is null too.
        if (inflater == null)
        {
            if (mContext == null)
                inflater = LayoutInflater.from(StarApp.getMyApplication()
                        .getContext());
            else
                inflater = LayoutInflater.from(mContext);
        }

        return inflater.inflate(R.layout.vw_msg_item_wall, null);
    }

    protected void processDifferent(MsgViewHolder holder, MsgItem item,
            int position)
    {
        // Pinned styling applies only to row 0 of source 1 whose message is marked pinned.
        if (mDataSrc == 1 && position == 0
                && ViewUtils.parseBool(item.getMsg().getIsTop()))
        {
            holder.mOrgLayout
                    .setBackgroundResource(R.drawable.wall_item_content_bg_org);
            holder.mAllLayout.setBackgroundDrawable(null);
            holder.header_nick.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.wall_item_top_icon, 0);
            ViewUtils.setViewState(holder.mTopCancel, View.VISIBLE);
            LogUtil.e("topMsgVisible = " + TopMsgHelper.topMsgVisible);
            // The pinned row is hidden entirely while topMsgVisible is false.
            if (TopMsgHelper.topMsgVisible)
                holder.mAllLayout.setVisibility(View.VISIBLE);
            else
                holder.mAllLayout.setVisibility(View.GONE);

            long selfUid = UserDataController.getInstance().getYytToken().yytUid;
            // The pin button is made visible for the admin account only.
            if (TopMsgHelper.getAdminId() == selfUid
                    && ViewUtils.parseBool(item.getMsg().getIsTop()))
            {
                ViewUtils.setViewState(holder.mTop, View.VISIBLE);
                holder.mTop
                        .setImageResource(R.drawable.wall_btn_top_selector);
            }
        }
        else
        {
            // Plain rows reset each pinned-state change, including visibility and the top button,
            // because recycled views keep them.
            ViewUtils.setViewState(holder.mTop, View.GONE);
            holder.mAllLayout.setVisibility(View.VISIBLE);
            holder.mOrgLayout
                    .setBackgroundResource(R.drawable.wall_item_content_bg_org);
            holder.mAllLayout.setBackgroundDrawable(null);
            holder.header_nick.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
            ViewUtils.setViewState(holder.mTopCancel, View.GONE);
        }

    }

    @Override
    protected void processTopResult(MsgItem item, boolean isTopOk)
    {
        String alert = "";
        if (isTopOk)
        {
            alert = mContext.getResources().getString(R.string.top_ok_tip);
            // Only one message stays pinned: the previous one is unpinned before the new one is
            // marked and stored in mCurTopMsg.
            if (mCurTopMsg != null)
                mCurTopMsg.getMsg().setIsTop(false);
            
            item.getMsg().setIsTop(true);
            mCurTopMsg = item;
        }
        else
        {
            alert = mContext.getResources().getString(R.string.top_cancel_tip);
            // Cancelling clears both mCurTopMsg and the item's pinned flag.
            mCurTopMsg = null;
            
            item.getMsg().setIsTop(false);
        }
        // Both outcomes redraw the list before the toast shows.
        notifyDataSetChanged();
        StarApp.getMyApplication().showOkToast(alert);
    }
}
