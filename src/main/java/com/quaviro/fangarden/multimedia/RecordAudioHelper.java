package com.quaviro.fangarden.multimedia;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.quaviro.starapp.utils.SaveUtils;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.io.File;
import java.io.Serializable;

/**
 * Records one voice clip from the microphone into the upload folder: AAC in an ADTS ".aac" file,
 * or AMR-NB in an ".amr" file before Android 4.1, the two types the audio upload accepts. It
 * keeps the path and the length in seconds, which survive serialization; the recorder itself
 * does not.
 */
public class RecordAudioHelper implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The clip recorded for the message being composed, kept across activity recreation. */
    public static RecordAudioHelper RECORD_AUDIO_HELPER;

    private transient MediaRecorder mRecorder;
    private transient long mStartTime;
    private String mPath;
    private int mTime;

    /**
     * Starts recording into a new file. False when no file could be made or the recorder failed;
     * nothing is left behind then.
     */
    public boolean startRecord() {
        if (mRecorder != null) {
            return false;
        }
        boolean aac = Utils.hasJellyBean();
        File file = SaveUtils.createMediaFile(aac ? SaveUtils.MEDIA_TYPE_AUDIO_AAC : SaveUtils.MEDIA_TYPE_AUDIO_AMR);
        if (file == null) {
            return false;
        }

        mPath = file.getAbsolutePath();
        mTime = 0;
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (aac) {
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            } else {
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }
            mRecorder.setOutputFile(mPath);
            mRecorder.prepare();
            mRecorder.start();
            mStartTime = SystemClock.elapsedRealtime();
            LogUtil.i("startRecord:" + mPath);
            return true;
        } catch (Exception e) {
            LogUtil.e("startRecord failed:" + e);
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            deleteAudio();
            return false;
        }
    }

    public boolean isRecording() {
        return mRecorder != null;
    }

    /** Seconds recorded so far while recording, else the length of the finished clip. */
    public int getRecordTime() {
        if (mRecorder != null) {
            return (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
        }
        return mTime;
    }

    /**
     * Stops recording and returns the length in seconds, rounded to the nearest second. A
     * recorder that fails to stop (too short to hold any data) gives 0.
     */
    public int stopRecord() {
        if (mRecorder == null) {
            return mTime;
        }
        long length = SystemClock.elapsedRealtime() - mStartTime;
        try {
            mRecorder.stop();
            mTime = (int) ((length + 500) / 1000);
        } catch (RuntimeException e) {
            LogUtil.e("stopRecord failed:" + e);
            mTime = 0;
        }
        mRecorder.release();
        mRecorder = null;
        LogUtil.i("stopRecord:" + mPath + "," + mTime);
        return mTime;
    }

    /** Stops recording and deletes the file. */
    public void cancelRecord() {
        stopRecord();
        deleteAudio();
    }

    public void deleteAudio() {
        SaveUtils.deleteFile(mPath);
        mPath = null;
        mTime = 0;
    }

    public String getPath() {
        return mPath;
    }

    public int getTime() {
        return mTime;
    }
}
