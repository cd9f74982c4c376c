/*
 * Shows a panel of share buttons and sends each tap to a share target. It either shares an already
 * prepared thumbnail or bitmap directly, or first opens an edit dialog for the text. The
 * SHARE_HAS_OWN and SHARE_VIDEO arguments choose the path, and the host supplies the entity, a
 * Context and an optional bitmap through the setters before any tap. The work goes through
 * OpenShareHelper, FileController, TaskHelper and UploadMsgHelper. Results come back either as
 * messages to mShareHandler or through mTaskListener, which posts its UI work to that same
 * Handler. onDestroy cuts off pending results and releases the bitmap and the entity.
 */
package com.quaviro.tools.openshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.view.LoadingDialog;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.acthelper.UploadMsgHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * Acts as the click listener for every panel button and as the WXShareListener that
 * OpenShareHelper calls when it needs a WeChat-related alert shown.
 */
public class OpenShareFragment extends Fragment implements View.OnClickListener, OpenShareHelper.WXShareListener {
    public static final String SHARE_TYPE = "ShareEntity";
    /**
     * Argument keys read in onCreateView; when a key or the whole argument bundle is missing, the
     * flag stays false.
     */
    public static final String SHARE_HAS_OWN = "Share_Has_Own";
    public static final String SHARE_VIDEO = "Share_Video";

    /**
     * Set only through setmContext. It must be set before a non-own share, because the edit path
     * reads the app name from it; ShareDialogListener treats a null value like a missing network.
     */
    private Context mContext;
    /** 当前的分享对象 */
    private ShareEntity mShareEntity;
    /** 自己的图片的分享对象 */
    private Bitmap mShareBitmap;
    /** 自己父layout*/
    private View mParentView;
    /** 编辑分享内容的Dialog */
    private ShareEditDialog mShareBigDialog;
    /** 提示的Dialog */
    private ShareAlertDialog mShareSmallDialog;

    /** 是否有图片*/
    private boolean mHasOwn = false;

    /** 是否是视频分享*/
    private boolean mIsVideo = false;
    /** 分享时的加载Dialog*/
    private LoadingDialog mLoadingDialog;
    /**
     * Non-null only when the attached activity implements ShareListener; every use checks for null
     * first.
     */
    private ShareListener mListener;

    /**
     * Created in onCreateView and set to null by clearShare; every share, authorize and OAuth path
     * goes through it.
     */
    private OpenShareHelper mShareHelper;

    /**
     * Receives result codes from OpenShareHelper, which is given this Handler in initShareAPI.
     * Every message first dismisses the loading dialog and then picks a toast by msg.what; an
     * unknown code only dismisses.
     */
    private Handler mShareHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            switch (msg.what) {
                case ShareConfig.HANDLER_OAUTH_SUCCESS:
                    StarApp.getMyApplication().showOkToast(R.string.share_oauth_success);
                    break;
                case ShareConfig.HANDLER_OAUTH_FAILED:
                    StarApp.getMyApplication().showWarnToast(R.string.share_oauth_failed);
                    break;
                case ShareConfig.HANDLER_SHARE_SUCCESS:
                    StarApp.getMyApplication().showOkToast(R.string.share_success);
                    break;
                case ShareConfig.HANDLER_SHARE_FAILED:
                    StarApp.getMyApplication().showWarnToast(R.string.share_failed);
                    break;
                case ShareConfig.HANDLER_SHARE_TOKEN_ERROR:
                    StarApp.getMyApplication().showWarnToast(R.string.share_token_error);
                    break;
                // 当微信群分享的时候，在提交到微信后，就关闭分享Dialog
                case ShareConfig.HANDLER_SHARE_WX_GROUP_DISDIALOG:
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    break;
            }
        };
    };

    /**
     * Completion callback for FileController, TaskHelper and UploadMsgHelper work. Each branch
     * posts a Runnable to mShareHandler so dialogs and toasts run on the Handler's thread. The
     * null check drops any result that arrives after onDestroy has cleared the Handler. Request
     * codes other than 150, 151, 36 and 247 are ignored.
     */
    private ITaskListener mTaskListener = new ITaskListener() {

        @Override
        public void onTaskFinish(final int result, int request, final Object entity) {
            if (mShareHandler != null) {
                // Request 150 with result 0 replaces mShareEntity with the returned entity. A
                // MSG_WALL entity is then sent with its wall content and thumbnail; any other type
                // goes to mShareHelper.share. A non-zero result dismisses the loading dialog and
                // shows pic_save_failed.
                if (request == 150) {
                    mShareHandler.post(new Runnable() {
                        public void run() {
                            if (result == 0) {
                                mShareEntity = (ShareEntity) entity;
                                if (mShareEntity.getShareType() == ShareConfig.MSG_WALL) {
                                    // This helper is built with mTaskListener, so its own
                                    // completion comes back into this listener.
                                    UploadMsgHelper helper = new UploadMsgHelper(mTaskListener, getActivity(), true);
                                    helper.sendShakeResult(mShareEntity.getWallContent(), mShareEntity.getThumbnailPic());
                                } else {
                                    mShareHelper.share(mShareEntity.getShareType(), mShareEntity);
                                }
                            } else {
                                mLoadingDialog.dismiss();
                                StarApp.getMyApplication().showWarnToast(getString(R.string.pic_save_failed));
                            }
                        }
                    });
                } else if (request == 151) {
                    mShareHandler.post(new Runnable() {
                        public void run() {
                            if (result == 0) {
                                mShareEntity = (ShareEntity) entity;
                                if (mShareEntity.getShareType() == ShareConfig.MSG_WALL) {
                                    UploadMsgHelper helper = new UploadMsgHelper(mTaskListener, getActivity(), true);
                                    helper.sendShakeResult(mShareEntity.getWallContent(), mShareEntity.getThumbnailPic());
                                }
                            } else {
                                mLoadingDialog.dismiss();
                                StarApp.getMyApplication().showWarnToast(getString(R.string.pic_save_failed));
                            }
                        }
                    });

                } else if (request == 36) {
                    mShareHandler.post(new Runnable() {
                        public void run() {
                            mLoadingDialog.dismiss();
                            if (result == 0) {
                                StarApp.getMyApplication().showOkToast(R.string.share_success);
                            } else {
                                StarApp.getMyApplication().showWarnToast(R.string.share_failed);
                            }
                        }
                    });

                } else if (request == 247) {
                    mShareHandler.post(new Runnable() {
                        public void run() {
                            mLoadingDialog.dismiss();
                            if (result == 0) {
                                StarApp.getMyApplication().showOkToast(R.string.share_success);
                            } else {
                                StarApp.getMyApplication().showWarnToast(R.string.share_failed);
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * The fragment calls setShareResult(0) when a share starts and on every tap except one on
     * ll_content.
     */
    public interface ShareListener {
        void setShareResult(int result);
    }

    public void setmContext(Context context) {
        if (mContext != null) {
            mContext = null;
        }
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mHasOwn = bundle.getBoolean(SHARE_HAS_OWN, false);
            mIsVideo = bundle.getBoolean(SHARE_VIDEO, false);
        }
        mShareHelper = new OpenShareHelper();
        mShareHelper.setWXShareListener(this, R.drawable.ic_launcher);
        mShareHelper.initShareAPI(getActivity(), mShareHandler);
        mParentView = inflater.inflate(R.layout.frag_open_share, container, false);
        return mParentView;
    }

    @Override
    public void onAttach(Activity activity) {
        if(activity instanceof ShareListener){
            mListener = (ShareListener) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 注册监听
        setViewListner(R.id.btn_share_to_weibo);
        setViewListner(R.id.btn_share_to_wall);
        setViewListner(R.id.btn_share_to_renren);
        setViewListner(R.id.btn_share_to_wx_group);
        setViewListner(R.id.btn_cancel);
        setViewListner(R.id.ll_hide_view);
        setViewListner(R.id.ll_content);

        if (mHasOwn) {
            setViewListner(R.id.btn_share_to_wall);
            mParentView.findViewById(R.id.btn_share_to_wall).setVisibility(View.VISIBLE);
        }
        mLoadingDialog = new LoadingDialog(getActivity());
    }

    @Override
    public void onDestroy() {
        // Pending runnables from mTaskListener are removed and the Handler is set to null, so late
        // task results stop at its null check instead of touching released objects.
        mLoadingDialog = null;
        if (mShareHandler != null) {
            mShareHandler.removeCallbacksAndMessages(null);
            Message msg = mShareHandler.obtainMessage();
            msg.recycle();
            mShareHandler = null;
        }
        // The bitmap handed over in setShareBmp is treated as owned by the fragment and recycled
        // here.
        if (mShareBitmap != null && !mShareBitmap.isRecycled()) {
            mShareBitmap.recycle();
            mShareBitmap = null;
        }

        if (mShareEntity != null) {
            mShareEntity.clear();
        }

        ViewUtils.destroyContentView(mParentView);
        mParentView = null;
        super.onDestroy();
    }

    /**
     * An id that is not in the inflated layout is skipped silently.
     */
    private void setViewListner(int id) {
        View view = mParentView.findViewById(id);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    public void setShareEntity(ShareEntity shareEntity) {
        mShareEntity = shareEntity;
    }

    /**
     * Recycles the bitmap held before and then takes over the new one. Passing the bitmap that is
     * already held recycles it, and showShareDlg then reports a bitmap error.
     */
    public void setShareBmp(Bitmap bitmap) {
        LogUtil.i("setShareBmp:" + bitmap);
        if (mShareBitmap != null && !mShareBitmap.isRecycled()) {
            mShareBitmap.recycle();
            mShareBitmap = null;
        }
        mShareBitmap = bitmap;
    }

    /**
     * Shown when a target is not authorized. Confirming it runs ShareDialogListener with hasBind
     * false, which calls mShareHelper.authorize(type). Any earlier small dialog is closed first,
     * so only one is open at a time.
     */
    private void showAlert(int type) {
        String alert = getActivity().getResources().getString(R.string.share_no_setting);

        if (mShareSmallDialog != null) {
            mShareSmallDialog.dismiss();
            mShareSmallDialog = null;
        }
        mShareSmallDialog = new ShareAlertDialog(getActivity(), new ShareDialogListener(type, false), alert);
        mShareSmallDialog.show();
    }

    // 如果有自己的图片，则直接根据type来分享，否则显示dialog
    private void showShareDlg(int type) {

        // A thumbnail takes priority over a bitmap. With a thumbnail, MSG_WALL is saved by
        // FileController and continues in mTaskListener, and every other type is shared at once.
        // With neither a thumbnail nor a bitmap, the loading dialog just closes.
        if (mHasOwn) {
            mLoadingDialog.showDialog();
            if(mListener != null){
                mListener.setShareResult(0);
            }
            if (!Utils.isEmpty(mShareEntity.getThumbnailPic())) {
                if (type == ShareConfig.MSG_WALL) {
                    FileController.getInstance().saveStikerForWallShare(mTaskListener, type, mShareEntity);
                } else {
                    mShareHelper.share(type, mShareEntity);
                }
            } else if (mShareBitmap != null) {
                if (mShareBitmap.isRecycled()) {
                    mLoadingDialog.dismiss();
                    StarApp.getMyApplication().showWarnToast(R.string.yiy_cp_bitmap_error);
                } else {
                    // TECENT, WX_FRIEND and WX_GROUP attach the bitmap and share directly. Other
                    // types, such as SINA or MSG_WALL, save it first through FileController and
                    // finish in mTaskListener. The two WX types close the loading dialog right
                    // after the hand-off, while TECENT waits for a Handler message.
                    if (type != ShareConfig.TECENT && type != ShareConfig.WX_FRIEND && type != ShareConfig.WX_GROUP) {
                        FileController.getInstance().saveCPBmpForShare(mShareBitmap, mTaskListener, type, mShareEntity);
                    } else {
                        LogUtil.i("setBitmapPic:" + mShareBitmap);
                        mShareEntity.setBitmapPic(mShareBitmap);
                        mShareHelper.share(type, mShareEntity);
                        if (type == ShareConfig.WX_FRIEND || type == ShareConfig.WX_GROUP) {
                            mLoadingDialog.dismiss();
                        }
                    }
                }
            } else {
                mLoadingDialog.dismiss();
            }

        } else {
            // Edit-dialog path. Apart from SINA and entities marked isNewsViediTrace, the content
            // is assumed to start with the app name plus two more characters, and those are
            // removed. For example, a 4-character app name drops the first 6 characters.
            String content = mShareEntity.getContent();
            LogUtil.i("mShareEntity.isNewsViediTrace()" + mShareEntity.isNewsViediTrace());
            if (type != ShareConfig.SINA && !mShareEntity.isNewsViediTrace()) {
                // 去掉开头的应用名及其后的两个字符
                String appName = mContext.getResources().getString(R.string.app_name);
                content = content.substring(appName.length() + 2, content.length());// 可能有偏差，但用户可以改，也OK
            }
            // Passing hasBind true makes confirming this dialog share the edited text rather than
            // start authorization.
            mShareBigDialog = new ShareEditDialog(getActivity(), new ShareDialogListener(type, true), content, "");
            if (!mShareBigDialog.isShowing()) {
                mShareBigDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            LogUtil.i("=============11onClick");
            if(mListener != null && v.getId() != R.id.ll_content){
                LogUtil.i("=============onClick");
                mListener.setShareResult(0);
            }
            if (v.getId() == R.id.btn_share_to_weibo) {
                if (mShareHelper.isOauth(ShareConfig.SINA)) {
                    showShareDlg(ShareConfig.SINA);
                } else {
                    showAlert(ShareConfig.SINA);
                }
            } else if (v.getId() == R.id.btn_share_to_renren) {
                if (mShareHelper.isOauth(ShareConfig.RENREN)) {
                    showShareDlg(ShareConfig.RENREN);
                } else {
                    showAlert(ShareConfig.RENREN);
                }
            } else if (v.getId() == R.id.btn_share_to_wx_group) {
                showShareDlg(ShareConfig.WX_GROUP);

            } else if (v.getId() == R.id.btn_share_to_wall) {
                if (mIsVideo) {
                    mLoadingDialog.showDialog();
                    if(mListener != null){
                        mListener.setShareResult(0);
                    }
                    TaskHelper.shareVideoToWall(mContext, mTaskListener, mShareEntity.getMsgId());
                } else {
                    showShareDlg(ShareConfig.MSG_WALL);
                }
            }
        }
    }

    /**
     * 腾讯微博授权之后的回调
     */
    public void setTecentOauth(int requestCode, int resultCode, Intent data) {
        // Hands the activity result to the helper as it is, with no request-code filter and no
        // null check on the helper, unlike setWeiboOauth.
        mShareHelper.getTecentOauth(requestCode, resultCode, data);
    }

    /**
     * 新浪微博授权之后的回调
     */
    public void setWeiboOauth(int requestCode, int resultCode, Intent data) {
        LogUtil.i("-----授权成功555--------");
        // Only results with request code 32973 are passed on, and only while the helper exists.
        if (requestCode == 32973 && mShareHelper != null) {
            LogUtil.i("-----授权成功3333--------");
            mShareHelper.sinaAuthorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 使用完毕之后释放分享相关资源
     */
    public void clearShare() {
        // After this call mShareHelper is null, so call it only once no further share or OAuth
        // callback is expected.
        if (mShareHelper != null) {
            mShareHelper.clear();
            mShareHelper = null;
        }
    }

    /**
     * 微信的Dialog显示函数
     */
    @Override
    public void showAlertDialogForWX(int type) {
        // Type 1 and type 2 each pick their own message, and any other type shows empty content.
        // Confirming opens a web page only for type 1.
        String content = "";
        if (type == 1) {
            content = getResources().getString(R.string.shared_noweixin_dialog_content);
        } else if (type == 2) {
            content = getResources().getString(R.string.shared_lowweixin_dialog_content);
        }
        if (mShareSmallDialog != null) {
            mShareSmallDialog.dismiss();
            mShareSmallDialog = null;
        }
        mShareSmallDialog = new ShareAlertDialog(getActivity(), new WXShareDialogListener(type), content);
        mShareSmallDialog.show();

    }

    /**
     * 分享点击对话框的回调函数
     *
     */
    class ShareDialogListener implements BaseDialog.MyDialogListener {
        /**
         * mHasBind true means the dialog was the edit dialog and confirming shares; false means it
         * was the authorize prompt and confirming calls authorize.
         */
        private int mType;
        private boolean mHasBind;

        public ShareDialogListener(int type, boolean hasBind) {
            this.mType = type;
            this.mHasBind = hasBind;
        }

        @Override
        public boolean onResult(boolean cancel) {
            if (!cancel) {
                if (mContext == null || !Utils.isNetValid(mContext)) {
                    StarApp.getMyApplication().showWarnToast(R.string.no_net);
                } else {
                    if (mHasBind) {
                        if (mShareBigDialog != null) {
                            mShareEntity.setContent(mShareBigDialog.getShareContent());
                        }

                        int num = mShareEntity.checkContent(mType);
                        if (num > 0) {
                            if(Utils.isEmpty(over_toast)){
                                over_toast = getActivity().getString(R.string.share_over_text);
                            }
                            StarApp.getMyApplication().showWarnToast(String.format(over_toast, num));
                            // 内容超长时不关闭对话框
                            return false;
                        } else {
                            mShareHelper.share(mType, mShareEntity);
                        }
                    } else {
                        LogUtil.i("--------授权---------");
                        mShareHelper.authorize(mType);
                    }
                }
            }
            return true;
        }
    }

    // 微信的listener,如果是1就是链接alertDialog，否则直接是取消
    class WXShareDialogListener implements BaseDialog.MyDialogListener {
        private int mType;

        public WXShareDialogListener(int type) {
            mType = type;
        }

        @Override
        public boolean onResult(boolean cancel) {
            // Only a confirmed type 1 starts an ACTION_VIEW intent; every path returns true so the
            // dialog closes.
            if (mType == 1 && cancel == false) {
                Uri uri = Uri.parse("http://weixin.qq.com");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
            return true;
        }
    }

    /**
     * Format string loaded on the first over-length content and cached for later checks.
     */
    private String over_toast;
}
