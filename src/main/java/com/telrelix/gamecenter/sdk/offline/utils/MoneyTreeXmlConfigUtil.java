/*
 * Parses an XML config stream in one pull-parser pass into three collections: percent entries,
 * number entries, and items, which are kept both as a flat list and grouped by item type. An
 * opening section tag ("percents", "numbers" or "items") creates that section's empty collection.
 * An opening entry tag creates a fresh entry object, its child tags fill it through nextText, and
 * the entry's closing tag appends it. Call init before reading the getters; a getter returns null
 * for any section that never appeared in the stream.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.util.Xml;

import com.telrelix.gamecenter.sdk.offline.models.MoneyTreeItem;
import com.telrelix.gamecenter.sdk.offline.models.MoneyTreeNumber;
import com.telrelix.gamecenter.sdk.offline.models.MoneyTreePercent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class MoneyTreeXmlConfigUtil {

	private ArrayList<MoneyTreeItem> itemList = null;

	/**
	 * Items keyed by their type, each value a list in document order; it is filled alongside
	 * itemList, so every item appears in both.
	 */
	private HashMap<Integer, ArrayList<MoneyTreeItem>> itemMap = null;

	private ArrayList<MoneyTreePercent> percentList = null;

	private ArrayList<MoneyTreeNumber> numberList = null;

	public ArrayList<MoneyTreeItem> getItemList() {
		return itemList;
	}

	public HashMap<Integer, ArrayList<MoneyTreeItem>> getItemMap() {
		return itemMap;
	}

	public ArrayList<MoneyTreePercent> getPencentList() {
		return percentList;
	}

	public ArrayList<MoneyTreeNumber> getNumberList() {
		return numberList;
	}

	public void init(InputStream is) {
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			MoneyTreeItem item = null;
			MoneyTreePercent percent = null;
			MoneyTreeNumber number = null;
			// nextText reads a child element through to its closing tag, so this loop only sees
			// END_TAG events for entry and section elements.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals("percents")) {
						percentList = new ArrayList<MoneyTreePercent>();
					}
					if (tagName.equals("percent")) {
						percent = new MoneyTreePercent();
					}
					// The child checks run on every start tag once an entry exists, and the entry
					// variable is not cleared at its closing tag, so it stays current until the
					// next opening entry tag replaces it.
					if (null != percent) {
						if (tagName.equals("percent_amount"))
							percent.setPencent(Integer.parseInt(parser
									.nextText()));
						if (tagName.equals("percent_type"))
							percent.setType(Integer.parseInt(parser.nextText()));
					}

					if (tagName.equals("numbers")) {
						numberList = new ArrayList<MoneyTreeNumber>();
					}
					if (tagName.equals("number")) {
						number = new MoneyTreeNumber();
					}
					if (null != number) {
						if (tagName.equals("number_times"))
							number.setTimes(Integer.parseInt(parser.nextText()));
						if (tagName.equals("number_percent"))
							number.setPercent(Integer.parseInt(parser
									.nextText()));
						if (tagName.equals("number_charge"))
							number.setCharge(parser.nextText());
					}

					if (tagName.equals("items")) {
						itemList = new ArrayList<MoneyTreeItem>();
						itemMap = new HashMap<Integer, ArrayList<MoneyTreeItem>>();
					}
					if (tagName.equals("item")) {
						item = new MoneyTreeItem();
					}
					if (null != item) {
						if (tagName.equals("item_id"))
							item.setId(Integer.parseInt(parser.nextText()));
						if (tagName.equals("item_type"))
							item.setType(Integer.parseInt(parser.nextText()));
						if (tagName.equals("item_name"))
							item.setName(parser.nextText());
						if (tagName.equals("item_amount"))
							item.setAmount(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("percent")
							&& percentList != null && percent != null) {
						percentList.add(percent);
					}
					if (parser.getName().equalsIgnoreCase("number")
							&& numberList != null && number != null) {
						numberList.add(number);
					}
					if (parser.getName().equalsIgnoreCase("item")
							&& itemList != null && item != null) {
						itemList.add(item);
						// Grouping example: items of types 1, 2, 1 in that order give {1=[first,
						// third], 2=[second]}.
						ArrayList<MoneyTreeItem> list = itemMap.get(item
								.getType());
						if (list == null) {
							list = new ArrayList<MoneyTreeItem>();
						}
						list.add(item);
						itemMap.put(item.getType(), list);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any parse or number-format error ends the pass here, and the collections keep
			// whatever was added before the failure.
			e.printStackTrace();
		}

	}
}
