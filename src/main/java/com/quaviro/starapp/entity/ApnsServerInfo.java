/*
 * Push server address parsed once from JSON in the constructor and exposed read-only as ip and
 * port.
 */
package com.quaviro.starapp.entity;

import org.json.JSONObject;

public class ApnsServerInfo {
	/**
	* 推送服务器IP地址
	*/
	private String ip;
	/**
	* 推送服务器端口
	*/
	private int port;
	
	public String getIp() {
		return ip;
	}


	public int getPort() {
		return port;
	}
	
	/**
	 * Null JSON leaves ip null and port 0.
	 */
	public ApnsServerInfo(JSONObject object) {
		if(object!=null){
			this.ip=object.optString("ip");
			this.port=object.optInt("port",0);
		}
	}
	@Override
	public String toString() {
		
		return "ApnsServerInfo:"+ip+","+port;
	}
}
