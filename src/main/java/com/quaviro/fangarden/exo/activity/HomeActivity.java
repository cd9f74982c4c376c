/*
 * Runs the app's home screen: it wires the navigation tiles, sizes the top and bottom panels from
 * the screen width, and registers receivers for connectivity changes and completed orders. Each
 * onStart checks the account token, refreshes the unread badge and the sign button, and fires
 * several background requests through TaskHelper and the data controllers. Their results come back
 * to processTaskFinish, keyed by request code. That method then rewrites static network and push
 * settings, shows the daily fragment, shows the sign-in result or the order prompt, and can fire
 * further requests. The sign-in flow runs click, request 155, ctrlSignShow, updateSignBtn in
 * after-sign mode, a background thread, signHandler and finally the lottery dialog, passing data
 * through shared fields. mInSign and onceShowOrder keep that state between calls.
 */
package com.quaviro.fangarden.exo.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.slavesdk.MessageManager;
import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.fragment.DailyShowFragment;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.exo.reciever.PushSdkMsgReceiver;
import com.quaviro.fangarden.exo.utils.ConfigUtils;
import com.quaviro.fangarden.exo.view.LoginHelper;
import com.quaviro.fangarden.multimedia.MusicRadioFragment;
import com.quaviro.starapp.StarAppMain;
import com.quaviro.starapp.acthelper.ProductStatusHelper;
import com.quaviro.starapp.acthelper.SecurityLinkHelper;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.acthelper.TopMsgHelper;
import com.quaviro.starapp.acthelper.UnikeyHelper;
import com.quaviro.starapp.acthelper.YytOAuthHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.PushController;
import com.quaviro.starapp.controller.StarDataController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.entity.ApnsServerInfo;
import com.quaviro.starapp.entity.DailyItem;
import com.quaviro.starapp.entity.ErrorInfo;
import com.quaviro.starapp.entity.ProductStatusEntity;
import com.quaviro.starapp.entity.PushItem;
import com.quaviro.starapp.entity.ResourceInfo;
import com.quaviro.starapp.entity.SignInData;
import com.quaviro.starapp.entity.YytAuthInfo;
import com.quaviro.starapp.httputils.DeviceInfoUtilsV1;
import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.androidpn.client.XmppUtil;
import com.quaviro.tools.openshare.BaseDialog;
import com.quaviro.tools.openshare.LotterAlertDialog;
import com.quaviro.tools.openshare.ShareAlertDialog;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import org.androidpn.client.ServiceManager;

/**
 * Also acts as the DailyShowFragment remove listener, so it can drop its reference when that
 * fragment closes itself.
 */
public class HomeActivity extends BaseFragmentActivity implements DailyShowFragment.OnRemoveListener
{
    /**
     * Compared with the user's sign type in the lottery dialog to choose how the lottery URL is
     * opened.
     */
    private static final String APP_SIGN_TYPE = "APP";

    private static final String OTHER_SIGN_TYPE = "OTHER";

    private FragmentManager    mFragManager;

    private DailyShowFragment  mDailyFragment;

    private MusicRadioFragment mRadioFragment;

    private View               mSignResultView;

    private ImageView          mSignBar;

    private View               mSignOkView;

    private View               mSignAdd;

    private TextView           mSignRankView;

    private View               mSignFailedView;

    /**
     * Set when a sign-in request starts and cleared when request 155 finishes, whether it
     * succeeded or failed, so a second tap cannot send a duplicate request.
     */
    private boolean            mInSign = false;

    private NetworkReceiver    mNetReceiver;

    private OrderReceiver      mOrderReceiver;

    private YytOAuthHelper     mYytHelper;

    /**
     * Arms the order prompt: the login_flag extra or a shown daily item sets it, and showDialog
     * clears it, so each arming shows the prompt at most once.
     */
    private boolean            onceShowOrder = false;

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint rather than exit.
     */
    private long               exitTime = 0L;

    protected LoginHelper      mLoginHelper;

    @Override
    protected void onDestroy()
    {
        LogUtil.i("onDestroy");
        if (mNetReceiver != null)
            this.unregisterReceiver(mNetReceiver);
        if (mOrderReceiver != null)
            this.unregisterReceiver(mOrderReceiver);
        super.onDestroy();
        mRadioFragment = null;
        mDailyFragment = null;
        if (signHandler != null)
        {
            Message msg = signHandler.obtainMessage();
            msg.recycle();
            signHandler.removeCallbacksAndMessages(null);
            signHandler = null;
        }
        if (mHandler != null)
        {
            Message msg = mHandler.obtainMessage();
            msg.recycle();
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.iv_home_to_star:
            Intent intent = new Intent(this, StarHomeActicity.class);
            startActivity(intent);
            break;
        case R.id.iv_home_to_wall:
            intent = new Intent(this, MsgWallActivity.class);
            // The wall is opened for the current user, whose id comes from the stored token.
            intent.putExtra("person_id", UserDataController.getInstance().getYytToken().yytUid);
            startActivity(intent);
            break;
        case R.id.iv_home_to_vip:
            intent = new Intent(this, CabinetActivity.class);
            startActivity(intent);
            break;
        case R.id.iv_home_go_search:
            intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
            break;
        case R.id.iv_home_go_info:
            intent = new Intent(this, PersonInfoActivity.class);
            intent.putExtra("person_id", UserDataController.getInstance().getYytToken().yytUid);
            UserModel userModel = UserDataController.getInstance().getSelfInfo();
            if (userModel != null)
            {
                intent.putExtra("person_name", userModel.getNickName());
            }
            startActivity(intent);
            break;
        case R.id.iv_home_go_rank:
            intent = new Intent(this, RankInfoActivity.class);
            startActivity(intent);
            break;
        case R.id.iv_home_go_msg:
            intent = new Intent(this, MsgTogetherActivity.class);
            // Tells the message screen which list to open first, based on whether the last push
            // was a chat.
            intent.putExtra("list_type", PushController.getInstance().lastIsChat());
            startActivity(intent);
            break;
        case R.id.iv_home_go_setting:
            intent = new Intent(this, SettingActivity.class);
            intent.putExtra("unread_update", PushController.getInstance().getUnReadUpdate());
            startActivity(intent);
            break;
        // A tap while a sign request is running only shows a retry toast; a tap with no valid
        // network does nothing.
        case R.id.fl_home_sign:
            if (StarApp.getMyApplication().isNetValid() && !mInSign)
            {
                mInSign = true;
                TaskHelper.userSignIn(this, mListener);
            } else if (mInSign)
            {
                StarApp.getMyApplication().showWarnToast(R.string.radio_retrying);
            }
            break;
        }
    }

    /**
     * Reacts to connectivity changes by rerunning the same setup steps that onStart runs, so
     * server date, security, top messages and push binding recover once the network returns.
     */
    private class NetworkReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                // A missing extra defaults to false and is treated as connected.
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (!noConnectivity)
                {
                    UserDataController.getInstance().checkServerDate();
                    new SecurityLinkHelper().initSecurity();
                    new TopMsgHelper().initTopMsg();
                    initPush();
                }
            }

        }
    }

    /**
     * Runs only when DeviceInfoUtilsV1 reports a Unicom number. The login flag is read before
     * ifOrder so the product-status result (request 170) can already show the order prompt.
     */
    private void getNetPhone()
    {
        if (DeviceInfoUtilsV1.isUnicomNetNum())
        {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                boolean login = bundle.getBoolean("login_flag");
                LogUtil.i("登陆" + login);
                if (login)
                {
                    onceShowOrder = true;
                }
            }
            ifOrder();
            UnikeyHelper helper = new UnikeyHelper(mListener, this);
            helper.loadUnikey();
        }

    }

    /**
     * The product status arrives later in processTaskFinish as request 170.
     */
    private void ifOrder()
    {
        ProductStatusHelper helper = new ProductStatusHelper(this, mListener);
        helper.loadProductStatus();
    }

    @Override
    protected boolean onBackClick()
    {
        if (mDailyFragment != null && mDailyFragment.isVisible())
        {
            FragmentHelper.showOrHideFragment(mFragManager, mDailyFragment, false);
            mDailyFragment = null;
        } else if (System.currentTimeMillis() - exitTime > 2000)
        {
            StarApp.getMyApplication().showOkToast(getString(R.string.exit_hint));
            exitTime = System.currentTimeMillis();
        } else
        {
            finish();
            StarApp.getMyApplication().exit();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBackClick();
            result = true;
        } else
            result = super.onKeyDown(keyCode, event);
        return result;

    }

    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        setContentView(R.layout.act_home);
        LogUtil.i("执行onCreate");
        LogUtil.i("checkValid ==" + checkValid());
        if (checkValid())
        {
            // view
            ViewUtils.setClickListener(findViewById(R.id.iv_home_to_wall), this);
            ViewUtils.setClickListener(findViewById(R.id.iv_home_to_star), this);
            ViewUtils.setClickListener(findViewById(R.id.iv_home_to_vip), this);
            ViewUtils.setClickListener(findViewById(R.id.iv_home_go_setting), this);
            ViewUtils.setClickListener(findViewById(R.id.iv_home_go_rank), this);
            ViewUtils.setClickListener(findViewById(R.id.iv_home_go_msg), this);
            ViewUtils.setClickListener(findViewById(R.id.iv_home_go_info), this);
            ViewUtils.setClickListener(findViewById(R.id.iv_home_go_search), this);

            // Must run before the layout is drawn so the tiles take their width-based sizes.
            setViewPos();

            mFragManager = getSupportFragmentManager();
            mNetReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.registerReceiver(mNetReceiver, filter);
            mOrderReceiver = new OrderReceiver();
            IntentFilter orderFilter = new IntentFilter();
            orderFilter.addAction(CabinetActivity.ORDER_SUCCESS);
            registerReceiver(mOrderReceiver, orderFilter);
            // These registrations come from the base class and complement the two receivers
            // created just above.
            regLoginOutBroadCast();
            regPushBroadCast();
        }
    }

    /**
     * After a successful order broadcast, refreshes the user info with the update flag set.
     */
    class OrderReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogUtil.i("onReceive:" + intent.getAction());
            if (intent.getAction().equals(CabinetActivity.ORDER_SUCCESS))
            {
                getUserInfo(true);
            }
        }

    }

    /**
     * The Getui branch binds with the client id prefixed "gt-" when both a token and a client id
     * exist. With a token but no client id it starts the MessageManager, which yields a client id
     * for a later call. The XMPP branch asks for the server address, which continues as request 3.
     * The two flags are set by request 6.
     */
    private void initPush()
    {
        String access_token = UserDataController.getInstance().getYytToken().yytToken;
        if (ConfigUtils.PUSH_GETUI && !StringUtils.isEmpty(access_token) && !Utils.isEmpty(PushSdkMsgReceiver.CLIENTID))
        {
            LogUtil.e("bindApns in home:" + PushSdkMsgReceiver.CLIENTID);
            TaskHelper.bindApns(this, mListener, "gt-" + PushSdkMsgReceiver.CLIENTID);
        } else if (ConfigUtils.PUSH_GETUI && !StringUtils.isEmpty(access_token)
                && Utils.isEmpty(PushSdkMsgReceiver.CLIENTID))
        {
            MessageManager.getInstance().initialize(getApplicationContext());
        }

        if (ConfigUtils.PUSH_XMPP && !XmppUtil.isXmppCon())
        {
            TaskHelper.getApnsServer(this, mListener);
        }
    }

    /**
     * Returns early after onDestroy (mHandler is null) or when the layout has no sign frame. The
     * frame is hidden without self info. It stays clickable only when the last sign date does not
     * contain today's formatted day and the call is not made right after a sign-in; otherwise it
     * shows the signed background and loses its listener.
     */
    private void updateSignBtn(boolean afterSign, SignInData data)
    {
        if (mHandler == null || findViewById(R.id.fl_home_sign) == null)
            return;
        UserModel myData = UserDataController.getInstance().getSelfInfo();
        if (myData == null)
            findViewById(R.id.fl_home_sign).setVisibility(View.GONE);
        else
        {
            findViewById(R.id.fl_home_sign).setVisibility(View.VISIBLE);
            String today = UserDataController.getInstance().getSignFormatDay();
            LogUtil.i("updateSignBtn:" + myData.getLastSignDate() + "," + today);
            ViewUtils.setTextView(findViewById(R.id.tv_home_sign_num), myData.getContinueSignDays());
            // A null or empty last sign date counts as not yet signed today.
            if ((Utils.isEmpty(myData.getLastSignDate()) || !myData.getLastSignDate().contains(today)) && !afterSign)
            {
                ViewUtils.setClickListener(findViewById(R.id.fl_home_sign), this);
                findViewById(R.id.fl_home_sign).setBackgroundResource(R.drawable.home_btn_sign_selector);
            } else
            {
                findViewById(R.id.fl_home_sign).setBackgroundResource(R.drawable.home_btn_sign_ok);
                ViewUtils.setClickListener(findViewById(R.id.fl_home_sign), null);

                // mSignRankView and mSignBar are found by ctrlSignShow, so this block runs only
                // after ctrlSignShow has been called once.
                if (afterSign && mSignRankView != null && data != null)
                {
                    // The count is padded with two spaces on each side, and the colour span covers
                    // the padding too. Example: count 57 gives num "  57  " of length 6, so the
                    // span runs from the index of num to that index plus 6.
                    String num = "  " + ViewUtils.parseInt(data.getAllSignInCount()) + "  ";
                    String text = String.format(getString(R.string.sign_person_rank), num);
                    int start = text.indexOf(num);
                    int end = start + num.length();
                    SpannableString sp = new SpannableString(text);
                    int color = getResources().getColor(R.color.sign_pb_color);
                    sp.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    mSignRankView.setText(sp);

                    // 逐帧动画
                    mSignBar.setBackgroundResource(R.drawable.anim_sign_pb);
                    // Reads back the frame animation just set as the background, and starts it
                    // only if it is not already running.
                    animationDrawable = (AnimationDrawable) mSignBar.getBackground();
                    if (animationDrawable != null && !animationDrawable.isRunning())
                    {
                        // 开始播放逐帧动画
                        animationDrawable.start();
                    }
                    // The background thread waits 200 ms. It then requires a poster picture and a
                    // last sign date exactly equal to today, whereas the button check above only
                    // needs the date to contain today. On a match it hands the data to the main
                    // thread through fields and message 0.
                    final UserModel myUser = myData;
                    new Thread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            try
                            {
                                Thread.sleep(200);
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                            if (!Utils.isEmpty(myUser.getPosterPic()))
                            {
                                String lastSingDate = myUser.getLastSignDate();
                                if (today.equals(lastSingDate))
                                {
                                    LogUtil.i("打卡");
                                    posterPic = myUser.getPosterPic();
                                    lotteryUrl = myUser.getUrl();
                                    type = myUser.getSignType();
                                    // Copied to a local because onDestroy may set the field to
                                    // null at any time; after that no message is sent.
                                    Handler handler = signHandler;
                                    if (handler != null)
                                        handler.sendEmptyMessage(0);
                                }
                            }
                        }
                    }).start();
                }

            }

        }
    }

    /**
     * Holds the sign progress frame animation so it can be checked before starting.
     */
    AnimationDrawable animationDrawable = null;

    /**
     * posterPic, lotteryUrl and type are written by the sign thread and read by signHandler and
     * the lottery dialog's listener.
     */
    String            posterPic         = null;

    String            lotteryUrl        = null;

    String            type              = null;

    /**
     * Runs on the main thread; message 0 opens the lottery dialog with the poster picture stored
     * by the sign thread.
     */
    @SuppressLint("HandlerLeak")
    Handler           signHandler       = new Handler()
                                        {
                                            @Override
                                            public void handleMessage(Message msg)
                                            {
                                                switch (msg.what)
                                                {
                                                case 0:
                                                    showSignInDialog(posterPic);
                                                    break;

                                                default:
                                                    break;
                                                }
                                            };
                                        };

    /**
     * Delayed 200 ms so the window has a measured visible frame. Its height is stored in the
     * static MusicRadioFragment.screenHeight before the fragment is shown, then user info is
     * fetched without the update flag.
     */
    private void initRadio()
    {
        mHandler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                Rect rect = new Rect();
                HomeActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                LogUtil.i("Rect --->" + rect.height() + " * " + rect.top);
                mRadioFragment = new MusicRadioFragment();
                MusicRadioFragment.screenHeight = rect.height();
                FragmentHelper.showOrHideFragment(mFragManager, mRadioFragment, true);
                getUserInfo(false);
            }
        }, 200);
    }

    /**
     * Counts above 99 show "N" and zero or less hides the badge. Example: 150 shows "N", 7 shows
     * "7".
     */
    private void updateUnread()
    {
        int count = PushController.getInstance().getUnreadCount();
        LogUtil.i("updateUnread:" + count);
        if (count > 0)
        {
            ViewUtils.setViewState(findViewById(R.id.tv_home_go_msg_num), View.VISIBLE);
            if (count > 99)
                ViewUtils.setTextView(findViewById(R.id.tv_home_go_msg_num), "N");
            else
                ViewUtils.setTextView(findViewById(R.id.tv_home_go_msg_num), count);
        } else
            ViewUtils.setViewState(findViewById(R.id.tv_home_go_msg_num), View.GONE);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        YytAuthInfo mYytToken = UserDataController.getInstance().getYytToken();
        if (mYytToken != null)
        {
            if (mYytHelper == null)
                mYytHelper = new YytOAuthHelper(this, mListener);
            mYytHelper.checkAccessToken(mYytToken.yytToken);
        }
        updateUnread();
        if (PushController.getInstance().getUnReadUpdate())
            ViewUtils.setViewState(findViewById(R.id.iv_home_new_version), View.VISIBLE);
        else
            ViewUtils.setViewState(findViewById(R.id.iv_home_new_version), View.GONE);
        updateSignBtn(false, null);
        UserDataController.getInstance().checkServerDate();
        new SecurityLinkHelper().initSecurity();
        if (Utils.isNetValid(this))
        {
            if (FileController.getInstance().canTry())
                StarDataController.getInstance().loadDaily(this, mListener, true);
        }
        // Delayed 300 ms; the network is checked again when the runnable runs, not when it is
        // posted.
        mHandler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                if (UtilsHelper.isNetValid())
                    getUserInfo(true);
            }
        }, 300);
        getNetPhone();
        // Its result returns as request 6, which picks the push channel and order hosts.
        TaskHelper.getCommonResource(StarAppMain.mContext, mListener);
    }

    @Override
    protected void processPushData(PushItem data)
    {
        if (data.isUpdate())
            ViewUtils.setViewState(findViewById(R.id.iv_home_new_version), View.VISIBLE);
        else
            updateUnread();
    }

    @Override
    protected void processGetUser(int result, boolean update, Object entity)
    {
        if (result == 0)
        {
            updateSignBtn(false, null);
        }
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity)
    {
        super.processTaskFinish(result, request, entity);
        if (request == 3)
        {
            if (result == 0 && entity != null)
            {
                // Stores the returned host and port in XmppUtil before binding, which continues as
                // request 2.
                ApnsServerInfo info = (ApnsServerInfo) entity;
                XmppUtil.setXmppHost(info.getIp());
                XmppUtil.setXmppPort(info.getPort());
                TaskHelper.bindApns(this, mListener);
            }
        } else if (request == 2)
        {
            if (result == 0)
            {
                LogUtil.i("---------serviceManager.startService--------------");
                // Stops before starting so the push service restarts with the newly bound
                // settings.
                ServiceManager serviceManager = new ServiceManager(this);
                serviceManager.stopService();
                serviceManager.startService();
            }
        } else if (request == 155)
        {
            if (result == 0)
            {

                // The instanceof check also rejects null.
                if (entity != null && entity instanceof SignInData)
                {
                    int added = ((SignInData) entity).getSignAdded();
                    // ctrlSignShow must come before updateSignBtn because it finds the rank and
                    // bar views that the after-sign branch of updateSignBtn uses.
                    ctrlSignShow(true, added);
                    Object signData = (SignInData) entity;
                    updateSignBtn(true, (SignInData) signData);
                }
            } else
                ctrlSignShow(false, 0);
            // Cleared on both success and failure so the sign frame can be tapped again.
            mInSign = false;
        } else if (request == 62)
        {
            if (result == 0)
            {
                DailyItem item = StarDataController.getInstance().getLastItem();
                // The daily item is shown only when its show flag is 1 and FileController allows
                // that datacode. The fragment is created once and reused, the show time is
                // recorded, and the order prompt is armed.
                if (1 == item.getShow() && FileController.getInstance().canDailyShow(item.getDatacode()))
                {
                    if (mDailyFragment == null)
                    {
                        mDailyFragment = new DailyShowFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_from_home", true);
                        mDailyFragment.setArguments(bundle);

                    }
                    FragmentHelper.showOrHideFragment(mFragManager, mDailyFragment, true);
                    FileController.getInstance().setLastShowTime(null, item.getDatacode());
                    onceShowOrder = true;
                }
            } else
            {
                // On a timed-out error, a show time is still recorded, with only the first
                // argument set.
                if (ErrorInfo.checkIsOverTime(entity))
                    FileController.getInstance().setLastShowTime(true, null);
            }
        } else if (request == 170)
        {
            // Status "2" marks the user as ordered and refetches the common resource. Status "3"
            // does the same only while spare time is above zero. Any other status clears the flag.
            // Example: "3" with spare time 0 clears IS_ORDER and shows the prompt if onceShowOrder
            // is armed.
            if (result == 0 && entity instanceof ProductStatusEntity)
            {
                ProductStatusEntity item = (ProductStatusEntity) entity;
                LogUtil.i("----------查看订购状态---------------");
                if (item != null)
                {

                    LogUtil.i("订购状态" + item.getProductStatus());
                    if ("2".equals(item.getProductStatus()))
                    {
                        HttpUtils_2.IS_ORDER = true;
                        TaskHelper.getCommonResource(StarAppMain.mContext, mListener);
                    } else if ("3".equals(item.getProductStatus()))
                    {
                        if (item.getSpareTime() > 0)
                        {
                            HttpUtils_2.IS_ORDER = true;
                            TaskHelper.getCommonResource(StarAppMain.mContext, mListener);
                        } else
                        {
                            HttpUtils_2.IS_ORDER = false;
                            if (onceShowOrder)
                            {
                                showDialog();
                            }
                        }

                    } else
                    {
                        HttpUtils_2.IS_ORDER = false;
                        if (onceShowOrder)
                            showDialog();
                    }
                    // Persists the order flag; request 6 reads it back through getOrder.
                    FileController.getInstance().putOrder(HttpUtils_2.IS_ORDER);
                    if (!Utils.isEmpty(item.getPayPhone()))
                    {
                        ViewUtils.OREDR_PAYPHONE = item.getPayPhone();
                    }
                }

            }
        } else if (request == 6)
        {
            if (result == 0 && entity != null)
            {
                ResourceInfo item = (ResourceInfo) entity;
                String freeIp = item.getFreeIp();
                String freeUploadIp = item.getFreeUploadIp();
                boolean order = FileController.getInstance().getOrder();
                LogUtil.i("订购" + order);
                if (order && DeviceInfoUtilsV1.isUnicomNetNum())
                {
                    HttpUtils_2.IS_ORDER = true;
                    if (!Utils.isEmpty(freeIp))
                    {
                        HttpUtils_2.URL_ORDER_HOST = "http://" + freeIp + "/";
                        HttpUtils_2.URL_MV_STATISTICS = "http://" + freeIp + "/newvv";
                    }
                    if (!Utils.isEmpty(freeUploadIp))
                    {
                        HttpUtils_2.URL_HOST_UPLOAD_ORDER = freeUploadIp + "/";
                    }
                } else
                {
                    HttpUtils_2.IS_ORDER = false;
                }
                String pushType = item.getPushType();
                LogUtil.i("push way:" + pushType);
                // Push type "1" selects only Getui; "2" selects only XMPP and stops the Getui
                // service; any other value leaves both flags as they were. initPush then acts on
                // the result.
                if ("1".equals(pushType))
                {
                    ConfigUtils.PUSH_GETUI = true;
                    ConfigUtils.PUSH_XMPP = false;
                } else if ("2".equals(pushType))
                {
                    ConfigUtils.PUSH_GETUI = false;
                    ConfigUtils.PUSH_XMPP = true;
                    MessageManager.getInstance().stopService(this);
                }
                initPush();
            }
        } else if (request == 181)
        {
            // Only a result of 1 with error code 20006 shows the login hint; the helper is created
            // once and reused.
            if (result == 1 && entity != null && ErrorInfo.getErrorCode(entity) == 20006)
            {
                if (mLoginHelper == null)
                {
                    mLoginHelper = new LoginHelper(this, false, true, false);
                }
                mLoginHelper.showLoginHint();
            }
        }
    }

    /**
     * Confirming opens the free-flow web page. The flag is cleared right after show(), so later
     * status results stay silent until something arms it again.
     */
    private void showDialog()
    {
        ShareAlertDialog alertDlg = new ShareAlertDialog(this, new BaseDialog.MyDialogListener()
        {

            @Override
            public boolean onResult(boolean isCancel)
            {
                if (!isCancel)
                {
                    Intent intent = new Intent(HomeActivity.this, FreeFlowWebViewActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        }, 8, getString(R.string.order_hint));
        alertDlg.show();
        onceShowOrder = false;

    }

    /**
     * Acts only on confirm with a non-empty lottery URL. Type APP always opens the URL in the
     * browser. Type OTHER opens it in the browser when it starts with "http", opens the lottery
     * web view when it equals "cube" in any case, and otherwise does nothing.
     */
    private void showSignInDialog(String picUrl)
    {
        LotterAlertDialog lotterDialog = new LotterAlertDialog(this, new BaseDialog.MyDialogListener()
        {

            @Override
            public boolean onResult(boolean isCancel)
            {
                if (!isCancel && !Utils.isEmpty(lotteryUrl))
                {
                    if (type.equals(APP_SIGN_TYPE))
                    {
                        UtilsHelper.openUrlByDefaultBrowser(HomeActivity.this, lotteryUrl);
                    } else if (type.equals(OTHER_SIGN_TYPE))
                    {
                        if (lotteryUrl.startsWith("http"))
                            UtilsHelper.openUrlByDefaultBrowser(HomeActivity.this, lotteryUrl);
                        else if (lotteryUrl.toLowerCase().equals("cube"))
                        {

                            Intent intent = new Intent(HomeActivity.this, LotteryWebViewActivity.class);
                            startActivity(intent);

                        }
                    }
                }
                return true;
            }
        }, "", picUrl);
        lotterDialog.show();
    }

    private void setViewPos()
    {
        Utils.initDip2px(this);

        View wallView = findViewById(R.id.iv_home_to_wall);
        View starView = findViewById(R.id.iv_home_to_star);
        View vipView = findViewById(R.id.iv_home_to_vip);
        // Sizes come from the screen width on a 320-unit design. Example at width 720: tile height
        // 720*140/320=315, side tiles 240 each, bottom panel 801, bottom image 225. The wall tile
        // takes width minus two thirds, so at width 721 it gets 241 and keeps the rounding
        // remainder.
        int height = Utils.getScreenWidth() * 140 / 320;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.getScreenWidth() / 3, height);
        LinearLayout.LayoutParams wallParams = new LinearLayout.LayoutParams(Utils.getScreenWidth()
                - Utils.getScreenWidth() / 3 * 2, height);
        wallView.setLayoutParams(wallParams);
        starView.setLayoutParams(params);
        vipView.setLayoutParams(params);

        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(Utils.getScreenWidth(),
                Utils.getScreenWidth() * 356 / 320);
        findViewById(R.id.fl_home_bottom).setLayoutParams(bottomParams);

        RelativeLayout.LayoutParams bottomImageParams = new RelativeLayout.LayoutParams(Utils.getScreenWidth(),
                Utils.getScreenWidth() * 100 / 320);
        bottomImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        findViewById(R.id.iv_home_bottom).setLayoutParams(bottomImageParams);
    }

    @Override
    public void onRemove()
    {
        if (mDailyFragment != null)
        {
            mDailyFragment = null;
        }
    }

    private void ctrlSignShow(boolean isOk, int added)
    {
        if (mHandler == null)
            return;
        if (mSignResultView == null)
        {
            mSignResultView = findViewById(R.id.fl_home_sign_layout);
            mSignOkView = mSignResultView.findViewById(R.id.ll_home_sign_ok);
            mSignBar = (ImageView) mSignResultView.findViewById(R.id.pb_sign_credit);
            mSignRankView = (TextView) mSignResultView.findViewById(R.id.tv_home_sign_rank);
            mSignAdd = mSignResultView.findViewById(R.id.tv_home_sign_add);
            mSignFailedView = mSignResultView.findViewById(R.id.tv_home_sign_failed);
        }
        mSignResultView.setVisibility(View.VISIBLE);
        if (isOk)
        {
            ViewUtils.setTextView(mSignAdd, "+" + added);
            mSignOkView.setVisibility(View.VISIBLE);
            mSignFailedView.setVisibility(View.GONE);
            mSignAdd.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sign_add_anim));
        } else
        {
            mSignOkView.setVisibility(View.GONE);
            mSignFailedView.setVisibility(View.VISIBLE);
        }
        int delay;
        if (isOk)
            delay = 2000;
        else
            delay = 800;
        mHandler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                // Clearing the bar background removes the frame animation that updateSignBtn set,
                // before the whole result layout is hidden.
                mSignBar.setBackgroundResource(0);
                mSignResultView.setVisibility(View.GONE);
            }
        }, delay);
    }
}
