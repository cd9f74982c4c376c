/*
 * Asks TaskHelper for the product status with the stored context, passing the outer listener
 * directly. The result therefore goes to the caller, and this class's own onTaskFinish stays
 * empty.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;

import com.quaviro.starapp.task.ITaskListener;

/**
 * 获取当前的产品状态
 */
public class ProductStatusHelper implements ITaskListener {
    private ITaskListener actListener = null;

    private Context mContext = null;

    public ProductStatusHelper(Context context, ITaskListener outListener) {
        this.mContext = context;
        this.actListener = outListener;
    }

    /**
     *  获取当前的产品状态
     */
    public void loadProductStatus() {
        TaskHelper.getProductStatus(mContext, actListener);
    }


    @Override
    public void onTaskFinish(int result, int request, Object entity) {

    }
}
