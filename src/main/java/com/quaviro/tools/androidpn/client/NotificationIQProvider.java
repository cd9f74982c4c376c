/*
 * Turns the child element of an incoming notification IQ into a NotificationIQ for Smack. parseIQ
 * walks the pull parser event by event, matches each start tag by name and copies its text into
 * the matching setter, until the closing notification tag ends the loop. Several id elements and
 * the JSON inside a data element all feed the same dataId field, so the last one seen wins.
 */
package com.quaviro.tools.androidpn.client;

import android.util.Log;

import com.quaviro.tools.utils.Utils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class NotificationIQProvider implements IQProvider {

	private static final String LOGTAG = XmppUtil.makeLogTag(NotificationIQ.class);

	public NotificationIQProvider() {
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		Log.d(LOGTAG, "NotificationIQProvider parseIQ" + parser);
		NotificationIQ notification = new NotificationIQ();

		boolean done = false;
		// The loop stops only on the end tag named notification; end tags of the child elements
		// are passed over.
		while (!done) {
			int eventType = parser.next();

			if (eventType == XmlPullParser.START_TAG) {
				Log.d(LOGTAG, "NotificationIQProvider:" + parser.getName());
				// nextText leaves the parser on the matching end tag, whose name equals the start
				// tag's, so the later name checks in this pass cannot match a second element.
				if ("alert".equals(parser.getName())) {
					notification.setAlert(parser.nextText());
				}
				if ("badge".equals(parser.getName())) {
					notification.setBadge(parser.nextText());
				}
				if ("sound".equals(parser.getName())) {
					notification.setSound(parser.nextText());
				}
				if ("data".equals(parser.getName())) {
					Log.d(LOGTAG, "NotificationIQProvider data getAttributeCount:" + parser.getAttributeCount());
					// A data element with any attribute takes its first attribute's value as the
					// data type, and its text is not read; without attributes the text is parsed
					// as JSON holding an id.
					if (parser.getAttributeCount() > 0) {
						Log.d(LOGTAG, "NotificationIQProvider Attribute 0:" + parser.getAttributeValue(0));
						notification.setDataType(parser.getAttributeValue(0));
					} else {
						String data = "";
						try {
							data = parser.nextText();
							if (!Utils.isEmpty(data)) {
								JSONObject jsonObject = new JSONObject(data);
								// Keys are checked in a fixed order and each hit overwrites
								// dataId, so dataId beats traceId, imageId, newsId and sid; for
								// example {"sid":"5","newsId":"9"} yields dataId 9.
								if (jsonObject.has("sid"))
									notification.setDataId(jsonObject.optString("sid"));
								if (jsonObject.has("newsId"))
									notification.setDataId(jsonObject.optString("newsId"));
								if (jsonObject.has("imageId"))
									notification.setDataId(jsonObject.optString("imageId"));
								if (jsonObject.has("traceId"))
									notification.setDataId(jsonObject.optString("traceId"));
								if (jsonObject.has("dataId"))
									notification.setDataId(jsonObject.optString("dataId"));
							}
						} catch (Exception e) {
							// Malformed JSON is only logged; dataId keeps any earlier value.
							Log.d(LOGTAG, "NotificationIQProvider data text:" + data);
						}
					}
				}
				if ("source".equals(parser.getName())) {
					notification.setDataSource(parser.nextText());
				}
				if ("fromUid".equals(parser.getName())) {
					notification.setDataFromUid(parser.nextText());
				}
				// These five tags write the same field, so when several are present the one
				// appearing last in the document sets dataId.
				if ("sid".equals(parser.getName())) {
					notification.setDataId(parser.nextText());
				}
				if ("imageId".equals(parser.getName())) {
					notification.setDataId(parser.nextText());
				}
				if ("traceId".equals(parser.getName())) {
					notification.setDataId(parser.nextText());
				}
				if ("newsId".equals(parser.getName())) {
					notification.setDataId(parser.nextText());
				}
				if ("dataId".equals(parser.getName())) {
					notification.setDataId(parser.nextText());
				}
				if ("cid".equals(parser.getName())) {
					notification.setDataCid(parser.nextText());
				}
				if ("unreadCount".equals(parser.getName())) {
					notification.setUnreadCount(parser.nextText());
				}
				if ("subCount".equals(parser.getName())) {
					notification.setSubCount(parser.nextText());
				}
				if ("version".equals(parser.getName())) {
					notification.setVersion(parser.nextText());
				}
				if ("url".equals(parser.getName())) {
					notification.setUrl(parser.nextText());
				}
				if ("description".equals(parser.getName())) {
					notification.setDescription(parser.nextText());
				}
				if ("updateStrategy".equals(parser.getName())) {
					notification.setUpdateStrategy(parser.nextText());
				}
				if ("type".equals(parser.getName())) {
					notification.setMsgType(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if ("notification".equals(parser.getName())) {
					done = true;
				}
			}
		}

		return notification;
	}

}
