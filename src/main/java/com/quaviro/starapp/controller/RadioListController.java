package com.quaviro.starapp.controller;

import com.quaviro.starapp.StarAppMain;
import com.quaviro.starapp.entity.RadioItem;
import com.quaviro.tools.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The radio playlist, kept in memory and in a file so that the last list is at hand before the
 * server answers. A list from the server replaces the one read from the file.
 */
public class RadioListController {

    private static final String RADIO_FILE = "radio_list";

    private static volatile RadioListController mInstance = null;

    private ArrayList<RadioItem> mRadioList = new ArrayList<RadioItem>();

    /**
     * True while mRadioList is the list read from the file; the next server item replaces it.
     */
    private boolean mFromFile = false;

    private RadioListController() {
    }

    public static RadioListController getInstance() {
        if (mInstance == null) {
            synchronized (RadioListController.class) {
                if (mInstance == null) {
                    mInstance = new RadioListController();
                }
            }
        }
        return mInstance;
    }

    /**
     * A copy of the playlist, so it can be read while songs are being added.
     */
    public synchronized ArrayList<RadioItem> getRadioList() {
        return new ArrayList<RadioItem>(mRadioList);
    }

    /**
     * True when a playlist is held, reading it from the file when memory has none.
     */
    @SuppressWarnings("unchecked")
    public synchronized boolean loadFromFile() {
        if (!mRadioList.isEmpty()) {
            return true;
        }
        File file = getFile();
        if (!file.exists()) {
            return false;
        }
        ObjectInputStream in = null;
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            mRadioList = (ArrayList<RadioItem>) in.readObject();
            mFromFile = true;
        } catch (Exception e) {
            LogUtil.e("loadFromFile:" + e.getMessage());
            mRadioList = new ArrayList<RadioItem>();
        } finally {
            close(in);
            close(fileIn);
        }
        return !mRadioList.isEmpty();
    }

    /**
     * Appends one song of the server's list (null is skipped) and saves the list.
     */
    public synchronized void addRadioItem(RadioItem item) {
        if (item == null) {
            return;
        }
        if (mFromFile) {
            mRadioList.clear();
            mFromFile = false;
        }
        mRadioList.add(item);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(getFile()));
            out.writeObject(mRadioList);
        } catch (Exception e) {
            LogUtil.e("saveRadioList:" + e.getMessage());
            getFile().delete();
        } finally {
            close(out);
        }
    }

    private static File getFile() {
        return new File(StarAppMain.mContext.getFilesDir(), RADIO_FILE);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                LogUtil.e(String.valueOf(e.getMessage()));
            }
        }
    }
}
