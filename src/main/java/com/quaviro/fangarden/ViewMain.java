package com.quaviro.fangarden;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The stack of open screens. The base activities add themselves in onCreate and remove themselves
 * in onDestroy, so exitActivities can close every screen of the app at once.
 */
public class ViewMain {

    private static final ArrayList<Activity> mActivities = new ArrayList<Activity>();

    /** Set once a screen has been created fresh (not restored) in this process. */
    private static boolean sStarted = false;

    public static void addActivity(Activity activity, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            sStarted = true;
        }
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * The number of screens that are open and not finishing.
     */
    public static int getActivityCount() {
        int count = 0;
        for (Activity activity : mActivities) {
            if (!activity.isFinishing()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Finishes every open screen, the newest first.
     */
    public static void exitActivities() {
        ArrayList<Activity> list = new ArrayList<Activity>(mActivities);
        mActivities.clear();
        for (int i = list.size() - 1; i >= 0; i--) {
            Activity activity = list.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * A screen restored from saved state in a process where no screen was created fresh has lost
     * the session held in memory: the app then starts again from its launcher screen and the
     * screen closes.
     */
    public static boolean checkValid(Activity activity, Bundle savedInstanceState) {
        if (savedInstanceState == null || sStarted) {
            return true;
        }
        if (!activity.isFinishing()) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
            activity.finish();
        }
        return false;
    }

    /**
     * Opens the parent screen cls when the closing screen is the only open one.
     */
    public static void checkBackDisplay(Activity activity, Class<?> cls) {
        if (cls != null && getActivityCount() <= 1) {
            activity.startActivity(new Intent(activity, cls));
        }
    }
}
