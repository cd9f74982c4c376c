/*
 * Reads a provinces XML stream with a pull parser into an ordered map from each province to its
 * list of cities, with both padded on each side with SPACE. parser walks events to the end of the
 * document. On a province tag it takes attribute index 1 as the name and hands the same parser to
 * parserNewsItem, which collects cities until the matching province end tag. Any exception is
 * logged and null is returned, and the stream is closed once past the null check.
 */
package com.quaviro.fangarden.view;

import com.quaviro.tools.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProvincesParser {
	public static final String SPACE = "    ";
	
	public LinkedHashMap<String, ArrayList<String>> parser(InputStream is) {
		LinkedHashMap<String, ArrayList<String>> posMap = null;
		if (is == null)
			return null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			posMap = new LinkedHashMap<String, ArrayList<String>>();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = parser.getName();
				if ("province".equals(tagName)) {
					// Attributes are read by position, so the name must be the second attribute in
					// the XML.
					String pos = parser.getAttributeValue(1);
					ArrayList<String> arr = parserNewsItem(parser);
					posMap.put(SPACE + pos + SPACE, arr);
				}
				eventType = parser.next();
			}
			return posMap;
		} catch (XmlPullParserException e) {
			LogUtil.e(e.getMessage());
		} catch (IOException e) {
			LogUtil.e(e.getMessage());
		} catch(Exception e) {
			LogUtil.e(e.getMessage());
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
		}
		return null;
	}

	private ArrayList<String> parserNewsItem(XmlPullParser parser) throws Exception {
		ArrayList<String> arr = new ArrayList<String>();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String tagName = parser.getName();
				if ("city".equals(tagName)) {
					String city = parser.getAttributeValue(1);
					arr.add(SPACE + city + SPACE);
				}
			}else if(eventType == XmlPullParser.END_TAG) {
				String tagName = parser.getName();
				if("province".equals(tagName)) {
					// Returning here leaves the parser on the end tag, and the caller's next()
					// moves past it.
					return arr;
				}
			}
			eventType = parser.next();
		}

		return arr;
	}

}
