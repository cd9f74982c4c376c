/*
 * Renders one user's own message list on top of AbstractMsgAdapter: per row it decides whether the
 * pin button shows and how a pinned first row is styled, and it handles pin clicks and their
 * results. updateDataIn loads the rows for mUid and sets mIsSelfVerify, which processDifferent
 * reads, so until a data update has run the pin button stays hidden for the owner. processClickTop
 * sends the request directly for the admin account viewing another user, and otherwise goes
 * through showTopAlert when a message is already pinned. processTopResult updates mCurTopMsg and,
 * on the owner's own list, the local pin flags.
 */
package com.quaviro.fangarden.exo.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.acthelper.TopMsgHelper;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;

public class SelfMsgListAdapter extends AbstractMsgAdapter
{
    /**
     * True only when the viewed user is the logged-in user and that user is verified; set in
     * updateDataIn and read by processDifferent to show the pin button.
     */
    private boolean mIsSelfVerify;
    private long mUid;

    /**
     * Verified flag of the viewed user, read once in the constructor and false when no user info
     * is found; gates the highlighted style of a pinned first row.
     */
    private boolean mIsVerifty;

    public SelfMsgListAdapter(Activity context, Handler handler, int dataSrc,
            long uid, ITaskListener mListener)
    {
        super(context, handler, dataSrc, mListener);
        mUid = uid;
        UserModel info = UserDataController.getInstance().getUserInfo(mUid);
        if (info != null)
        {
            mIsVerifty = ViewUtils.parseBool(info.getIsVerified());
        }
    }

    protected View inflateView(LayoutInflater inflater)
    {
        return inflater.inflate(R.layout.vw_msg_item_self, null);
    }

    protected void processDifferent(MsgViewHolder holder, MsgItem item,
            int position)
    {
        long selfUid = UserDataController.getInstance().getYytToken().yytUid;
        LogUtil.i("getAdminId:" + TopMsgHelper.getAdminId() + ","
                + mIsSelfVerify);
        // The pin button shows for the admin account or a verified owner, and its image reflects
        // whether this row is already pinned.
        if (TopMsgHelper.getAdminId() == selfUid || mIsSelfVerify)
        {
            ViewUtils.setViewState(holder.mTop, View.VISIBLE);
            if (ViewUtils.parseBool(item.getMsg().getIsTop()))
            {
                holder.mTop
                        .setImageResource(R.drawable.wall_btn_top_selector);
            }
            else
            {
                holder.mTop
                        .setImageResource(R.drawable.wall_btn_untop_selector);
            }
        }
        else
        {
            ViewUtils.setViewState(holder.mTop, View.GONE);
        }

        // Only the first row gets the pinned background and nick icon, and only when it is pinned
        // and the viewed user is verified; every other case resets both layouts and the icon,
        // since recycled views keep the previous row's styling.
        if (position == 0
                && ViewUtils.parseBool(item.getMsg().getIsTop())
                && mIsVerifty)
        {
            holder.mAllLayout
                    .setBackgroundResource(R.drawable.wall_item_top_bg);
            holder.mOrgLayout.setBackgroundDrawable(null);
            holder.header_nick.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.wall_item_top_icon, 0);
        }
        else
        {
            holder.mOrgLayout
                    .setBackgroundResource(R.drawable.wall_item_content_bg_org);
            holder.mAllLayout.setBackgroundDrawable(null);
            holder.header_nick.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // On this list the cancel control is always hidden and the row always shown, on every
        // bind.
        ViewUtils.setViewState(holder.mTopCancel, View.GONE);
        holder.mAllLayout.setVisibility(View.VISIBLE);

    }

    protected void processClickTop(MsgItem item, ITaskListener listener)
    {
        // 如果我登录的用户看他人的页面进行置顶，则这种置顶不需要进行代理处理
        long selfUid = UserDataController.getInstance().getYytToken().yytUid;
        LogUtil.i("getAdminId:" + TopMsgHelper.getAdminId() + "," + mUid);
        if (TopMsgHelper.getAdminId() == selfUid && selfUid != mUid)
        { // 运营帐号登录，并且运营帐号登录别的用户
            // The local flag is flipped before the request is sent, with no confirmation; the
            // final argument is true when the message was pinned before the click.
            boolean isTop = item.getMsg().getIsTop();
            if (isTop)
            {
                item.getMsg().setIsTop(false);
                TaskHelper.topOperateMsg(mContext, listener, item.getMsg()
                        .getMsgId(), true);
            }
            else
            {
                item.getMsg().setIsTop(true);
                TaskHelper.topOperateMsg(mContext, listener, item.getMsg()
                        .getMsgId(), false);
            }
            return;
        }

        // A pinned message sends the true-flagged request straight away; an unpinned one is sent
        // directly only when no message is currently pinned, otherwise showTopAlert takes over.
        boolean isTop = ViewUtils.parseBool(item.getMsg().getIsTop());
        long msgId = item.getMsg().getMsgId();
        if (isTop)
            TaskHelper.topOperateMsg(mContext, listener, msgId, true);
        else
        {
            if (mCurTopMsg == null)
                TaskHelper.topOperateMsg(mContext, listener, msgId, false);
            else
                showTopAlert(item, listener);
        }
    }

    protected void updateDataIn()
    {
        mData = UserDataController.getInstance().adapterData(mUid);
        UserModel myInfo = UserDataController.getInstance().getSelfInfo();
        // The && short-circuits, so myInfo is only dereferenced when the viewed user is the
        // logged-in user.
        mIsSelfVerify = mUid == UserDataController.getInstance().getYytToken().yytUid
                && ViewUtils.parseBool(myInfo.getIsVerified());
    }

    @Override
    protected void processTopResult(MsgItem item, boolean isTopOk)
    {
        long selfUid = UserDataController.getInstance().getYytToken().yytUid;
        String alert = "";
        if (isTopOk)
        {
            alert = mContext.getResources().getString(R.string.top_ok_tip);
            // Local flags change only on one's own list, moving the pinned mark from the old
            // mCurTopMsg to this item; mCurTopMsg itself is updated in every case.
            if (selfUid == mUid)
            {
                if (mCurTopMsg != null){
                    mCurTopMsg.getMsg().setIsTop(false);
                }
                item.getMsg().setIsTop(true);
            }
            mCurTopMsg = item;
        }
        else
        {
            alert = mContext.getResources().getString(R.string.top_cancel_tip);
            mCurTopMsg = null;
            
            if (selfUid == mUid)
                item.getMsg().setIsTop(false);
        }
        // Only the owner's own list is redrawn here.
        if (selfUid == mUid){
            notifyDataSetChanged();
        }
        StarApp.getMyApplication().showOkToast(alert);
    }
}
