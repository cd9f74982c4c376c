package com.quaviro.starapp.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaviro.starapp.StarAppMain;

/**
 * Unread counts of the signed-in user (private messages and notices) and the push settings.
 */
public class PushController {

    private static final String PREFS_PUSH = "push_setting";
    private static final String SOUND_ON = "sound_on";

    private static volatile PushController mInstance = null;

    /**
     * Unread private messages, and the unread notices by kind.
     */
    private int mMsgNum = 0;
    private int mNotify = 0;
    private int mComment = 0;
    private int mLike = 0;
    private int mMention = 0;
    private int mFollow = 0;

    /**
     * Unread messages of the chat being opened, set from its contact entry.
     */
    private int mChatUnread = 0;

    /**
     * True when a new app version is announced and not yet seen.
     */
    private boolean mUnReadUpdate = false;

    private PushController() {
    }

    public static PushController getInstance() {
        if (mInstance == null) {
            synchronized (PushController.class) {
                if (mInstance == null) {
                    mInstance = new PushController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Forgets all counts, e.g. when another account signs in.
     */
    public synchronized void clear() {
        mMsgNum = 0;
        mNotify = 0;
        mComment = 0;
        mLike = 0;
        mMention = 0;
        mFollow = 0;
        mChatUnread = 0;
        mUnReadUpdate = false;
    }

    /**
     * Takes the counts of star/remind/unread_count; a missing or non-numeric value counts 0.
     */
    public synchronized void updateUnreadCount(String msgNum, String notify, String comment, String like,
            String mention, String follow) {
        mMsgNum = toCount(msgNum);
        mNotify = toCount(notify);
        mComment = toCount(comment);
        mLike = toCount(like);
        mMention = toCount(mention);
        mFollow = toCount(follow);
    }

    /**
     * All unread private messages and notices.
     */
    public synchronized int getUnreadCount() {
        return mMsgNum + getNoticeCount();
    }

    /**
     * True when only private messages are unread, so the message list opens on the chats.
     */
    public synchronized boolean lastIsChat() {
        return mMsgNum > 0 && getNoticeCount() == 0;
    }

    public synchronized void setChatUnread(Integer count) {
        mChatUnread = count == null ? 0 : count.intValue();
    }

    /**
     * Marks something read: the chat with uid (its unread messages as set by setChatUnread), or
     * for uid 0 one notice.
     */
    public synchronized void subUnreadCount(long uid) {
        if (uid != 0) {
            mMsgNum = Math.max(0, mMsgNum - mChatUnread);
            mChatUnread = 0;
        } else if (mNotify > 0) {
            mNotify--;
        } else if (mComment > 0) {
            mComment--;
        } else if (mMention > 0) {
            mMention--;
        } else if (mLike > 0) {
            mLike--;
        } else if (mFollow > 0) {
            mFollow--;
        }
    }

    public boolean getUnReadUpdate() {
        return mUnReadUpdate;
    }

    public void setUnReadUpdate(boolean unread) {
        mUnReadUpdate = unread;
    }

    /**
     * Whether sounds are played (the start sound among them); on unless switched off.
     */
    public boolean isSoundOn() {
        return getPreferences().getBoolean(SOUND_ON, true);
    }

    public void setSoundOn(boolean on) {
        getPreferences().edit().putBoolean(SOUND_ON, on).commit();
    }

    private int getNoticeCount() {
        return mNotify + mComment + mLike + mMention + mFollow;
    }

    private static SharedPreferences getPreferences() {
        return StarAppMain.mContext.getSharedPreferences(PREFS_PUSH, Context.MODE_PRIVATE);
    }

    private static int toCount(String value) {
        try {
            return value == null ? 0 : Math.max(0, Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
