/*
 * Forwards recharge requests for meal ticket prices and signing info to TaskHelper with the outer
 * listener, so every result goes straight to the caller and this class's empty onTaskFinish is
 * never involved.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;

import com.quaviro.starapp.task.ITaskListener;

/**
 *          充值相关
 *
 */
public class RechargeHelper implements ITaskListener
{

    private ITaskListener mActListener;


    public RechargeHelper(ITaskListener listener)
    {
        this.mActListener = listener;
    }

    public void getMealTicketsPrice(Context context, String source, String partner)
    {
        TaskHelper.getMealTicketsPrice(context, mActListener, source, partner);
    }
    
    public void getSignInfo(Context context, String source, int ticketsNum, long mealDetailId, String partner, String productId)
    {
        TaskHelper.getSignInfo(context, mActListener, source, ticketsNum, mealDetailId, partner, productId);
    }
    
    /**
     * Differs from the overload above only in parameter order, source first there and ticketsNum
     * first here, and calls the matching TaskHelper overload.
     */
    public void getSignInfo(Context context, int ticketsNum, long mealDetailId, String source, String partner,
            String productId)
    {
        TaskHelper.getSignInfo(context, mActListener, ticketsNum, mealDetailId, source, partner, productId);
    }

    @Override
    public void onTaskFinish(int result, int requestId, Object item)
    {
        
    }
}
