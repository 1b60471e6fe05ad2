/*
 * Builds leaderboard rows: each recycled row shows the rank at the left, the player name centered
 * and the score at the right, over a fixed background image. Ranks 1 to 3 appear as images chosen
 * by rank number, and other ranks as zero-padded text. The two rank views overlap, and only one of
 * them is visible.
 */
package com.telrelix.gamecenter.sdk.offline.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.models.Rank;

import java.util.ArrayList;

public class RankListAdapter extends AbsSDKBaseAdapter {

	private ArrayList<Rank> rankList = new ArrayList<Rank>();

	private final int RL_W = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int RL_M = ViewGroup.LayoutParams.FILL_PARENT;
	private final int LL_W = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int LL_M = ViewGroup.LayoutParams.FILL_PARENT;

	private Item item = null;

	public class Item {

		public ImageView ivRank;
		public TextView tvRank;
		public TextView tvName;
		public TextView tvScore;
	}

	public RankListAdapter(Context context, ArrayList<Rank> rankList) {
		super(context);
		this.rankList = rankList;
	}

	@Override
	public int getCount() {
		return (rankList == null) ? 0 : rankList.size();
	}

	@Override
	public Rank getItem(int position) {
		return rankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so getView(long) from the base class locates rows by position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Rank rank = rankList.get(position);
		// A new holder on each call, swapped for the tagged one when the row is recycled.
		item = new Item();
		if (convertView == null) {
			RelativeLayout view = new RelativeLayout(mContext);
			// Set only when a row is first built, since every row uses the same background.
			view.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_item_bg_landscape.png", scale));
			LayoutParams ivRankParam = new LayoutParams(RL_W, RL_W);
			ivRankParam.setMargins(adapterWidth(50), adapterWidth(50), 0, adapterWidth(50));
			ivRankParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			item.ivRank = new ImageView(mContext);
			item.ivRank.setLayoutParams(ivRankParam);
			item.tvRank = new TextView(mContext);
			// The rank image and rank text share one params object, so they sit in the same spot
			// at the left; getView shows only one of them.
			item.tvRank.setLayoutParams(ivRankParam);
			item.tvName = new TextView(mContext);
			LayoutParams tvNameParam = new LayoutParams(RL_W, RL_W);
			tvNameParam.setMargins(0, adapterWidth(50), 0, adapterWidth(50));
			tvNameParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			item.tvName.setTextSize(14);
			item.tvName.setTextColor(0xffffffff);
			item.tvName.getPaint().setFakeBoldText(true);
			item.tvName.setLayoutParams(tvNameParam);
			item.tvScore = new TextView(mContext);
			LayoutParams tvScoreParam = new LayoutParams(RL_W, RL_W);
			tvScoreParam.setMargins(0, adapterWidth(50), adapterWidth(50), adapterWidth(50));
			tvScoreParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			item.tvScore.setLayoutParams(tvScoreParam);
			item.tvScore.setTextSize(14);
			item.tvScore.setTextColor(0xffffffff);
			item.tvScore.getPaint().setFakeBoldText(true);

			view.addView(item.ivRank);
			view.addView(item.tvRank);
			view.addView(item.tvName);
			view.addView(item.tvScore);

			convertView = view;
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		
		// A failure here is printed and skipped, so the name and score below are still filled in.
		try {
			// Ranks 1 to 3 load draw_rank_no1.png to draw_rank_no3.png from assets/rank; any other
			// rank falls through to text.
			if(rank.getRankNum() >= 1 && rank.getRankNum() <= 3) {
				item.ivRank.setVisibility(View.VISIBLE);
				item.tvRank.setVisibility(View.GONE);
				item.ivRank.setBackgroundDrawable(util.getDrawable("assets/rank/draw_rank_no" + rank.getRankNum() + ".png"));
			}
			else {
				item.tvRank.setVisibility(View.VISIBLE);
				item.ivRank.setVisibility(View.GONE);
				// Pads single digits: rank 7 shows as 07, rank 12 as 12.
				item.tvRank.setText((rank.getRankNum() < 10 ? "0"+rank.getRankNum() : rank.getRankNum()+""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		item.tvName.setText(rank.getUsername());

		item.tvScore.setText(String.valueOf(rank.getScore()));

		return convertView;
	}

}
