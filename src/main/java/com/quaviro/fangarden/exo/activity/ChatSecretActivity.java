/*
 * One-to-one chat screen with the user whose id, avatar and name come from the chat_uid, chat_pic
 * and chat_name extras. ChatHelper does every load, page, send and delete call, and each result
 * returns through mListener to processTaskFinish. That method branches on the request id and
 * copies the helper's list into ChatListAdapter with cloneData. Text and audio arrive from
 * ChatDiscussFragment through setRecordResult, which is only added when the user is logged in.
 * Pictures arrive from CapturePhotoFragment through setCaptureResult. Each send shows
 * mLoadingDialog, which processTaskFinish dismisses. Audio playback in the adapter is stopped when
 * recording starts and when the activity stops.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.ChatListAdapter;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.multimedia.BaseAudioFragment;
import com.quaviro.fangarden.multimedia.CapturePhotoFragment;
import com.quaviro.fangarden.multimedia.ChatDiscussFragment;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.starapp.acthelper.ChatHelper;
import com.quaviro.starapp.controller.PushController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.ChatModel;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.entity.PushItem;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.List;

public class ChatSecretActivity extends BaseFragmentActivity implements BaseAudioFragment.RecordListner,
        ChatDiscussFragment.ChatSendListner, CapturePhotoFragment.CaptureListner {

    private PullToLoadListView mPullView;

    private ListView mListView;

    private ChatListAdapter mChatAdapter;

    private ChatDiscussFragment mChatFragment;

    private ChatHelper mTaskHelper;

    private TextView mHintView;

    /**
     * Stays 0 when chat_uid is missing; initialize then skips the user-info lookup.
     */
    private long mUserId;

    private String mUserAvatar;

    private String mUserName;

    private ImageView rightTitleBtn;

    /**
     * Last bottom margin applied to the list; editChanged compares against it to skip redundant
     * layout changes.
     */
    private int mPrevoisChange = 0;

    private CapturePhotoFragment mPhotoFragment;

    @Override
    protected void initialize(Bundle saveInstance) {
        setContentView(R.layout.act_chat);
        // should get touid
        Intent args = getIntent();
        if (args != null) {
            mUserId = args.getLongExtra("chat_uid", 0);
            mUserAvatar = args.getStringExtra("chat_pic");
            mUserName = args.getStringExtra("chat_name");
        }

        // The helper is built before the adapter because the adapter receives it and both work on
        // the same user id.
        mTaskHelper = new ChatHelper(mListener, mUserId);
        mPullView = (PullToLoadListView) findViewById(R.id.lv_chat_list);
        mListView = mPullView.getRefreshableView();
        mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The directions are the reverse of a plain list: a negative scroll offset pages
                // in more chats through moreData, any other offset reloads from offset 0 with
                // loading shown.
                if (mPullView.getScrollY() < 0) {
                    moreData();

                } else {
                    refreshData(true);
                }
            }
        });
        mChatAdapter = new ChatListAdapter(this, mUserAvatar, mListener, mTaskHelper);
        mListView.setAdapter(mChatAdapter);

        initView();
        // The first load runs without the loading indicator.
        refreshData(false);

        // load the user info when name or avatar is missing
        if ((Utils.isEmpty(mUserAvatar) || Utils.isEmpty(mUserName)) && mUserId != 0) {
            if (!updatePicView()) {
                UserDataController.getInstance().loadUserInfo(this, mListener, mUserId, false);
            }
        }
        // Replaces the title_chat text set in initView with the user's name.
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), mUserName);
        regPushBroadCast();
    }

    private void initView() {
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.title_chat));
        // The input fragment exists only for a logged-in user; editChanged then reserves
        // dip2px(54) at the bottom of the list for it.
        if (UserDataController.getInstance().isLogin()) {
            mChatFragment = new ChatDiscussFragment();
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mChatFragment, true);
            editChanged(UtilsHelper.dip2px(54), false);
        }

        rightTitleBtn = (ImageView) findViewById(R.id.iv_title_right);
        if (rightTitleBtn != null) {
            // The right title button is kept invisible but still gets the click listener.
            rightTitleBtn.setVisibility(View.INVISIBLE);
            rightTitleBtn.setImageResource(R.drawable.title_btn_edit_selector);
        }
        ViewUtils.setClickListener(findViewById(R.id.iv_title_right), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        mHintView = (TextView) findViewById(R.id.tv_chat_hint);
    }

    private void refreshData(boolean bShowLoading) {
        mTaskHelper.loadChats(this, mUserId, 0, bShowLoading);
    }

    private void moreData() {
        // The offset is the number of rows already shown; for example, with 20 rows loaded the
        // next request starts at 20.
        mTaskHelper.loadMoreChats(this, mUserId, mChatAdapter.getCount());
    }

    private void deleteData() {
        mTaskHelper.deleteAllChats(this, mUserId);
    }

    @Override
    protected void processTaskFinish(int state, int fromId, Object data) {

        // The pull indicator is stopped first for every request id and result.
        if (mPullView.isRefreshing()) {
            mPullView.onRefreshComplete();
        }

        if (state == 0) {
            // Request 84 is the full load; the hint appears only for an empty list, and the list
            // scrolls to the newest row. Loading is hidden and the unread count for this user is
            // reduced even when data is null.
            if (fromId == 84) {
                if (data != null) {
                    List<ChatModel> cloneData = mTaskHelper.cloneData();
                    mChatAdapter.updateData(cloneData);
                    if (cloneData.size() > 0) {
                        mHintView.setVisibility(View.GONE);

                    } else {
                        mHintView.setVisibility(View.VISIBLE);
                    }
                    mListView.setSelection(mChatAdapter.getCount() - 1);
                }
                ctrlLoadingView(false);
                PushController.getInstance().subUnreadCount(mUserId);

            } else if (fromId == 86 || fromId == 85) {
                // update data to list
                List<ChatModel> cloneData = mTaskHelper.cloneData();
                mChatAdapter.updateData(cloneData);

                if (fromId == 85) {
                    PushController.getInstance().subUnreadCount(mUserId);
                    mListView.setSelection(mChatAdapter.getCount() - 1);
                }

            } else if (fromId == 80) {
                // Request 80 is a send. The returned ChatModel is added to both the helper's list
                // and the adapter, so the two stay in step without a reload. resetAudio(true) then
                // resets the input fragment.
                mHintView.setVisibility(View.GONE);
                mLoadingDialog.dismiss();
                if (data != null) {
                    StarApp.getMyApplication().showOkToast(getString(R.string.send_ok));
                    if (data != null) {
                        ChatModel chatModel = (ChatModel) data;
                        mTaskHelper.addListMsg(chatModel);
                        mChatAdapter.addData(chatModel);
                        mListView.setSelection(mChatAdapter.getCount() - 1);
                        if (mChatFragment != null) {
                            mChatFragment.resetAudio(true);
                        }
                    }
                } else {
                    // donothing
                }
            } else if (fromId == 31) {
                updatePicView();
            } else if (fromId == 82) {
                // donothing
            } else if (fromId == 81) {
                // Request 81 removes the row whose id the helper recorded for deletion.
                mChatAdapter.deleteData(mTaskHelper.getDelMsgId());
            }

        } else {
            // On failure a send (80) resets the audio input with false; the dialog is dismissed
            // and the error toast shown for every failed request.
            if (fromId == 80) {
                if (mChatFragment != null) {
                    mChatFragment.resetAudio(false);
                }
            }
            mLoadingDialog.dismiss();
            StarApp.getMyApplication().showErrorToast(data);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.iv_title_left:
                    setResultAndFinish();
                    break;

                default:
                    break;
            }
        }
    }

    private void setResultAndFinish() {
        // RESULT_OK goes back to the caller; the keyboard is hidden before finish.
        setResult(RESULT_OK);
        if (mChatFragment != null) {
            mChatFragment.hideInputKeyboard();
        }
        finish();
    }

    @Override
    public void editChanged(int viewHeight, boolean show) {
        LogUtil.i("viewHeight:" + viewHeight);
        // Example: a height of 300 sets margins (0, app top margin, 0, 300) with fill-parent size;
        // a second call with 300 changes nothing.
        if (mPrevoisChange != viewHeight) {
            mPrevoisChange = viewHeight;
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            relParams.setMargins(0, StarApp.getMyApplication().getMarginTop(), 0, viewHeight);
            if (mPullView != null) {
                mPullView.setLayoutParams(relParams);
            }
        }
    }

    @Override
    public void setRecordResult(String url, int duration) {
        // A recording with zero duration or an empty url is dropped quietly; otherwise the url and
        // duration are sent with null text.
        if (duration == 0 || Utils.isEmpty(url)) {
            return;
        }

        if (Utils.isEmpty(url)) {
            StarApp.getMyApplication().showWarnToast(getString(R.string.null_content));
        } else {
            mLoadingDialog.showDialog();
            mTaskHelper.sendChat(this, mUserId, url, duration, null);
        }
    }

    @Override
    public void setRecordResult(String text) {
        // Null or whitespace-only text is ignored; otherwise the untrimmed text is sent with a
        // null url and duration 0.
        if (text != null) {
            if (Utils.isEmpty(text.trim())) {
                // donothing
            } else {
                mLoadingDialog.showDialog();
                mTaskHelper.sendChat(this, mUserId, null, 0, text);
            }
        }
    }

    /**
     * Reads the cached UserModel and returns true only if one exists. The name and title are
     * always updated from it, but the avatar reaches the adapter only when it is non-empty.
     */
    private boolean updatePicView() {
        boolean success = false;
        // user info
        UserModel userModel = UserDataController.getInstance().getUserInfo(mUserId);
        if (userModel != null) {
            success = true;
            mUserName = userModel.getNickName();
            ViewUtils.setTextView(findViewById(R.id.tv_title_mid), mUserName);
            mUserAvatar = userModel.getS_avatar();
            if (mChatAdapter != null && !StringUtils.isEmpty(mUserAvatar)) {
                mChatAdapter.setPicStr(mUserAvatar);
                mChatAdapter.notifyDataSetChanged();
            }

        } else {
            // donothing
        }
        return success;
    }

    @Override
    protected void processPushData(PushItem data) {
        // Only pushes for this chat's user with unread messages above 0 trigger a reload with
        // loading shown.
        if (data.isChat() && mUserId == data.getChatUid()) {
            if (data.getChat_unread() > 0) {
                refreshData(true);

            } else {
                // donothing
            }
        } else {
            // donothing
        }
    }

    @Override
    protected void onDestroy() {
        if (mPullView != null) {
            mPullView.setOnRefreshListener(null);
        }

        // The adapter's own onDestroy runs before the reference is cleared.
        if (mChatAdapter != null) {
            mChatAdapter.onDestroy();
            mChatAdapter = null;
        }

        super.onDestroy();
    }

    public void showPersonInfo(boolean isSelf) {
        // check for self
        if (isSelf) {
            Intent intent = new Intent(this, PersonInfoActivity.class);
            intent.putExtra("person_id", UserDataController.getInstance().getYytToken().yytUid);
            UserModel userModel = UserDataController.getInstance().getSelfInfo();
            if (userModel != null) {
                intent.putExtra("person_name", userModel.getNickName());
            }
            startActivityForResult(intent, 14);

        } else {
            Intent intent = new Intent(this, PersonInfoActivity.class);
            intent.putExtra("person_id", mUserId);
            intent.putExtra("person_name", mUserName);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from request 14 only redraws the existing rows.
        if (requestCode == 14) {
            mChatAdapter.notifyDataSetChanged();
        } else {
            // donothing
        }
    }

    @Override
    public void setOfficialTheme() {
        // in chat part donothing
    }

    @Override
    public void gotoGridImage() {
        // in chat part donothing
    }

    @Override
    public void onError(String message) {
        StarApp.getMyApplication().showWarnToast(message);
    }

    @Override
    public void onSelectPic() {
        // The picture fragment is created once with image_type 5 and reused on later selections.
        if (mPhotoFragment == null) {
            mPhotoFragment = new CapturePhotoFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("image_type", 5);
            mPhotoFragment.setArguments(bundle);
        } else {
            // donothing
        }
        FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mPhotoFragment, true);
    }

    @Override
    public void setCaptureResult(boolean bCancel, String url, Bitmap image, Rect record) {
        // The picker is hidden if visible; sending then depends only on url being non-empty, and
        // bCancel is not consulted.
        if (mPhotoFragment != null && mPhotoFragment.isVisible()) {
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mPhotoFragment, false);
        }

        if (!Utils.isEmpty(url)) {
            mLoadingDialog.showDialog();
            mTaskHelper.sendChatPic(this, mUserId, url);
        }
    }

    @Override
    public void onError(int result) {
        StarApp.getMyApplication().showWarnToast(result);
    }

    @Override
    public void onStartRecord() {
        // Playback is stopped so it does not overlap the new recording.
        if (mChatAdapter != null) {
            mChatAdapter.stopAudio();
        }
    }

    @Override
    protected void onStop() {
        if (mChatAdapter != null) {
            mChatAdapter.stopAudio();
        }
        super.onStop();
    }
}
