/*
 * Builds the rows of a mail list: each row is a padded box with a bold one-line title, a two-line
 * body and a read label pinned to the bottom right. Rows are built once and recycled through a
 * holder kept in the view tag. Every call refills the texts, the label and the background from the
 * mail at that position. Sizes come from adapterWidth, and backgrounds are scaled by the inherited
 * scale.
 */
package com.telrelix.gamecenter.sdk.offline.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.models.Mail;

import java.util.ArrayList;

public class MailAdapter extends AbsSDKBaseAdapter  {

	private ArrayList<Mail> mailList=new ArrayList<Mail>();
	
	private final int RL_W=ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int RL_M=ViewGroup.LayoutParams.FILL_PARENT;
	
	private Item item = null;
	
	public class Item{
		public RelativeLayout rlContent;
		public TextView tvTitle;
		public TextView tvContent;
		public TextView tvRead;
		
	}
	
	public MailAdapter(Context context, ArrayList<Mail> mailList) {
		super(context);
		this.mailList=mailList;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return (mailList==null) ? 0 : mailList.size();
	}

	@Override
	public Mail getItem(int position) {
		return mailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so the inherited getView(long) finds a row by position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Mail mail=mailList.get(position);
		// A fresh holder is built on each call and replaced by the tagged one when the view is
		// recycled.
		item=new Item();
		if(convertView==null){
			RelativeLayout view=new RelativeLayout(mContext);
			item.rlContent=new RelativeLayout(mContext);
			// Padding and margins go through adapterWidth, so 20 becomes 12 px on a 720-px-wide
			// portrait screen.
			item.rlContent.setPadding(adapterWidth(20), adapterWidth(20), adapterWidth(20), adapterWidth(20));
			LayoutParams rlContentParam=new LayoutParams(RL_W,RL_W);
			item.rlContent.setLayoutParams(rlContentParam);
			LinearLayout llText=new LinearLayout(mContext);
			LayoutParams llTextParam=new LayoutParams(RL_M,RL_W);
			llTextParam.setMargins(adapterWidth(40), adapterWidth(20), adapterWidth(20), 0);
			llTextParam.addRule(RelativeLayout.CENTER_VERTICAL);
			llText.setLayoutParams(llTextParam);
			llText.setOrientation(LinearLayout.VERTICAL);
			item.tvTitle=new TextView(mContext);
			item.tvTitle.setTextSize(14);
			item.tvTitle.setTextColor(0xffffffff);
			item.tvTitle.getPaint().setFakeBoldText(true);
			item.tvTitle.setLines(1);
			LayoutParams tvTitleParam=new LayoutParams(RL_M,RL_W);
			item.tvTitle.setLayoutParams(tvTitleParam);
			item.tvContent=new TextView(mContext);
			item.tvContent.setTextSize(12);
			item.tvContent.setLines(2);
			item.tvContent.setTextColor(0xffffffff);
			LayoutParams tvContentParam=new LayoutParams(RL_M,RL_W);
			item.tvContent.setLayoutParams(tvContentParam);
			item.tvRead=new TextView(mContext);
			item.tvRead.setTextSize(12);
			item.tvRead.setTextColor(0xff888888);
			LayoutParams tvReadParam=new LayoutParams(RL_W,RL_W);
			tvReadParam.setMargins(0, 0, adapterWidth(20), 0);
			tvReadParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			tvReadParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			item.tvRead.setLayoutParams(tvReadParam);
			llText.addView(item.tvTitle);
			llText.addView(item.tvContent);
			item.rlContent.addView(llText);
			item.rlContent.addView(item.tvRead);
			view.addView(item.rlContent);
			
			convertView=view;
			convertView.setTag(item);
			
		}else{
			item=(Item)convertView.getTag();
		}
		// Title and body are parsed as HTML, so any markup in them is rendered rather than shown.
		item.tvTitle.setText(Html.fromHtml(mail.title));
		item.tvContent.setText(Html.fromHtml(mail.content));
		// A read flag of 1 shows the label and 0 picks the unread background. Any other value,
		// such as 2, hides the label yet gets the read background.
		if(mail.isRead==1){
			item.tvRead.setText("已读");
			item.tvRead.setVisibility(View.VISIBLE);
		}
		else{
			item.tvRead.setVisibility(View.GONE);
		}
		if(mail.isRead==0)
			item.rlContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_item_bg_landscape.png", scale));
		else{
			item.rlContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_item_read_bg_landscape.png", scale));
		}
		
		
		return convertView;
	}

}
