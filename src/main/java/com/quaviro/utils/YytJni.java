/*
 * Wraps six native functions from the yyt-jni library, which is loaded when the class initializes.
 * Each public method ending in Jni passes its string arguments in the same order to a native
 * counterpart and returns the string it produces. No Java code checks the inputs or the result.
 */
package com.quaviro.utils;

public class YytJni {
	/*
	* 需要读取的so
	* */
	static {
		// If yyt-jni cannot be loaded, class initialization fails and every later use of YytJni
		// throws.
		System.loadLibrary("yyt-jni");
	}
	
	public static String encryptYytCodeJni(String uid, String aid, String phone) {
		return encryptYytCode(uid, aid, phone);
	}
	
	
	public static String encryptStarOrderCodeJni(String uid, String aid, String phone) {
		return encryptStarOrderCode(uid, aid, phone);
	}
	
	public static String encryptGetUnikeyJni(String uid) {
		return encryptGetUnikey(uid);
	}
	
	/**
	 * This is the only wrapper that takes four arguments. Channel, product, uid and appid go
	 * through unchanged as in1 to in4, so callers must keep this order.
	 */
	public static String encryptSMSOrderJni(String channelId, String productId, String uid, String appid) {
		return encryptSMSOrder(channelId, productId, uid, appid);
	}
	
	public static String encryptPulseOnJni(String appId, String uid) {
		return encryptPulseOn(appId, uid);
	}
	
	
	public static String encryptInterfaceJni(String uniqueId, String appid, String time) {
		return encryptInterface(uniqueId, appid, time);
	}
	
	
	private static native String encryptYytCode(String in1, String in2, String in3);
	
	private static native String encryptStarOrderCode(String in1, String in2, String in3);
	
	private static native String encryptGetUnikey(String in1);
	
	private static native String encryptSMSOrder(String in1, String in2, String in3, String in4);
	
	private static native String encryptPulseOn(String in1, String in2);
	
	private static native String encryptInterface(String in1, String in2, String in3);
	
	
}
