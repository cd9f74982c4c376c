/*
 * Fills a list of discussion comments and handles each row's actions: opening the author's
 * profile, playing attached audio, choosing a reply target, pinning or unpinning, and deleting.
 * The host first calls updateData, which pulls the current list from CommonDiscussHelper, and
 * getView then binds each row through a recycled CommentViewHolder. Clicks go to a per-row
 * ItemClickListener, which also receives the task results. Pin and delete results clear the
 * adapter-wide busy flags and post their UI work to the supplied Handler. On success they reload
 * or refresh the list.
 */
package com.quaviro.fangarden.exo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.activity.PersonInfoActivity;
import com.quaviro.fangarden.exo.activity.StarBaseDetailActivity;
import com.quaviro.fangarden.exo.activity.StarImageGalleryActivity;
import com.quaviro.starapp.acthelper.CommonDiscussHelper;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.acthelper.TopMsgHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.entity.AudioInfo;
import com.quaviro.starapp.entity.CommentItem;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.openshare.BaseDialog;
import com.quaviro.tools.openshare.ShareAlertDialog;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {
    /**
     * Hosting activity; needed for inflating, reading resources and starting activities, and
     * checked in the reply branch to find which screen takes the reply target.
     */
    private Activity mContext;

    private LayoutInflater mInflater;
    private CommonDiscussHelper mDataHelper;
    /**
     * Audio playback helper; may be null, in which case audio refresh, playback and delete
     * notification are all skipped.
     */
    private MsgAudioItemHelper mHelper;
    private ArrayList<CommentItem> mData;
    /**
     * Resolved once in the constructor; colours only the connecting reply word in a row header.
     */
    private int mReplyColor;
    /**
     * All task callbacks post their toasts and list reloads through this handler.
     */
    private Handler mHandler;

    /**
     * The comment most recently chosen as a reply target; set by the reply button and readable by
     * the host through getReplyItem.
     */
    private CommentItem mReplyItem;

    /**
     * One flag for the whole adapter, not per row, so a second pin or delete anywhere in the list
     * is refused with a warning toast until the task callback clears it.
     */
    private boolean mInToping;
    private boolean mInDeleting;
    
    /**
     * Selects which pin request is sent; only "friendwall", "news", "image" and "trace" lead to a
     * request.
     */
    private String type;


    public CommentListAdapter(Activity context,
            CommonDiscussHelper helper, MsgAudioItemHelper audioHelper,Handler handler) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataHelper = helper;
        mHelper = audioHelper;
        mHandler = handler;

        mReplyColor = mContext.getResources().getColor(R.color.msg_link_color);
    }
    
    /**
     * Must be set before the first pin click; otherwise no pin request is sent.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Empties the current list, refreshes the audio helper, then takes a fresh list from the data
     * helper and redraws; also called after a successful delete.
     */
    public void updateData() {
        if(mData != null) {
            mData.clear();
        }
        if(mHelper != null) {
            mHelper.refresh();
        }
        mData = mDataHelper.adapterData();
        notifyDataSetChanged();
    }
    
    /**
     * Same sequence as updateData(), but passes audioInfo to the audio helper's refresh.
     */
    public void updateData(AudioInfo audioInfo) {
        if(mData != null) {
            mData.clear();
        }
        if(mHelper != null) {
            mHelper.refresh(audioInfo);
        }
        mData = mDataHelper.adapterData();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public CommentItem getItem(int position) {
        // Returns null for any position at or past the end of the list, or when no data has been
        // loaded yet.
        return mData != null && mData.size() > position ? mData.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are not told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        // Inflates and caches a holder only for a new row; recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.vw_msg_item_discuss, null);
            holder = new CommentViewHolder();
            holder.initHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        CommentItem item = getItem(position);
        // Must run before the buttons are used below: it points mBtnReply, mBtnDelete and mBtnTop
        // at the copies inside whichever layout (audio or text) is visible for this item.
        holder.setAudioView(mHelper, item.getAudioInfo());

        StringBuilder replyName = new StringBuilder();

        // For the current user's own comment, the header uses the locally stored nickname and
        // avatar instead of the values in the item, and hides the reply icon.
        if (UserDataController.getInstance().isSelf(item.getUserId())) {
            UserModel myInfo = UserDataController.getInstance().getSelfInfo();
            convertView.findViewById(R.id.iv_item_reply).setVisibility(
                    View.GONE);
            replyName.append(myInfo.getNickName());
            FileController.getInstance().loadImage(holder.mAvatarView,
                    myInfo.getS_avatar(), 2);
        } else {
            replyName.append(item.getUserName());

            convertView.findViewById(R.id.iv_item_reply).setVisibility(
                    View.VISIBLE);
            FileController.getInstance().loadImage(holder.mAvatarView,
                    item.getAvatarUrl(), 2);
        }
        long selfUid = UserDataController.getInstance().getYytToken().yytUid;
        // The pin button appears only when the logged-in uid equals the admin id; the icon then
        // shows whether the item is pinned.
        if (TopMsgHelper.getAdminId() == selfUid) {
            ViewUtils.setViewState(holder.mBtnTop, View.VISIBLE);
        } else {
            ViewUtils.setViewState(holder.mBtnTop, View.GONE);
        }
        if (ViewUtils.parseBool(item.isTop())) {
            holder.mHeadName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.friendwall_topsign_icon, 0);
            holder.mBtnTop.setImageResource(R.drawable.wall_btn_top_selector);
        } else {
            holder.mHeadName
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.mBtnTop.setImageResource(R.drawable.wall_btn_untop_selector);
        }
        SpannableString sp = null;
        // Builds "author <reply word> target" and colours only the middle part. Example: author
        // "Ann" gives start 3; appending " reply " gives end 10, so characters 3 to 10 are
        // coloured.
        if (item.getReplyId() > 0) {
            int start = replyName.length();
				replyName.append(" " + mContext.getString(R.string.cm_reply)
						+ " ");
            int end = replyName.length();
            if (UserDataController.getInstance()
                    .isSelf(item.getReplyId())) {
                UserModel myInfo = UserDataController.getInstance()
                        .getSelfInfo();
                replyName.append(myInfo.getNickName());
            } else {
                replyName.append(item.getReplyName());
            }

            sp = new SpannableString(replyName.toString());
            sp.setSpan(new ForegroundColorSpan(mReplyColor), start, end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // Without a reply target the header is plain text; with one, the span-styled string is
        // used instead.
        if (sp == null) {
            ViewUtils.setTextView(holder.mHeadName, replyName.toString());
        } else {
            holder.mHeadName.setText(sp);
        }
        // Delete is offered only on comments whose author uid matches the logged-in uid.
        if (item.getUserId() == UserDataController.getInstance()
                .getYytToken().yytUid) {
            ViewUtils.setViewState(holder.mBtnDelete, View.VISIBLE);
        } else {
            ViewUtils.setViewState(holder.mBtnDelete, View.GONE);
        }
        // The text is trimmed and parsed as HTML, then processContent is given the item's mention
        // list for the same text view.
        ViewUtils.setTextView(holder.mText, Utils.parseHtml(item.getText().trim()));

        MsgViewHolder.processContent(holder.mText, mContext,
                item.getMentionsList());

        ViewUtils.setTextView(holder.mHeadTime,
                MsgViewHolder.displayTM(item.getCreatAt()));

        // A new listener per bind captures this row's item, so a recycled view acts on the item it
        // currently shows.
        ItemClickListener listener = new ItemClickListener(item);
        ViewUtils.setClickListener(holder.mAudioBar, listener);
        ViewUtils.setClickListener(holder.mAvatarView, listener);
        ViewUtils.setClickListener(holder.mBtnReply, listener);
        ViewUtils.setClickListener(holder.mBtnDelete, listener);
        ViewUtils.setClickListener(holder.mBtnTop, listener);

        return convertView;
    }

    /**
     * Builds a new confirmation dialog for each delete click; the confirm path starts the delete
     * through DelDialogListener with the same task listener.
     */
    private void showAlert(CommentItem item, ITaskListener listener) {
        String alert = mContext.getResources().getString(
                R.string.delete_msg_alert);
        ShareAlertDialog alertDialog = new ShareAlertDialog(mContext,
                new DelDialogListener(item, listener),
                1, alert);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    public CommentItem getReplyItem() {
        return mReplyItem;
    }

    public void setReplyItem(CommentItem replyItem) {
        mReplyItem = replyItem;
    }

    /**
     * Handles row clicks and, as the ITaskListener passed to the pin and delete tasks, receives
     * their results.
     */
    private class ItemClickListener implements View.OnClickListener, ITaskListener {
        private CommentItem mItem;

        public ItemClickListener(CommentItem item) {
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            if (v != null) {
                // Dispatches on the clicked view's id; both the nickname and the avatar ids open
                // the author's profile.
                switch (v.getId()) {
                case R.id.tv_person_nick:
                case R.id.iv_person_avatar:
                    Intent intent = new Intent(mContext, PersonInfoActivity.class);
                    intent.putExtra("person_id", mItem.getUserId());
                    intent.putExtra("person_name", mItem.getUserName());
                    mContext.startActivity(intent);
                    break;
                case R.id.rl_item_audio_play:
                    if (mHelper != null) {
                        mHelper.ctrlPlayState(mContext, mItem.getAudioInfo(), v);
                    }
                    break;
                case R.id.iv_item_delete:
                    // Only the dialog is shown here; mInDeleting is set once the user confirms.
                    if (!mInDeleting) {
                        showAlert(mItem,
                                this);
                    } else {
                        StarApp.getMyApplication().showWarnToast(
                                mContext.getString(R.string.waiting_del));
                    }
                    break;
                case R.id.iv_item_top:
                    if (!mInToping) {
                        // Set before sending the request and cleared in onTaskFinish; each branch
                        // passes the item's current pin state as the last argument to the request
                        // for the adapter's type.
                        mInToping = true;
                        if (ViewUtils.parseBool(mItem.isTop())) {
                            if ("friendwall".equals(type)) {
                                TaskHelper.topCommentsMsg(mContext, this,
                                        mItem.getSid(), mItem.getId(), true);
                            }else if ("news".equals(type)) {
                                TaskHelper.topNewsCommentsMsg(mContext, this,
                                        mItem.getSid(), mItem.getId(), true);
                            }else if ("image".equals(type)) {
                                TaskHelper.topImageCommentsMsg(mContext, this,
                                        mItem.getSid(), mItem.getId(), true);
                            }else if ("trace".equals(type)) {
                                TaskHelper.topTraceCommentsMsg(mContext, this,
                                        mItem.getSid(), mItem.getId(), true);
                            }
                        } else {
                            if ("friendwall".equals(type)) {
                                TaskHelper.topCommentsMsg(mContext, this,
                                        mItem.getSid(), mItem.getId(), false);
                            }else if ("news".equals(type)) {
                                TaskHelper.topNewsCommentsMsg(mContext, this,
                                        mItem.getSid(), mItem.getId(), false);
                            }else if ("image".equals(type)) {
                                TaskHelper.topImageCommentsMsg(mContext, this,
                                        mItem.getSid(), mItem.getId(), false);
                            }else if ("trace".equals(type)) {
                                TaskHelper.topTraceCommentsMsg(mContext, this,
                                        mItem.getSid(), mItem.getId(), false);
                            }
                        }
                    } else {
                        StarApp.getMyApplication().showWarnToast(
                                mContext.getString(R.string.wait_upload));
                    }
                    break;
                case R.id.iv_item_reply:
                    // Records the reply target and passes the target's user name to the host
                    // screen when it is one of the two activity types that accept it.
                    mReplyItem = mItem;
                    if(mContext instanceof StarImageGalleryActivity) {
                        ((StarImageGalleryActivity)mContext).setReplay(mReplyItem.getUserName());
                    } else if (mContext instanceof StarBaseDetailActivity) {
                        ((StarBaseDetailActivity)mContext).setReplay(mReplyItem.getUserName());
                    }
                    break;
                }
            }
        }

        @Override
        public void onTaskFinish(final int result, int request, final Object entity) {
            // With no handler or data helper, the result is dropped before any flag is reset.
            if (mHandler == null || mDataHelper == null) {
                return ;
            }
            // 42/44/46/48: top requests, 43/45/47/49: cancel-top requests, others: delete
            if (request == 42
                    || request == 44|| request == 46|| request == 48) {
                // The flag is cleared on the callback's thread; only the toast and the reload are
                // posted to the handler.
                mInToping = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result of 0 counts as success; anything else shows an error toast
                        // built from the returned entity.
                        if(result == 0) {
                            StarApp.getMyApplication().showOkToast(
                                    R.string.top_ok_tip);
                            // After pinning, the comment list is reloaded through the data helper
                            // so the new order and pin icons appear.
                            mDataHelper.loadMsgComment(mContext, true);
                        } else {
                            StarApp.getMyApplication().showErrorToast(entity);
                        }
                    }
                });
                
            } else if (request == 43
                    || request == 45
                    || request == 47
                    || request == 49) {
                mInToping = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(result == 0) {
                            StarApp.getMyApplication().showOkToast(
                                    R.string.top_cancel_tip);
                            mDataHelper.loadMsgComment(mContext, true);
                        } else {
                            StarApp.getMyApplication().showErrorToast(entity);
                        }
                    }
                });
            } else {
                // Any request code outside the eight pin and unpin codes is treated as a delete
                // result.
                mInDeleting = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(result == 0) {
                            StarApp.getMyApplication().showOkToast(
                                    R.string.discuss_delete_ok);
                            // A successful delete refreshes the list from the data helper.
                            updateData();
                        } else {
                            StarApp.getMyApplication().showErrorToast(entity);
                        }
                    }
                });
            }

        }
    }

    /**
     * Dialog callback that starts the delete only when the user confirms.
     */
    class DelDialogListener implements BaseDialog.MyDialogListener {
        private CommentItem mItem;
        private ITaskListener mListener;

        public DelDialogListener(CommentItem item, ITaskListener listener) {
            mItem = item;
            mListener = listener;
        }

        @Override
        public boolean onResult(boolean cancel) {
            if (!cancel) {
                if (mDataHelper != null) {
                    // The busy flag is set only when the request is actually issued, so a
                    // cancelled dialog leaves deletion available.
                    mInDeleting = true;
                    mDataHelper.deleteDiscuss(mContext,
                            mItem.getId(),
                            mListener);
                    if (mHelper != null) {
                        // Tells the audio helper about the deleted item's audio right after the
                        // request is issued, before the result arrives.
                        mHelper.onDelete(mItem.getAudioInfo());
                    }
                }
            }
            // Returns true for both confirm and cancel.
            return true;
        }
    }
}
