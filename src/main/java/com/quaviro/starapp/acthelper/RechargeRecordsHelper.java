/*
 * Keeps a paged, de-duplicated cache of recharge records for a list adapter. getPayment resets the
 * offset and requests the first page as task 191, while getMorePayment requests the next page from
 * the stored offset as task 192. TaskHelper reports back through onTaskFinish, which replaces or
 * extends the cache, moves the offset to the new list size and then forwards the result to the
 * screen's listener.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;

import com.quaviro.starapp.entity.RechargeRecordModel;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;

import java.util.ArrayList;

public class RechargeRecordsHelper implements ITaskListener {

    //用户充值列表数据缓存
    private int mRecordsOffset = 0;
    /**
     * After each successful response, mRecordsOffset equals mRecords.size(), so a "more" request
     * starts right after the cached records.
     */
    private ArrayList<RechargeRecordModel> mRecords = new ArrayList<RechargeRecordModel>();

    //设置请求接口
    private ITaskListener mActListener;

    public RechargeRecordsHelper(Context context, ITaskListener actListener) {
        mActListener = actListener;
    }

    public int adapterDataSize() {

        return mRecords != null ? mRecords.size() : 0;
    }

    public RechargeRecordModel adapterItem(int pos) {
        // A position at or past the end gives null instead of throwing.
        return mRecords != null && mRecords.size() > pos ? mRecords.get(pos) : null;
    }

    public void release() {

        mRecords.clear();
    }

    /**
     * 取用户充值列表数据
     */
    public void getPayment(Context context, int type) {
        mRecordsOffset = 0;
        TaskHelper.downPaymentList(context, this, 191, mRecordsOffset, type);
    }

    /**
     * 取更多用户充值列表数据
     */
    public void getMorePayment(Context context, int type) {
        TaskHelper.downPaymentList(context, this, 192, mRecordsOffset, type);
    }

    /**
     * Merges items into olditems in order and skips any item already present by equals. For
     * example, with old [A,B] and items [B,C], more=true gives [A,B,C] and more=false gives [B,C].
     */
    private void updateList(ArrayList<RechargeRecordModel> olditems, ArrayList<RechargeRecordModel> items, boolean more) {
        if (!more) {
            olditems.clear();
        }
        if (items != null && items.size() > 0) {
            for (RechargeRecordModel item : items) {
                if (!olditems.contains(item)) {
                    olditems.add(item);
                }
            }
        }
    }

    @Override
    public void onTaskFinish(int errorCode, int type, Object objData) {
        try {
            if (errorCode == 0) {
                ArrayList<RechargeRecordModel> items = (ArrayList<RechargeRecordModel>) objData;
                switch (type) {
                    case 191:
                        updateList(mRecords, items, false);
                        mRecordsOffset = mRecords.size();
                        break;
                    case 192:
                        updateList(mRecords, items, true);
                        mRecordsOffset = mRecords.size();
                        break;
                    default:
                        break;
                }
                // The listener receives this same list object already emptied, so it has to read
                // records through adapterItem. A null result throws here; the exception is logged
                // and the listener is still called.
                items.clear();
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        } finally {
            // Runs for every outcome, including a failed cast, so the screen always hears back.
            mActListener.onTaskFinish(errorCode, type, objData);
        }
    }
}
