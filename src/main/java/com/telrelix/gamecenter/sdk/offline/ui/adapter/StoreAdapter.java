/*
 * Builds the rows of a store list of ScoreStore entries, each row made in code from a background
 * image, an icon, a name image, a cost line and an exchange button. getView builds the view tree
 * once per recycled row and keeps its child views in an Item tagged on the row. On every bind it
 * swaps in the images and text for the entry at that position. Tapping a row's exchange button
 * opens a StoreConfirmDialog with that entry and the tel and content strings given through the
 * setters.
 */
package com.telrelix.gamecenter.sdk.offline.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.models.ScoreStore;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.StoreConfirmDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.StoreDialog;

import java.util.ArrayList;

public class StoreAdapter extends AbsSDKBaseAdapter {
	/**
	 * Both tel and content are read when an exchange button is clicked, not when the row is bound,
	 * so a value set after the list is shown still reaches the next confirm dialog.
	 */
	private String content;
	private String tel;
	private ArrayList<ScoreStore> scoreStoreList = new ArrayList<ScoreStore>();

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * -2 and -1 are the Android layout-parameter values for wrap_content and match_parent; the RL
	 * and LL prefixes only mark which layout class they are passed to.
	 */
	private final int RL_W = -2;
	private final int RL_M = -1;
	private final int LL_W = -2;
	private Item item = null;

	/**
	 * Image scale used only for the cost icon, chosen in the constructor from the base adapter's
	 * width; the other row images use StoreDialog.scale.
	 */
	private float scale;

	public StoreAdapter(Context context, ArrayList<ScoreStore> scoreStoreList) {
		super(context);
		this.scoreStoreList = scoreStoreList;
		// For example, a width of 800 fails the first test and passes the second, giving 0.4; any
		// width under 720 gets 0.3.
		if (width >= 1000) {
			scale = 0.5f;
		} else if (width >= 720 && width < 1000) {
			scale = 0.4f;
		} else {
			scale = 0.3f;
		}

	}

	@Override
	public int getCount() {
		return scoreStoreList.size();
	}

	@Override
	public Object getItem(int position) {
		return scoreStoreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Declared final so the click listener below can capture the entry for this position.
		final ScoreStore scoreStore = scoreStoreList.get(position);
		item = new Item();
		if (convertView == null) {
			RelativeLayout view = new RelativeLayout(mContext);
			view.setBackgroundDrawable(util
					.getDrawable("assets/store/draw_store_item_bg.png"));
			item.ivIcon = new ImageView(mContext);
			// The id lets the content column be placed RIGHT_OF the icon; it only has to be unique
			// among this row's children.
			item.ivIcon.setId(0x3032);
			RelativeLayout.LayoutParams ivIconParams = new RelativeLayout.LayoutParams(
					RL_W, RL_W);
			ivIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			ivIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			item.ivIcon.setLayoutParams(ivIconParams);

			LinearLayout contentLayout = new LinearLayout(mContext);
			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
					RL_W, RL_W);
			contentParams.addRule(RelativeLayout.RIGHT_OF, 0x3032);
			contentLayout.setLayoutParams(contentParams);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			// Adds vertical centering to the params that already hold RIGHT_OF, so the column sits
			// right of the icon and centered in the row's height.
			contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
			contentLayout.setLayoutParams(contentParams);

			item.ivName = new ImageView(mContext);
			LinearLayout.LayoutParams ivNameParams = new LinearLayout.LayoutParams(
					LL_W, LL_W);
			item.ivName.setLayoutParams(ivNameParams);

			RelativeLayout scoreLayout = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams scoreLayoutParams = new RelativeLayout.LayoutParams(
					RL_W, RL_W);
			scoreLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			scoreLayout.setLayoutParams(scoreLayoutParams);
			scoreLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			item.ivNeed = new ImageView(mContext);
			item.ivNeed.setId(0x3044);
			RelativeLayout.LayoutParams ivNeedParams = new RelativeLayout.LayoutParams(
					RL_W, RL_W);
			ivNeedParams.addRule(RelativeLayout.CENTER_VERTICAL);
			item.ivNeed.setLayoutParams(ivNeedParams);

			item.tvScore = new TextView(mContext);
			item.tvScore.setTextColor(0XFFFFF678);
			RelativeLayout.LayoutParams tvScoreParams = new RelativeLayout.LayoutParams(
					RL_W, RL_W);
			tvScoreParams.setMargins(5, 0, 0, 0);
			tvScoreParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// Places the score text right of the cost icon, with the 5-pixel left margin as the
			// gap between them.
			tvScoreParams.addRule(RelativeLayout.RIGHT_OF, 0x3044);
			item.tvScore.setLayoutParams(tvScoreParams);

			item.ivExchange = new ImageView(mContext);
			RelativeLayout.LayoutParams ivExchangeParams = new RelativeLayout.LayoutParams(
					RL_W, RL_W);
			ivExchangeParams.setMargins(0, 0, 20, 0);
			ivExchangeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivExchangeParams.addRule(RelativeLayout.CENTER_VERTICAL);
			item.ivExchange.setLayoutParams(ivExchangeParams);

			scoreLayout.addView(item.ivNeed);
			scoreLayout.addView(item.tvScore);
			contentLayout.addView(item.ivName);
			contentLayout.addView(scoreLayout);

			view.addView(item.ivIcon);
			view.addView(item.ivExchange);
			// The RelativeLayout rules, not the order in which children are added, decide where
			// each child sits.
			view.addView(contentLayout);
			convertView = view;
			// The holder goes in the tag so a recycled row can skip building and go straight to
			// rebinding below.
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		// Icon and name images are picked by the entry's image type; for example, type 2 loads
		// draw_store_icon2.png and draw_store_name2.png.
		item.ivIcon.setImageDrawable(util.getDrawable(
				"assets/store/draw_store_icon" + scoreStore.getImageType()
						+ ".png", StoreDialog.scale));
		item.ivName.setImageDrawable(util.getDrawable(
				"assets/store/draw_store_name" + scoreStore.getImageType()
						+ ".png", StoreDialog.scale));
		item.ivNeed.setImageDrawable(util.getDrawable(
				"assets/store/draw_store_need.png", scale));
		// This is string concatenation, not arithmetic: a money value of 5 shows as "500".
		item.tvScore.setText(scoreStore.getMoney() + "00");
		item.ivExchange.setImageDrawable(util.getDrawable(
				"assets/store/draw_store_exchange.png", StoreDialog.scale));
		// The listener is replaced on every bind so that a recycled row's button opens the dialog
		// for its current entry, not for the one it showed before.
		item.ivExchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StoreConfirmDialog dialog = new StoreConfirmDialog(mContext,
						tel, content, scoreStore);
				dialog.show();
			}
		});

		return convertView;
	}

	public class Item {
		public ImageView ivIcon;
		public ImageView ivName;
		public ImageView ivNeed;
		public TextView tvScore;
		public ImageView ivExchange;
	}

}
