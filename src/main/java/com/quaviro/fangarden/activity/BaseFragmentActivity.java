package com.quaviro.fangarden.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.quaviro.fangarden.ViewMain;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.utils.ConfigUtils;
import com.quaviro.fangarden.multimedia.RecordAudioFragment;
import com.quaviro.fangarden.view.LoadingDialog;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.PushItem;
import com.quaviro.starapp.entity.YytAuthInfo;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the screens built on the support library. Like BaseActivity, onCreate prepares the
 * handler, the task listener and the loading dialog and then calls initialize. It adds the user
 * info load (results 31/32 go to processGetUser), push and login broadcasts, and the back key
 * going through onBackClick.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    protected Handler mHandler;
    protected ITaskListener mListener;
    protected LoadingDialog mLoadingDialog;
    protected View mLoadingView;
    /** The comment input bar of the detail screens, when they have one. */
    protected RecordAudioFragment mAudioFragment;

    private Bundle mSavedState;
    private BroadcastReceiver mPushReceiver;
    private BroadcastReceiver mLoginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedState = savedInstanceState;
        ViewMain.addActivity(this, savedInstanceState);
        mHandler = new Handler();
        mListener = new ScreenTaskListener(this, mHandler) {
            @Override
            protected void deliver(int result, int request, Object entity) {
                processTaskFinish(result, request, entity);
            }
        };
        mLoadingDialog = new LoadingDialog(this);
        initialize(savedInstanceState);
    }

    /**
     * Sets up the screen, starting with its content view.
     */
    protected abstract void initialize(Bundle savedInstanceState);

    /**
     * Receives every result of the tasks started with mListener: result 0 is success, request is
     * the request type and entity the parsed answer or the error. The user info results (31, and
     * 32 for a refresh of a user already shown) are handed on to processGetUser.
     */
    protected void processTaskFinish(int result, int request, Object entity) {
        if (request == 31 || request == 32) {
            processGetUser(result, request == 32, entity);
        }
    }

    /**
     * The result of a user info load; update is true for a refresh of cached info.
     */
    protected void processGetUser(int result, boolean update, Object entity) {
    }

    /**
     * A push message arrived while regPushBroadCast is registered.
     */
    protected void processPushData(PushItem data) {
    }

    /**
     * Loads the logged-in user's info; the result comes to processGetUser.
     */
    protected void getUserInfo(boolean fromCache) {
        YytAuthInfo token = UserDataController.getInstance().getYytToken();
        if (token != null) {
            UserDataController.getInstance().loadUserInfo(this, mListener, token.yytUid, fromCache);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Back (key or title button). Returns true when it was consumed; the base only closes the
     * keyboard of the comment bar and lets the screen close.
     */
    protected boolean onBackClick() {
        if (mAudioFragment != null) {
            mAudioFragment.hideInputKeyboard();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackClick()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows or hides the loading view (rl_loading).
     */
    protected void ctrlLoadingView(boolean show) {
        if (mLoadingView == null) {
            mLoadingView = findViewById(R.id.rl_loading);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * False when the screen was restored after the app's process had been ended: the app then
     * starts again from its launcher screen and this screen closes.
     */
    protected boolean checkValid() {
        return ViewMain.checkValid(this, mSavedState);
    }

    /**
     * Opens the parent screen when this one is the only open screen, so closing it does not leave
     * the app (for example after it was opened from a notification or a link).
     */
    protected void checkBackDisplay(Class<?> cls) {
        ViewMain.checkBackDisplay(this, cls);
    }

    /**
     * Delivers push messages to processPushData until the screen is destroyed. Registering again
     * keeps the one receiver.
     */
    protected void regPushBroadCast() {
        if (mPushReceiver != null) {
            return;
        }
        mPushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String json = intent.getStringExtra(ConfigUtils.EXTRA_PUSH_DATA);
                if (json == null) {
                    return;
                }
                try {
                    PushItem item = PushItem.fromJson(new JSONObject(json));
                    if (item != null) {
                        processPushData(item);
                    }
                } catch (JSONException e) {
                    LogUtil.e("push data: " + e.getMessage());
                }
            }
        };
        registerAppReceiver(mPushReceiver, ConfigUtils.ACTION_PUSH_DATA);
    }

    /**
     * Closes this screen when the user logs in, since what it shows belongs to the guest.
     */
    protected void regLoginInBroadCast() {
        regLoginBroadCast(ConfigUtils.ACTION_LOGIN_IN);
    }

    /**
     * Closes this screen when the user is logged out.
     */
    protected void regLoginOutBroadCast() {
        regLoginBroadCast(ConfigUtils.ACTION_LOGIN_OUT);
    }

    /**
     * Tells the open screens that the user has logged in (true) or out (false).
     */
    protected void sendLoginBroadCast(boolean isLogin) {
        Intent intent = new Intent(isLogin ? ConfigUtils.ACTION_LOGIN_IN : ConfigUtils.ACTION_LOGIN_OUT);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void regLoginBroadCast(String action) {
        if (mLoginReceiver != null) {
            return;
        }
        mLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isFinishing()) {
                    finish();
                }
            }
        };
        registerAppReceiver(mLoginReceiver, action);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        ViewMain.removeActivity(this);
        if (mPushReceiver != null) {
            unregisterReceiver(mPushReceiver);
            mPushReceiver = null;
        }
        if (mLoginReceiver != null) {
            unregisterReceiver(mLoginReceiver);
            mLoginReceiver = null;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
