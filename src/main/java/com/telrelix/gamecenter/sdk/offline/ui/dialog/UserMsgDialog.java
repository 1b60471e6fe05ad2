package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.listener.HomeWatcher;
import com.telrelix.gamecenter.sdk.offline.listener.UserMsgListener;
import com.telrelix.gamecenter.sdk.offline.models.UserMsg;
import com.telrelix.gamecenter.sdk.offline.ui.adapter.UserMsgAdapter;
import com.telrelix.gamecenter.sdk.offline.utils.LoadMoreScrollListener;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMsgDialog extends Dialog {
	
	private static final String TAG = "UserMsgDialog";
	
	private int RL_MP = RelativeLayout.LayoutParams.MATCH_PARENT;
	private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
	private int LL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
	private RelativeLayout rlRoot = null, rlTop;
	private ImageView closeIv = null;
	private float scale;
	private int width, height;
	private ListView listView = null;
	private Button allSelectBtn = null, deleteBtn = null;
	protected SDKDrawableUtil util = null;
	private SharedPreferences spf = null;
	private Context context = null;
	private final ArrayList<UserMsg> userMsgList = new ArrayList<UserMsg>();
	private UserMsgAdapter adapter = null;
	private int developerType = 0;
	private UserMsgListener listener = null;
	private HomeWatcher mHomeWatcher = null;
	private int iconNum = 6;

	public UserMsgDialog(Context context, int iconNum, int developerType) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.developerType = developerType;
		this.iconNum = iconNum;
		init();
	}

	public UserMsgDialog(Context context, int iconNum, final UserMsgListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.listener = listener;
		this.iconNum = iconNum;
		init();
	}

	private void init() {
		util = SDKDrawableUtil.getInstance(context);
		spf = context.getSharedPreferences("user_msg_file", Context.MODE_PRIVATE);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	DisplayMetrics dm = new DisplayMetrics();
    	wm.getDefaultDisplay().getMetrics(dm);
    	width = dm.widthPixels;
    	// image scale depends on the screen width
    	if(width>=1000){
    		scale = 1.0f;
    	}else if (width>=720 && width<1000 ) {
    		scale = 0.5f;
		}else{
			scale = 0.4f;
		}
    	height = dm.heightPixels;
		try {
			mHomeWatcher = new HomeWatcher(context);
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
				@Override
				public void onHomePressed() {
					UserMsgDialog.this.dismiss();
				}
				
				@Override
				public void onHomeLongPressed() {
				}
			});
			mHomeWatcher.startWatch();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void show() {
		super.show();
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		loadData();
		initView();
		setFunction();
		showData();
	}

	private void showData() {
		adapter = new UserMsgAdapter(context, userMsgList, developerType, iconNum, this);
		LoadMoreScrollListener mTab1LoadMoreListener = new LoadMoreScrollListener(null,
				adapter);
		listView.setOnScrollListener(mTab1LoadMoreListener);
		adapter.setUser(listView, mTab1LoadMoreListener);
		// one flag per message, 1 = selected
		int[] selectItem = new int[userMsgList.size()];
		adapter.setSelectItem(selectItem);
		listView.setAdapter(adapter);
	}

	private void loadData() {
		String localValues = spf.getString("user_msg", "");
		boolean equals = "".equals(localValues);
		try {
			if (!equals) {
				JSONArray array = new JSONArray(localValues);
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					UserMsg userMsg = new UserMsg(json);
					this.userMsgList.add(userMsg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		rlRoot = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlRootParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		rlRoot.setLayoutParams(rlRootParams);
		
		RelativeLayout root = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams((width*437)/480, (height*3)/4);
		rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.setLayoutParams(rootParams);
		root.setPadding(0, 0, 0, 0);
		root.setBackgroundDrawable(util.getNineDrawable("assets/msgImg/mc_bg.9.png"));
		
		rlTop = new RelativeLayout(context);
		rlTop.setId(0x1007);
		RelativeLayout.LayoutParams rlTopParams = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
		rlTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTop.setLayoutParams(rlTopParams);
		rlTop.setBackgroundDrawable(util.getDrawable("assets/msgImg/mc_header_bg.9.png", scale));
		
		ImageView titleIv = new ImageView(context);
		RelativeLayout.LayoutParams titleIvParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		titleIvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleIvParams.setMargins(0, 20, 0, 20);
		titleIv.setLayoutParams(titleIvParams);
		titleIv.setImageDrawable(util.getDrawable("assets/msgImg/mc_header_title.png", scale));
		
		closeIv = new ImageView(context);
		RelativeLayout.LayoutParams closeIvParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		closeIvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeIvParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeIvParams.setMargins(0, 0, 5, 0);
		closeIv.setLayoutParams(closeIvParams);
		closeIv.setImageDrawable(util.getDrawable("assets/msgImg/mc_close.png", scale));
		
		RelativeLayout listLayout = new RelativeLayout(context);
		android.widget.RelativeLayout.LayoutParams listlayoutParam = new android.widget.RelativeLayout.LayoutParams(RL_MP, RL_MP);
		listlayoutParam.addRule(RelativeLayout.ABOVE, 0x4009);
		listlayoutParam.addRule(RelativeLayout.BELOW,0x1007);
		listlayoutParam.setMargins(20, 10, 20, 0);
		listLayout.setId(0x100b);
		listLayout.setLayoutParams(listlayoutParam);
		
		listLayout.setBackgroundDrawable(util.getNineDrawable("assets/msgImg/mc_list_bg.9.png"));
		RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(RL_MP, RL_MP);
		listParam.setMargins(10, 5, 10, 5);
		listView = new ListView(context);
		listView.setCacheColorHint(0x000000);
		listView.setSelector(android.R.color.transparent);
		listView.setDivider(null);
		listView.setDividerHeight(5);
		listView.setLayoutParams(listParam);
		
		LinearLayout rlBottom = new LinearLayout(context);
		rlBottom.setId(0x4009);
		RelativeLayout.LayoutParams rlBottomParams = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
		rlBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlBottomParams.setMargins(0, 5, 0, 15);
		rlBottom.setOrientation(LinearLayout.HORIZONTAL);
		rlBottom.setLayoutParams(rlBottomParams);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LL_WP);
		layoutParams.weight=1;
		RelativeLayout llSelect = new RelativeLayout(context);
		llSelect.setLayoutParams(layoutParams);
		RelativeLayout llDelete = new RelativeLayout(context);
		llDelete.setLayoutParams(layoutParams);
		
		android.widget.RelativeLayout.LayoutParams btnParams = new android.widget.RelativeLayout.LayoutParams(LL_WP, LL_WP);
		btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		allSelectBtn = new Button(context);
		allSelectBtn.setLayoutParams(btnParams);
		allSelectBtn.setBackgroundDrawable(util.getDrawable("assets/msgImg/mc_quanxuan.png", scale));
		deleteBtn=new Button(context);
		deleteBtn.setLayoutParams(btnParams);
		deleteBtn.setBackgroundDrawable(util.getDrawable("assets/msgImg/mc_delete.png", scale));
		rlTop.addView(titleIv);
		rlTop.addView(closeIv);
		llSelect.addView(allSelectBtn);
		llDelete.addView(deleteBtn);
		rlBottom.addView(llSelect);
		rlBottom.addView(llDelete);
		listLayout.addView(listView);
		root.addView(listLayout);
		root.addView(rlTop);
		root.addView(rlBottom);
		rlRoot.addView(root);

		setContentView(rlRoot);
	}

	private void setFunction() {
		closeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int[] selectItem=adapter.getSelectItem();
			    UserMsg[] removeItem=new UserMsg[selectItem.length];
			    for(int i=0;i<selectItem.length;i++){
			    	if(selectItem[i]==1){
			    	    removeItem[i]=userMsgList.get(i);
			    	}
			    }
			    for(int i=0;i<removeItem.length;i++){
			    	if(removeItem[i]!=null){
			    		userMsgList.remove(removeItem[i]);
			    	}
			    }
			    adapter.setSelectItem(new int[userMsgList.size()]);
			    adapter.notifyDataSetChanged();
			}
		});
		allSelectBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int[] selectItem=adapter.getSelectItem();
				int sum=0;
				for(int i=0;i<selectItem.length;i++){
					sum+=selectItem[i];
				}
				// select all unless everything is already selected, then clear
				if(sum<selectItem.length){
					for(int i=0;i<selectItem.length;i++){
						selectItem[i]=1;
					}
				}else{
					for(int i=0;i<selectItem.length;i++){
						selectItem[i]=0;
					}
				}
			    adapter.setSelectItem(selectItem);
			    adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void dismiss() {
		if(userMsgList!=null){
			int num = 0;
			for (UserMsg userMsg : userMsgList) {
				if (userMsg.isRead==0) {
					num++;
				}
			}
			if(listener!=null){
				listener.onClose(num);
			}else{
				SingleAPI.sendMessageToUnity("msgCount", num+"");
			}
			String strValues = new UserMsg().toJson(userMsgList);
			if (spf != null) {
				SharedPreferences.Editor edit = spf.edit();
				edit.putString("user_msg", strValues);
				edit.commit();
			}
		}else{
			if(listener!=null){
				listener.onClose(0);
			}else{
				SingleAPI.sendMessageToUnity("msgCount", 0+"");
			}
		}
		try{
			if(mHomeWatcher!=null){
				mHomeWatcher.stopWatch();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.dismiss();
	}

}
