/*
 * Parses a lottery configuration XML stream into four collections: percent rules, number rules,
 * awards and items, with items also indexed by id. init walks the document once. A container tag
 * (percents, numbers, awards, items) creates the list, an element tag creates a new model object,
 * its child tags fill that object through nextText, and the element's end tag appends it. The
 * getters return whatever init built, so they return null before init runs or for a section the
 * XML lacks.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.util.Xml;

import com.telrelix.gamecenter.sdk.offline.models.LotteryAward;
import com.telrelix.gamecenter.sdk.offline.models.LotteryItem;
import com.telrelix.gamecenter.sdk.offline.models.LotteryNumber;
import com.telrelix.gamecenter.sdk.offline.models.LotteryPercent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class LotteryXmlConfigUtil {

	private ArrayList<LotteryItem> itemList = null;
	private HashMap<Integer, LotteryItem> itemMap = null;

	private ArrayList<LotteryAward> awardList = null;
	private ArrayList<LotteryPercent> percentList = null;
	private ArrayList<LotteryNumber> numberList = null;

	public ArrayList<LotteryItem> getItemList() {
		return itemList;
	}

	public HashMap<Integer, LotteryItem> getItemMap() {
		return itemMap;
	}

	public ArrayList<LotteryAward> getAwardList() {
		return awardList;
	}

	public ArrayList<LotteryPercent> getPencentList() {
		return percentList;
	}

	public ArrayList<LotteryNumber> getNumberList() {
		return numberList;
	}

	public void init(InputStream is) {
		XmlPullParser parser = Xml.newPullParser();
		int event;
		try {
			parser.setInput(is, "UTF-8");
			event = parser.getEventType();
			// Each variable holds the most recent element of its kind. The child tag names carry a
			// distinct prefix per kind, so testing every current object against each tag routes a
			// child to the right object.
			LotteryItem item = null;
			LotteryAward award = null;
			LotteryPercent percent = null;
			LotteryNumber number = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG: {
					String _tag = parser.getName();
					if (_tag.equals("percents")) {
						percentList = new ArrayList<LotteryPercent>();
					}
					if (_tag.equals("percent")) {
						percent = new LotteryPercent();
					}
					if (percent != null) {
						if (_tag.equals("percent_same")) {
							// nextText reads the element's text and moves to its end tag. parseInt
							// on non-numeric text throws, which ends the whole parse.
							percent.setSame(Integer.parseInt(parser.nextText()));
						}
						if (_tag.equals("percent_amount")) {
							percent.setPencent(Integer.parseInt(parser
									.nextText()));
						}
						if (_tag.equals("percent_type")) {
							percent.setType(Integer.parseInt(parser.nextText()));
						}
					}
					if (_tag.equals("numbers")) {
						numberList = new ArrayList<LotteryNumber>();
					}
					if (_tag.equals("number")) {
						number = new LotteryNumber();
					}

					if (number != null) {
						if (_tag.equals("number_times")) {
							number.setTimes(Integer.parseInt(parser.nextText()));
						}
						if (_tag.equals("number_reward")) {
							// Reward, price and charge are kept as raw strings; only times and
							// same are parsed as integers.
							number.setReward(parser.nextText());
						}
						if (_tag.equals("number_price")) {
							number.setPrice(parser.nextText());
						}
						if (_tag.equals("number_same")) {
							number.setSame(Integer.parseInt(parser.nextText()));
						}
						if (_tag.equals("number_charge")) {
							number.setCharge(parser.nextText());
						}
					}

					if (_tag.equals("awards")) {
						awardList = new ArrayList<LotteryAward>();
					}
					if (_tag.equals("award")) {
						award = new LotteryAward();
					}

					if (award != null) {
						if (_tag.equals("award_same")) {
							award.setSame(Integer.parseInt(parser.nextText()));
						}

						if (_tag.equals("award_award")) {
							HashMap<Integer, String> cutAward = new HashMap<Integer, String>();
							// award_same must come before award_award, because the mode is read
							// here. 0 and 2 store the text under key 0, and 3 parses pairs.
							if (award.getSame() == 0) {
								cutAward.put(0, parser.nextText());
								award.setAward(cutAward);
							} else {
								// Modes other than 0, 2 and 3 leave the award map unset.
								if (award.getSame() == 2) {
									cutAward.put(0, parser.nextText());
									award.setAward(cutAward);
								}
								if (award.getSame() == 3) {
									// Example: 3_10;5_20 becomes {3: 10, 5: 20}. A value without a
									// semicolon, even a single pair, leaves the award with no map,
									// and parts without an underscore are skipped.
									String awardValue = parser.nextText();
									if (!"".equals(awardValue)
											&& awardValue.contains(";")) {
										// 提取奖品，格式为 id_值;id_值
										String[] awards = awardValue.split(";");
										for (String string : awards) {
											// Text after a second underscore is dropped, so 3_10_x
											// stores 10.
											if (string.contains("_")) {
												cutAward.put(Integer
														.parseInt(string
																.split("_")[0]),
														string.split("_")[1]);
											}
										}
										award.setAward(cutAward);
									}
								}

							}
						}

					}

					if (_tag.equals("items")) {
						itemList = new ArrayList<LotteryItem>();
						itemMap = new HashMap<Integer, LotteryItem>();
					}

					if (_tag.equals("item")) {
						item = new LotteryItem();
					}

					if (item != null) {
						if (_tag.equals("item_id")) {
							item.setId(Integer.parseInt(parser.nextText()));
						}
						if (_tag.equals("item_type")) {
							item.setType(Integer.parseInt(parser.nextText()));
						}
						if (_tag.equals("item_name")) {
							item.setName(parser.nextText());
						}
						if (_tag.equals("item_icon")) {
							// The icon is stored as a path under assets/lottery/ rather than as
							// the bare name from the XML.
							item.setIcon("assets/lottery/"
									+ parser.nextText());
						}
					}

				}
					break;
				case XmlPullParser.END_TAG: {
					// A model is added only if its container tag came first, since the list must
					// already exist. End tags are compared ignoring case.
					if (parser.getName().equalsIgnoreCase("percent")
							&& percentList != null && percent != null) {
						percentList.add(percent);
					}
					if (parser.getName().equalsIgnoreCase("number")
							&& numberList != null && number != null) {
						numberList.add(number);
					}
					if (parser.getName().equalsIgnoreCase("award")
							&& awardList != null && award != null) {
						awardList.add(award);
					}

					if (parser.getName().equalsIgnoreCase("item")
							&& itemList != null && item != null) {
						itemList.add(item);
						// Duplicate ids keep both items in the list, but the map holds only the
						// later one.
						itemMap.put(item.getId(), item);
					}
				}
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// After an error, each collection keeps whatever was added to it before the error.
			e.printStackTrace();
		}
	}
}
