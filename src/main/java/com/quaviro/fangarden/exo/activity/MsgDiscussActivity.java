/*
 * Shows one wall message with its comment thread, on top of StarBaseDetailActivity, which drives
 * the header, the comment list and the task results. initView takes the message, or only its id,
 * from the intent. It makes a MsgDiscussHelper both the discuss helper and the base's task helper,
 * so loads, deletes and reports all come back through mListener into processTaskFinish.
 * afterInitView draws any passed message at once, asks for the full detail and may open the
 * comment input after a delay. MsgMoreHelper owns the share fragment, so back presses, share
 * results, the authorization result and onDestroy are passed on to it.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.exo.view.LoginHelper;
import com.quaviro.fangarden.exo.view.MsgContentHeader;
import com.quaviro.fangarden.exo.view.MsgMoreHelper;
import com.quaviro.starapp.acthelper.CommonDiscussHelper;
import com.quaviro.starapp.acthelper.MsgDiscussHelper;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.tools.openshare.BaseDialog;
import com.quaviro.tools.openshare.OpenShareFragment;
import com.quaviro.tools.openshare.ShareAlertDialog;
import com.quaviro.tools.utils.ViewUtils;

/**
 * Detail of one wall message: the message as header, its comment thread with text, voice, @ and
 * replies, like, share and delete. Opened with a MsgItem under "CONTENT_ITEM" or a status id under
 * "CONTENT_ITEM_ID"; "msg_src_type" names the list the message came from and "msg_show_cm" opens
 * the comment input at once.
 */
public class MsgDiscussActivity extends StarBaseDetailActivity implements OpenShareFragment.ShareListener {

    /**
     * Both the message requests and the base's generic comment work run through this helper;
     * initView also stores it in mTaskHelper.
     */
    private MsgDiscussHelper mDiscussHelper;
    private MsgMoreHelper mMoreWindow;
    private LoginHelper mCmLoginHelper;
    private boolean mShowCm;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        MsgItem item = null;
        long itemId = 0;
        long cid = 0;
        // A passed MsgItem wins over an id; its id comes from the display model and stays 0 when
        // that model is missing.
        if (intent.hasExtra(CONTENT_ITEM)) {
            item = (MsgItem) intent.getSerializableExtra(CONTENT_ITEM);
            if (item != null && item.getDisplayModel() != null) {
                itemId = item.getDisplayModel().getMsgId();
            }
        } else if (intent.hasExtra(CONTENT_ITEM_ID)) {
            itemId = intent.getLongExtra(CONTENT_ITEM_ID, 0);
            // cid is read only on an id-only launch; the item branch leaves it 0.
            cid = intent.getLongExtra(CONTENT_ITEM_CID, 0);
        } else {
            finish();
        }
        // 1 is the message wall, the default list.
        int srcType = intent.getIntExtra("msg_src_type", 1);
        mShowCm = intent.getBooleanExtra("msg_show_cm", false);

        // itemId is 0 here when neither a display model nor an id extra supplied one.
        mDiscussHelper = new MsgDiscussHelper(mListener, itemId, CommonDiscussHelper.TYPE_MSG);
        // item is null on an id-only launch; afterInitView checks getCurItem before drawing the
        // header early.
        mDiscussHelper.setCurItem(item, srcType);
        mDiscussHelper.setmDeleteActivity(this);
        // Makes the base's comment count and comment tasks go through the same helper.
        mTaskHelper = mDiscussHelper;
        mType = FROM_FRIEND_WALL;
        // updateHeaderView, updateCMNum and clickDelete cast mHeader back to MsgContentHeader, so
        // it must stay this type.
        mHeader = new MsgContentHeader(this, mAudioHelper, mDiscussHelper);
        mMoreWindow = new MsgMoreHelper(this, srcType, true);
        mCmLoginHelper = new LoginHelper(this, false);
        // A non-zero cid from the launch goes straight to TaskHelper.deleteComment, and mListener
        // receives the result.
        if (cid != 0) {
            TaskHelper.deleteComment(this, mListener, cid);
        }
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // The title's right button reports the message (156).
        ImageView report = (ImageView) findViewById(R.id.iv_title_right);
        if (report != null) {
            report.setImageResource(R.drawable.wall_btn_report_selector);
            report.setVisibility(View.VISIBLE);
            ViewUtils.setClickListener(report, this);
        }
        // A passed message shows at once; the detail request then brings it up to date.
        if (mDiscussHelper.getCurItem() != null) {
            updateHeaderView(mDiscussHelper.getCurItem());
        }
        // loadContent ignores its flag, so every call reloads the message detail.
        loadContent(true);
        if (mShowCm) {
            // Posted on mHandler rather than run here, so prepareCm runs 400 ms later; it still
            // checks the login first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    prepareCm();
                }
            }, 400);
        }
    }

    /**
     * The entity is not used; the header redraws itself through updateHeaderInfo.
     */
    @Override
    protected void updateHeaderView(Object entity) {
        ((MsgContentHeader) mHeader).updateHeaderInfo();
    }

    @Override
    protected void updateCMNum() {
        ((MsgContentHeader) mHeader).updateCMNum(mTaskHelper.getCmNumber());
    }

    @Override
    protected void loadContent(boolean shouldRefresh) {
        mDiscussHelper.loadMsgDetail(this);
    }

    /**
     * Share and like buttons of the header.
     */
    public void clickBtn(MsgItem item, View view, int position) {
        if (mMoreWindow != null) {
            mMoreWindow.processClick(item, view, position);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title's right button is handled here; every other click goes to the base.
        if (v != null && v.getId() == R.id.iv_title_right) {
            ShareAlertDialog dialog = new ShareAlertDialog(this, new BaseDialog.MyDialogListener() {
                @Override
                public boolean onResult(boolean isCancel) {
                    // Only a confirmed dialog sends the report, whose result comes back as task
                    // 156.
                    if (!isCancel) {
                        mDiscussHelper.reportMsg(MsgDiscussActivity.this);
                    }
                    return true;
                }
            }, ShareAlertDialog.ALERT_REPORT, getString(R.string.report_msg_hint));
            dialog.show();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Delete button of the header: asks first, then processDelete runs.
     */
    public void clickDelete() {
        ((MsgContentHeader) mHeader).showAlert();
    }

    public void processDelete() {
        // The loading dialog stays up until processTaskFinish sees task 39, and it is dismissed
        // there whatever the code.
        mLoadingDialog.showDialog();
        mDiscussHelper.processDelete(mListener);
    }

    /**
     * Opens the comment input for a new comment (not a reply).
     */
    public void prepareCm() {
        if (!UserDataController.getInstance().isLogin()) {
            mCmLoginHelper.showLoginHint();
            return;
        }
        // Clearing the adapter's reply item and passing null to setReplay makes the input a new
        // comment rather than a reply to a row.
        if (mAdapter != null) {
            mAdapter.setReplyItem(null);
        }
        setReplay(null);
    }

    @Override
    protected void processTaskFinish(int code, int taskId, Object entity) {
        super.processTaskFinish(code, taskId, entity);
        // A successful report (156) gets a toast; other codes add nothing here.
        if (taskId == 156 && code == 0) {
            StarApp.getMyApplication().showOkToast(getString(R.string.report_msg_ok));
        }
        // 39: the message was deleted.
        if (taskId == 39) {
            mLoadingDialog.dismiss();
            // Only a successful delete sets RESULT_OK and closes the screen; on failure it stays
            // open.
            if (code == 0) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void setShareResult(int shareKey) {
        // Share key 0 hides the share fragment; other keys leave it as it is.
        if (shareKey == 0 && mMoreWindow != null) {
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mMoreWindow.getShareFragment(), false);
        }
    }

    @Override
    protected boolean onBackClick() {
        // Back first closes a visible share fragment and consumes the press; otherwise the base
        // decides.
        if (mMoreWindow != null) {
            OpenShareFragment fragment = mMoreWindow.getShareFragment();
            if (fragment != null && fragment.isVisible()) {
                FragmentHelper.showOrHideFragment(getSupportFragmentManager(), fragment, false);
                return true;
            }
        }
        return super.onBackClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 32973 is handed on to the share helper's setWeiboOauth.
        if (requestCode == 32973 && mMoreWindow != null) {
            mMoreWindow.setWeiboOauth(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The share helper is released and set to null before the base teardown, so the null
        // checks above skip it afterwards.
        if (mMoreWindow != null) {
            mMoreWindow.onDestroy();
            mMoreWindow = null;
        }
        super.onDestroy();
    }
}
