/*
 * Composes a new message from text (with emoticons, @-mentions and topics) plus optional photos,
 * an audio clip and a location, sends it, and can also share it through OpenShareHelper. The
 * photo, audio and face fragments report back through the three listener interfaces, and the
 * location picker and mention search report through onActivityResult; every attachment is stored
 * in the UploadMsgHelper, which also runs the upload and answers through processTaskFinish. A text
 * watcher keeps the character count and overflow flag current. The send button checks those along
 * with recording, share authorization and upload state. Audio path and time, location and the
 * static RecordAudioHelper are saved in onSaveInstanceState and read back in initialize.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.multimedia.AtTextHelper;
import com.quaviro.fangarden.multimedia.BaseAudioFragment;
import com.quaviro.fangarden.multimedia.CapturePhotoControl;
import com.quaviro.fangarden.multimedia.CapturePhotoFragment;
import com.quaviro.fangarden.multimedia.FaceModeFragment;
import com.quaviro.fangarden.multimedia.RecordAudioHelper;
import com.quaviro.fangarden.multimedia.UploadAudioFragment;
import com.quaviro.fangarden.view.FaceModeSelectView;
import com.quaviro.starapp.acthelper.UploadMsgHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.entity.LocationInfo;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.imagecache.ImageCacheUtils;
import com.quaviro.tools.openshare.BaseDialog;
import com.quaviro.tools.openshare.OpenShareHelper;
import com.quaviro.tools.openshare.ShareAlertDialog;
import com.quaviro.tools.openshare.ShareEntity;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UploadMsgActivity extends BaseFragmentActivity implements CapturePhotoFragment.CaptureListner,
        BaseAudioFragment.RecordListner, FaceModeSelectView.FaceModeListener {
    /**
     * Counter text shown as "used/limit", for example "12/500".
     */
    private static final String format_size = "%d/%d";
    private ImageView mUploadPhoto; // 照相
    private ImageView mUploadAudio; // 录音
    private ImageView mUploadGps; // 定位
    private ImageView mUploadFace; // 表情
    private ImageView mUploadAlert; // @功能
    private ImageView mUploadTopic; // 话题
    private ImageView mUploadSina; // 新浪

    private ShareAlertDialog mAlertDialog;
    private UploadMsgHelper mTaskHelper;
    private TextView mChgInfo;
    private EditText mContentView;
    private CapturePhotoFragment mPhotoFragment;
    private UploadAudioFragment mAudioFragment;
    private FaceModeFragment mFaceFragment;
    private AtTextHelper mAtTextHelper;
    private TextView mSizeView;
    private int mPopupType;
    private static final int MAX_SIZE = 500;
    /**
     * Text length as measured by Utils.getTextNum after each edit; setRemainChar rounds it up to
     * compare against MAX_SIZE.
     */
    private float mCharNum = 0;
    /**
     * Set by setRemainChar when the rounded count exceeds MAX_SIZE; the send button refuses to
     * upload while it is true.
     */
    private boolean mOverFlow = false;
    /**
     * Guards against a second send while one upload is in flight; cleared only in
     * processTaskFinish.
     */
    private boolean mInUploading = false;
    /**
     * Popup type for the location panel; showPopupWindow, deleteInfo and chageInfo act only when
     * mPopupType equals it.
     */
    private static final int SHOW_LOACTION = 0x01;
    /**
     * Copy of the chosen location kept beside the helper's copy so onSaveInstanceState can store
     * it.
     */
    private LocationInfo pos;
    private OpenShareHelper mShareHelper;
    /**
     * When true, sending first requires share authorization for platform 1 and then calls
     * shareToSina; toggled by the iv_add_sina button.
     */
    private boolean mBindSina = true;

    /**
     * Receives share results from OpenShareHelper and maps four message codes to success or
     * warning toasts; any other code is ignored.
     */
    private Handler mShareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1101:
                    StarApp.getMyApplication().showOkToast(R.string.share_oauth_success);
                    break;
                case 1102:
                    StarApp.getMyApplication().showWarnToast(R.string.share_oauth_failed);
                    break;
                case 1103:
                    StarApp.getMyApplication().showOkToast(R.string.share_success);
                    break;
                case 1104:
                    StarApp.getMyApplication().showWarnToast(R.string.share_failed);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_upload_msg);
        mUploadPhoto = (ImageView) findViewById(R.id.iv_add_photo);
        mUploadAudio = (ImageView) findViewById(R.id.iv_add_audio);
        mUploadGps = (ImageView) findViewById(R.id.iv_add_gpsinfo);
        mUploadGps.setVisibility(View.INVISIBLE);
        mUploadFace = (ImageView) findViewById(R.id.iv_add_facemode);
        mUploadAlert = (ImageView) findViewById(R.id.iv_add_alert);
        mUploadTopic = (ImageView) findViewById(R.id.iv_add_topic);
        mUploadSina = (ImageView) findViewById(R.id.iv_add_sina);
        ViewUtils.setClickListener(mUploadPhoto, this);
        ViewUtils.setClickListener(mUploadAudio, this);
        ViewUtils.setClickListener(mUploadGps, this);
        ViewUtils.setClickListener(mUploadFace, this);
        ViewUtils.setClickListener(mUploadAlert, this);
        ViewUtils.setClickListener(mUploadTopic, this);
        ViewUtils.setClickListener(mUploadSina, this);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_right), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_clear_text), this);
        mTaskHelper = new UploadMsgHelper(mListener, this);
        mContentView = (EditText) findViewById(R.id.et_info_content);

        Utils.initDip2px(this);
        int space = 0;
        // Input box height depends on the screen class: 140dp on extra-large screens, 90dp on
        // large ones, 60dp otherwise.
        if (Utils.canXLarge()) {
            space = UtilsHelper.dip2px(140);
        } else if (Utils.canLarge()) {
            space = UtilsHelper.dip2px(90);
        } else {
            space = UtilsHelper.dip2px(60);
        }

        if (space != 0) {
            // 设置输入框的高度
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, space);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            findViewById(R.id.ll_info_content).setLayoutParams(params);
        }

        // 输入框高度 + 47dp + 顶部边距
        space = space + UtilsHelper.dip2px(47) + StarApp.getMyApplication().getMarginTop();
        LogUtil.i("height:" + space);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params1.setMargins(0, space, 0, 0);

        findViewById(R.id.ll_fragment_audio).setLayoutParams(params1);
        findViewById(R.id.ll_fragment_photo).setLayoutParams(params1);
        findViewById(R.id.ll_fragment_facemode).setLayoutParams(params1);

        mContentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs for every edit over the inserted range, then moves the cursor to just after
                // the inserted text.
                FaceModeSelectView.processContentFace(UploadMsgActivity.this, (Spannable) s, start,
                        count);
                mContentView.setSelection(start + count);

                // A single inserted character ending the text in "@" is removed again and the
                // mention search is opened instead; its result is handled under request code 35.
                if (count == 1) {
                    String tempStr = mContentView.getText().toString();
                    LogUtil.i("onTextChanged  temp:" + tempStr.substring(s.length() - 1, s.length()));
                    if ("@".equals(tempStr.substring(s.length() - 1, s.length()))) {
                        mContentView.setText(tempStr.subSequence(0, s.length() - 1));

                        Intent intent = new Intent(UploadMsgActivity.this, AlertSearchActivity.class);
                        startActivityForResult(intent, 35);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The watcher zeroes the count before each change and afterTextChanged recomputes
                // it, so the counter always reflects the finished edit.
                mCharNum = 0;
            }

            @Override
            public void afterTextChanged(Editable s) {
                mCharNum = Utils.getTextNum(s);
                setRemainChar();
            }
        });

        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming touches while recording keeps the user from moving the cursor or
                // editing during a recording.
                if (mAudioFragment != null && mAudioFragment.inRecording()) {
                    return true;
                }

                return false;
            }
        });

        initPopupWindow();

        mSizeView = (TextView) findViewById(R.id.tv_valid_size);
        setRemainChar();

        updateUserView();

        mAudioFragment = new UploadAudioFragment();
        mFaceFragment = new FaceModeFragment();
        mAtTextHelper = new AtTextHelper();

        // Restoring after recreation: location, audio path/time and the static record helper come
        // back from the bundle, and the audio and face fragments start hidden.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("audiopath");
            String audiotime = savedInstanceState.getString("audiotime");
            pos = (LocationInfo) savedInstanceState.getSerializable("location");
            mTaskHelper.setLocationInfo(pos);
            setLocationInfo();
            
            LogUtil.i("audiopath:" + path + "audiotime:" +audiotime);
            mTaskHelper.setAudioInfo(path, audiotime);
            // A missing or non-numeric saved time makes parseInt throw, leaving
            // UploadMsgHelper.AUDIO_TIME unchanged.
            try{
                UploadMsgHelper.AUDIO_TIME=Integer.parseInt(audiotime);
            }catch(Exception e){
                
            }
            RecordAudioHelper.RECORD_AUDIO_HELPER = (RecordAudioHelper) savedInstanceState
                    .getSerializable("record_audio_helper");
            setAudioInfo();
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mAudioFragment, false);
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mFaceFragment, false);
        }else{
            setAudioInfo();
        }
        
        mShareHelper = new OpenShareHelper();
        mShareHelper.initShareAPI(this, mShareHandler);
    }
    
    
    /**
     * Shares the post text, or a default text when the box is empty, with a trailing space added,
     * together with the current picture and audio paths, to share platform 1. The same id is
     * checked by isOauth and authorize.
     */
    private void shareToSina(){
        String temp = mContentView.getText().toString();

        if (Utils.isEmpty(temp)) {
            temp = getString(R.string.wall_send_msg_share);
        }
        
        Long tempId = UserDataController.getInstance().getYytToken().yytUid;
        
        ShareEntity entity = new ShareEntity(tempId, "", temp+" ", 
                "http://www.musicapp.example/apps/app?channel=209", mTaskHelper.getmPicPath(), 
                mTaskHelper.getAudioPath(), false);
        
        mShareHelper.share(1, entity);
    }

    /**
     * 初始化自定义PopupWindow
     */
    private void initPopupWindow() {
        // The "popup" is a view inside the layout that is shown or hidden. Taps on ll_content are
        // routed to the listener but fall through its switch, so they do nothing and don't close
        // the panel.
        mDelPosView = findViewById(R.id.view_delete_upload);
        mChgInfo = (TextView) mDelPosView.findViewById(R.id.btn_change);
        DelViewListener listener = new DelViewListener();
        ViewUtils.setClickListener(mDelPosView.findViewById(R.id.btn_delete), listener);
        ViewUtils.setClickListener(mDelPosView.findViewById(R.id.btn_cancel), listener);
        ViewUtils.setClickListener(mDelPosView.findViewById(R.id.btn_change), listener);
        ViewUtils.setClickListener(mDelPosView.findViewById(R.id.ll_content), listener);
        ViewUtils.setClickListener(mDelPosView.findViewById(R.id.ll_hide_view), listener);
    }

    /**
     * Records which kind of panel is open so the delete and change buttons know what to act on.
     */
    private void showPopupWindow(int type) {
        LogUtil.i("showPopupWindow:" + type);
        mPopupType = type;

        if (type == SHOW_LOACTION) {
            mDelPosView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the location in both the helper and pos, then setLocationInfo hides the label and
     * resets the icon.
     */
    private void deleteInfo() {
        LogUtil.i("deleteInfo");
        if (mPopupType == SHOW_LOACTION) {
            mTaskHelper.setLocationInfo(null);
            pos = null;
            setLocationInfo();
        }
    }

    /**
     * Reopens the location picker; its result replaces the current location through
     * onActivityResult.
     */
    private void chageInfo() {
        LogUtil.i("chageInfo");
        if (mPopupType == SHOW_LOACTION) {
            showGPSInfo();
        }
    }

    /** 更新用户头像 */
    private boolean updateUserView() {
        boolean updateUser = false;

        UserModel user = UserDataController.getInstance().getSelfInfo();
        if (user != null) {
            updateUser = true;
            ImageView avatar = (ImageView) findViewById(R.id.iv_person_avatar);
            FileController.getInstance().loadImage(avatar, user.getS_avatar(),
                    2);
        }

        return updateUser;
    }

    /**
     * Rounds the count up before comparing: 499.5 shows "500/500" and is allowed, 500.5 shows
     * "501/500" and sets mOverFlow.
     */
    private void setRemainChar() {
        mSizeView.setText(String.format(format_size, (int) Math.ceil(mCharNum), MAX_SIZE));
        int num = (int) (MAX_SIZE - Math.ceil(mCharNum));

        if (num < 0) {
            mOverFlow = true;
        } else {
            mOverFlow = false;
        }
    }

    /** 视图显示动画 */
    private void showInfoView(View view) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(AnimationUtils.loadAnimation(this, R.anim.upload_fading_in));
        view.startAnimation(set);
    }

    /**
     * Shows and fills the location label with a selected icon when the helper has a location,
     * otherwise hides and empties it.
     */
    private void setLocationInfo() {
        TextView tv = (TextView) findViewById(R.id.tv_upload_location);
        String temp = mTaskHelper.getLocation();
        if (!Utils.isEmpty(temp)) {
            showInfoView(tv);
            ViewUtils.setViewState(tv, View.VISIBLE);
            tv.setText(temp);
            mUploadGps.setBackgroundResource(R.drawable.upload_location_icon_sel);
        } else {
            ViewUtils.setViewState(tv, View.GONE);
            tv.setText("");
            mUploadGps.setBackgroundResource(R.drawable.upload_location_icon_selector);
        }
    }

    /**
     * Switches the audio button to its selected icon while the helper holds an audio path.
     */
    private void setAudioInfo() {
        if (!Utils.isEmpty(mTaskHelper.getAudioPath())) {
            mUploadAudio.setBackgroundResource(R.drawable.upload_audio_icon_sel);
        } else {
            mUploadAudio.setBackgroundResource(R.drawable.upload_audio_icon_selector);
        }
    }

    @Override
    public void setCaptureResult(boolean cancel, String result, Bitmap bitmap, Rect rect) {
        if (cancel) {
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mPhotoFragment, false);
            return;
        }

        if (!Utils.isEmpty(result)) {
            String[] temp = UtilsHelper.strToArray(result, ",");
            if(temp != null && temp.length >= 9){
                mUploadPhoto.setBackgroundResource(R.drawable.upload_photo_icon_sel);                
            }
            else{
                mUploadPhoto.setBackgroundResource(R.drawable.upload_photo_icon_selector);
            }
        }else{
            mUploadPhoto.setBackgroundResource(R.drawable.upload_photo_icon_selector);
        }

        mTaskHelper.setPicPath(result, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.i("onConfigurationChanged");
    }

    /**
     * Location panel root, found in initPopupWindow; onBackClick checks its visibility first.
     */
    private View mDelPosView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_title_left:
            onExit();
            break;
        // Clearing is refused while recording; more than 10 counted characters asks for
        // confirmation first, shorter text is cleared at once.
        case R.id.iv_clear_text:
            if (mAudioFragment != null && mAudioFragment.inRecording()) {
                return;
            }

            if (mCharNum > 10) {
                // Any earlier dialog is dismissed first so only one confirmation is ever held in
                // mAlertDialog.
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                }

                String msg = getResources().getString(R.string.upload_cancel);
                mAlertDialog = new ShareAlertDialog(UploadMsgActivity.this, new BaseDialog.MyDialogListener() {
                    @Override
                    public boolean onResult(boolean isCancel) {
                        if (!isCancel) {
                            mContentView.setText("");
                        }
                        return true;
                    }
                }, msg);
                mAlertDialog.show();
            } else {
                mContentView.setText("");
            }

            break;
        case R.id.iv_add_topic:
            addTopic();
            break;
        case R.id.iv_add_alert:
            Intent intent = new Intent(this, AlertSearchActivity.class);
            startActivityForResult(intent, 35);
            break;
        case R.id.iv_add_facemode:
            StarApp.getMyApplication().ctrlInputSoft(mContentView, false);
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mFaceFragment, true);
            break;
        case R.id.iv_add_audio:
            // Audio and photo both need a usable SD card and hide the soft keyboard before showing
            // their fragment.
            if (!ImageCacheUtils.sdCardValid()) {
                StarApp.getMyApplication().showWarnToast(getString(R.string.no_sdcard));
                return;
            }

            StarApp.getMyApplication().ctrlInputSoft(mContentView, false);
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mAudioFragment, true);
            break;
        case R.id.iv_add_sina:
            if(mBindSina){
                mBindSina = false;
                mUploadSina.setBackgroundResource(R.drawable.upload_sina_icon);
            }else{
                mBindSina = true;
                mUploadSina.setBackgroundResource(R.drawable.upload_sina_icon_p);
            }
            
            break;
        case R.id.iv_add_photo:
            if (!ImageCacheUtils.sdCardValid()) {
                StarApp.getMyApplication().showWarnToast(getString(R.string.no_sdcard));
                return;
            }

            StarApp.getMyApplication().ctrlInputSoft(mContentView, false);
            // The photo fragment is created lazily once with image_type 2 and reused on later
            // taps.
            if (mPhotoFragment == null) {
                mPhotoFragment = new CapturePhotoFragment();
                Bundle bundel = new Bundle();
                bundel.putInt("image_type", 2);
                mPhotoFragment.setArguments(bundel);
            }

            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mPhotoFragment, true);
            break;
        case R.id.iv_add_gpsinfo:
            // With a location already set, the tap opens the change/delete panel; without one it
            // opens the picker.
            if (!Utils.isEmpty(mTaskHelper.getLocation())) {
                StarApp.getMyApplication().ctrlInputSoft(mContentView, false);
                showPopupWindow(SHOW_LOACTION);
            } else {
                showGPSInfo();
            }

            break;
        case R.id.iv_title_right:
            // Send checks run in order: not recording, share authorized if sharing is on, not over
            // the limit, some text or attachment, no upload in flight.
            if (mAudioFragment != null && mAudioFragment.inRecording()) {
                return;
            }
            
            if(!mShareHelper.isOauth(1) && mBindSina){
                showSinaDialog(getString(R.string.share_no_setting));
                return;
            }
            
            if (mOverFlow) {
                StarApp.getMyApplication().showWarnToast(getString(R.string.over_content));
                return;
            }

            String content = mContentView.getText().toString().trim();

            if (Utils.isEmpty(content) && !mTaskHelper.hasInfo()) {
                StarApp.getMyApplication().showWarnToast(getString(R.string.null_content));
                return;
            }

            if (mInUploading) {
                StarApp.getMyApplication().showWarnToast(getString(R.string.wait_upload));
                return;
            }

            // The flag and loading dialog are reset by processTaskFinish when the upload task
            // reports back.
            mLoadingDialog.showDialog();
            mInUploading = true;
            String atIds = null;
            if (mAtTextHelper != null) {
                atIds = mAtTextHelper.getAtUids(content);
            }

            // Photo data comes from the CapturePhotoControl singleton and is cleared by
            // deleteUploadInfo after a successful upload.
            List<Map<String, Integer>> temp = CapturePhotoControl.getInstance().getList();
            mTaskHelper.sendNewInfo(content, atIds, temp);
            
            // The share is started right after the upload request, without waiting for the
            // upload's result.
            if(mBindSina){
                shareToSina();
            }
           
            break;
        default:
            break;
        }
    }
    
    
    /**
     * Asks the user to authorize sharing; confirming starts authorization for platform 1, whose
     * callback arrives through onActivityResult.
     */
    private void showSinaDialog(String msg) {
        ShareAlertDialog shareDialog = new ShareAlertDialog(UploadMsgActivity.this,
                new BaseDialog.MyDialogListener() {
                    @Override
                    public boolean onResult(boolean isCancel) {
                        if (!isCancel) {
                            mShareHelper.authorize(1);
                        }
                        return true;
                    }
                }, msg);
        shareDialog.show();
    }

    /**
     * Leaving is blocked while recording. An empty post with no attachments closes at once;
     * anything else asks for confirmation, and the static audio time is reset as soon as the
     * dialog is shown.
     */
    private void onExit() {
        if (mAudioFragment != null && mAudioFragment.inRecording()) {
            return;
        }

        String content = mContentView.getText().toString().trim();
        if (Utils.isEmpty(content) && !mTaskHelper.hasInfo()) {
            finish();
        } else {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }

            String msg = getResources().getString(R.string.upload_cancel);
            mAlertDialog = new ShareAlertDialog(UploadMsgActivity.this, new BaseDialog.MyDialogListener() {
                @Override
                public boolean onResult(boolean isCancel) {
                    if (!isCancel) {
                        processFinish();
                    }
                    return true;
                }
            }, msg);
            mAlertDialog.show();

            UploadMsgHelper.AUDIO_TIME = 0;
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.i("onDestroy");
        if (mAudioFragment != null) {
            mAudioFragment.resetAudio();
        }

        StarApp.getMyApplication().ctrlInputSoft(mContentView, false);

        super.onDestroy();
        mTaskHelper.release();
        mTaskHelper = null;

    }

    /** 打开地理位置选择页面 */
    private void showGPSInfo() {
        Intent intent = new Intent(this, LocationActivity.class);
        startActivityForResult(intent, 16);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 16 is the location picker, 35 the mention search; 32973 is handed to the share
        // helper's authorize callback.
        if (requestCode == 16) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    mTaskHelper.setLocationInfo((LocationInfo) data.getSerializableExtra("select_pos"));
                    pos = (LocationInfo) data.getSerializableExtra("select_pos");
                    setLocationInfo();
                }
            }
        } else if (requestCode == 35) {
            // Registers the picked person with mAtTextHelper so getAtUids can find them at send
            // time, and puts " @name " in place of the selection. For example, "hi" with the
            // cursor at 2 and the name "Ann" becomes "hi @Ann ".
            if (data != null) {
                Bundle bundle = data.getExtras();
                long id = bundle.getLong("person_id");
                String nickName = bundle.getString("person_name");
                nickName = "@" + nickName;

                if (mAtTextHelper != null) {
                    mAtTextHelper.addItem(id, nickName.trim());
                }

                int start = mContentView.getSelectionStart();
                int end = mContentView.getSelectionEnd();
                String text = mContentView.getText().toString();
                String select = " " + nickName + " ";

                SpannableStringBuilder b = new SpannableStringBuilder();
                b.append(text, 0, start);
                b.append(select);
                b.append(text, end, text.length());

                mContentView.setText(b);
            }
        }else if(requestCode == 32973){
            mShareHelper.sinaAuthorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Marks the activity result OK so the caller knows a post was sent, then closes.
     */
    private void gotoWall() {
        StarApp.getMyApplication().showOkToast(getString(R.string.send_ok));
        setResult(RESULT_OK);
        processFinish();
    }

    private void processFinish() {
        StarApp.getMyApplication().ctrlInputSoft(mContentView, false);
        finish();
    }

    @Override
    protected void processTaskFinish(int responseCode, int taskId, Object result) {
        if (taskId == 36) {
            if (responseCode == 0) {
                gotoWall();
                deleteUploadInfo();
            } else {
                StarApp.getMyApplication().showErrorToast(result);
            }

            mInUploading = false;
            mLoadingDialog.dismiss();
        }
        
        if(taskId == 37){
            if(responseCode == 1){
                StarApp.getMyApplication().showWarnToast(R.string.upload_large);
                mInUploading = false;
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Clears the photo picks, deletes the upload folder on external storage, recycles each cached
     * bitmap and empties the CapturePhotoControl lists and maps.
     */
    private void deleteUploadInfo() {
        CapturePhotoControl.getInstance().getDrr().clear();
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        String folder = sdcard + "/sampleapp/upload";
        UtilsHelper.delFolder(folder);

        Collection<Bitmap> bitmaps = CapturePhotoControl.getInstance().getBitmapMap().values();
        Iterator<Bitmap> it = bitmaps.iterator();

        while (it.hasNext()) {
            Bitmap map = it.next();
            map.recycle();
        }

        CapturePhotoControl.getInstance().getBitmapMap().clear();
        CapturePhotoControl.getInstance().getList().clear();
        CapturePhotoControl.getInstance().getMap().clear();
    }

    @Override
    public void editChanged(int height, boolean result) {

    }

    @Override
    public void setRecordResult(String path, int time) {
        if (time == -1) {
            mTaskHelper.setAudioInfo(null, "");
            setAudioInfo();
            return;
        }

        if (time == 0 || Utils.isEmpty(path)) {
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mAudioFragment, false);
            return;
        }

        LogUtil.i(path + ":" + time);

        if (!Utils.isEmpty(path)) {
            mTaskHelper.setAudioInfo(path, time + "");
            setAudioInfo();
        } else {
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mAudioFragment, false);
        }

    }

    @Override
    public void setRecordResult(String sb) {

    }

    @Override
    protected boolean onBackClick() {
        if (mDelPosView.getVisibility() == View.VISIBLE) {
            mDelPosView.setVisibility(View.GONE);
        } else if (mPhotoFragment != null && mPhotoFragment.isVisible()) {
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mPhotoFragment, false);
        } else if (mAudioFragment != null && mAudioFragment.isVisible()) {
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mAudioFragment, false);
        } else if (mFaceFragment != null && mFaceFragment.isVisible()) {
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mFaceFragment, false);
        } else {
            onExit();
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back = false;
        // The back key is always consumed here so onBackClick decides whether the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            back = true;
        } else {
            back = super.onKeyDown(keyCode, event);
        }

        return back;

    }

    @Override
    public void selectFace(int result, String text) {
        if (result == 0) {
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mFaceFragment, false);
            return;
        }

        int start = mContentView.getSelectionStart();
        int end = mContentView.getSelectionEnd();
        String temp = mContentView.getText().toString();
        String name = "[" + text + "]";

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(temp, 0, start);
        builder.append(name);
        builder.append(temp, end, temp.length());
        mContentView.setText(builder);
    }

    @Override
    public void deleteFace() {
        Editable editable = mContentView.getEditableText();

        int pos = mContentView.getSelectionStart();
        ImageSpan[] spans = editable.getSpans(0, pos, ImageSpan.class);
        if (spans != null && spans.length > 0) {
            ImageSpan span = spans[spans.length - 1];
            Editable text = mContentView.getText();
            text.delete(editable.getSpanStart(span), editable.getSpanEnd(span));
            mContentView.invalidate();
        }
    }

    @Override
    public void onError(String msg) {
        StarApp.getMyApplication().showWarnToast(msg);
    }

    @Override
    public void onError(int msg) {
        StarApp.getMyApplication().showWarnToast(msg);
    }

    @Override
    public void onStartRecord() {

    }

    /**
     * Topic colour, cached on first draw; 0 means it has not been loaded yet.
     */
    private static int topic_color;

    /**
     * Draws topic text in the message item colour without an underline.
     */
    private class TopicSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            LogUtil.i("updateDrawState:" + ds.getTextSize());
            if (topic_color == 0) {
                topic_color = getResources().getColor(R.color.msg_item_text_color);
            }

            ds.setColor(topic_color);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            LogUtil.i("onClick:" + widget);
            SpannableStringBuilder style = new SpannableStringBuilder(mContentView.getText());
            style.removeSpan(this);
        }
    }

    /**
     * Puts the topic hint in place of the selection and puts the cursor one character before the
     * hint's end: start 3 with a 6-character hint puts it at 8. The keyboard is then opened for
     * typing inside the topic.
     */
    private void addTopic() {
        int start = mContentView.getSelectionStart();
        int end = mContentView.getSelectionEnd();
        String text = mContentView.getText().toString();
        String tip = getString(R.string.upload_msg_topic_tip);

        SpannableStringBuilder b = new SpannableStringBuilder();
        b.append(text, 0, start);
        b.append(tip);
        b.append(text, end, text.length());

        mContentView.setText(b);

        mContentView.setSelection(tip.length() + start - 1);
        mContentView.requestFocus();
        StarApp.getMyApplication().showInputSoft(this, mContentView);
    }

    private class DelViewListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // ll_hide_view and btn_cancel only close the panel; change and delete act on
            // mPopupType before closing it.
            switch (v.getId()) {
            case R.id.ll_hide_view:
            case R.id.btn_cancel:
                mDelPosView.setVisibility(View.GONE);
                break;
            case R.id.btn_change:
                chageInfo();
                mDelPosView.setVisibility(View.GONE);
                break;
            case R.id.btn_delete:
                deleteInfo();
                mDelPosView.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void setOfficialTheme() {

    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("audiopath", mTaskHelper.getAudioPath());
		outState.putString("audiotime", mTaskHelper.getAudioTime());
		outState.putSerializable("location", pos);
		outState.putSerializable("record_audio_helper", RecordAudioHelper.RECORD_AUDIO_HELPER);
	}

	@Override
	public void gotoGridImage() {
		Intent intent = new Intent(this, MultiplePicActivity.class);
		startActivity(intent);
	}

}
