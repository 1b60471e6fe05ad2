/*
 * Shows a list of user messages as rows holding an avatar or type icon, a sender name, three lines
 * of text, a select checkbox, an optional reward label and an action button. getView builds each
 * row's view tree once, keeps the children in an Item tagged on the row, and on every bind resets
 * and refills them from the UserMsg at that position. Selection lives in the caller-supplied
 * selectItem array, indexed by position, which must be set before rows are bound. Button and
 * avatar taps either call a configured game class by reflection (developerType 0) or forward the
 * data to Unity through SingleAPI (developerType 1).
 */
package com.telrelix.gamecenter.sdk.offline.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.Res;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.UserMsg;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.UserMsgDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.UserMsgNoticeDialog;
import com.telrelix.gamecenter.sdk.offline.ui.widgets.JustifyTextView;
import com.telrelix.gamecenter.sdk.offline.utils.ClassMethodUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMsgAdapter extends AbsSDKBaseAdapter {
	private ArrayList<UserMsg> userMsgList = new ArrayList<UserMsg>();
	/**
	 * Shared with callers through getSelect; clear() empties this same instance.
	 */
	private SparseArray<Account> selectCache = new SparseArray<Account>();

	private final int RL_W = -2;
	private final int RL_M = -1;
	private final int LL_W = -2;

	/**
	 * Holds one flag per position, 0 for unselected and any other value for selected. getView
	 * reads it and the checkbox listener writes it, so its length must cover every position shown.
	 */
	private int[] selectItem = null;

	/**
	 * Number of avatar images to cycle through; it must be nonzero, because getView takes the
	 * message uuid modulo this value.
	 */
	private int iconNum;

	public void setSelectItem(int[] selectItem) {
		this.selectItem = selectItem;
	}

	public int[] getSelectItem() {
		return selectItem;
	}

	/**
	 * These are the values of UserMsg.type. Types 2 to 4 share the avatar icon and the PK action,
	 * and differ only in their button image.
	 */
	private static final int TYPE_NOTICE = 0;
	private static final int TYPE_AWARD = 1;
	private static final int TYPE_FUCHOU = 2;
	private static final int TYPE_TIAOZHAN = 3;
	private static final int TYPE_NUETA = 4;

	// 0: native developer, 1: Unity developer
	private int developerType = 0;

	private UserMsgDialog dialog = null;

	public UserMsgAdapter(Context context, ArrayList<UserMsg> userMsgList,
			int developerType, int iconNum, UserMsgDialog dialog) {
		super(context);
		this.userMsgList = userMsgList;
		this.developerType = developerType;
		this.dialog = dialog;
		this.iconNum = iconNum;

		// Width comes from the base adapter; for example, 800 gives 0.5, and any width of 1000 or
		// more draws images at full size.
		if (width >= 1000) {
			scale = 1.0f;
		} else if (width >= 720 && width < 1000) {
			scale = 0.5f;
		} else {
			scale = 0.4f;
		}
	}

	private Item item = null;

	private float scale;

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView index the list directly.
		return userMsgList == null ? 0 : userMsgList.size();
	}

	@Override
	public UserMsg getItem(int position) {
		return userMsgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final UserMsg userMsg = userMsgList.get(position);

		item = new Item();
		if (convertView == null) {
			RelativeLayout view = new RelativeLayout(mContext);
			view.setBackgroundDrawable(util
					.getNineDrawable("assets/msgImg/mc_cell_bg.9.png"));

			RelativeLayout rlBg = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams rlBgParam = new RelativeLayout.LayoutParams(
					RL_W, RL_W);
			rlBg.setLayoutParams(rlBgParam);

			LinearLayout iconBgLayout = new LinearLayout(mContext);
			iconBgLayout.setOrientation(LinearLayout.HORIZONTAL);
			// This id is the anchor for the bottom bar's BELOW rule.
			iconBgLayout.setId(0x3014);
			RelativeLayout.LayoutParams iconBgParam = new RelativeLayout.LayoutParams(
					RL_W, RL_W);
			iconBgParam.setMargins(10, 10, 5, 5);
			iconBgLayout.setLayoutParams(iconBgParam);

			item.ivIcon = new ImageView(mContext);
			LinearLayout.LayoutParams ivIconParam = new LinearLayout.LayoutParams(
					iconWidth, iconWidth);
			item.ivIcon.setLayoutParams(ivIconParam);

			LinearLayout llInfo = new LinearLayout(mContext);
			llInfo.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams llInfoParam = new LinearLayout.LayoutParams(
					LL_W, LL_W);
			llInfoParam.setMargins(10, 0, 0, 0);
			llInfo.setLayoutParams(llInfoParam);
			item.tvName = new TextView(mContext);
			item.tvName.setTextColor(0xFF947131);
			item.tvName.setTextSize(16f);
			LinearLayout.LayoutParams tvNameParam = new LinearLayout.LayoutParams(
					LL_W, LL_W);
			item.tvName.setLayoutParams(tvNameParam);

			item.tvContent = new JustifyTextView(mContext);
			item.tvContent.setTextColor(Color.BLACK);
			item.tvContent.setTextSize(12f);
			// Fixed at three lines so every row keeps the same height whatever the message length.
			item.tvContent.setLines(3);
			LinearLayout.LayoutParams tvContentParam = new LinearLayout.LayoutParams(
					LL_W, LL_W);
			item.tvContent.setLayoutParams(tvContentParam);

			RelativeLayout rl = new RelativeLayout(mContext);
			rl.setPadding(10, 0, 10, 0);
			RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(
					RL_M, RL_W);
			// The bottom bar is pinned to the row's bottom and placed below the icon-and-text
			// block (id 0x3014).
			rlParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlParam.addRule(RelativeLayout.BELOW, 0x3014);
			rl.setLayoutParams(rlParam);

			item.cbSelect = new CheckBox(mContext);
			item.cbSelect.setId(0x5006);
			RelativeLayout.LayoutParams cbSelectParam = new RelativeLayout.LayoutParams(
					RL_W, RL_W);
			cbSelectParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			cbSelectParam.addRule(RelativeLayout.CENTER_VERTICAL);
			item.cbSelect.setLayoutParams(cbSelectParam);

			item.tvAward = new TextView(mContext);
			item.tvAward.setId(0x5005);
			RelativeLayout.LayoutParams tvAwardParam = new RelativeLayout.LayoutParams(
					RL_W, RL_W);
			// 0x5004 is functionBtn's id, assigned further down; RelativeLayout resolves rule ids
			// at layout time, so the order here does not matter. The chain runs right to left: the
			// button at the right edge, the award text left of it, and the award image left of the
			// text.
			tvAwardParam.addRule(RelativeLayout.LEFT_OF, 0x5004);
			tvAwardParam.addRule(RelativeLayout.CENTER_VERTICAL);
			tvAwardParam.setMargins(0, 0, 5, 0);
			item.tvAward.setLayoutParams(tvAwardParam);
			item.tvAward.setTextColor(0XFFFF6100);
			item.tvAward.getPaint().setFakeBoldText(true);

			item.ivAward = new ImageView(mContext);
			RelativeLayout.LayoutParams ivAwardParam = new RelativeLayout.LayoutParams(
					RL_W, RL_W);
			ivAwardParam.addRule(RelativeLayout.LEFT_OF, 0x5005);
			ivAwardParam.addRule(RelativeLayout.CENTER_VERTICAL);
			item.ivAward.setLayoutParams(ivAwardParam);

			item.functionBtn = new ImageView(mContext);
			item.functionBtn.setId(0x5004);
			RelativeLayout.LayoutParams functionParam = new RelativeLayout.LayoutParams(
					RL_W, RL_W);
			functionParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			functionParam.addRule(RelativeLayout.CENTER_VERTICAL);
			item.functionBtn.setLayoutParams(functionParam);

			iconBgLayout.addView(item.ivIcon);
			llInfo.addView(item.tvName);
			llInfo.addView(item.tvContent);
			iconBgLayout.addView(llInfo);
			rl.addView(item.cbSelect);
			rl.addView(item.functionBtn);
			rl.addView(item.tvAward);
			rl.addView(item.ivAward);
			rlBg.addView(iconBgLayout);
			rlBg.addView(rl);
			view.addView(rlBg);
			convertView = view;
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		item.tvContent.setText(userMsg.content);
		// Reward views are hidden on every bind so that a recycled row which showed a reward does
		// not keep it for a message without one; only the award case turns them back on.
		item.ivAward.setVisibility(View.GONE);
		item.tvAward.setVisibility(View.GONE);
		String iconName = "";
		if (userMsg.type == TYPE_NOTICE) {
			iconName = "assets/msgImg/notice_icon.png";
		} else if (userMsg.type == TYPE_AWARD) {
			iconName = "assets/msgImg/award_icon.png";
		} else {
			// Makes a negative uuid positive on the message itself, so the avatar click handler
			// later reads the same positive id. Example: uuid -7 with iconNum 4 gives 7 % 4 + 1 =
			// 4, which loads mc_tou_04.png.
			if (userMsg.uuid < 0) {
				userMsg.uuid = userMsg.uuid * -1;
			}
			iconName = "assets/msgImg/mc_tou_0" + (userMsg.uuid % iconNum + 1)
					+ ".png";
		}
		item.ivIcon.setImageDrawable(util.getDrawable(iconName, scale));

		// The sender name is the text between the first "[" and the next "]", so "Hi [Tom] won"
		// shows "Tom". If no "]" follows the "[", the name is not set here. With no "[" at all,
		// the player's own nickname from SdkAPI is used.
		if (userMsg.content.contains("[")) {
			String[] data = userMsg.content.split("\\[", -1);
			if (data[1].contains("]")) {
				item.tvName.setText(data[1].split("\\]")[0]);
			}
		} else {
			item.tvName.setText(SdkAPI.getNickNameT());
		}

		switch (userMsg.type) {
		case TYPE_AWARD:
			item.tvAward.setVisibility(View.VISIBLE);

			// When Global.appId is 1151, the reward is read as two fields, kind_amount; otherwise
			// it is read as three, with the kind in the middle. A reward containing a comma shows
			// the gift-pack string in gray in both branches.
			if (Global.appId == 1151) {
				if (userMsg.reward.contains(",")) {
					item.tvAward.setTextColor(Color.GRAY);
					item.tvAward.setText(Res.getString(Global.gameContext,
							"user_msg_libao"));
				} else {
					if (userMsg.reward.contains("_")) {
						String datas[] = userMsg.reward.split("_");
						// Example: "3_50" shows the diamond image and "x50", and "2_100" shows the
						// gold image and "x100". Any other first field sets neither image nor
						// text, and any other field count shows the gift-pack string.
						if (datas.length == 2) {
							if (datas[0].equals("3")) {
								item.ivAward.setImageDrawable(util.getDrawable(
										"assets/msgImg/mc_diamond.png", scale));
								item.ivAward.setVisibility(View.VISIBLE);
								item.tvAward.setText("x" + datas[1]);
							} else if (datas[0].equals("2")) {
								item.ivAward.setImageDrawable(util.getDrawable(
										"assets/msgImg/award_gold.png", scale));
								item.ivAward.setVisibility(View.VISIBLE);
								item.tvAward.setText("x" + datas[1]);
							}
						} else {
							item.tvAward.setTextColor(Color.GRAY);
							item.tvAward.setText(Res.getString(
									Global.gameContext, "user_msg_libao"));
						}
					}
				}
			} else {
				if (userMsg.reward.contains(",")) {
					item.tvAward.setTextColor(Color.GRAY);
					item.tvAward.setText(Res.getString(Global.gameContext,
							"user_msg_libao"));
				} else {
					if (userMsg.reward.contains("_")) {
						String[] datas = userMsg.reward.split("_");
						// Example: "a_1_20" shows the diamond image and "x20", and "a_2_300" shows
						// the gold image and "x300". Any other middle field or field count falls
						// back to the gift-pack string in gray.
						if (datas.length == 3) {
							if (datas[1].equals("1")) {
								item.ivAward.setImageDrawable(util.getDrawable(
										"assets/msgImg/mc_diamond.png", scale));
								item.ivAward.setVisibility(View.VISIBLE);
								item.tvAward.setText("x" + datas[2]);
							} else if (datas[1].equals("2")) {
								item.ivAward.setImageDrawable(util.getDrawable(
										"assets/msgImg/award_gold.png", scale));
								item.ivAward.setVisibility(View.VISIBLE);
								item.tvAward.setText("x" + datas[2]);
							} else {
								item.tvAward.setTextColor(Color.GRAY);
								item.tvAward.setText(Res.getString(
										Global.gameContext, "user_msg_libao"));
							}
						} else {
							item.tvAward.setTextColor(Color.GRAY);
							item.tvAward.setText(Res.getString(
									Global.gameContext, "user_msg_libao"));
						}
					}
				}
			}

			// isRead 0 means the reward is unclaimed; after a claim, the refresh redraws this
			// button with the claimed image.
			if (userMsg.isRead == 0) {
				item.functionBtn.setImageDrawable(util.getDrawable(
						"assets/msgImg/mc_lingqu.png", scale));
			} else {
				item.functionBtn.setImageDrawable(util.getDrawable(
						"assets/msgImg/mc_yilingqu.png", scale));
			}
			break;
		case TYPE_NOTICE:
			item.functionBtn.setImageDrawable(util.getDrawable(
					"assets/msgImg/mc_chakan.png", scale));
			break;
		case TYPE_FUCHOU:
			if (userMsg.isRead == 0) {
				item.functionBtn.setImageDrawable(util.getDrawable(
						"assets/msgImg/mc_fuchou.png", scale));
			} else {
				item.functionBtn.setImageDrawable(util.getDrawable(
						"assets/msgImg/mc_yitiaozhan.png", scale));
			}
			break;
		case TYPE_TIAOZHAN:
			if (userMsg.isRead == 0) {
				item.functionBtn.setImageDrawable(util.getDrawable(
						"assets/msgImg/mc_tiaozhan.png", scale));
			} else {
				item.functionBtn.setImageDrawable(util.getDrawable(
						"assets/msgImg/mc_yitiaozhan.png", scale));
			}
			break;
		case TYPE_NUETA:
			if (userMsg.isRead == 0) {
				item.functionBtn.setImageDrawable(util.getDrawable(
						"assets/msgImg/mc_nueta.png", scale));
			} else {
				item.functionBtn.setImageDrawable(util.getDrawable(
						"assets/msgImg/mc_yitiaozhan.png", scale));
			}
			break;
		default:
			break;
		}

		// Throws if selectItem was never set or is shorter than the list.
		if (selectItem[position] == 0) {
			item.cbSelect.setButtonDrawable(util.getDrawable(
					"assets/msgImg/mc_cb_unselect.png", scale));
		} else {
			item.cbSelect.setButtonDrawable(util.getDrawable(
					"assets/msgImg/mc_cb_select.png", scale));
		}
		// The listener ignores isChecked, flips the stored flag and redraws from it, so the array
		// rather than the checkbox's own state decides what is shown. It is replaced on each bind
		// so it always toggles the flag for this row's current position.
		item.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (selectItem[position] == 0) {
					selectItem[position] = 1;
					buttonView.setButtonDrawable(util.getDrawable(
							"assets/msgImg/mc_cb_select.png", scale));
				} else {
					selectItem[position] = 0;
					buttonView.setButtonDrawable(util.getDrawable(
							"assets/msgImg/mc_cb_unselect.png", scale));
				}
			}
		});

		item.ivIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the avatar opens that user's info through reflection, but only in native
				// mode and only for the three PK types.
				if (developerType == 0) {
					switch (userMsg.type) {
					case TYPE_AWARD:
						break;
					case TYPE_NOTICE:
						break;
					case TYPE_FUCHOU:
					case TYPE_TIAOZHAN:
					case TYPE_NUETA:
						int uid = userMsg.uuid;
						showUserInfo(uid);
					}
				}
			}
		});

		item.functionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				switch (userMsg.type) {
				case TYPE_AWARD:
					// isRead is set before the reward is handed out, so a second tap on the same
					// message does nothing; notifyDataSetChanged redraws the row with the claimed
					// image.
					if (userMsg.isRead != 1) {
						userMsg.isRead = 1;
						if (developerType == 0) {
							notifyDataSetChanged();
							giveUserReward(userMsg.reward);
						} else if (developerType == 1) {
							notifyDataSetChanged();
							SingleAPI.sendMessageToUnity("giveUserReward",
									userMsg.reward);
						}
					}
					break;
				case TYPE_NOTICE:
					// The notice button image does not depend on isRead, so no refresh follows
					// this change.
					new UserMsgNoticeDialog(mContext, userMsg.content).show();
					userMsg.isRead = 1;
					break;
				case TYPE_FUCHOU:
				case TYPE_TIAOZHAN:
				case TYPE_NUETA:
					if (userMsg.isRead != 1) {
						// The messages dialog is closed, if it is still showing, before the PK
						// starts.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (developerType == 0) {
							revengePKUser(userMsg.id, userMsg.baomin);
						} else if (developerType == 1) {
							// baomin must parse as a JSON object, and msgId is added to it before
							// it goes to Unity. If parsing fails, the stack trace is printed and
							// nothing is sent.
							try {
								JSONObject json = new JSONObject(
										userMsg.baomin);
								json.put("msgId", userMsg.id);
								SingleAPI.sendMessageToUnity("revengePKUser",
										json.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				default:
					break;
				}
			}
		});
		return convertView;
	}

	/**
	 * The three reflection helpers each take the class and method names from ClassMethodUtil, find
	 * a method declared directly on that class with the given parameter types, and call it on a
	 * fresh instance made with the no-argument constructor. Any failure is printed and swallowed,
	 * so the caller sees no error.
	 */
	private void giveUserReward(String reward) {
		Class<?> cls;
		try {
			cls = Class.forName(ClassMethodUtil.getInstantce().getClassName());
			Method m = cls.getDeclaredMethod(ClassMethodUtil.getInstantce()
					.getRewardMethod(), String.class);
			m.invoke(cls.newInstance(), reward);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void revengePKUser(int userMsgId, String baomin) {
		try {
			Class<?> cls = Class.forName(ClassMethodUtil.getInstantce()
					.getClassName());
			Method m = cls.getDeclaredMethod(ClassMethodUtil.getInstantce()
					.getPkMethod(), int.class, String.class);
			m.invoke(cls.newInstance(), userMsgId, baomin);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showUserInfo(int uid) {
		try {
			Class<?> cls = Class.forName(ClassMethodUtil.getInstantce()
					.getClassName());
			Method m = cls.getDeclaredMethod(ClassMethodUtil.getInstantce()
					.getShowUserMethod(), String.class);
			// The user id is passed as its decimal string.
			m.invoke(cls.newInstance(), String.valueOf(uid));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live cache, not a copy.
	 */
	public SparseArray<Account> getSelect() {
		return selectCache;
	}

	public void clear() {
		selectCache.clear();
	}

	/**
	 * Holds one row's child views; getView can still reach the private fields because Item is
	 * nested in the adapter.
	 */
	public class Item {
		private CheckBox cbSelect;
		public JustifyTextView tvContent;
		public ImageView ivIcon;
		public TextView tvName;
		private ImageView functionBtn;
		private ImageView ivAward;
		private TextView tvAward;
	}

}
