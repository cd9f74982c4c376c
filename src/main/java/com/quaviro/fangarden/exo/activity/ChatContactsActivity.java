/*
 * Shows one kind of box message list, picked by the INFO_LIST_TYPE intent extra: Notify, Comment,
 * Like, Mention, or any other value, which gets the attention title and label. initialize reads
 * the type, wires the pull list and starts a forced load through BoxController. Every load, page
 * and delete request reports back through mListener to processTaskFinish. That method refreshes
 * BoxInfoAdapter, switches between the empty view and the clear button, and cancels system
 * notifications for some requests. onNewIntent reuses the activity for a new type and reloads
 * without forcing.
 */
package com.quaviro.fangarden.exo.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.BoxInfoAdapter;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.BoxController;
import com.quaviro.starapp.entity.PushItem;
import com.quaviro.tools.openshare.BaseDialog;
import com.quaviro.tools.openshare.ShareAlertDialog;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;

public class ChatContactsActivity extends BaseFragmentActivity {
    private PullToLoadListView mPullView;

    private ListView mListView;

    private BoxInfoAdapter mBoxInfoAdapter;

    private View mTitleView;

    private View mNoneView;

    /**
     * Extra value that picks the title drawable, the clear-dialog label and the list BoxController
     * loads; null or an unknown value falls into the final else branches.
     */
    private String type;

    private NotificationManager manager;

    public static final String INFO_LIST_TYPE = "info_list_type";

    /**
     * The update flag is forwarded to loadBoxInfo: true on first load, pull-down refresh and
     * return from request 34.
     */
    private void getContacts(boolean update) {
        BoxController.getInstance().loadBoxInfo(this, mListener, type, update);
    }

    /**
     * Asks BoxController for the next page of the same type; the result arrives at
     * processTaskFinish like a full load.
     */
    private void getMoreContacts() {
        BoxController.getInstance().loadMoreBoxInfo(this, mListener, type);
    }

    @Override
    protected void onDestroy() {
        // The refresh listener is removed so a late pull gesture can no longer call getContacts or
        // getMoreContacts on the finished activity.
        mBoxInfoAdapter = null;
        if (mPullView != null) {
            mPullView.setOnRefreshListener(null);
        }
        super.onDestroy();
    }

    private void updateTitle() {
        // The loading view is shown before any load starts; processTaskFinish hides it on both
        // success and failure.
        ctrlLoadingView(true);
        if ("Notify".equals(type)) {
            ViewUtils.setBackgroud(mTitleView, R.drawable.title_notice);

        } else if ("Comment".equals(type)) {
            ViewUtils.setBackgroud(mTitleView, R.drawable.title_comment);

        } else if ("Like".equals(type)) {
            ViewUtils.setBackgroud(mTitleView, R.drawable.title_like);

        } else if ("Mention".equals(type)) {
            ViewUtils.setBackgroud(mTitleView, R.drawable.title_alert);

        } else {
            ViewUtils.setBackgroud(mTitleView, R.drawable.title_atteniton);
        }
        // Binds the adapter each time the title is set, so onNewIntent rebinds it for the new
        // type.
        mListView.setAdapter(mBoxInfoAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                // The title-left button and the back key share this path: checkBackDisplay with
                // HomeActivity, then finish.
                checkBackDisplay(HomeActivity.class);
                finish();
                break;

            case R.id.btn_box_clear:
                showClearDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkBackDisplay(HomeActivity.class);
            finish();
            // Returning true consumes the back key so the base class does not handle it a second
            // time.
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 34 forces a reload; other results are ignored here.
        if (requestCode == 34) {
            getContacts(true);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.quaviro.fangarden.activity.BaseFragmentActivity#processTaskFinish(int, int, java.lang.Object)
     */
    @Override
    protected void processTaskFinish(int result, int request, Object entity) {

        // The pull indicator is stopped before the result is checked, so a failed load also ends
        // the refresh animation.
        if (mPullView.isRefreshing()) {
            mPullView.onRefreshComplete();
        }

        ctrlLoadingView(false);

        if (result == 0) {
            mBoxInfoAdapter.updateData();
            // Example: a successful load with 0 items shows the empty view with no_contacts_m and
            // hides the clear button; 3 items hide the empty view and show the button.
            if (mBoxInfoAdapter.getCount() == 0) {
                ViewUtils.setTextView(mNoneView.findViewById(R.id.tv_content_none), getString(R.string.no_contacts_m));
                mNoneView.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_box_clear).setVisibility(View.GONE);

            } else {
                mNoneView.setVisibility(View.GONE);
                findViewById(R.id.btn_box_clear).setVisibility(View.VISIBLE);
            }
            // After a successful request 140, notification 1541 is cancelled; after request 144,
            // notifications 1542 and 1543 are cancelled.
            if (request == 140) {
                manager.cancel(1541);
            } else if (request == 144) {
                manager.cancel(1542);
                manager.cancel(1543);
            }


        } else {
            // On failure the adapter is not updated and the returned entity goes to the error
            // toast.
            StarApp.getMyApplication().showErrorToast(entity);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.i("----------onNewIntent-----------");
        // setIntent replaces the stored intent, so the following getIntent returns the new one.
        setIntent(intent);
        Intent newintent = getIntent();
        if (newintent != null) {
            type = newintent.getStringExtra(INFO_LIST_TYPE);
            LogUtil.i("type:" + type);
        }
        updateTitle();
        regPushBroadCast();
        updateTitle();
        // Unlike initialize, this reload passes false for the update flag.
        BoxController.getInstance().loadBoxInfo(this, mListener, type, false);
    }

    @Override
    protected void initialize(Bundle saveInstance) {
        setContentView(R.layout.act_chat_contacts);
        LogUtil.i("----------initialize-----------");
        mTitleView = findViewById(R.id.iv_title_mid);
        mNoneView = findViewById(R.id.ll_content_none);

        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra(INFO_LIST_TYPE);
            LogUtil.i("type:" + type);
        }

        manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        mPullView = (PullToLoadListView) findViewById(R.id.lv_chat_contacts);
        mListView = mPullView.getRefreshableView();
        mBoxInfoAdapter = new BoxInfoAdapter(this, mListener);
        mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A negative scroll offset reloads from the start with update true; any other
                // offset loads the next page.
                if (mPullView.getScrollY() < 0) {
                    getContacts(true);

                } else {
                    getMoreContacts();
                }
            }
        });

        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.btn_box_clear), this);
        regPushBroadCast();
        updateTitle();
        BoxController.getInstance().loadBoxInfo(this, mListener, type, true);
    }

    @Override
    protected void processPushData(PushItem data) {

    }

    /**
     * clear info
     */
    private void showClearDialog() {
        // Builds the prompt as ok_clear_all, then the label for the current type, then item.
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(getString(R.string.ok_clear_all));
        if ("Notify".equals(type)) {
            sBuilder.append(getString(R.string.msg_notice));

        } else if ("Comment".equals(type)) {
            sBuilder.append(getString(R.string.msg_review));

        } else if ("Like".equals(type)) {
            sBuilder.append(getString(R.string.msg_like));

        } else if ("Mention".equals(type)) {
            sBuilder.append(getString(R.string.msg_alert));

        } else {
            sBuilder.append(getString(R.string.msg_attention));
        }
        sBuilder.append(getString(R.string.item));
        ShareAlertDialog alertDlg = new ShareAlertDialog(this, new BaseDialog.MyDialogListener() {
            @Override
            public boolean onResult(boolean cancel) {
                // deleteBoxMsg runs only on confirmation; its result returns through mListener to
                // processTaskFinish, which refreshes the list.
                if (!cancel) {
                    // OK
                    TaskHelper.deleteBoxMsg(ChatContactsActivity.this, mListener, type);
                }
                return true;
            }
        }, 8, sBuilder.toString());
        alertDlg.show();
    }
}
