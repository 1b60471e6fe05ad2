/*
 * Shows a full-screen translucent leaderboard dialog whose list is fetched on a background thread
 * and drawn once the fetch returns. show() builds the view tree with initView() and then starts
 * loadData(). The worker thread in loadData() asks RankBiz for the list of the stored type and
 * posts a success or failure message to mHandler. The handler runs showData() or shows the failure
 * text on the thread that built the dialog, so all view changes happen there. The worker writes
 * rankList and myRank, and showData() reads them only after the success message. initView() must
 * run first because both handler branches touch the loading views it creates.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.biz.RankBiz;
import com.telrelix.gamecenter.sdk.offline.models.Rank;
import com.telrelix.gamecenter.sdk.offline.ui.adapter.RankListAdapter;
import com.telrelix.gamecenter.sdk.offline.utils.LoadMoreScrollListener;

import java.util.ArrayList;

/**
 * Uses the inherited width, height, scale, context and util fields, which initView() reads to pick
 * the orientation and size the views.
 */
public class RankListDialog extends BaseDialog{

	private ListView listView = null;
	/**
	 * Holds the rows shown in the list; after a successful load it no longer holds the first
	 * element the worker received, which moves to myRank.
	 */
	private ArrayList<Rank> rankList = null;
	/**
	 * Set only on the success path, just before the success message, so showData() can read it
	 * when it runs.
	 */
	private Rank myRank = null;
	
	/**
	 * The loading image and text are reused for the failure state; both handler branches clear the
	 * image.
	 */
	private ImageView ivLoading = null;
	private TextView tvLoading = null;
	private TextView tvMyRank = null;
	
	private RankListAdapter adapter = null;
	
	/**
	 * Message codes sent from the worker in loadData() to mHandler; any other code falls to the
	 * default branch and is ignored.
	 */
	private static final int LOAD_RANK_LIST_SUCCESS = 1;
	private static final int LOAD_RANK_LIST_FAILED = 2;

	/**
	 * Passed unchanged to RankBiz.getRankList() to choose which list is fetched.
	 */
	private int type;

	/**
	 * Created during construction, so it binds to the looper of the thread that builds the dialog,
	 * and handleMessage runs there rather than on the worker.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_RANK_LIST_SUCCESS:
				// On success the adapter is attached first, then the loading text is hidden and
				// its image cleared; the loading container stays in the tree, now empty.
				showData();
				tvLoading.setVisibility(View.GONE);
				ivLoading.setImageDrawable(null);
				break;
			case LOAD_RANK_LIST_FAILED:
				// On failure the same loading text view carries the error message and is forced
				// visible, while only the image is removed.
				tvLoading.setText("加载失败，请退出重试");
				tvLoading.setVisibility(View.VISIBLE);
				ivLoading.setImageDrawable(null);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Uses a full-screen translucent theme; type is only stored here and is used when show()
	 * starts the load.
	 */
	public RankListDialog(Context context, int type) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.type = type;
	}
	
	@Override
	public void show() {
		// super.show() comes first so that getWindow() and setContentView() act on a shown dialog.
		// initView() must come before loadData() because the handler callbacks use views created
		// there. Any exception, such as a missing asset, prints its trace and dismisses the
		// dialog.
		super.show();
		try {
			getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
			initView();
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
		}
	}
	
	
	/**
	 * Builds a new adapter over rankList on each call and wires the same LoadMoreScrollListener
	 * into both the ListView and the adapter.
	 */
	private void showData(){
		adapter = new RankListAdapter(context,rankList);
		LoadMoreScrollListener mTab1LoadMoreListener = new LoadMoreScrollListener(null, adapter);
		listView.setOnScrollListener(mTab1LoadMoreListener);
		adapter.setUser(listView, mTab1LoadMoreListener);
		listView.setAdapter(adapter);
		// A rank number of 0 is shown with the 9999+ label; any other value, for example 57, is
		// appended to the prefix as it is.
		if(myRank.getRankNum() == 0){
		tvMyRank.setText("我的排名：9999+");
		}else{
			tvMyRank.setText("我的排名：" + myRank.getRankNum());
		}
	}
	/**
	 * Each call starts a new thread that runs the RankBiz fetch off the handler's thread and
	 * reports back only through mHandler.
	 */
	private void loadData() {
		new Thread(){
			@Override
			public void run() {
				rankList = RankBiz.getInstance().getRankList(type);
				// A null list and an empty list both count as failure, because the success path
				// needs element 0 to become myRank.
				if(rankList == null || rankList.size() <= 0){
					mHandler.sendEmptyMessage(LOAD_RANK_LIST_FAILED);
				}else{
					// the first entry is the player's own rank
					myRank = rankList.get(0);
					// Removing index 0 leaves only the other entries for the adapter; for example,
					// 11 returned entries give myRank plus 10 list rows. The message is sent after
					// both fields are set, so the handler reads the new values.
					rankList.remove(0);
					mHandler.sendEmptyMessage(LOAD_RANK_LIST_SUCCESS);
				}
			}
		}.start();
	}

	private void initView(){
		// width < height selects the portrait layout; equal or wider selects landscape. Both
		// branches build the same tree with the same ids, and they differ in panel size, list
		// margin and background assets.
		if(width < height){
			RelativeLayout rlRoot = new RelativeLayout(context);
			RelativeLayout.LayoutParams rlRootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlRoot.setLayoutParams(rlRootParams);

			RelativeLayout root = new RelativeLayout(context);
			// The panel is 437/480 of the width and 3/4 of the height; for example, 480x800 gives
			// 437x600, centred in a wrap-content outer layout.
			RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(width*437/480, height*3/4);
			rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			root.setLayoutParams(rootParams);
			root.setPadding(0, 0, 0, 0);
			root.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bg.png"));

			RelativeLayout rlTop = new RelativeLayout(context);
			rlTop.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
			// Id 4119 is the target of the list container's BELOW rule.
			rlTop.setId(4119);
			RelativeLayout.LayoutParams rlTopParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlTop.setLayoutParams(rlTopParams);
			rlTop.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png", scale));

			TextView tvTitle = new TextView(context);
			tvTitle.setText("排行榜");
			tvTitle.setTextSize(20);
			tvTitle.getPaint().setFakeBoldText(true);
			tvTitle.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvTitle.setLayoutParams(tvTitleParams);

			RelativeLayout listLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams listlayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			// ABOVE 16393 and BELOW 4119 place the list between the bottom bar and the title bar;
			// those ids are set on the views further down, and RelativeLayout resolves them at
			// layout time.
			listlayoutParam.addRule(RelativeLayout.ABOVE, 16393);
			listlayoutParam.addRule(RelativeLayout.BELOW,4119);
			listlayoutParam.setMargins(adapterWidth(40), 0,0,0);
			listLayout.setId(4107);
			listLayout.setLayoutParams(listlayoutParam);

			RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			listView = new ListView(context);
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setSelector(android.R.color.transparent);
			listView.setDivider(null);
			listView.setDividerHeight(5);
			listView.setLayoutParams(listParam);

			LinearLayout rlBottom = new LinearLayout(context);
			rlBottom.setId(16393);
			RelativeLayout.LayoutParams rlBottomParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rlBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlBottom.setOrientation(LinearLayout.HORIZONTAL);
			rlBottom.setLayoutParams(rlBottomParams);
			rlBottom.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bottom_bg.png", scale));

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(adapterWidth(30), adapterWidth(30), 0 ,0);
			// tvMyRank stays empty until showData() sets its text on success.
			tvMyRank = new TextView(context);
			tvMyRank.setTextColor(Color.WHITE);
			tvMyRank.getPaint().setFakeBoldText(true);
			tvMyRank.setLayoutParams(layoutParams);

			//下面布局为添加loading动画的
			RelativeLayout rlLoading = new RelativeLayout(context);
			RelativeLayout.LayoutParams loadingarams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			loadingarams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLoading.setLayoutParams(loadingarams);

			ivLoading = new ImageView(context);
			// Id 20496 anchors the loading text's RIGHT_OF rule, so the text sits beside the
			// image.
			ivLoading.setId(20496);
			RelativeLayout.LayoutParams ivLoadingParams = new RelativeLayout.LayoutParams(
					getWidth(100), getWidth(100));
			ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png", scale));
			ivLoading.setLayoutParams(ivLoadingParams);

			tvLoading = new TextView(context);
			tvLoading.setText("正在拼命加载中.....");
			tvLoading.setTextColor(Color.WHITE);
			tvLoading.setTextSize(16);
			RelativeLayout.LayoutParams tvLoadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 20496);
			tvLoading.setLayoutParams(tvLoadingParams);

			rlTop.addView(tvTitle);
			rlBottom.addView(tvMyRank);
			listLayout.addView(listView);
			rlLoading.addView(ivLoading);
			rlLoading.addView(tvLoading);
			// Children are drawn in the order they are added, so the loading layer, added last,
			// appears over the list.
			root.addView(listLayout);
			root.addView(rlTop);
			root.addView(rlBottom);
			root.addView(rlLoading);
			rlRoot.addView(root);
			setContentView(rlRoot);
		}else{
			RelativeLayout rlRoot = new RelativeLayout(context);
			// In landscape the outer layout and the panel both take 1020/1280 of the width and 3/4
			// of the height; for example, 1280x720 gives 1020x540.
			RelativeLayout.LayoutParams rlRootParams = new RelativeLayout.LayoutParams(width*1020/1280, height*3/4);
			rlRoot.setLayoutParams(rlRootParams);
			
			RelativeLayout root = new RelativeLayout(context);
			RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(width*1020/1280, height*3/4);
			rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			root.setLayoutParams(rootParams);
			root.setPadding(0, 0, 0, 0);
			root.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bg_landscape.png"));
			
			RelativeLayout rlTop = new RelativeLayout(context);
			rlTop.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
			rlTop.setId(4119);
			RelativeLayout.LayoutParams rlTopParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlTop.setLayoutParams(rlTopParams);
			rlTop.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_title_landscape.png", scale));
			
			TextView tvTitle = new TextView(context);
			tvTitle.setText("排行榜");
			tvTitle.setTextSize(20);
			tvTitle.getPaint().setFakeBoldText(true);
			tvTitle.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvTitle.setLayoutParams(tvTitleParams);
			
			RelativeLayout listLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams listlayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			listlayoutParam.addRule(RelativeLayout.ABOVE, 16393);
			listlayoutParam.addRule(RelativeLayout.BELOW,4119);
			// Unlike the portrait branch, the list container here has no left margin.
			listLayout.setId(4107);
			listLayout.setLayoutParams(listlayoutParam);
			
			RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			listView = new ListView(context);
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setSelector(android.R.color.transparent);
			listView.setDivider(null);
			listView.setDividerHeight(5);
			listView.setLayoutParams(listParam);
			
			LinearLayout rlBottom = new LinearLayout(context);
			rlBottom.setId(16393);
			RelativeLayout.LayoutParams rlBottomParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rlBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlBottom.setOrientation(LinearLayout.HORIZONTAL);
			rlBottom.setLayoutParams(rlBottomParams);
			rlBottom.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bottom_bg_landscape.png", scale));
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(adapterWidth(30), adapterWidth(30), 0 ,0);
			tvMyRank = new TextView(context);
			tvMyRank.setTextColor(Color.WHITE);
			tvMyRank.getPaint().setFakeBoldText(true);
			tvMyRank.setLayoutParams(layoutParams);

			//下面布局为添加loading动画的
			RelativeLayout rlLoading = new RelativeLayout(context);
			RelativeLayout.LayoutParams loadingarams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			loadingarams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLoading.setLayoutParams(loadingarams);

			ivLoading = new ImageView(context);
			ivLoading.setId(20496);
			RelativeLayout.LayoutParams ivLoadingParams = new RelativeLayout.LayoutParams(
					getWidth(100), getWidth(100));
			ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png", scale));
			ivLoading.setLayoutParams(ivLoadingParams);
			
			tvLoading = new TextView(context);
			tvLoading.setText("正在拼命加载中.....");
			tvLoading.setTextColor(Color.WHITE);
			tvLoading.setTextSize(16);
			RelativeLayout.LayoutParams tvLoadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 20496);
			tvLoading.setLayoutParams(tvLoadingParams);
			
			rlTop.addView(tvTitle);
			rlBottom.addView(tvMyRank);
			listLayout.addView(listView);
			rlLoading.addView(ivLoading);
			rlLoading.addView(tvLoading);
			root.addView(listLayout);
			root.addView(rlTop);
			root.addView(rlBottom);
			root.addView(rlLoading);
			rlRoot.addView(root);
			setContentView(rlRoot);
			
		}
	}
	
}
