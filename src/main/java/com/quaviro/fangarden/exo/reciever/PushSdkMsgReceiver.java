package com.quaviro.fangarden.exo.reciever;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.activity.ChatContactsActivity;
import com.quaviro.fangarden.exo.activity.ChatSecretActivity;
import com.quaviro.fangarden.exo.utils.ConfigUtils;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.PushController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.PushItem;
import com.quaviro.starapp.entity.UnreadCount;
import com.quaviro.starapp.entity.YytAuthInfo;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import org.androidpn.client.ServiceManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push SDK's broadcasts, and the XMPP client's notifications in the same form. The extra "action" tells what came: the client id (the
 * device's push address, bound to the signed-in account as "gt-" + id) or a message, whose
 * "payload" bytes are the message JSON. A message is posted as a notification and handed to the
 * open screens through the ConfigUtils.ACTION_PUSH_DATA broadcast, a chat or notice once PushController
 * holds the unread counts it changes, an update once it holds the new-version mark.
 */
public class PushSdkMsgReceiver extends BroadcastReceiver {

    /** The SDK's action values. */
    public static final int GET_MSG_DATA = 10001;
    public static final int GET_CLIENTID = 10002;

    /** Notification ids: a private message, and a notice. */
    public static final int NOTIFY_CHAT = 1541;
    public static final int NOTIFY_NOTICE = 1542;

    private static final String CHANNEL_ID = "push";

    /** The push SDK's client id, empty until the SDK reports it. */
    public static String CLIENTID = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        switch (bundle.getInt("action")) {
            case GET_CLIENTID:
                CLIENTID = bundle.getString("clientid");
                LogUtil.i("push client id:" + CLIENTID);
                YytAuthInfo token = UserDataController.getInstance().getYytToken();
                if (ConfigUtils.PUSH_GETUI && !Utils.isEmpty(CLIENTID) && token != null
                        && !Utils.isEmpty(token.yytToken)) {
                    // A task without a listener sends nothing, so the result is only logged.
                    TaskHelper.bindApns(context, new ITaskListener() {
                        @Override
                        public void onTaskFinish(int result, int request, Object entity) {
                            LogUtil.i("bindApns from push receiver:" + result);
                        }
                    }, "gt-" + CLIENTID);
                }
                break;
            case GET_MSG_DATA:
                // The XMPP client hands its notifications on the same way; each channel's
                // messages count only while ConfigUtils has that channel on.
                boolean xmpp = ServiceManager.ACTION_SHOW_NOTIFICATION.equals(intent.getAction());
                byte[] payload = bundle.getByteArray("payload");
                if ((xmpp ? ConfigUtils.PUSH_XMPP : ConfigUtils.PUSH_GETUI) && payload != null) {
                    processMessage(context, new String(payload));
                }
                break;
            default:
                break;
        }
    }

    private void processMessage(final Context context, final String data) {
        PushItem item;
        try {
            item = PushItem.fromJson(new JSONObject(data));
        } catch (JSONException e) {
            LogUtil.e("push payload: " + e.getMessage());
            return;
        }
        if (!item.isUpdate() && !Utils.isEmpty(item.getAlert())) {
            showNotification(context, item);
        }
        if (item.isUpdate()) {
            PushController.getInstance().setUnReadUpdate(true);
            sendPushData(context, data);
            return;
        }
        // The unread counts are brought up to date before the screens hear of the push.
        TaskHelper.loadUnreadCount(context, new ITaskListener() {
            @Override
            public void onTaskFinish(int result, int request, Object entity) {
                if (result == 0) {
                    UnreadCount count = (UnreadCount) entity;
                    PushController.getInstance().updateUnreadCount(count.getMsgNum(), count.getNotify(),
                            count.getComment(), count.getLike(), count.getMention(), count.getFollow());
                }
                sendPushData(context, data);
            }
        });
    }

    /** Hands a push message to the open screens. */
    private static void sendPushData(Context context, String data) {
        Intent intent = new Intent(ConfigUtils.ACTION_PUSH_DATA);
        intent.setPackage(context.getPackageName());
        intent.putExtra(ConfigUtils.EXTRA_PUSH_DATA, data);
        context.sendBroadcast(intent);
    }

    /**
     * A chat opens the conversation with its sender; a notice opens the notice list of its type.
     */
    private void showNotification(Context context, PushItem item) {
        Intent intent;
        int id;
        if (item.isChat()) {
            intent = new Intent(context, ChatSecretActivity.class);
            intent.putExtra("chat_uid", item.getChatUid());
            id = NOTIFY_CHAT;
        } else {
            intent = new Intent(context, ChatContactsActivity.class);
            intent.putExtra(ChatContactsActivity.INFO_LIST_TYPE, item.getType());
            id = NOTIFY_NOTICE;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(item.getAlert())
                .setTicker(item.getAlert())
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify(id, builder.build());
    }
}
