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
import com.quaviro.fangarden.exo.activity.ChatSecretActivity;
import com.quaviro.fangarden.exo.activity.PersonInfoActivity;
import com.quaviro.starapp.controller.BoxController;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.PushController;
import com.quaviro.starapp.database.ContactModel;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.openshare.BaseDialog;
import com.quaviro.tools.openshare.ShareAlertDialog;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * Holds no list of its own. The items are read live from the BoxController singleton, and the count
 * as it was at the last notifyDataSetChanged: the contacts task fills the singleton on its worker
 * thread, and the list may only see a new count once it is told.
 */
public class ContactsAdapter extends BaseAdapter {
    /**
     * Intent extra keys read by the chat screen.
     */
    public static final String CHAT_UID_TYPE = "chat_uid";
    public static final String CHAT_PIC_TYPE = "chat_pic";
    public static final String CHAT_NAME_TYPE = "chat_name";

    private Activity mContext;
    private LayoutInflater mInflater;
    private ITaskListener mActListener;

    public ContactsAdapter(Activity context, ITaskListener mActListener) {
        super();
        mContext = context;
        LayoutInflater inflater = LayoutInflater
                .from(mContext);
        this.mInflater = inflater;
        this.mActListener = mActListener;
    }

    private int mCount;

    @Override
    public void notifyDataSetChanged() {
        mCount = BoxController.getInstance().adapterDataSize();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public ContactModel getItem(int position) {
        return BoxController.getInstance().adapterItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.vw_contacts_item, null);
            holder = new ViewHolder();
            holder.mName = (TextView) convertView
                    .findViewById(R.id.tv_user_name);
            holder.mMsg = (TextView) convertView
                    .findViewById(R.id.tv_last_msg);
            holder.mTime = (TextView) convertView
                    .findViewById(R.id.tv_send_time);
            holder.mNumText = (TextView) convertView
                    .findViewById(R.id.tv_contacts_msg_num);
            holder.mAvatar = (ImageView) convertView
                    .findViewById(R.id.iv_person_avatar);
            holder.mContentLayout = convertView
                    .findViewById(R.id.rl_content_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ContactModel item = getItem(position);
        // A null item leaves the recycled row showing its old content.
        if (item != null) {
            holder.mName.setText(item.getNickName());
            String msg = item.getText();
            // An empty text with an audio URL shows the voice label. Any other empty text shows
            // the image label.
            if (Utils.isEmpty(msg)) {
                if (!Utils.isEmpty(item.getAudioUrl())) {
                    msg = "[语音]";
                } else {
                    msg = "[图片]";
                }
            }
            holder.mMsg.setText(Utils.parseHtml(msg));
            int num = item.getUnreadCount();
            // The badge appears only for a count above 0.
            if(num > 0) {
                holder.mNumText.setText(String.valueOf(num));
                holder.mNumText.setVisibility(View.VISIBLE);
            } else {
                holder.mNumText.setVisibility(View.GONE);
            }
            FileController.getInstance().loadImage(holder.mAvatar,
                    item.getSmallAvatar(), 2);
            
            ItemClickListener listener = new ItemClickListener(item);
            ViewUtils.setClickListener(holder.mAvatar, listener);
            ViewUtils.setClickListener(holder.mContentLayout, listener);
            ViewUtils.setTextView(holder.mTime, MsgViewHolder.displayTM(item.getCreateAt()));
            // The long-press listener opens the delete confirmation for this contact.
            holder.mContentLayout.setOnLongClickListener(new LongItemClickListener(item));
        }

        return convertView;
    }
    
    class ViewHolder {
        public TextView mName;
        public TextView mMsg;
        public TextView mTime;
        public TextView mNumText;
        public ImageView mAvatar;
        public View mContentLayout;
    }
    
  //长按删除聊天记录
    class LongItemClickListener implements View.OnLongClickListener {
        private ContactModel mModel;

        public LongItemClickListener(ContactModel model) {
            LogUtil.i("model:" + model.getUid());
            this.mModel = model;
        }
        
        @Override
        public boolean onLongClick(View v) {
            LogUtil.i("model:" + mModel.getUid());
            showAlartHint(mModel);
             // Returning true consumes the long press so no click follows the dialog.
             return true;
        }
    }
    
    class ItemClickListener implements View.OnClickListener {
        private ContactModel mModel;

        public ItemClickListener(ContactModel model) {
            this.mModel = model;
        }
        
        @Override
        public void onClick(View v) {
            if (v != null) {
                switch (v.getId()) {
                case R.id.iv_person_avatar:
                    if (mModel != null) {
                        Intent intent = new Intent(mContext,
                                PersonInfoActivity.class);
                        intent.putExtra("person_id",
                                mModel.getUid());
                        intent.putExtra("person_name",
                                mModel.getNickName());
                        // The result returns to the host's onActivityResult with request code 14.
                        mContext.startActivityForResult(intent,
                                14);
                    }
                    break;
                case R.id.rl_content_layout:
                    if (mModel != null) {
                        // 进入聊天页面
                        Intent intent = new Intent(mContext,
                                ChatSecretActivity.class);
                        intent.putExtra(CHAT_UID_TYPE, mModel.getUid());
                        intent.putExtra(CHAT_PIC_TYPE, mModel.getSmallAvatar());
                        intent.putExtra(CHAT_NAME_TYPE, mModel.getNickName());
                        // Passes this contact's unread count to PushController before the chat
                        // opens.
                        PushController.getInstance().setChatUnread(mModel.getUnreadCount());
                        // The result returns to the host's onActivityResult with request code 34.
                        mContext.startActivityForResult(intent, 34);
                    }
                    break;
                }
            }
        }
    }
    /**
     * 弹出删除聊天记录的确认框
     */
    public void showAlartHint(ContactModel model) {
        // The confirm text is chat_del_all with the contact's nickname filled in.
        String content = mContext.getString(R.string.chat_del_all, model.getNickName());
        ShareAlertDialog dialog = new ShareAlertDialog(mContext,
                new AlartDialogListener(model.getUid()), content);
        dialog.show();
    }
    /**
     * 删除确认框的回调
     */
    
    private class AlartDialogListener implements BaseDialog.MyDialogListener {
        private long uid;
        public AlartDialogListener(long uid) {
               this.uid = uid;
        }
        @Override
        public boolean onResult(boolean cancel) {
            if (!cancel) {
                //执行删除操作
                BoxController.getInstance().deleteChat(mContext,mActListener,uid);
            }  
            return true;
        }
    } 
}
