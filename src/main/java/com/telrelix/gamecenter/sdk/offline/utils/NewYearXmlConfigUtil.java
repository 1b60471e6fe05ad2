/*
 * Reads an XML config stream in one pull-parser pass into charge points, sign-in rewards and
 * props. Each section tag ("charges", "SignIns" or "props") creates its empty collection. Each
 * entry tag starts a new object that its child tags fill through nextText, and the entry's closing
 * tag stores it. Sign-ins go into a map keyed by their sign-in count instead of a list. Call init
 * before the getters; a section that is absent from the stream leaves its getter returning null.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.util.Xml;

import com.telrelix.gamecenter.sdk.offline.models.NewYearChargePoint;
import com.telrelix.gamecenter.sdk.offline.models.NewYearProp;
import com.telrelix.gamecenter.sdk.offline.models.NewYearSignIn;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class NewYearXmlConfigUtil {

	private ArrayList<NewYearChargePoint> chargeList = null;

	/**
	 * Keyed by SignIn_times, so a later SignIn with the same count replaces the earlier one.
	 */
	private HashMap<Integer, NewYearSignIn> signMap = null;

	private ArrayList<NewYearProp> propList = null;

	public ArrayList<NewYearChargePoint> getChargeList() {
		return chargeList;
	}

	public HashMap<Integer, NewYearSignIn> getSignMap() {
		return signMap;
	}

	public ArrayList<NewYearProp> getPropList() {
		return propList;
	}

	public void init(InputStream is) {
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			NewYearChargePoint charge = null;
			NewYearSignIn sign = null;
			NewYearProp prop = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Tag names are matched case-sensitively here but case-insensitively at
					// closing tags.
					String tagName = parser.getName();
					if (tagName.equals("charges")) {
						chargeList = new ArrayList<NewYearChargePoint>();
					}
					if (tagName.equals("charge")) {
						charge = new NewYearChargePoint();
					}
					// Checked on every start tag once a charge exists; the variable keeps the last
					// charge after its closing tag until the next "charge" tag replaces it.
					if (null != charge) {
						if (tagName.equals("charge_icon"))
							charge.setChargeIcon(parser.nextText());
						if (tagName.equals("charge_point"))
							charge.setChargePoint(parser.nextText());
					}

					if (tagName.equals("SignIns")) {
						signMap = new HashMap<Integer, NewYearSignIn>();
					}
					if (tagName.equals("SignIn")) {
						sign = new NewYearSignIn();
					}
					if (null != sign) {
						if (tagName.equals("SignIn_times"))
							sign.setSignTimes(Integer.parseInt(parser
									.nextText()));
						if (tagName.equals("SignIn_icon"))
							sign.setSignIcon(parser.nextText());
						if (tagName.equals("SignIn_award"))
							sign.setSignAward(parser.nextText());
					}

					if (tagName.equals("props")) {
						propList = new ArrayList<NewYearProp>();
					}
					if (tagName.equals("prop")) {
						prop = new NewYearProp();
					}
					if (null != prop) {
						if (tagName.equals("prop_icon"))
							prop.setPropIcon(parser.nextText());
						if (tagName.equals("prop_consume"))
							prop.setPropConsume(parser.nextText());
						if (tagName.equals("prop_award"))
							prop.setPropAward(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("charge")
							&& chargeList != null && charge != null) {
						chargeList.add(charge);
					}
					if (parser.getName().equalsIgnoreCase("SignIn")
							&& sign != null) {
						// The key is read at the closing tag, so SignIn_times can appear anywhere
						// among the SignIn's children. An entry with no SignIn_times keeps
						// whatever default NewYearSignIn gives it.
						signMap.put(sign.getSignTimes(), sign);
					}
					if (parser.getName().equalsIgnoreCase("prop")
							&& propList != null && prop != null) {
						propList.add(prop);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any exception, including non-numeric SignIn_times text, stops the pass, and the
			// entries already stored are kept.
			e.printStackTrace();
		}

	}
}
