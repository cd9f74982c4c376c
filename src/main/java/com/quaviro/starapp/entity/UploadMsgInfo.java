package com.quaviro.starapp.entity;

import java.util.ArrayList;

/**
 * A new status being sent: its text and the ids of what was uploaded for it. picId and audioId
 * stay null until their upload is done.
 */
public class UploadMsgInfo {
    public String content;
    public ArrayList<String> picId;
    /** The id of the status that this one reposts. */
    public String rtId;
    public String audioId;
    /** The place text; lat/lng are sent only when it is set. */
    public String mPosInfo;
    public float latitude;
    public float longitude;
    /** The mentioned uids. */
    public String alertId;

    /** A new picture must be uploaded again. */
    public void resetPicId() {
        picId = null;
    }

    /** A new voice clip must be uploaded again. */
    public void resetAudioId() {
        audioId = null;
    }
}
