/*
 * Forwards game result strings into native code in the cocos2dcpp library. Each public method
 * ending in Jni passes its argument unchanged to the private native method with the same base name
 * and returns nothing, so any handling of the string happens on the native side. The library is
 * loaded in the static initializer, before any native method is bound.
 */
package com.quaviro.utils;

public class YytGameJni {
	/*
	* 需要读取的so
	* */
	static {
		// CandyGameJni also loads cocos2dcpp. System.loadLibrary ignores a second request for a
		// library name already loaded by the same class loader.
		System.loadLibrary("cocos2dcpp");
	}
	
	
	public static void getGameShowJni(String result) {
		getGameShow(result);
	}
	
	public static void getGameTopListJni(String result) {
		getGameTopList(result);
	}
	
	
	public static void getGameToolListJni(String result) {
		getGameToolList(result);
	}
	
	public static void getGameMsgListJni(String result) {
		getGameMsgList(result);
	}
	
	
	public static void getGameHeartPresentJni(String result) {
		getGameHeartPresent(result);
	}
	
	public static void getGameHeartAddJni(String result) {
		getGameHeartAdd(result);
	}
	
	public static void getGameGoldAddJni(String result) {
		getGameGoldAdd(result);
	}
	
	public static void getGameToolAddJni(String result) {
		getGameToolAdd(result);
	}
	
	public static void getGameStartJni(String result) {
		getGameStart(result);
	}
	

	public static void getGameScorePostJni(String result) {
		getGameScorePost(result);
	}
	
	public static void getGameSetJni(String result) {
		getGameSet(result);
	}
	
	

	public static void getGamePathJni(String result) {
		getGamePath(result);
	}
	
	
	/**
	 * Each native declaration must match a symbol exported by the loaded library, otherwise the
	 * first call fails with UnsatisfiedLinkError.
	 */
	private static native void getGameShow(String in);
	
	private static native void getGameTopList(String in);
	
	private static native void getGameToolList(String in);
	
	private static native void getGameMsgList(String in);
	
	private static native void getGameHeartPresent(String in);

	private static native void getGameHeartAdd(String in);

	private static native void getGameGoldAdd(String in);
	
	private static native void getGameToolAdd(String in);
	
	private static native void getGameStart(String in);
	
	private static native void getGameScorePost(String in);
	
	private static native void getGameSet(String in);
	
	
	private static native void getGamePath(String in);
	
}
