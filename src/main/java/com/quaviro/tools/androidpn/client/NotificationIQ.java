/*
 * Holds one push notification as a Smack IQ packet. NotificationIQProvider fills its string fields
 * through the setters, and callers read them back through the getters. Every setter logs the
 * incoming value at debug level under the shared tag before storing it. When Smack serializes the
 * packet, only the alert is written out; all other fields stay local to this object.
 */
package com.quaviro.tools.androidpn.client;

import android.util.Log;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The notification IQ packet. XM PP server发送过来的数据
 *
 */
public class NotificationIQ extends IQ {

	/**
	 * XmppUtil.makeLogTag ignores its class argument, so this class, the provider and XmppUtil all
	 * log under the same tag.
	 */
	private static final String LOGTAG = XmppUtil.makeLogTag(NotificationIQ.class);

	/**
	 * Every field holds raw element text as received and stays null until its setter runs;
	 * count-like values such as badge, unreadCount and subCount are kept as strings and never
	 * parsed here.
	 */
	private String alert;
	private String badge; // 角标
	private String sound;
	// 跳转
	private String dataType;
	private String dataSource;
	private String dataFromUid;
	/**
	 * Filled from whichever of the sid, newsId, imageId, traceId or dataId elements, or the
	 * matching keys in data JSON, the provider sees last, so this one field carries several kinds
	 * of id.
	 */
	private String dataId;
	private String dataCid;
	private String unreadCount;
	private String subCount;

	private String version;
	private String url;
	private String description;
	private String updateStrategy;
	private String msgType;

	public NotificationIQ() {
	}

	/**
	 * Builds a notification element in the androidpn:iq:notification namespace with at most one
	 * alert child, and an empty element when alert is null. The alert text is escaped so
	 * characters such as < or & cannot break the surrounding XML; for example, alert a<b is
	 * written as <alert>a&lt;b</alert>.
	 */
	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append("notification").append(" xmlns=\"")
				.append("androidpn:iq:notification").append("\">");
		if (alert != null) {
			buf.append("<alert>").append(StringUtils.escapeForXML(alert)).append("</alert>");
		}
		buf.append("</").append("notification").append("> ");
		Log.d(LOGTAG, "getChildElementXML:" + buf.toString());
		return buf.toString();
	}

	public String getAlert() {
		return alert;
	}

	/**
	 * Null is accepted, logged as the text null, and makes getChildElementXML leave out the alert
	 * element.
	 */
	public void setAlert(String alert) {
		Log.d(LOGTAG, "NotificationIQ setAlert:" + alert);
		this.alert = alert;
	}

	public String getBadge() {
		return badge;
	}

	/**
	 * 角标
	 * @param badge
	 */
	public void setBadge(String badge) {
		Log.d(LOGTAG, "NotificationIQ setBadge:" + badge);
		this.badge = badge;
	}

	public String getSound() {
		return sound;
	}

	/**
	 * 声音
	 * @param sound
	 */
	public void setSound(String sound) {
		Log.d(LOGTAG, "NotificationIQ setSound:" + sound);
		this.sound = sound;
	}

	public String getDataType() {
		return dataType;
	}

	/**
	 * 数据类型
	 * @param dataType
	 */
	public void setDataType(String dataType) {
		Log.d(LOGTAG, "NotificationIQ setDataType:" + dataType);
		this.dataType = dataType;
	}

	public String getDataSource() {
		return dataSource;
	}

	/**
	 * 数据来源
	 * @param dataSource
	 */
	public void setDataSource(String dataSource) {
		Log.d(LOGTAG, "NotificationIQ setDataSource:" + dataSource);
		this.dataSource = dataSource;
	}

	public String getDataFromUid() {
		return dataFromUid;
	}

	/**
	 * 数据来源的UId
	 * @param dataFromUid
	 */
	public void setDataFromUid(String dataFromUid) {
		Log.d(LOGTAG, "NotificationIQ setDataFromUid:" + dataFromUid);
		this.dataFromUid = dataFromUid;
	}

	public String getDataId() {
		return dataId;
	}

	/**
	 * 数据ID
	 * @param dataId
	 */
	public void setDataId(String dataId) {
		Log.d(LOGTAG, "NotificationIQ setDataId:" + dataId);
		this.dataId = dataId;
	}

	public String getUnreadCount() {
		return unreadCount;
	}

	/**
	 * 未读数
	 * @param unreadCount
	 */
	public void setUnreadCount(String unreadCount) {
		Log.d(LOGTAG, "NotificationIQ setUnreadCount:" + unreadCount);
		this.unreadCount = unreadCount;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * version升级用
	 * @param version
	 */
	public void setVersion(String version) {
		Log.d(LOGTAG, "NotificationIQ setVersion:" + version);
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * url升级用
	 * @param url
	 */
	public void setUrl(String url) {
		Log.d(LOGTAG, "NotificationIQ setUrl:" + url);
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * 升级描述
	 * @param description
	 */
	public void setDescription(String description) {
		Log.d(LOGTAG, "NotificationIQ setDescription:" + description);
		this.description = description;
	}

	public String getUpdateStrategy() {
		return updateStrategy;
	}

	/**
	 * 升级标致
	 * @param updateStrategy
	 */
	public void setUpdateStrategy(String updateStrategy) {
		Log.d(LOGTAG, "NotificationIQ setUpdateStrategy:" + updateStrategy);
		this.updateStrategy = updateStrategy;
	}

	/**
	 * Set from the provider's cid element; unlike the other ids it is kept apart and never merged
	 * into dataId.
	 */
	public String getDataCid() {
		return dataCid;
	}

	public void setDataCid(String dataCid) {
		Log.d(LOGTAG, "NotificationIQ setDataCid:" + dataCid);
		this.dataCid = dataCid;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		Log.d(LOGTAG, "NotificationIQ setMsgType:" + msgType);
		this.msgType = msgType;
	}

	public String getSubCount() {
		return subCount;
	}

	public void setSubCount(String subCount) {
		Log.d(LOGTAG, "NotificationIQ setSubCount:" + subCount);
		this.subCount = subCount;
	}



}
