/*
 * Shows one user's profile and, when that user is the signed-in one, lets each field be edited.
 * Each onResume reads the controller's cached user, asks it to reload, rebuilds the layout in
 * initInfo, and fills the views through updateUserInfo. Edits reach the server in one of two ways:
 * through dialogs that call EditAcountHelper.updateUserInfo with a field code, or through child
 * activities whose results come back in onActivityResult. Task completions arrive in
 * processTaskFinish, which refreshes the views from the cache. A newly captured avatar waits in
 * mNewAvatarBmp until an upload succeeds, and only then replaces the displayed bitmap.
 */
package com.quaviro.fangarden.exo.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.multimedia.CapturePhotoFragment;
import com.quaviro.fangarden.view.PositionDialog;
import com.quaviro.starapp.acthelper.EditAcountHelper;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.entity.ErrorInfo;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.openshare.BaseEditDialog;
import com.quaviro.tools.openshare.EditSmallDialog;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * CaptureListner delivers the photo result to setCaptureResult, and MyAlertListener delivers the
 * city choice to onResult and dialog errors to onError.
 */
public class EditMyInfoActivity extends BaseFragmentActivity implements
        CapturePhotoFragment.CaptureListner, PositionDialog.MyAlertListener {

    /**
     * Sent as the "source" extra when RechargeActivity is opened from the ticket_pay button.
     */
    public static final String EditInfo = "userInfo";
    private ImageView mAvatarView;
    private TextView mNickView;
    private TextView mIntroView;
    private TextView mGenderView;
    private TextView mLocationView;
    /**
     * mRemain shows the user's getFanTicket value.
     */
    private TextView mBirthView,mRemain;
    private TextView mAstroView;
    private TextView mFanclubView;
    private TextView mPhoneNumView;

    private CapturePhotoFragment mPhotoFragment;

    private DatePickerDialog mPickerDialog;

    private UserDataController mController;

    /**
     * Sends each field update with a numeric field code. It is created in initialize with
     * mListener and dropped in onDestroy.
     */
    private EditAcountHelper mTaskHelper;

    /**
     * Fanclub names held by FileController. When the picker is built, one extra "other" entry is
     * appended after them.
     */
    private ArrayList<String> mFanclubs;

    /**
     * Bitmap currently shown in mAvatarView after a successful upload. This activity recycles it
     * in releaseBmp.
     */
    private Bitmap mAvatarBmp;

    private PositionDialog mPosDlg;

    private UserModel mUserInfo;

    private long mUserId;

    private TextView mReputationToatal;
    private TextView mReputationPc;
    private TextView mReputationPhone;
    private TextView mGrade;
    private TextView mVerify;
    /**
     * Set by updateUserInfo from the phone value. It decides whether the phone row opens the bind
     * screen with "changeBind" or with "bind".
     */
    private boolean isBindMobile = false;

    /**
     * True while a remark upload is pending, so a second tap only shows a wait toast. The task 237
     * branch of processTaskFinish clears it on both success and failure.
     */
    private boolean remarkFlag = false;
    private TextView mRemark;

    /**
     * Kept as a field because processTaskFinish reads its text after the upload to copy the new
     * remark into mUserInfo.
     */
    private EditSmallDialog dialog = null;

    /**
     * A float from Utils.getTextNum. The upper bound uses its ceiling and the lower bound its
     * truncation. For example, 15.5 rounds up to 16 and fails MAX_NAME, while 0.5 truncates to 0
     * and fails MIN_NAME.
     */
    private float mCharNum;
    private final int MAX_NAME = 15;
    private final int MIN_NAME = 1;

    @Override
    protected void onDestroy() {
        mTaskHelper = null;
        // Frees the pixel memory of the displayed avatar together with the activity.
        releaseBmp();
        super.onDestroy();
    }

    /**
     * Recycles only a bitmap that is not already recycled, and clears the field only in that case.
     */
    private void releaseBmp() {
        LogUtil.i("releaseBmp");
        if (mAvatarBmp != null && !mAvatarBmp.isRecycled()) {
            mAvatarBmp.recycle();
            mAvatarBmp = null;
        }
    }

    private Bitmap mNewAvatarBmp;

    /**
     * Promotes the pending avatar to the displayed one and recycles the old one first. It does
     * nothing when no capture is pending, so successes of other tasks leave the avatar alone.
     */
    private void resetAvatar() {
        LogUtil.i("resetAvatar");
        if (mNewAvatarBmp != null) {
            releaseBmp();
            mAvatarBmp = mNewAvatarBmp;
            mNewAvatarBmp = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only views wired in initInfo reach this method. For another user's profile these are the
        // back button and, when the user is followed, the remark button.
        switch (v.getId()) {
            case R.id.iv_title_left:
                this.finish();
                break;
            // The recharge result comes back without an edit_type, so onActivityResult handles it
            // in its fallback branch through total_fee.
            case R.id.ticket_pay:
                Intent intent = new Intent(EditMyInfoActivity.this,
                        RechargeActivity.class);
                intent.putExtra("source", EditInfo);
                startActivityForResult(intent, REQUEST_EDIT);
                overridePendingTransition(R.anim.enter_right, 0);
                break;
            // edit_type 1 marks the name edit. EditDetailActivity sends the same extras back, and
            // onActivityResult branches on them.
            case R.id.rl_person_name:
                intent = new Intent(this, EditDetailActivity.class);
                intent.putExtra("edit_type", 1);
                intent.putExtra("edit_last_content",
                        mNickView.getText().toString());
                startActivityForResult(intent, REQUEST_EDIT);
                break;
            case R.id.tv_person_remark_btn:
                showNameRemark();
                break;
            // Both branches open the same screen and differ only in the phoneType extra.
            case R.id.rl_person_phonenum:
                if (isBindMobile) {
                    intent = new Intent(this, MobileBindStatusActivity.class);
                    intent.putExtra("phoneType", "changeBind");
                    startActivityForResult(intent, REQUEST_EDIT);
                } else {
                    intent = new Intent(this, MobileBindStatusActivity.class);
                    intent.putExtra("phoneType", "bind");
                    startActivityForResult(intent, REQUEST_EDIT);
                }
                break;
            case R.id.rl_person_location:
                showCities();
                break;
            case R.id.rl_person_gender:
                showGenderDlg();
                break;
            case R.id.rl_person_birth:
                chooseBirthday();
                break;
            case R.id.rl_person_astro:
                showAstroDlg();
                break;
            case R.id.rl_person_from:
                showFanclubDlg();
                break;
            // edit_type 3 marks the introduction edit and is handled by the first branch of
            // onActivityResult.
            case R.id.tv_person_intro:
                intent = new Intent(this, EditDetailActivity.class);
                intent.putExtra("edit_type", 3);
                intent.putExtra("edit_last_content",
                        mIntroView.getText().toString());

                startActivityForResult(intent, REQUEST_EDIT);
                break;
            // The picker opens only when the network is usable. The fragment is created once with
            // image_type 1 and reused after that. Its result arrives in setCaptureResult, which
            // hides it again.
            case R.id.iv_person_avatar:
                if (UtilsHelper.isNetValid()) {
                    if (mPhotoFragment == null) {
                        mPhotoFragment = new CapturePhotoFragment();
                        Bundle args = new Bundle();
                        args.putInt("image_type", 1);
                        mPhotoFragment.setArguments(args);
                    }
                    FragmentHelper.showOrHideFragment(
                            getSupportFragmentManager(), mPhotoFragment, true);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mUserInfo = mController.getUserInfo(mUserId);
        if (mUserInfo != null) {
            mController.loadUserInfo(this, mListener, mUserId, true);
        } else {
            mController.loadUserInfo(this, mListener, mUserId,
                    false);
        }
        initInfo(mController.isSelf(mUserId));
    }

    /**
     * Index of the third Gender_Local entry, the "unknown" text. It is the fallback for any
     * unmatched gender.
     */
    private static final int LAST = 2;
    /**
     * Every child activity is started with this single code, so onActivityResult tells the results
     * apart by their extras and never by the request code.
     */
    private static final int REQUEST_EDIT = 0x11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode == RESULT_OK && data != null) {
            int type = data.getIntExtra("edit_type", -1);

            String text = data.getStringExtra("edit_last_content");
            // A new name is shown and also stored in FileController under the uid from the current
            // token.
            if (type == 3) {
                mIntroView.setText(text);
            } else if (type == 1) {
                mNickView.setText(text);
                long uid = UserDataController.getInstance().getYytToken().yytUid;
                FileController.getInstance().putAccount(uid, text);
            } else {
                int fee = data.getIntExtra("total_fee", 0);
                if (fee != 0) {
                    getUserInfo(true);
                }
            }
        }
    }
    
    /**
     * Opens the remark editor unless an upload is pending. Invalid input shows a warning and
     * returns false. The checks run in order: empty, then checkNickName, then length range. Valid
     * input starts TaskHelper.getRemarkUpdate and dismisses the dialog. The soft keyboard is
     * hidden on both the cancel path and the success path.
     */
    private void showNameRemark() {
        if (remarkFlag) {
            StarApp.getMyApplication().showOkToast(R.string.wait_upload);
        } else {
            dialog = new EditSmallDialog(EditMyInfoActivity.this,
                    new BaseEditDialog.MyDialogListener() {
                        @Override
                        public boolean onResult(boolean cancelled) {
                            if (!cancelled) {
                                String remarkName = dialog
                                        .getShareContent();
                                mCharNum = Utils.getTextNum(remarkName
                                        .trim());
                                if (Utils.isEmpty(remarkName)) {
                                    StarApp.getMyApplication()
                                            .showWarnToast(
                                                    getString(R.string.remark_none));
                                    return false;
                                }
                                // A false result from checkNickName counts as invalid input here.
                                if (!StringUtils.checkNickName(remarkName)) {
                                    StarApp.getMyApplication()
                                            .showWarnToast(
                                                    getString(R.string.yyt_remarkname_error));
                                    return false;
                                }
                                if (((int) Math.ceil(mCharNum) > MAX_NAME)
                                        || ((int) mCharNum < MIN_NAME)) {
                                    StarApp.getMyApplication()
                                            .showWarnToast(
                                                    getString(R.string.yyt_remarkname_error));
                                    return false;
                                }
                                // The flag is set before the request is sent, so the pending state
                                // covers the whole upload until processTaskFinish clears it.
                                remarkFlag = true;
                                TaskHelper
                                        .getRemarkUpdate(
                                                EditMyInfoActivity.this,
                                                mListener,
                                                mUserId,
                                                remarkName);
                                dialog.dismiss();
                            }
                            StarApp.getMyApplication().ctrlInputSoft(
                                    dialog.getEditText(), false);
                            return true;
                        }
                    }, mRemark.getText().toString(), 1);
            dialog.show();
        }
    }

    @Override
    protected void processTaskFinish(int state, int taskId, Object obj) {
        // This branch dismisses the loading dialog that showFanclubDlg opens. On success it
        // rereads the list and calls showFanclubDlg again, which now finds the list and builds the
        // picker.
        if (taskId == 147) {
            mLoadingDialog.dismiss();
            if (state == 0) {
                mFanclubs = FileController.getInstance().getFanclubs();
                // An empty result closes any open choice dialog and shows a warning instead of
                // reopening the picker.
                if (mFanclubs == null) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                        mAlertDialog = null;
                    }
                    StarApp.getMyApplication().showWarnToast(
                            getString(R.string.no_funclub));
                } else {
                    showFanclubDlg();
                }
            } else {
                StarApp.getMyApplication().showErrorToast(obj);
            }
        } else {
            // Tasks other than 31 and 32 get the generic result handling. A success swaps in a
            // pending avatar and shows update_ok, except for the remark task, which shows its own
            // toast below. A failure shows the ErrorInfo message when there is one, and otherwise
            // a generic failure toast.
            if (taskId != 31 && taskId != 32) {
                if (state == 0) {
                    LogUtil.i("setImageBitmap");
                    // mNewAvatarBmp is only non-null after setCaptureResult, so only an avatar
                    // upload changes the displayed image here.
                    if (mAvatarView != null && mNewAvatarBmp != null) {
                        resetAvatar();
                        mAvatarView.setImageBitmap(mAvatarBmp);
                    }
                    if (taskId != 237) {
                        StarApp.getMyApplication().showOkToast(
                                getString(R.string.update_ok));
                    }
                } else {
                    if (obj instanceof ErrorInfo) {
                        StarApp.getMyApplication().showErrorToast(obj);
                    } else {
                        StarApp.getMyApplication().showWarnToast(
                                getString(R.string.update_failed));
                    }
                }
            }
            // The remark button is only wired while mUserInfo holds a followed user, so mUserInfo
            // is already set when this branch runs. On success the dialog text is copied in and
            // the user is reloaded.
            if (taskId == 237) {
                if (state == 0) {
                    remarkFlag = false;
                    StarApp.getMyApplication().showOkToast(
                                    R.string.remark_update_ok);
                    if (dialog != null) {
                        mUserInfo.setRemark(dialog.getShareContent());
                    }
                    getUserInfo(true);
                } else {
                    remarkFlag = false;
                }
            }
            // Every task except the branch above ends by refreshing the views from the controller
            // cache. It passes false, so the avatar image is not reloaded.
            updateUserInfo(false);
        }
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            mUserId = intent.getLongExtra("person_id", 0);
        }

        mController = UserDataController.getInstance();
        mTaskHelper = new EditAcountHelper(EditMyInfoActivity.this, mListener);
    }

    private void initInfo(boolean self) {
        // Inflates the layout again and rebinds every view field, so references from an earlier
        // call point to discarded views.
        setContentView(R.layout.act_edit_info);

        ViewUtils.setViewState(findViewById(R.id.iv_title_right),
                View.INVISIBLE);

        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);

        mAvatarView = (ImageView) findViewById(R.id.iv_person_avatar);
        mNickView = (TextView) findViewById(R.id.tv_person_name);
        mIntroView = (TextView) findViewById(R.id.tv_person_intro);
        mGenderView = (TextView) findViewById(R.id.tv_person_gender);
        mLocationView = (TextView) findViewById(R.id.tv_person_location);
        mBirthView = (TextView) findViewById(R.id.tv_person_birth);
        mAstroView = (TextView) findViewById(R.id.tv_person_astro);
        mFanclubView = (TextView) findViewById(R.id.tv_person_from);
        mPhoneNumView = (TextView) findViewById(R.id.tv_person_phonenum);
        mVerify = (TextView) findViewById(R.id.tv_person_verify);
        mGrade = (TextView) findViewById(R.id.tv_person_grade);
        mReputationToatal = (TextView) findViewById(R.id.tv_person_reputation_total);
        mReputationPc = (TextView) findViewById(R.id.tv_person_reputation_pc);
        mReputationPhone = (TextView) findViewById(R.id.tv_person_reputation_phone);
        mRemain = (TextView) findViewById(R.id.tv_person_remain);
        mRemark = (TextView) findViewById(R.id.tv_person_remark);

        // For one's own profile every editable row gets this activity as its click listener. The
        // fan-ticket row and recharge button are shown, and the remark row is hidden.
        if (self) {
            ViewUtils.setClickListener(findViewById(R.id.iv_person_avatar),
                    this);
            ViewUtils.setClickListener(findViewById(R.id.rl_person_gender),
                    this);
            ViewUtils.setClickListener(findViewById(R.id.rl_person_location),
                    this);
            ViewUtils.setClickListener(findViewById(R.id.rl_person_name), this);
            ViewUtils.setClickListener(findViewById(R.id.tv_person_intro), this);
            ViewUtils.setClickListener(findViewById(R.id.rl_person_birth), this);
            ViewUtils.setClickListener(findViewById(R.id.rl_person_astro), this);
            ViewUtils.setClickListener(findViewById(R.id.rl_person_from), this);
            ViewUtils.setClickListener(findViewById(R.id.rl_person_phonenum),
                    this);
            ViewUtils.setClickListener(findViewById(R.id.ticket_pay), this);

            findViewById(R.id.rl_person_remain).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_person_remark).setVisibility(View.GONE);
            findViewById(R.id.tv_remark_line).setVisibility(View.GONE);
            findViewById(R.id.tv_person_remain_line).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_person_reputation).setBackgroundResource(
                    R.drawable.item_mid_bg_selector);

        } else {
            // Removing the compound drawables strips the row indicators, so another user's rows
            // look read-only. The fan-ticket row is hidden as well.
            mNickView.setCompoundDrawables(null, null, null, null);
            mGenderView.setCompoundDrawables(null, null, null, null);
            mLocationView.setCompoundDrawables(null, null, null, null);
            mBirthView.setCompoundDrawables(null, null, null, null);
            mAstroView.setCompoundDrawables(null, null, null, null);
            mIntroView.setCompoundDrawables(null, null, null, null);
            mFanclubView.setCompoundDrawables(null, null, null, null);
            mPhoneNumView.setCompoundDrawables(null, null, null, null);
            mVerify.setCompoundDrawables(null, null, null, null);
            mGrade.setCompoundDrawables(null, null, null, null);
            mRemain.setCompoundDrawables(null, null, null, null);
            findViewById(R.id.rl_person_remain).setVisibility(View.GONE);
            findViewById(R.id.tv_person_remain_line).setVisibility(View.GONE);
            findViewById(R.id.rl_person_reputation).setBackgroundResource(
                    R.drawable.item_down_bg_selector);

            // The user info may not be cached yet on the first visit
            if (mUserInfo != null && ViewUtils.parseBool(mUserInfo.getFollowing())) {
                if (ViewUtils.parseBool(mUserInfo.getFollowing())) {
                    findViewById(R.id.rl_person_remark).setVisibility(
                            View.VISIBLE);
                    findViewById(R.id.tv_remark_line).setVisibility(
                            View.VISIBLE);
                    ViewUtils.setClickListener(
                            findViewById(R.id.tv_person_remark_btn), this);
                }
            } else {
                findViewById(R.id.rl_person_remark).setVisibility(View.GONE);
                findViewById(R.id.tv_remark_line).setVisibility(View.GONE);
            }

            // Hides the recharge button and pins mRemain to the right, vertically centred, in
            // place of the button.
            remainView();
        }
        // Called with true so the avatar image is loaded from the URL in the cached user.
        updateUserInfo(true);
    }

    /**
     * Fills every view from the controller's cached user and returns without changes when there is
     * none. fromCache only decides whether the avatar image is loaded again. initInfo passes true
     * and processTaskFinish passes false.
     */
    private void updateUserInfo(boolean fromCache) {
        LogUtil.i("updateUserInfo");
        UserModel userInfo = mController.getUserInfo(mUserId);
        if (userInfo != null) {
            ViewUtils.setTextView(mNickView, userInfo.getNickName());
            // The same placeholder text is shown, and the phone treated as unbound, when the
            // stored value equals that text, is null, or is "0". Any other value is shown as it is
            // and marks the phone as bound.
            if ("未绑定".equals(userInfo.getPhone())) {
                ViewUtils.setTextView(mPhoneNumView, "未绑定");
                isBindMobile = false;
            } else if (userInfo.getPhone() == null
                    || "0".equals(userInfo.getPhone())) {
                ViewUtils.setTextView(mPhoneNumView, "未绑定");
                isBindMobile = false;
            } else {
                ViewUtils.setTextView(mPhoneNumView,
                        new StringBuilder(String.valueOf(userInfo.getPhone()))
                                .toString());
                isBindMobile = true;
            }
            ViewUtils.setTextView(mAstroView, userInfo.getAstro());
            ViewUtils.setTextView(mBirthView, userInfo.getBirthday());
            // Kept in sync with the cached birthday, so the date listener can skip sending a date
            // that is already stored.
            mLastBirth = userInfo.getBirthday();
            ViewUtils.setTextView(mGenderView,
                    parseGender(this, userInfo.getGender()));

            ViewUtils.setTextView(mLocationView, userInfo.getLocation());
            ViewUtils.setTextView(mIntroView,
                    Utils.parseHtml(userInfo.getDescription()));
            ViewUtils.setTextView(mFanclubView, userInfo.getFanclub());

            // Verified type 0 hides the verify row, 1 shows group_verify, and 2 shows
            // person_verify. Any other value leaves the row as the layout set it.
            if (userInfo.getVerifiedType().intValue() == 0) {
                ViewUtils.setViewState(findViewById(R.id.rl_person_verify),
                        View.GONE);
            } else if (1 == userInfo.getVerifiedType().intValue()) {
                ViewUtils.setViewState(findViewById(R.id.rl_person_verify),
                        View.VISIBLE);
                ViewUtils.setTextView(mVerify,
                        getString(R.string.group_verify));
            } else if (2 == userInfo.getVerifiedType().intValue()) {
                ViewUtils.setViewState(findViewById(R.id.rl_person_verify),
                        View.VISIBLE);
                ViewUtils.setTextView(mVerify,
                        getString(R.string.person_verify));
            }
            // The grade text is the fans_grade_flag string followed directly by the level. The
            // total reputation line below is built the same way.
            ViewUtils.setTextView(mGrade,
                    new StringBuilder(String.valueOf(getString(R.string.fans_grade_flag)))
                            .append(userInfo.getLevel()).toString());

            ViewUtils
                    .setTextView(
                            mReputationToatal,
                            new StringBuilder(
                                    String.valueOf(getString(R.string.person_reputation_num)))
                                    .append(userInfo.getWebCredit()).toString());

            LogUtil.i("总声望：" + userInfo.getWebCredit());

            ViewUtils.setTextView(mReputationPc,
                    userInfo.getWebCreditToday());
            ViewUtils.setTextView(mReputationPhone,
                    userInfo.getCreditToday());

            LogUtil.i("电脑声望：" + userInfo.getWebCreditToday());
            LogUtil.i("手机声望：" + userInfo.getCreditToday());

            ViewUtils.setTextView(mRemain, userInfo.getFanTicket());

            // Must run after the gender and astro text is set, because it reads the chosen indexes
            // back from those views.
            initGenderAndAstro();

            if (userInfo != null && fromCache) {
                FileController.getInstance().loadImage(mAvatarView,
                        userInfo.getL_avatar(), 2);
            }
            // An empty remark gives the button the "add" drawable. Otherwise the remark is shown
            // and the button gets the "change" drawable.
            if (Utils.isEmpty(userInfo.getRemark())) {
                findViewById(R.id.tv_person_remark_btn).setBackgroundResource(
                        R.drawable.add_selector);
            } else {
                ViewUtils.setTextView(mRemark, userInfo.getRemark());
                findViewById(R.id.tv_person_remark_btn)
                        .setBackgroundResource(R.drawable.change_selector);
            }
            // A followed user's remark row is shown once the user data is available.
            if (!mController.isSelf(mUserId)
                    && ViewUtils.parseBool(userInfo.getFollowing())) {
                mUserInfo = userInfo;
                findViewById(R.id.rl_person_remark).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_remark_line).setVisibility(View.VISIBLE);
                ViewUtils.setClickListener(
                        findViewById(R.id.tv_person_remark_btn), this);
            }

            // Artists get a text title. Everyone else gets an image title.
            if (ViewUtils.parseBool(userInfo.getIsArtist())) {
                ViewUtils.setTextView(findViewById(R.id.tv_title_mid),
                        getString(R.string.title_info_edit_star));
            } else {
                ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid),
                        R.drawable.title_person_detail);
            }
        }
    }

    private void remainView() {
        findViewById(R.id.ticket_pay).setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        mRemain.setLayoutParams(params);
    }

    /**
     * Display strings built lazily from resources on the first call to parseGender and shared by
     * all instances. Entry i is the display text for Gender_Net entry i.
     */
    private static String[] Gender_Local;

    private static ArrayList<String> Gender_Net = new ArrayList<String>();
    static {
        Gender_Net.add("m");
        Gender_Net.add("f");
        Gender_Net.add("n");
    }

    /**
     * Maps a server gender code to display text. For example, "f" is at index 1 and gives the
     * second string. An empty or null code gives LAST, and an unknown code such as "x" has indexOf
     * -1 and also falls back to LAST, the unknown text.
     */
    public static String parseGender(Context context, String src) {
        if (Gender_Local == null) {
            Gender_Local = new String[] {
                    context.getString(R.string.person_gender_m),
                    context.getString(R.string.person_gender_f),
                    context.getString(R.string.person_unknown) };
        }
        int index = LAST;
        if (!Utils.isEmpty(src)) {
            index = Gender_Net.indexOf(src);
            if (index == -1) {
                index = LAST;
            }
        }
        LogUtil.i("src:" + src + ",index:" + index);
        return Gender_Local[index];
    }

    /**
     * Reverse of parseGender: turns the shown text back into an index. It relies on Gender_Local
     * having been built already, which updateUserInfo ensures by calling parseGender first.
     */
    private int parseGenderIndex(String src) {
        for (int i = 0; i < Gender_Local.length; i++) {
            if (Gender_Local[i].equals(src)) {
                return i;
            }
        }
        return LAST;
    }

    private static String[] Astro_Local;

    /**
     * The astro array is also loaded once and kept statically. mAstroIndex changes only on an
     * exact text match and otherwise keeps its previous value.
     */
    private void initGenderAndAstro() {
        if (Astro_Local == null) {
            Astro_Local = getResources().getStringArray(R.array.astro);
        }

        String temp = mGenderView.getText().toString();
        mGenderIndex = parseGenderIndex(temp);

        temp = mAstroView.getText().toString();
        if (!Utils.isEmpty(temp)) {
            for (int i = 0; i < Astro_Local.length; i++) {
                if (Astro_Local[i].equals(temp)) {
                    mAstroIndex = i;
                    return;
                }
            }
        }

    }

    /**
     * Preselected gender index. It starts at the unknown entry until initGenderAndAstro finds a
     * match.
     */
    private int mGenderIndex = LAST;

    /**
     * Choosing a different entry sends field code 4 with the server code at the same index; for
     * example, the second entry sends "f". The shown text updates only when processTaskFinish
     * refreshes the views. Re-choosing the current entry just closes the dialog.
     */
    private void showGenderDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setSingleChoiceItems(Gender_Local, mGenderIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mGenderIndex != which) {
                    mGenderIndex = which;
                    mTaskHelper.updateUserInfo(4,
                            Gender_Net.get(mGenderIndex));
                }
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Defaults to 0, so the first astro entry is preselected when the shown text matches nothing.
     */
    private int mAstroIndex;

    /**
     * Sends field code 7 with the localized astro string itself, not an index. Nothing is sent
     * when the choice does not change.
     */
    private void showAstroDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(Astro_Local, mAstroIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mAstroIndex != which) {
                    mAstroIndex = which;
                    mTaskHelper.updateUserInfo(7,
                            Astro_Local[which]);
                }
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * The shown location is split on spaces. "A B" opens the dialog at province A and city B,
     * while empty or single-word text opens it with two empty strings. The dialog is created once
     * and reused.
     */
    private void showCities() {
        if (mPosDlg == null) {
            mPosDlg = new PositionDialog(EditMyInfoActivity.this);
            mPosDlg.setListener(this);
        }

        String temp = mLocationView.getText().toString().trim();
        if (!Utils.isEmpty(temp)) {
            String[] datas = temp.split(" ");
            if (datas.length > 1) {
                mPosDlg.showDialog(datas[0], datas[1]);
                return;
            }
        }
        mPosDlg.showDialog("", "");
    }

    @Override
    public void onResult(boolean cancelled, Object obj) {
        if (!cancelled && obj != null) {
            if (!mLocationView.getText().toString().equals(obj.toString())) {
                mTaskHelper.updateUserInfo(6,
                        obj.toString());
            }
        }
    }

    private String mLastBirth;

    /**
     * The picker starts at the stored birthday when Utils.Format_BIRTH can parse it, and at today
     * otherwise. A parse failure is only logged. Calendar months are zero-based, as
     * DatePickerDialog expects, so they are passed unchanged.
     */
    private void chooseBirthday() {

        Calendar calendar = Calendar.getInstance();

        String temp = mBirthView.getText().toString();
        if (!Utils.isEmpty(temp)) {
            try {
                Date now = Utils.Format_BIRTH.parse(temp);
                calendar.setTime(now);
            } catch (ParseException e) {
                LogUtil.i(e.getMessage());
            }
        }

        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        LogUtil.i("year:" + year + ",monthOfYear:" + monthOfYear
                + ",dayOfMonth:" + dayOfMonth);

        mPickerDialog = new DatePickerDialog(EditMyInfoActivity.this,
                onDateSetListener, year, monthOfYear, dayOfMonth);
        mPickerDialog.show();
    }

    /**
     * Rejects any date after today by comparing year, then month, then day. For example, picking
     * day 11 of the current month when today is day 10 fails the last clause and only shows a
     * warning.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            
            Calendar calendar = Calendar.getInstance();
            int curYear = calendar.get(Calendar.YEAR);
            int curMouth = calendar.get(Calendar.MONTH);
            if ((curYear < year)
                    || (curYear == year && curMouth < monthOfYear)
                    || (curYear == year && curMouth == monthOfYear && calendar
                            .get(Calendar.DAY_OF_MONTH) < dayOfMonth)) {
                StarApp.getMyApplication().showWarnToast(
                        R.string.birth_not_valid);
            } else {
                // Sends field code 5 only when the formatted date differs both from the shown text
                // and from mLastBirth. Picking the same new date twice before the refresh sends it
                // only once.
                String newBirth = ViewUtils.generBirth(year, monthOfYear,
                        dayOfMonth);
                if (!mBirthView.getText().toString().equals(newBirth)) {
                    if (mLastBirth == null || !mLastBirth.equals(newBirth)) {
                        mLastBirth = newBirth;
                        mTaskHelper.updateUserInfo(5,
                                newBirth);
                    }
                }
            }
        }
    };

    /**
     * -1 means no club matched, which preselects the trailing "other" entry.
     */
    private int mFanclubIndex = -1;

    /**
     * When FileController has no list yet, this starts the list load and shows a loading dialog,
     * and processTaskFinish calls back here once the load ends. Otherwise it builds the list of
     * trimmed names plus "other". For example, three clubs give four entries, and choosing index 3
     * ("other") sends field code 9 with an empty string.
     */
    private void showFanclubDlg() {
        mFanclubs = FileController.getInstance().getFanclubs();
        if (mFanclubs != null) {
            String src = mFanclubView.getText().toString();
            if (!Utils.isEmpty(src)) {
                mFanclubIndex = mFanclubs.indexOf(src);
            }

            // Closes any choice dialog that is still open before the shared mAlertDialog field is
            // replaced.
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
            String[] temp = new String[mFanclubs.size() + 1];
            for (int i = 0; i < temp.length - 1; i++) {
                temp[i] = mFanclubs.get(i).trim();
            }

            temp[temp.length - 1] = getString(R.string.fanclub_other);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            int index = mFanclubIndex;
            if (index == -1) {
                index = temp.length - 1;
            }
            builder.setSingleChoiceItems(temp, index, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mFanclubIndex != which) {
                        mFanclubIndex = which;
                        String content;
                        if (which == mFanclubs.size()) {
                            content = "";
                        } else {
                            content = mFanclubs.get(which);
                        }
                        mTaskHelper.updateUserInfo(9,
                                content);
                    }
                    mAlertDialog.dismiss();
                }
            });
            mAlertDialog = builder.create();
            mAlertDialog.show();
        } else {
            TaskHelper.loadFanclubList(this, mListener);
            mLoadingDialog.showDialog(getString(R.string.load_fanclub_site));
        }
    }

    @Override
    public void onError(int resID) {
        StarApp.getMyApplication().showWarnToast(resID);
    }

    /**
     * Shared by the gender, astro and fanclub pickers. Each click handler dismisses whichever
     * dialog was created last.
     */
    private AlertDialog mAlertDialog;

    @Override
    public void setOfficialTheme() {
    }

    @Override
    protected void getUserInfo(boolean fromCache) {
        // The shown user: one's own page after a top-up, another's after a remark.
        UserDataController.getInstance().loadUserInfo(this, mListener,
                mUserId, fromCache);
    }

    @Override
    public void setCaptureResult(boolean cancelled, String bmpPath,
            Bitmap bmp, Rect shader) {
        if (mPhotoFragment != null && mPhotoFragment.isVisible()) {
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(),
                    mPhotoFragment, false);
        }

        if (!Utils.isEmpty(bmpPath)) {
            StarApp.getMyApplication().showOkToast(
                    getString(R.string.pic_uploading));
            if (bmpPath.equals("retry")) {
                mTaskHelper.updateUserInfo(2,
                        mAvatarPath);
            } else {
                mAvatarPath = bmpPath;
                mNewAvatarBmp = bmp;
                mTaskHelper.updateUserInfo(2,
                        mAvatarPath);
            }
        }
    }

    @Override
    public void gotoGridImage() {
    }

    /**
     * Path of the last captured avatar, kept so that a "retry" result can upload it again.
     */
    private String mAvatarPath;

}
