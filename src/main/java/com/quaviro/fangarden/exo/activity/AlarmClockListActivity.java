/*
 * Loads the alarm sounds into mItems, which the adapter shows, and turns a row tap into either
 * cancelling or setting that row's alarm. A tap first looks up an existing alarm for the row. If
 * none exists, it records the row in mDownloading and downloads the sound. The download result
 * comes back through processTaskFinish under a request code other than 79, and only then does
 * setAlarm schedule it. alarm() builds an alarm only once the file is on disk, so a row without a
 * downloaded sound can never look set.
 */
package com.quaviro.fangarden.exo.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.adapter.RowAdapter;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.entity.AlarmClockItem;
import com.quaviro.starapp.utils.FileShareProvider;
import com.quaviro.tools.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 闹钟: the star-voice alarm sounds from the server (REQUEST_ALARMCLOCK_RECORD 79); a tap downloads
 * the sound as an alarm sound and sets it with the alarm service at the default time; a tap on a
 * set one cancels it.
 */
public class AlarmClockListActivity extends BaseActivity {

    /**
     * The adapter is handed this same list, so clearing it, refilling it and notifying is all the
     * list view needs.
     */
    private final ArrayList<AlarmClockItem> mItems = new ArrayList<AlarmClockItem>();
    private SongAdapter mAdapter;
    /** The item whose sound is being downloaded. */
    private int mDownloading;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_alarm_list);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.title_clock));
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ListView listView = (ListView) findViewById(R.id.lv_alarmclock_list);
        mAdapter = new SongAdapter();
        mAdapter.setData(mItems);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // FLAG_NO_CREATE returns the matching PendingIntent if one exists and null
                // otherwise, so non-null means this row's alarm is set; alarm() also returns null
                // while the sound has not been downloaded.
                PendingIntent set = alarm(position, PendingIntent.FLAG_NO_CREATE);
                if (set != null) {
                    ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(set);
                    // Cancelling the PendingIntent itself, not only the scheduled alarm, makes the
                    // next FLAG_NO_CREATE lookup return null, so the following tap sets the alarm
                    // again instead of cancelling.
                    set.cancel();
                    StarApp.getMyApplication().showOkToast(R.string.alarm_clock_cancel_btn);
                    return;
                }
                // setAlarm reads this row whenever a download finishes, so the row tapped last is
                // the one that gets the alarm.
                mDownloading = position;
                mLoadingDialog.showDialog();
                FileController.getInstance().downloadFile(mItems.get(position).getAudioUrl(), mListener, true);
            }
        });
        ctrlLoadingView(true);
        // Asks for offset "0" and 20 items; the answer arrives as request 79.
        TaskHelper.loadAlarmSonglist(this, mListener, "0", "20");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            finish();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void processTaskFinish(int result, int request, Object entity) {
        // 79 is the list request; any other request reaching this screen is handled as the sound
        // download.
        if (request == 79) {
            ctrlLoadingView(false);
            if (result == 0 && entity != null) {
                mItems.clear();
                mItems.addAll((List<AlarmClockItem>) entity);
                mAdapter.notifyDataSetChanged();
            } else if (result != 0) {
                StarApp.getMyApplication().showErrorToast(entity);
            }
            // The empty-state view follows the list after every load, whether it succeeded or
            // failed.
            ViewUtils.setViewState(findViewById(R.id.ll_alarmclock_none), mItems.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            // The download of an alarm sound.
            mLoadingDialog.dismiss();
            if (result == 0) {
                setAlarm();
            } else {
                StarApp.getMyApplication().showWarnToast(R.string.alarm_clock_down_error_text);
            }
        }
    }

    /** Sets the downloaded sound to ring at the default time, today or tomorrow. */
    private void setAlarm() {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(getString(R.string.alarm_clock_default_time_hour)));
        at.set(Calendar.MINUTE, Integer.parseInt(getString(R.string.alarm_clock_default_time_minute)));
        at.set(Calendar.SECOND, 0);
        // If today's default time has already passed, the alarm moves to tomorrow: at 08:30 with a
        // default of 07:00, it rings at 07:00 the next day.
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(),
                alarm(mDownloading, PendingIntent.FLAG_UPDATE_CURRENT));
        // The time is formatted as 24-hour hours and minutes, for example "07:00".
        StarApp.getMyApplication().showOkToast(getString(R.string.alarm_clock_tip_content,
                String.format("%1$tH:%1$tM", at)));
    }

    /** The alarm of an item: it plays the item's downloaded sound (none before the download). */
    private PendingIntent alarm(int position, int flags) {
        String path = FileController.getInstance().getDownloadFile(mItems.get(position).getAudioUrl(), true);
        // Without a local file there is nothing to ring, so no alarm can exist or be built.
        if (path == null) {
            return null;
        }
        // The sound opens in any app that views audio, through a content Uri with read permission
        // granted, because the file belongs to this app.
        Intent ring = new Intent(Intent.ACTION_VIEW).setDataAndType(FileShareProvider.getUri(this, new File(path)), "audio/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The row position is the request code, so each row gets its own PendingIntent;
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions.
        return PendingIntent.getActivity(this, position, ring, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    private class SongAdapter extends RowAdapter<AlarmClockItem> {
        SongAdapter() {
            super(AlarmClockListActivity.this, R.layout.vw_alarmclock_item);
        }

        @Override
        protected void bindRow(View row, AlarmClockItem item) {
            ((TextView) row.findViewById(R.id.alarmclock_item_week)).setText(item.getName());
        }
    }
}
