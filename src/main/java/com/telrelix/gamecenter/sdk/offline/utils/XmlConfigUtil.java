/*
 * Reads the score store config in one pull-parser pass into tel, content and a list of ScoreStore;
 * the getters return null until init has run, and for any tag the document lacks.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.util.Xml;

import com.telrelix.gamecenter.sdk.offline.models.ScoreStore;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the score store XML (assets store/config.xml): the SMS number in tel, the confirm text
 * in content (three parts split by '#', name and reward go between them) and the stores list.
 */
public class XmlConfigUtil {

	private ArrayList<ScoreStore> scoreStoreList = null;
	private String tel = null;
	private String content = null;

	public ArrayList<ScoreStore> getScoreStoreList() {
		return scoreStoreList;
	}

	public String getTel() {
		return tel;
	}

	public String getContent() {
		return content;
	}

	public void init(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int event = parser.getEventType();
		// The store being filled; its child tags are read only while it is non-null, that is,
		// between <store> and </store>.
		ScoreStore store = null;
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG: {
				String _tag = parser.getName();
				if (_tag.equals("tel")) {
					tel = parser.nextText();
				}
				if (_tag.equals("content")) {
					content = parser.nextText();
				}
				// A second <stores> replaces the list and drops the stores read before it; a store
				// closed before any <stores> is never added.
				if (_tag.equals("stores")) {
					scoreStoreList = new ArrayList<ScoreStore>();
				}
				if (_tag.equals("store")) {
					store = new ScoreStore();
				}
				if (store != null) {
					if (_tag.equals("store_image_type")) {
						// A non-numeric value makes parseInt throw, which ends init with the
						// fields read so far kept.
						store.setImageType(Integer.parseInt(parser.nextText()));
					}
					if (_tag.equals("store_money")) {
						store.setMoney(Integer.parseInt(parser.nextText()));
					}
					if (_tag.equals("store_name")) {
						store.setName(parser.nextText());
					}
					if (_tag.equals("store_reward")) {
						store.setReward(parser.nextText());
					}
					if (_tag.equals("store_cmd")) {
						store.setCmd(parser.nextText());
					}
				}
			}
				break;
			case XmlPullParser.END_TAG: {
				if (parser.getName().equals("store") && scoreStoreList != null && store != null) {
					scoreStoreList.add(store);
					store = null;
				}
			}
				break;
			default:
				break;
			}
			// After nextText the parser sits on the leaf's end tag, so this call skips it, and the
			// END_TAG case sees only other closings such as </store>.
			event = parser.next();
		}
	}
}
