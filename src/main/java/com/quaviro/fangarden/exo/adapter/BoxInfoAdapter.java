/*
 * Shows the message-box entries held by BoxController as a list of contact rows, and turns taps on
 * those rows into navigation. updateData pulls a fresh list from the controller and refreshes the
 * list. getView binds each row and attaches click and long-click listeners built around that row's
 * model. A tap on the avatar opens the sender's profile, and a tap on the body goes through
 * gotoSeeMsg, which picks a target screen from the entry's source string. A long press asks for
 * confirmation before handing deletion to BoxController with the listener supplied at
 * construction.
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
import com.quaviro.fangarden.exo.activity.AiDuReaderActivity;
import com.quaviro.fangarden.exo.activity.MsgDiscussActivity;
import com.quaviro.fangarden.exo.activity.PersonInfoActivity;
import com.quaviro.fangarden.exo.activity.ShowGroupMsgActivity;
import com.quaviro.fangarden.exo.activity.StarImageDetailActivity;
import com.quaviro.fangarden.exo.activity.StarImageListActivity;
import com.quaviro.fangarden.exo.activity.StarNewsActivity;
import com.quaviro.fangarden.exo.activity.StarNewsDetailActivity;
import com.quaviro.fangarden.exo.activity.StarRouteActivity;
import com.quaviro.fangarden.exo.activity.StarRouteDetailActivity;
import com.quaviro.fangarden.exo.activity.StarVideoesActivity;
import com.quaviro.starapp.controller.BoxController;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.database.BoxInfoModel;
import com.quaviro.starapp.entity.UserShortInfo;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.live.LiveListActivity;
import com.quaviro.tools.openshare.BaseDialog;
import com.quaviro.tools.openshare.ShareAlertDialog;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;

public class BoxInfoAdapter extends BaseAdapter {
    /**
     * Null until the first updateData call; getCount and getItem treat that as an empty list.
     */
    private ArrayList<BoxInfoModel> mList;
    private LayoutInflater mInflater;
    /**
     * Handed unchanged to BoxController.deleteBoxInfo when a deletion is confirmed; the adapter
     * never calls it directly.
     */
    private ITaskListener mActListener;
    /**
     * Must be an Activity rather than a plain Context because profile taps use
     * startActivityForResult, which delivers the result back to this activity.
     */
    private Activity mContext;

    public BoxInfoAdapter(Activity mContext, ITaskListener listener) {
        super();
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
        mActListener = listener;
    }

    /**
     * Clears the previous list before replacing it with whatever BoxController.cloneBoxInfoList
     * returns, then notifies the list so every visible row is rebound from the new data.
     */
    public void updateData() {
        if (mList != null) {
            mList.clear();
        }
        mList = BoxController.getInstance().cloneBoxInfoList();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public BoxInfoModel getItem(int pos) {
        // Positions at or past the end yield null, and getView checks for that before binding.
        if (mList != null && mList.size() > pos) {
            return mList.get(pos);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is inflated, and its child views cached in a ViewHolder tag, only when the
        // list offers no recycled view; recycled rows reuse the cached lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.vw_contacts_item, null);
            holder = new ViewHolder();
            holder.mName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.mMsg = (TextView) convertView.findViewById(R.id.tv_last_msg);
            holder.mTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.mNumText = (TextView) convertView.findViewById(R.id.tv_contacts_msg_num);
            holder.mAvatar = (ImageView) convertView.findViewById(R.id.iv_person_avatar);
            holder.mContentLayout = convertView.findViewById(R.id.rl_content_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BoxInfoModel model = getItem(position);
        if (model != null) {
            holder.mName.setText(model.getUserName());
            holder.mMsg.setText(Utils.parseHtml(model.getContent()));
            FileController.getInstance().loadImage
                    (holder.mAvatar, model.getUserAvatar(), 2);
            // A fresh listener is made on every bind because a recycled row may now show a
            // different model; keeping the old one would act on the previous entry.
            ItemClickListener listener = new ItemClickListener(model);
            ViewUtils.setClickListener(holder.mAvatar, listener);
            ViewUtils.setClickListener(holder.mContentLayout, listener);
            ViewUtils.setTextView(holder.mTime, MsgViewHolder.displayTM(model.getCreateAt()));
            // Only the body, not the avatar, responds to a long press by opening the delete
            // confirmation.
            holder.mContentLayout.setOnLongClickListener(new LongItemClickListener(model));
        }
        return convertView;
    }

    /**
     * Holds the model bound when the row was drawn and opens the delete confirmation for that
     * model.
     */
    class LongItemClickListener implements View.OnLongClickListener {
        private BoxInfoModel mBoxModel;

        public LongItemClickListener(BoxInfoModel model) {
            mBoxModel = model;
        }

        @Override
        public boolean onLongClick(View v) {
            showAlartHint(mBoxModel);
            // Returning true consumes the long press so no click follows the dialog.
            return true;
        }
    }

    /**
     * Shared by the avatar and the body of a row; onClick tells them apart by view id, and any
     * other id does nothing.
     */
    class ItemClickListener implements View.OnClickListener {
        private BoxInfoModel mModel;

        public ItemClickListener(BoxInfoModel model) {
            mModel = model;
        }

        @Override
        public void onClick(View v) {
            if (v != null) {
                switch (v.getId()) {
                    case R.id.iv_person_avatar:
                        if (mModel != null) {
                            Intent intent = new Intent(mContext, PersonInfoActivity.class);
                            intent.putExtra("person_id", mModel.getUserId());
                            if (!Utils.isEmpty(mModel.getUserName())) {
                                intent.putExtra("person_name", mModel.getUserName());
                            }
                            // The result comes back to mContext's onActivityResult under request
                            // code 14, the same code the follow case in gotoSeeMsg uses.
                            mContext.startActivityForResult(intent, 14);
                        }
                        break;

                    case R.id.rl_content_layout:
                        if (mModel != null) {
                            // Type 0 means gotoSeeMsg adds no msg_src_type extra.
                            gotoSeeMsg(mModel, mContext, 0);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only the entry's id is kept for the dialog listener, so deletion targets that id even if the
     * list is refreshed while the dialog is open.
     */
    public void showAlartHint(BoxInfoModel model) {
        String content = mContext.getString(R.string.boxinfo_del_content);
        ShareAlertDialog dialog = new ShareAlertDialog(mContext,
                new AlartDialogListener(model.getId()), content);
        dialog.show();
    }

    private class AlartDialogListener implements BaseDialog.MyDialogListener {
        private long msgId;

        public AlartDialogListener(long id) {
            msgId = id;
        }

        @Override
        public boolean onResult(boolean isCancel) {
            // A cancelled dialog deletes nothing; a confirmation passes the stored id to
            // BoxController along with mActListener.
            if (!isCancel) {
                BoxController.getInstance().deleteBoxInfo(mContext, mActListener, msgId);
            }
            return true;
        }
    }

    /**
     * Dispatches on the entry's source string, with branches checked in order; a source matching
     * no branch starts nothing. getSource must not return null, since equals is called on it. For
     * example, source comment with data_sid 7 and data_cid 5 opens MsgDiscussActivity with
     * CONTENT_ITEM_ID 7 and CONTENT_ITEM_CID 5, while like with the same values gets only
     * CONTENT_ITEM_ID 7.
     */
    public static void gotoSeeMsg(BoxInfoModel model, Activity mContext, int type) {
        LogUtil.i("详情CID= " + model.getData_cid());
        LogUtil.i("where from " + model.getSource());
        if (model.getSource().equals("replyStatusComment") || model.getSource().equals("like")
                || model.getSource().equals("comment") || model.getSource().equals("mentionedFromStatus")
                || model.getSource().equals("mentionedFromStatusComment")) { //评论
            Intent intent = new Intent(mContext, MsgDiscussActivity.class);
            intent.putExtra("CONTENT_ITEM_ID", model.getData_sid());
            // Only positive types are forwarded; the adapter's own click passes 0.
            if (type > 0) {
                intent.putExtra("msg_src_type", type);
            }
            // Among the sources in this branch, only the three comment sources add the comment id,
            // and only when it is non-null and non-zero; like and mentionedFromStatus never do.
            if ((model.getSource().equals("replyStatusComment") || model.getSource().equals("comment")
                    || model.getSource().equals("mentionedFromStatusComment"))
                    && model.getData_cid() != null && 0 != model.getData_cid()) {
                intent.putExtra("CONTENT_ITEM_CID", model.getData_cid());
            }
            mContext.startActivity(intent);
        } else if (model.getSource().equals("replyNewsComment") || model.getSource().equals("mentionedFromNewsComment")) {
            Intent intent = new Intent(mContext, StarNewsDetailActivity.class);
            intent.putExtra("CONTENT_ITEM_ID", model.getData_sid());
            if (model.getData_cid() != null && 0 != model.getData_cid()) {
                intent.putExtra("CONTENT_ITEM_CID", model.getData_cid());
            }
            mContext.startActivity(intent);
        } else if (model.getSource().equals("replyTraceComment") || model.getSource().equals("mentionedFromTraceComment")) {
            Intent intent = new Intent(mContext, StarRouteDetailActivity.class);
            intent.putExtra("CONTENT_ITEM_ID", model.getData_sid());
            if (model.getData_cid() != null && 0 != model.getData_cid()) {
                intent.putExtra("CONTENT_ITEM_CID", model.getData_cid());
            }
            mContext.startActivity(intent);
        } else if (model.getSource().equals("replyImageComment") || model.getSource().equals("mentionedFromImageComment")
                || model.getSource().equals("mentionedFromVideoComment")) {
            Intent intent = new Intent(mContext, StarImageDetailActivity.class);
            intent.putExtra("CONTENT_ITEM_ID", model.getData_sid());
            if (model.getData_cid() != null && 0 != model.getData_cid()) {
                intent.putExtra("CONTENT_ITEM_CID", model.getData_cid());
            }
            mContext.startActivity(intent);
        } else if (model.getSource().equals("follow")) {// 跟随消息
            Intent intent = new Intent(mContext, PersonInfoActivity.class);
            intent.putExtra("person_id", model.getUserId());
            if (!Utils.isEmpty(model.getUserName())) {
                intent.putExtra("person_name", model.getUserName());
            }
            mContext.startActivityForResult(intent, 14);
        } else if (model.getSource().equals("groupSend") || model.getSource().equals("customMessage")) {
            Intent intent = new Intent(mContext, ShowGroupMsgActivity.class);
            // The group screen receives name, avatar and message bundled in a UserShortInfo rather
            // than ids.
            UserShortInfo info = new UserShortInfo(model.getUserName(), model.getUserAvatar(),
                    model.getMsg());
            intent.putExtra("send_data", info);
            mContext.startActivity(intent);
        } else if (model.getSource().equals("newsMessage")) {// 新闻更新消息
            Intent intent = null;
            // A positive data_sid opens that article, while zero, negative or null falls back to
            // the news list; the trace and image branches below follow the same rule.
            if (model.getData_sid() != null && model.getData_sid() > 0) {
                intent = new Intent(mContext, StarNewsDetailActivity.class);
                intent.putExtra("CONTENT_ITEM_ID", model.getData_sid());
            } else {
                intent = new Intent(mContext, StarNewsActivity.class);
            }
            mContext.startActivity(intent);
        } else if (model.getSource().equals("traceMessage")) {// 行程更新消息
            Intent intent = null;
            if (model.getData_sid() != null && model.getData_sid() > 0) {
                intent = new Intent(mContext, StarRouteDetailActivity.class);
                intent.putExtra("CONTENT_ITEM_ID", model.getData_sid());
            } else {
                intent = new Intent(mContext, StarRouteActivity.class);
            }
            mContext.startActivity(intent);
        } else if (model.getSource().equals("imageMessage")) {// 图集更新
            Intent intent = null;
            if (model.getData_sid() != null && model.getData_sid() > 0) {
                // Image updates with an id open the image list under the key package_id, not
                // CONTENT_ITEM_ID; without an id the video screen opens instead.
                intent = new Intent(mContext, StarImageListActivity.class);
                intent.putExtra("package_id", model.getData_sid());
            } else {
                intent = new Intent(mContext, StarVideoesActivity.class);
            }
            mContext.startActivity(intent);
        } else if (model.getSource().equals("live")) {// 直播
            // Live entries pass no extras and open the live list.
            Intent intent = new Intent(mContext, LiveListActivity.class);
            mContext.startActivity(intent);
        } else if (model.getSource().equals("replyCharpterComment")
                || model.getSource().equals("mentionedFromCharpterComment")) {
            /* 小说回复*/
            Intent intent = new Intent(mContext, AiDuReaderActivity.class);
            // Both ids are added only when both are non-null; otherwise the reader starts with no
            // extras.
            if (model.getData_cid() != null && model.getData_sid() != null) {
                intent.putExtra("CONTENT_ITEM_CID", model.getData_cid());
                intent.putExtra("CONTENT_ITEM_DATAID", model.getData_sid());
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView mName;
        public TextView mMsg;
        public TextView mTime;
        public TextView mNumText;
        public ImageView mAvatar;
        public View mContentLayout;
    }

}
