/*
 * Holds one process-wide MobileEntity behind a singleton, created on first request; getInstance
 * and getMobileEntity are both synchronized, so concurrent callers see a single instance.
 */
package com.quaviro.starapp.controller;

import com.quaviro.starapp.entity.MobileEntity;

public class OrderController {
	private static OrderController orderController = null;
	private MobileEntity mobileEntity;

	public static synchronized OrderController getInstance() {
		if (orderController == null) {
			synchronized (OrderController.class) {
				orderController = new OrderController();
			}
		}
		return orderController;
	}
	
	/**
	 * @return MobileEntity
	 */
	public synchronized MobileEntity getMobileEntity(){
		if(null == mobileEntity){
			mobileEntity = new MobileEntity();
		}
		return mobileEntity;
	}
}
