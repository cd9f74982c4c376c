/*
 * Thin facade over two native functions in the Encrypt library, which is loaded once when the
 * class initializes. Each public method passes its three strings straight through and returns the
 * native result.
 */
package com.quaviro.utils;

public class EncryptJni {
	/*
	* 需要读取的so
	* */
	static {
		System.loadLibrary("Encrypt");
	}
	
	public static String encrypt(String key, String url, String time) {
		return encrypt_jni(key, url, time);
	}
	
	
	public static String encryptCode(String uid, String aid, String phone) {
		return encryptCode_jni(uid, aid, phone);
	}
	
	
	
	private static native String encrypt_jni(String in1, String in2, String in3);
	
	private static native String encryptCode_jni(String in1, String in2, String in3);
	
}
