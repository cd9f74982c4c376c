/*
 * Message centre with two tabs on one screen: a paged list of chat contacts from BoxController and
 * a panel of notice entries. showTab swaps which of the two views is visible and marks the
 * matching tab button. Contacts load at start and page further as the list reaches its end. Every
 * task result clears the loading flag and redraws the adapter. Each notice row opens
 * ChatContactsActivity with a type string, and only a verified user gets the group-message button.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.ContactsAdapter;
import com.quaviro.starapp.controller.BoxController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.tools.utils.ViewUtils;

/**
 * 消息中心: the chat contacts tab and the notice tab (notices, comments, likes, mentions and new
 * followers, each opening ChatContactsActivity). list_type true starts on the chats. Verified users
 * can send a group message.
 */
public class MsgTogetherActivity extends BaseActivity {

    private ListView mChatList;
    private View mInfoView;
    private ContactsAdapter mAdapter;
    /**
     * Stops another contact load from starting while one runs; it is set before each load and
     * cleared by any task result.
     */
    private boolean mLoading;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_msg_together);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.title_message));
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        UserModel self = UserDataController.getInstance().getSelfInfo();
        // Unverified or unknown users get an invisible button with no click listener, so the
        // SendMsgActivity case below is reached only by verified users.
        if (self != null && ViewUtils.parseBool(self.getIsVerified())) {
            ViewUtils.setClickListener(findViewById(R.id.iv_title_right), this);
        } else {
            ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        }
        int[] ids = {R.id.btn_box_msg, R.id.btn_box_info, R.id.rl_msg_notice, R.id.rl_msg_review,
                R.id.rl_msg_like, R.id.rl_msg_alert, R.id.rl_msg_attention};
        for (int id : ids) {
            ViewUtils.setClickListener(findViewById(id), this);
        }
        mInfoView = findViewById(R.id.ll_msg);
        mChatList = (ListView) findViewById(R.id.lv_chat_contacts);
        mAdapter = new ContactsAdapter(this, mListener);
        mChatList.setAdapter(mAdapter);
        mChatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // More contacts are requested only at the list's end and when total is a multiple
                // of 20: 40 rows asks again, 37 rows does not.
                if (!mLoading && total > 0 && first + visible >= total && total % 20 == 0) {
                    mLoading = true;
                    BoxController.getInstance().loadMoreContacts(MsgTogetherActivity.this, mListener);
                }
            }
        });
        // Without list_type the notice tab shows first.
        showTab(getIntent().getBooleanExtra("list_type", false));
        // Set before the first load so onScroll cannot ask for another page while it runs.
        mLoading = true;
        ctrlLoadingView(true);
        BoxController.getInstance().loadContacts(this, mListener, true);
    }

    private void showTab(boolean chat) {
        // Exactly one of the two views is shown; GONE also frees the space of the hidden one.
        ViewUtils.setViewState(mChatList, chat ? View.VISIBLE : View.GONE);
        ViewUtils.setViewState(mInfoView, chat ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_box_msg).setSelected(chat);
        findViewById(R.id.btn_box_info).setSelected(!chat);
    }

    private void openNotices(String type) {
        Intent intent = new Intent(this, ChatContactsActivity.class);
        // The type string tells ChatContactsActivity which kind of notice to list.
        intent.putExtra(ChatContactsActivity.INFO_LIST_TYPE, type);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_title_right:
                startActivity(new Intent(this, SendMsgActivity.class));
                break;
            case R.id.btn_box_msg:
                showTab(true);
                break;
            case R.id.btn_box_info:
                showTab(false);
                break;
            case R.id.rl_msg_notice:
                openNotices("Notify");
                break;
            case R.id.rl_msg_review:
                openNotices("Comment");
                break;
            case R.id.rl_msg_like:
                openNotices("Like");
                break;
            case R.id.rl_msg_alert:
                openNotices("Mention");
                break;
            case R.id.rl_msg_attention:
                openNotices("Attention");
                break;
            default:
                break;
        }
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        // Runs for every task, so the spinner and the paging flag are cleared whatever the
        // request.
        ctrlLoadingView(false);
        mLoading = false;
        // Only requests 139, 140 and 141 show an error toast; failures of other requests pass
        // silently.
        if (result != 0 && (request == 139 || request == 140 || request == 141)) {
            StarApp.getMyApplication().showErrorToast(entity);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from a chat (34) or a profile (14): the unread counts may have changed.
        mAdapter.notifyDataSetChanged();
        // Only a return from a chat reloads the contacts; other returns just redraw the rows.
        if (requestCode == 34) {
            BoxController.getInstance().loadContacts(this, mListener, true);
        }
    }
}
