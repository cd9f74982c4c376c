/*
 * Loads the cocos2dcpp native library when the class initializes, and hands a result string to the
 * native getUserInfo.
 */
package com.quaviro.utils;

public class CandyGameJni {
	/*
	* 需要读取的so
	* */
	static {
		System.loadLibrary("cocos2dcpp");
	}
	
	
	public static void getUserInfoJni(String result) {
		getUserInfo(result);
	}
	
	private static native void getUserInfo(String in);
	
}
