/*
 * Holds one trace record, turns like, join, favourite and reload requests into network tasks, then
 * applies each task result to the record and republishes it. processLike, processJoin and
 * processCollection each pick the add or remove request from the record's current flag. They also
 * set an in-flight flag, so a second tap is ignored until onTaskFinish clears it. onTaskFinish
 * updates counts and flags on success, pushes the record to StarDataController under the month key
 * mMouth, and forwards every result to the listener. setData or a successful reload through
 * processShow must supply the record before the other actions do anything.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;

import com.quaviro.starapp.controller.StarDataController;
import com.quaviro.starapp.database.TraceModel;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.starapp.task.ResultParser;
import com.quaviro.tools.utils.ViewUtils;

import java.util.Calendar;

import org.json.JSONObject;

public class TraceDetailHelper extends CommonDiscussHelper {

    private TraceModel mContent;
    /**
     * In-flight guards, one per action; each is set when its request is sent and cleared when the
     * result arrives, whatever the status.
     */
    private boolean mInCollecing = false;
    /**
     * Month key under which the record is filed in StarDataController, in the form year-MM-01; it
     * is recomputed from the perform date after each reload.
     */
    private String mMouth;
    private boolean mInProcessLike;
    private boolean mInProcessJoin;

    public TraceDetailHelper(ITaskListener act, long id) {
        super(act, id, 2);
    }

    public void setData(TraceModel content, String mouth) {
        mContent = content;
        mMouth = mouth;
    }

    public TraceModel getData() {
        return mContent;
    }

    public synchronized void processLike(Context context) {
        if (mContent != null && !mInProcessLike) {
            mInProcessLike = true;
            // 103 adds a like and 104 removes it; the current flag decides, so an already-liked
            // record sends the removal.
            int urlType = 103;
            if (mContent.getIsLike()) {
                urlType = 104;
            }
            TaskHelper.processTraceTask(context, this, urlType, mId);
        }
    }

    public synchronized void processJoin(Context context) {
        if (mContent != null && !mInProcessJoin) {
            mInProcessJoin = true;
            int urlType = 105;
            if (mContent.getIsJoin()) {
                urlType = 106;
            }
            TaskHelper.processTraceTask(context, this, urlType, mId);
        }
    }

    public synchronized void processCollection(Context context) {
        if (mContent != null && !mInCollecing) {
            mInCollecing = true;
            int urlType = 242;
            // The favourite flag is held as a string and parsed, so any value parseBool reads as
            // true selects the removal request 243.
            if (ViewUtils.parseBool(mContent.getFavorited())) {
                urlType = 243;
            }
            TaskHelper.getCollection(context, this, mId, urlType);
        }
    }

    /**
     * Not guarded by mContent or an in-flight flag, so it works before setData, and repeated calls
     * each send a request.
     */
    public synchronized void processShow(Context context) {
        TaskHelper.processTraceTask(context, this, 99, mId);
    }

    @Override
    protected void updateCmNum(int num) {
        super.updateCmNum(num);
        if (mContent != null) {
            // Keeps the cached list in step with the new comment count.
            mContent.setCommentCount(num);
            StarDataController.getInstance().updateTraces(mMouth, mContent);
        }
    }

    @Override
    public void onTaskFinish(int statusCode, int url, Object result) {
        super.onTaskFinish(statusCode, url, result);
        if (url == 99) {
            if (statusCode == 0 && result != null && result instanceof JSONObject) {
                JSONObject data = (JSONObject) result;
                mContent = ResultParser.parseTraceModel(data);
                // A parse failure leaves mContent null and is reported as status 1; the base class
                // has already seen the result.
                if (mContent == null) {
                    if (mActListener != null) {
                        mActListener.onTaskFinish(1, url, null);
                    }
                    return;
                }
                // performDate is read as epoch milliseconds, and Calendar months start at 0, hence
                // the +1. A March timestamp gives month 3, padded to "03", so the key ends
                // "-03-01"; months 10 to 12 need no pad.
                long date = Long.parseLong(mContent.getPerformDate());
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(date);
                int month = c.get(Calendar.MONTH) + 1;
                if (month < 10) {
                    mMouth = c.get(Calendar.YEAR) + "-0" + month + "-" + "01";
                } else {
                    mMouth = c.get(Calendar.YEAR) + "-" + month + "-" + "01";
                }
                StarDataController.getInstance().updateTraces(mMouth, mContent);
            }
        } else if (url == 103) {
            if (statusCode == 0) {
                mContent.setLikeCount(mContent.getLikeCount() + 1);
                mContent.setIsLike(true);
                StarDataController.getInstance().updateTraces(mMouth, mContent);
            }
            mInProcessLike = false;
        } else if (url == 104) {
            if (statusCode == 0) {
                mContent.setIsLike(false);
                mContent.setLikeCount(mContent.getLikeCount() - 1);
                StarDataController.getInstance().updateTraces(mMouth, mContent);
            }
            mInProcessLike = false;
        } else if (url == 106) {
            if (statusCode == 0) {
                mContent.setIsJoin(false);
                mContent.setJoinCount(mContent.getJoinCount() - 1);
                StarDataController.getInstance().updateTraces(mMouth, mContent);
            }
            mInProcessJoin = false;
        } else if (url == 105) {
            if (statusCode == 0) {
                mContent.setIsJoin(true);
                mContent.setJoinCount(mContent.getJoinCount() + 1);
                StarDataController.getInstance().updateTraces(mMouth, mContent);
            }
            mInProcessJoin = false;
        }

        // Favourite results are matched in a separate chain after like and join. Their changes are
        // applied to the in-memory record only and are not pushed to StarDataController.
        if (url == 242) {
            if (statusCode == 0) {
                mContent.setFavorited(true);
                mContent.setFavoriteCount(ViewUtils.parseInt(mContent.getFavoriteCount()) + 1);
            }
            mInCollecing = false;
        } else if (url == 243) {
            if (statusCode == 0) {
                mContent.setFavorited(false);
                mContent.setFavoriteCount(ViewUtils.parseInt(mContent.getFavoriteCount()) - 1);
            }
            mInCollecing = false;
        }
        // Every url reaches the listener here, including ones handled only by the base class; only
        // a url 99 parse failure returned earlier.
        if (mActListener != null) {
            mActListener.onTaskFinish(statusCode, url, result);
        }
    }

}
