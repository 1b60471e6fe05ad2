/*
 * Shows one in-game mail in a full-screen translucent dialog, with its views built in code in
 * either a portrait or a landscape layout, and turns the mail's type into a single action button.
 * show() builds the views, wires the click handlers and fills in the text, in that order, and any
 * exception in those steps closes the dialog at once. Every close path runs through dismiss(),
 * which marks the mail read, saves the mail state and reports the unread count to the Unity side
 * or to the Java listener, depending on Constants.curDeveloperType. A button click logs itself on
 * a background thread, then dispatches on the mail type to a reward, browser, web view, market,
 * billing, game page, SMS or app launch action, and most of these close the dialog afterward.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.Res;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.JavaInterface;
import com.telrelix.gamecenter.sdk.offline.biz.LogBiz;
import com.telrelix.gamecenter.sdk.offline.biz.MailBiz;
import com.telrelix.gamecenter.sdk.offline.biz.SendReceiver;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.listener.HomeWatcher;
import com.telrelix.gamecenter.sdk.offline.listener.MailCloseListener;
import com.telrelix.gamecenter.sdk.offline.models.Mail;
import com.telrelix.gamecenter.sdk.offline.utils.EncryptUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.SysCaller;
import com.telrelix.gamecenter.sdk.offline.utils.UrlUtils;

import java.util.HashMap;

/**
 * Holds one Mail for its whole lifetime: curMail is set only by the constructor, and the view
 * fields are created by initView before setFunction and showData use them.
 */
public class MailDetailDialog extends BaseDialog {
    /**
     * These values are compared with Mail.type, and each one picks both the button image in
     * showData and the action in the button's click handler; a type outside 1 to 11 gets no image
     * path and a click does nothing beyond logging.
     */
    private static final int TYPE_CLOSE = 1;// 关闭
    private static final int TYPE_LINGQU = 2;// 领取
    private static final int TYPE_BROWER = 3;// 网址
    private static final int TYPE_WEBPAGE = 4;// 网页
    private static final int TYPE_MARKET = 5;// 市场
    private static final int TYPE_PAY = 6; // 计费点
    private static final int TYPE_GAME_PAGE = 7;// 游戏页面
    private static final int TYPE_SEND_MESSAGE = 8;// 发送短信
    private static final int TYPE_OPEN_APP = 9;// 启动第三方应用
    private static final int TYPE_SHARE = 10;// 分享
    private static final int JUMP_TYPE = 11;// 进入抽奖界面

    /**
     * The view fields stay null until initView runs inside show(), and each call of initView
     * replaces them with new views.
     */
    private ImageView ivClose = null;

    private HomeWatcher mHomeWatcher = null;
    private Button button = null;
    private Mail curMail = null;
    private TextView tvContent = null;
    private TextView tvContentTitle = null;

    /**
     * May be null; dismiss then falls back to JavaInterface for the unread count, and the same
     * value is passed on whenever the mail list is reopened.
     */
    private MailCloseListener listener = null;

    /**
     * 邮件详情
     *
     * @param context
     * @param mail
     */
    public MailDetailDialog(Context context, Mail mail, MailCloseListener listener) {
        // The full-screen translucent theme lets the window background image set in show() cover
        // the whole screen behind the mail panel.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        this.curMail = mail;
        this.listener = listener;
    }

    @Override
    public void show() {
        // The window background is replaced only after the base show, and the views are built
        // after that.
        super.show();
        // 设置背景
        getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
        // 监听home键
        try {
            // A failure to start the Home watcher is only printed, so the dialog still shows;
            // pressing Home goes through dismiss, so the mail is still marked read and saved.
            mHomeWatcher = new HomeWatcher(context);
            mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    dismiss();
                }

                @Override
                public void onHomeLongPressed() {

                }
            });
            mHomeWatcher.startWatch();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The order matters: setFunction attaches listeners to ivClose and button, which initView
        // creates, and showData writes into the text views; if any step throws, for example
        // because curMail is null, the dialog is closed right away.
        try {
            initView();
            setFunction();
            showData();
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

    @Override
    public void dismiss() {

        // 标记为已读
        if (this.curMail != null) {
            // The read flag is set before saveMailState, so the saved state already counts this
            // mail as read and the unread count reported next excludes it.
            this.curMail.isRead = 1;
        }

        MailBiz.getInstance().saveMailState();

        // Type 1 reports through a Unity message and type 0 through the listener or JavaInterface;
        // any other developer type reports nothing.
        if (Constants.curDeveloperType == 1) {
            SingleAPI.sendMessageToUnity("GetNeverReadMailNum", "");
        } else if (Constants.curDeveloperType == 0) {
            if (listener != null) {
                listener.onClose(MailBiz.getInstance().getNeverReadMailNum());
            } else {
                JavaInterface.getInstance().getNeverReadMailNum();
            }
        }

        // 释放监听home键
        try {
            // mHomeWatcher is still null if its constructor threw in show(), hence the check
            // before stopping it.
            if (mHomeWatcher != null) {
                mHomeWatcher.stopWatch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dismiss();
    }

    /**
     * 初始化界面元素
     */
    private void initView() {
        // A screen is treated as portrait only when width is strictly less than height; a square
        // screen takes the landscape branch.
        if (this.width < this.height) {
            LinearLayout root = new LinearLayout(this.context);
            // Widths scale from a 480-wide design: on a 720 px wide screen the panel is 720 * 437
            // / 480 = 655 px wide, and the title bar and content block below use the same width.
            LinearLayout.LayoutParams param_root = new LinearLayout.LayoutParams(this.width * 437 / 480, ViewGroup.LayoutParams.WRAP_CONTENT);
            root.setGravity(Gravity.CENTER);
            root.setLayoutParams(param_root);
            root.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout rl_top = new RelativeLayout(this.context);
            // Paddings go through adapterWidth so they scale with the screen, unlike the fixed 20
            // px button margins further down.
            rl_top.setPadding(0, this.adapterWidth(20), 0, this.adapterWidth(20));
            LinearLayout.LayoutParams param_rl_top = new LinearLayout.LayoutParams(this.width * 437 / 480, ViewGroup.LayoutParams.WRAP_CONTENT);
            rl_top.setBackgroundDrawable(this.util.getDrawable("assets/mail/draw_mail_title.png", this.scale));
            rl_top.setLayoutParams(param_rl_top);

            TextView tv_top_title = new TextView(this.context);
            tv_top_title.getPaint().setFakeBoldText(true);
            tv_top_title.setTextColor(Color.WHITE);
            tv_top_title.setTextSize(20f);
            tv_top_title.setText("邮件");
            RelativeLayout.LayoutParams params_tv_top_title = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params_tv_top_title.addRule(RelativeLayout.CENTER_IN_PARENT);
            tv_top_title.setLayoutParams(params_tv_top_title);

            ivClose = new ImageView(this.context);
            RelativeLayout.LayoutParams params_iv_close = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params_iv_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params_iv_close.addRule(RelativeLayout.CENTER_VERTICAL);
            this.ivClose.setImageDrawable(this.util.getDrawable("assets/mail/draw_mail_detail_close.png", this.scale));
            this.ivClose.setLayoutParams(params_iv_close);

            LinearLayout ll_content = new LinearLayout(this.context);
            ll_content.setPadding(this.adapterWidth(60), this.adapterWidth(60), this.adapterWidth(60), 0);
            LinearLayout.LayoutParams param_ll_content = new LinearLayout.LayoutParams(this.width * 437 / 480, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_content.setBackgroundDrawable(this.util.getDrawable("assets/mail/draw_mail_detail_bg.png", this.scale));
            ll_content.setLayoutParams(param_ll_content);
            ll_content.setGravity(Gravity.CENTER);
            ll_content.setOrientation(LinearLayout.VERTICAL);

            ScrollView sv_content = new ScrollView(this.context);
            // The scroll area has a fixed height scaled from the same design, 720 * 200 / 480 =
            // 300 px on a 720 px wide screen; longer mail text scrolls inside it.
            RelativeLayout.LayoutParams params_sv_content = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.width * 200 / 480);
            sv_content.setBackgroundDrawable(this.util.getDrawable("assets/mail/draw_mail_detail_content_bg.png", this.scale));
            sv_content.setScrollContainer(true);
            sv_content.setFocusable(true);
            sv_content.setLayoutParams(params_sv_content);

            LinearLayout ll_tx_content = new LinearLayout(this.context);
            ll_tx_content.setPadding(this.adapterWidth(60), this.adapterWidth(60), this.adapterWidth(60), this.adapterWidth(30));
            RelativeLayout.LayoutParams params_ll_tv_content = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params_ll_tv_content.addRule(RelativeLayout.CENTER_IN_PARENT);
            ll_tx_content.setLayoutParams(params_ll_tv_content);
            ll_tx_content.setOrientation(LinearLayout.VERTICAL);

            tvContentTitle = new TextView(this.context);
            this.tvContentTitle.setTextSize(16f);
            this.tvContentTitle.setTextColor(Color.WHITE);
            this.tvContentTitle.getPaint().setFakeBoldText(true);
            this.tvContentTitle.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams params_tv_content_title = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.tvContentTitle.setLayoutParams(params_tv_content_title);

            tvContent = new TextView(this.context);
            this.tvContent.setTextColor(Color.WHITE);// 邮件内容
            RelativeLayout.LayoutParams params_tv_content = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params_tv_content.setMargins(0, this.adapterWidth(20), 0, 0);
            this.tvContent.setLayoutParams(params_tv_content);

            button = new Button(this.context);
            LinearLayout.LayoutParams params_bt_content = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels and do not scale with the screen.
            params_bt_content.setMargins(0, 20, 0, 20);
            this.button.setLayoutParams(params_bt_content);

            // Both children of the title bar are placed by layout rules, so the order of adding
            // only decides which one draws on top.
            rl_top.addView(this.ivClose);
            rl_top.addView(tv_top_title);
            ll_tx_content.addView(tvContentTitle);
            ll_tx_content.addView(tvContent);
            // A ScrollView accepts only one child, so the title and the body are grouped in
            // ll_tx_content first.
            sv_content.addView(ll_tx_content);

            ll_content.addView(sv_content);
            ll_content.addView(button);

            root.addView(rl_top);
            root.addView(ll_content);
            // setContentView replaces any earlier content, so a second initView would swap in
            // fresh views.
            this.setContentView(root);
        } else {
            // Mirrors the portrait branch, but uses a 1280-wide design, a landscape title image
            // and a root height fixed to two thirds of the screen height.
            LinearLayout root = new LinearLayout(this.context);
            // On a 1920 x 1080 screen this gives 1920 * 1020 / 1280 = 1530 px wide and 1080 * 2 /
            // 3 = 720 px high.
            LinearLayout.LayoutParams param_root = new LinearLayout.LayoutParams(this.width * 1020 / 1280, this.height * 2 / 3);
            root.setGravity(Gravity.CENTER);
            root.setLayoutParams(param_root);
            root.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout rl_top = new RelativeLayout(this.context);
            rl_top.setPadding(0, this.adapterWidth(20), 0, this.adapterWidth(20));
            LinearLayout.LayoutParams param_rl_top = new LinearLayout.LayoutParams(this.width * 1020 / 1280, ViewGroup.LayoutParams.WRAP_CONTENT);
            rl_top.setBackgroundDrawable(this.util.getDrawable("assets/adImg/ad_title_landscape.png", this.scale));
            rl_top.setLayoutParams(param_rl_top);

            TextView tv_top_title = new TextView(this.context);
            tv_top_title.getPaint().setFakeBoldText(true);
            tv_top_title.setTextColor(Color.WHITE);
            tv_top_title.setTextSize(20f);
            tv_top_title.setText("邮件");
            RelativeLayout.LayoutParams params_tv_top_title = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params_tv_top_title.addRule(RelativeLayout.CENTER_IN_PARENT);
            tv_top_title.setLayoutParams(params_tv_top_title);

            ivClose = new ImageView(this.context);
            RelativeLayout.LayoutParams params_iv_close = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params_iv_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params_iv_close.addRule(RelativeLayout.CENTER_VERTICAL);
            this.ivClose.setImageDrawable(this.util.getDrawable("assets/mail/draw_mail_detail_close.png", this.scale));
            this.ivClose.setLayoutParams(params_iv_close);

            LinearLayout ll_content = new LinearLayout(this.context);
            ll_content.setPadding(this.adapterWidth(60), this.adapterWidth(60), this.adapterWidth(60), 0);
            LinearLayout.LayoutParams param_ll_content = new LinearLayout.LayoutParams(this.width * 1020 / 1280, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_content.setBackgroundDrawable(this.util.getDrawable("assets/mail/draw_mail_detail_bg.png", this.scale));
            ll_content.setLayoutParams(param_ll_content);
            ll_content.setGravity(Gravity.CENTER);
            ll_content.setOrientation(LinearLayout.VERTICAL);

            ScrollView sv_content = new ScrollView(this.context);
            // On a 1920 px wide screen the scroll area is 1920 * 350 / 1280 = 525 px high.
            RelativeLayout.LayoutParams params_sv_content = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.width * 350 / 1280);
            sv_content.setBackgroundDrawable(this.util.getDrawable("assets/mail/draw_mail_detail_content_bg.png", this.scale));
            sv_content.setScrollContainer(true);
            sv_content.setFocusable(true);
            sv_content.setLayoutParams(params_sv_content);

            LinearLayout ll_tx_content = new LinearLayout(this.context);
            ll_tx_content.setPadding(this.adapterWidth(60), this.adapterWidth(60), this.adapterWidth(60), this.adapterWidth(30));
            RelativeLayout.LayoutParams params_ll_tv_content = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params_ll_tv_content.addRule(RelativeLayout.CENTER_IN_PARENT);
            ll_tx_content.setLayoutParams(params_ll_tv_content);
            ll_tx_content.setOrientation(LinearLayout.VERTICAL);

            tvContentTitle = new TextView(this.context);
            this.tvContentTitle.setTextSize(16f);
            this.tvContentTitle.setTextColor(Color.WHITE);
            this.tvContentTitle.getPaint().setFakeBoldText(true);
            this.tvContentTitle.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams params_tv_content_title = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.tvContentTitle.setLayoutParams(params_tv_content_title);

            tvContent = new TextView(this.context);
            this.tvContent.setTextColor(Color.WHITE);// 邮件内容
            RelativeLayout.LayoutParams params_tv_content = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params_tv_content.setMargins(0, this.adapterWidth(20), 0, 0);
            this.tvContent.setLayoutParams(params_tv_content);

            button = new Button(this.context);
            LinearLayout.LayoutParams params_bt_content = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params_bt_content.setMargins(0, 20, 0, 20);
            this.button.setLayoutParams(params_bt_content);

            rl_top.addView(this.ivClose);
            rl_top.addView(tv_top_title);
            ll_tx_content.addView(tvContentTitle);
            ll_tx_content.addView(tvContent);
            sv_content.addView(ll_tx_content);

            ll_content.addView(sv_content);
            ll_content.addView(button);

            root.addView(rl_top);
            root.addView(ll_content);
            this.setContentView(root);
        }
    }

    /**
     * 显示邮件内容
     */
    private void showData() {
        // Title and content are parsed as HTML, so markup in a mail shows as styled text rather
        // than as tags.
        tvContent.setText(Html.fromHtml(this.curMail.content));
        tvContentTitle.setText(Html.fromHtml(this.curMail.title));

        String drawStr = "";
        // Types 3 and 4 share one image, and types 7 to 11 share another, so the button image
        // alone does not tell these actions apart.
        switch (this.curMail.type) {
            case TYPE_CLOSE:// 关闭
                drawStr = "assets/mail/draw_mail_detail_close_btn.png";
                break;
            case TYPE_LINGQU:// 领取
                drawStr = "assets/mail/draw_mail_detail_lingqu_btn.png";
                break;
            case TYPE_BROWER:// 网址
                drawStr = "assets/mail/draw_mail_detail_xiangqing_btn.png";
                break;
            case TYPE_WEBPAGE:// 网页
                drawStr = "assets/mail/draw_mail_detail_xiangqing_btn.png";
                break;
            case TYPE_MARKET:// 市场
                drawStr = "assets/mail/draw_mail_detail_chakan_btn.png";
                break;
            case TYPE_PAY: // 计费点
                drawStr = "assets/mail/draw_mail_detail_goumai_btn.png";
                break;
            case TYPE_GAME_PAGE:// 游戏页面
                drawStr = "assets/mail/draw_mail_detail_canyu_btn.png";
                break;
            case TYPE_SEND_MESSAGE:// 发送短信
                drawStr = "assets/mail/draw_mail_detail_canyu_btn.png";
                break;
            case TYPE_OPEN_APP:// 打开第三方应用.
                drawStr = "assets/mail/draw_mail_detail_canyu_btn.png";
                break;
            case TYPE_SHARE: // 分享.
                drawStr = "assets/mail/draw_mail_detail_canyu_btn.png";
                break;
            case JUMP_TYPE: // 进入抽奖界面.
                drawStr = "assets/mail/draw_mail_detail_canyu_btn.png";
                break;
        }

        // With no matching case, drawStr is still the initial value when it is passed here.
        button.setBackgroundDrawable(this.util.getDrawable(drawStr, this.scale));
    }

    /**
     * 设置功能
     */
    private void setFunction() {
        // Dismisses first, so the unread count is reported before the mail list opens again with
        // the same listener.
        this.ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MailDetailDialog.this.dismiss();

                SdkAPI.showMailDialog(Global.activityList, listener);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click is logged before any checks, so it is also recorded when the action
                // below only shows a toast.
                writeLog();

                switch (MailDetailDialog.this.curMail.type) {
                    case TYPE_CLOSE:// 关闭
                        MailDetailDialog.this.dismiss();
                        SdkAPI.showMailDialog(Global.activityList, listener);
                        break;
                    case TYPE_LINGQU:// 领取
                        // isReward guards against a second grant: the first click sets it to 1 and
                        // sends value, and dismiss then saves it, so reopening the mail and
                        // clicking again shows the toast instead.
                        if (MailDetailDialog.this.curMail.isReward == 1) { // 已经领取奖励
                            Toast.makeText(MailDetailDialog.this.context, "已经领取奖励", Toast.LENGTH_SHORT).show();
                        } else {
                            if (MailDetailDialog.this.curMail != null) {
                                MailDetailDialog.this.curMail.isReward = 1;
                            }

                            // 领取对应的奖励
                            if (Constants.curDeveloperType == 1) {
                                SingleAPI.sendMessageToUnity("giveUserReward", MailDetailDialog.this.curMail.value);
                            } else if (Constants.curDeveloperType == 0) {
                                JavaInterface.getInstance().addUserItem(MailDetailDialog.this.curMail.value);
                            }

                            MailDetailDialog.this.dismiss();
                        }
                        break;
                    case TYPE_BROWER:// 网址
                        // An empty value shows a toast and keeps the dialog open; otherwise value
                        // is passed through UrlUtils.getUrlConfig before the browser opens it.
                        if (!"".equals(MailDetailDialog.this.curMail.value)) {
                            SysCaller.callWebBrowser(MailDetailDialog.this.context, UrlUtils.getInstance(MailDetailDialog.this.context).getUrlConfig(MailDetailDialog.this.curMail.value));
                            MailDetailDialog.this.dismiss();
                        } else {
                            Toast.makeText(MailDetailDialog.this.context, "跳转页面为空", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case TYPE_WEBPAGE:// 网页
                        if (!"".equals(MailDetailDialog.this.curMail.value)) {
                            try {
                                // The map sends isScore, an encrypted list and the encrypted
                                // string form of Global.activityList under the key Scroe as
                                // spelled; renaming a key changes what the web page receives.
                                String url = UrlUtils.getInstance(MailDetailDialog.this.context).getUrlConfig(MailDetailDialog.this.curMail.value);
                                HashMap<String, String> param = new HashMap<String, String>();
                                param.put("isScore", "2");
                                String list = EncryptUtil.encrypt(String.valueOf(""));
                                param.put("list", list);
                                String score = EncryptUtil.encrypt(String.valueOf(Global.activityList));
                                Log.i("oldRank", score);
                                param.put("Scroe", score);
                                SingleAPI.showWebViewByDialog(url, param);
                            } catch (Exception e) {
                                // A failure while encrypting or opening the web view is only
                                // printed, and the dialog still closes below.
                                e.printStackTrace();
                            }
                            MailDetailDialog.this.dismiss();
                        } else {
                            Toast.makeText(MailDetailDialog.this.context, "跳转页面为空", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case TYPE_MARKET:// 市场
                        if (!"".equals(MailDetailDialog.this.curMail.value)) {
                            // goToMarket does its own format checks and toasts, but the dialog is
                            // closed on the next line whatever the outcome.
                            goToMarket(MailDetailDialog.this.curMail.value);

                            MailDetailDialog.this.dismiss();
                        } else {
                            Toast.makeText(MailDetailDialog.this.context, "应用市场包名为空", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case TYPE_PAY: // 计费点
                        if (!"".equals(MailDetailDialog.this.curMail.value)) {
                            // The value goes to the billing call on the Unity or the Java side,
                            // depending on the developer type, just as rewards do.
                            if (Constants.curDeveloperType == 1) {
                                SingleAPI.sendMessageToUnity("discount", MailDetailDialog.this.curMail.value);
                            } else if (Constants.curDeveloperType == 0) {
                                JavaInterface.getInstance().discount(MailDetailDialog.this.curMail.value);
                            }

                            MailDetailDialog.this.dismiss();
                        } else {
                            Toast.makeText(MailDetailDialog.this.context, "计费点内容为空", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case TYPE_GAME_PAGE:// 游戏页面
                        // The value names the game page to open; the same developer type routing
                        // applies, and an empty value keeps the dialog open with a toast.
                        if (!"".equals(MailDetailDialog.this.curMail.value)) {
                            if (Constants.curDeveloperType == 1) {
                                SingleAPI.sendMessageToUnity("JumpIntoGameType", MailDetailDialog.this.curMail.value);
                            } else if (Constants.curDeveloperType == 0) {
                                JavaInterface.getInstance().jumpIntoGameType(MailDetailDialog.this.curMail.value);
                            }

                            MailDetailDialog.this.dismiss();
                        } else {
                            Toast.makeText(MailDetailDialog.this.context, "跳转页面为空", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case TYPE_SEND_MESSAGE:// 发送短信
                        // There is no empty check here because sendSMS validates the value itself;
                        // the dialog closes in every case.
                        sendSMS(MailDetailDialog.this.curMail.value);
                        MailDetailDialog.this.dismiss();
                        break;
                    case TYPE_OPEN_APP:// 打开第三方应用
                        if (!"".equals(MailDetailDialog.this.curMail.value)) {
                            // The value is used as a package name; if the app is not installed, a
                            // toast shows and the dialog stays open.
                            if (SysCaller.isInstall(MailDetailDialog.this.context, MailDetailDialog.this.curMail.value)) {
                                SysCaller.openApp(MailDetailDialog.this.curMail.value, MailDetailDialog.this.context);
                                MailDetailDialog.this.dismiss();
                            } else {
                                Toast.makeText(MailDetailDialog.this.context, "未安装该应用程序", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MailDetailDialog.this.context, "应用包名为空", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Share only closes the dialog, which still runs the read marking and unread
                    // report in dismiss.
                    case TYPE_SHARE:
                        MailDetailDialog.this.dismiss();
                        break;
                    // Only Unity builds receive a message for this type; with developer type 0 the
                    // click just closes the dialog.
                    case JUMP_TYPE: {
                        if (Constants.curDeveloperType == 1) {
                            SingleAPI.sendMessageToUnity("GoLuckyPanel", "");
                        }
                        dismiss();
                        break;
                    }
                    default:
                        break;
                }
            }

        });
    }

    /**
     * 写邮件点击的log
     */
    private void writeLog() {
        // Logging runs on its own thread so it never blocks the click; it is not awaited, so it
        // may finish after the dialog has closed, and any exception is only printed.
        new Thread() {
            public void run() {
                try {
                    if (MailDetailDialog.this.curMail != null) {
                        // The mail id and the value 101 are passed as they are, together with the
                        // current SDK token.
                        LogBiz.getInstance(MailDetailDialog.this.context).addGameClickLog(SdkAPI.getToken(), MailDetailDialog.this.curMail.id, 101);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 发送短信
     *
     * @param msg 格式：手机号码|短信内容
     */
    private void sendSMS(final String msg) {
        // Expects "number|message", split on a literal pipe; "123|hello" sends "hello" to 123,
        // while "a|b|c" gives three parts and "123|" gives one part because split drops trailing
        // empty strings, and both of these show the format toast.
        try {
            if ("".equals(msg)) {
                Toast.makeText(this.context, "短信内容为空", Toast.LENGTH_SHORT).show();
            } else {
                String[] data = msg.split("\\|");
                if (data.length == 2) {
                    String number = msg.split("\\|")[0];
                    String message = msg.split("\\|")[1];

                    IntentFilter intentFilter = new IntentFilter();    //创建IntentFilter对象  发送SDK的广播接收器
                    intentFilter.addAction("com.telrelix.Order");    //为IntentFilter对象添加Action
                    // The receiver is registered before the send, so it is in place when the sent
                    // broadcast for this action arrives; it is given the shared main-thread
                    // handler from getHandler.
                    this.context.registerReceiver(new SendReceiver(getHandler()), intentFilter);    //注册订阅消息

                    SmsManager smsMgr = SmsManager.getDefault();
                    Intent sentIntent = new Intent("com.telrelix.Order");
                    // With request code 0 and no flags, each send builds the same broadcast
                    // PendingIntent, which SmsManager fires with the send result once the message
                    // is handed off.
                    PendingIntent pi = PendingIntent.getBroadcast(this.context, 0, sentIntent, 0);

                    // 发送短信
                    Log.i("SendSMS", "msg:" + message);
                    // No delivery intent is passed, so only the send result is reported, not
                    // delivery; a thrown exception, such as a missing permission, is caught below
                    // and shown as a toast.
                    smsMgr.sendTextMessage(number, null, message, pi, null);
                } else {
                    Toast.makeText(this.context, "短信内容不正确", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.context, "发送短信出现异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by all instances and created on first use, so every dialog's receiver posts to the
     * same handler.
     */
    private static Handler mHandler;

    private static Handler getHandler() {
        if (mHandler == null) {
            // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
            // posts; the toasts use Global.gameContext and so do not depend on any one dialog's
            // context.
            mHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    // what 0 and 1 are both shown the same way, obj must be a String or the cast
                    // throws, and any other what is ignored.
                    switch (msg.what) {
                        case 0: {
                            String result = (String) msg.obj;
                            Toast.makeText(Global.gameContext, result, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        case 1: {
                            String res = (String) msg.obj;
                            Toast.makeText(Global.gameContext, res, Toast.LENGTH_SHORT).show();
                            break;
                        }

                    }
                }
            };
        }
        return mHandler;
    }

    /**
     * 跳转对应的市场.
     *
     * @param data
     */
    private void goToMarket(String data) {
        // Expects "market;package" with an ASCII or full-width semicolon; the ASCII one is checked
        // first, so it wins when both appear.
        if ("".equals(data)) {
            Toast.makeText(this.context, "应用包名为空", Toast.LENGTH_SHORT).show();
        } else if (data.contains("；") || data.contains(";")) {
            String strMarket = "";
            String strPackage = "";
            if (data.contains(";")) {
                // The -1 limit keeps trailing empty parts, so "store;" gives an empty package and
                // leads to the market-failed toast; any parts after a second separator are
                // ignored.
                strMarket = data.split(";", -1)[0];
                strPackage = data.split(";", -1)[1];
            } else if (data.contains("；")) {
                strMarket = data.split("；", -1)[0];
                strPackage = data.split("；", -1)[1];
            }
            try {
                if (!"".equals(strMarket) && !"".equals(strPackage)) {
                    if (SysCaller.isInstall(this.context, strMarket)) {
                        this.dismiss();

                        Uri uri = Uri.parse("market://details?id=" + strPackage);
                        SysCaller.startIntent(this.context, uri, strMarket);
                    } else {
                        Toast.makeText(this.context, Res.getString(Global.gameContext, "exit_game_download_failed"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this.context, Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this.context, Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this.context, "应用包名异常", Toast.LENGTH_SHORT).show();
        }
    }
}
