/*
 * Payment confirmation dialog built entirely in code: a title bar with a logo and a close icon
 * sits above a content panel showing the item text, the price, a billing notice, a support line
 * and a confirm button. Each show resets the recorded choice, shows the window, rebuilds the whole
 * view tree and only then attaches the two click handlers, which need the views that initView
 * creates. Both buttons record which one was pressed and then dismiss. dismiss tells the
 * CheckCodeListener true for confirm and false for any other way the dialog closed. Panel sizes
 * come from the smaller of the width and height fields inherited from BaseDialog.
 */
package com.telrelix.PaymentSdkV2.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telrelix.PaymentSdkV2.dialog.BaseDialog;
import com.telrelix.PaymentSdkV2.listener.CheckCodeListener;

import java.util.HashMap;

public class CtDialog extends BaseDialog {

    private Callback mCallback;

    private RelativeLayout mainLayout;
    private View mConfirmView;
    private View mConfirmCancelView;

    private int mScreenWidth;
    private int mScreenHeight;
    private float mScreenDensity;
    private int mScreenDensityDpi;

    private HashMap<String, String> mConfigMap;
    /**
     * May be null, in which case dismiss reports nothing.
     */
    private CheckCodeListener listener = null;
    private Context mcontext;
    private int curWidth = 0;
    private ImageView ivCancel = null, ivConfirm = null, ivClose = null;
    /**
     * These defaults are replaced by the constructor arguments.
     */
    private String showText = "超级喂养", priceText = "10元/次";
    private String cttip = "温馨提示：通过本机电信话费支付,信息费由中国电信代为收取";
    private String kfphone="4000-000-000";
    /**
     * Choice recorded by the click handlers and read by dismiss; -1 means neither button has been
     * pressed since the last show.
     */
    private int curClickType = -1;
    private static final int CANCEL_TYPE = 0;
    private static final int CONFIRM_TYPE = 1;

    /**
     * price should be the bare amount, because initView appends the per-use unit; for example,
     * "10" is displayed as "10元/次".
     */
    public CtDialog(Context context, String price, String showtip, CheckCodeListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mcontext = context;
        this.listener = listener;
        showText = showtip;
        priceText = price;
    }

    @Override
    public void show() {
        // Reset before showing, so that a choice from an earlier show cannot turn a later back-key
        // or programmatic dismissal into a confirmation.
        curClickType = -1;
        super.show();
        // initView must run before setFunction, which dereferences the ivClose and ivConfirm it
        // creates; because it runs on every show, the views are built anew each time.
        initView();
        setFunction();
    }

    private void setFunction() {
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The type is set before dismiss because dismiss reads it to choose the listener
                // result.
                CtDialog.this.curClickType = CANCEL_TYPE;
                CtDialog.this.dismiss();
            }
        });
        ivConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CtDialog.this.curClickType = CONFIRM_TYPE;

                CtDialog.this.dismiss();
            }
        });
    }

    private void initView() {

        // curWidth is the smaller of the two values, so 720 and 1280 give 720; it fixes the width
        // of every panel below.
        if (width > height) {
            curWidth = height;
        } else {
            curWidth = width;
        }
        Drawable background = util.getDrawable("assets/adImg/translate.png");
        getWindow().setBackgroundDrawable(background);

        RelativeLayout root = new RelativeLayout(mcontext);
        LayoutParams rootParams = new LayoutParams(curWidth, LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(rootParams);


        RelativeLayout layout = new RelativeLayout(mcontext);
        LayoutParams layoutParams = new LayoutParams(curWidth, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setLayoutParams(layoutParams);


        RelativeLayout rlTitle = new RelativeLayout(mcontext);

        // The id lets rlContent be placed BELOW this bar, and it must be set before getId is read
        // for that rule.
        rlTitle.setId(0x1017);
        LayoutParams rlTitleParams = new LayoutParams(curWidth, LayoutParams.WRAP_CONTENT);
        rlTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlTitle.setLayoutParams(rlTitleParams);

        Drawable bgTitle = util.getNineDrawable("assets/egame_imgs/egame_sdk_bg_top.9.png");
        rlTitle.setBackgroundDrawable(bgTitle);

        ivClose = new ImageView(mcontext);
        LayoutParams ivCloseParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivCloseParams.setMargins(0, 0, getWidth(20), 0);
        ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ivClose.setLayoutParams(ivCloseParams);
        Drawable bg1 = util.getDrawable("assets/mail/draw_mail_detail_close.png", scale);
        ivClose.setImageDrawable(bg1);

        RelativeLayout rlContent1 = new RelativeLayout(mcontext);
        LayoutParams rlContentParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlContentParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlContentParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        rlContent1.setLayoutParams(rlContentParams1);
        Drawable bgRlContent1 = util.getDrawable("assets/egame_imgs/egame_sdk_game_logo.png", scale * 1.5f);
        rlContent1.setBackgroundDrawable(bgRlContent1);

        RelativeLayout rlContent = new RelativeLayout(mcontext);
        // Content height is two thirds of curWidth; for example, 720 gives 480 px.
        LayoutParams rlContentParams = new LayoutParams(curWidth, curWidth * 2 / 3);
        rlContentParams.addRule(RelativeLayout.BELOW, rlTitle.getId());
        rlContent.setLayoutParams(rlContentParams);
        Drawable bgContent = util.getNineDrawable("assets/egame_imgs/egame_sdk_bg_bottom.9.png");
        rlContent.setBackgroundDrawable(bgContent);

        LinearLayout llLine_1 = new LinearLayout(mcontext);
        llLine_1.setGravity(Gravity.CENTER);
        // Referenced by tvLine_3's BELOW rule, so the notice sits under the item and price row.
        llLine_1.setId(100);
        llLine_1.setPadding(getWidth(10), getWidth(50), getWidth(10), getWidth(40));
        LayoutParams llLine_1Params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        llLine_1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        llLine_1.setLayoutParams(llLine_1Params);

        TextView tvLine_1 = new TextView(mcontext);
        tvLine_1.setGravity(Gravity.CENTER_HORIZONTAL);
        // This call targets llLine_1, not the text view, and replaces the padding set above, so
        // the row's top padding ends up as getWidth(100).
        llLine_1.setPadding(getWidth(10), getWidth(100), getWidth(10), getWidth(40));
        LinearLayout.LayoutParams tvLine_1Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Equal weights of 1 split the row's width between the item text and the price.
        tvLine_1Params.weight = 1.0f;
        tvLine_1.setTextSize(20);
        tvLine_1.getPaint().setFakeBoldText(true);
        tvLine_1.setTextColor(Color.WHITE);
        tvLine_1.setLayoutParams(tvLine_1Params);
        tvLine_1.setText(showText);

        TextView tvLine_2 = new TextView(mcontext);
        tvLine_2.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams tvLine_2Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvLine_2Params.weight = 1.0f;
        tvLine_2.setTextSize(20);
        tvLine_2.getPaint().setFakeBoldText(true);
        tvLine_2.setTextColor(Color.WHITE);
        tvLine_2.setLayoutParams(tvLine_2Params);
        // The unit is appended here, so priceText must not already contain it.
        tvLine_2.setText(priceText + "元/次");

        TextView tvLine_3 = new TextView(mcontext);
        tvLine_3.setPadding(getWidth(70), getWidth(80), getWidth(60), getWidth(40));
        LayoutParams tvLine_3Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvLine_3Params.addRule(RelativeLayout.BELOW, llLine_1.getId());
        tvLine_3Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlContentParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        tvLine_3.setTextSize(14);
        tvLine_3.getPaint().setFakeBoldText(true);
        tvLine_3.setTextColor(Color.rgb(57, 57, 57));
        tvLine_3.setLayoutParams(tvLine_3Params);
        tvLine_3.setText(cttip);

        LinearLayout llLine_3_1 = new LinearLayout(mcontext);
        llLine_3_1.setGravity(Gravity.CENTER);
        LayoutParams llLine_3_1Params = new LayoutParams(curWidth, LayoutParams.WRAP_CONTENT);
        llLine_3_1Params.setMargins(0, getWidth(20), getWidth(50), getWidth(40));
        llLine_3_1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        llLine_3_1.setLayoutParams(llLine_3_1Params);
        llLine_3_1Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        llLine_3_1.setOrientation(LinearLayout.HORIZONTAL);


        TextView tvLine_4 = new TextView(mcontext);
        // Referenced by ivConfirm's ABOVE rule. With ALIGN_PARENT_BOTTOM, this line sits at the
        // bottom of the panel and the confirm button stacks just above it.
        tvLine_4.setId(10001);
        tvLine_4.setPadding(0, getWidth(20), 0, getWidth(50));
        LayoutParams tvLine_4Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvLine_4Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvLine_4Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tvLine_4.setTextSize(14);
        tvLine_4.getPaint().setFakeBoldText(true);
        tvLine_4.setTextColor(Color.rgb(57, 57, 57));
        tvLine_4.setLayoutParams(tvLine_4Params);
        tvLine_4.setText("客服电话:" + kfphone);

        ivConfirm = new ImageView(context);
        LayoutParams ivConfirmParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivConfirmParams.addRule(RelativeLayout.ABOVE, tvLine_4.getId());
        ivConfirmParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivConfirm.setLayoutParams(ivConfirmParams);
        Drawable bgQd = util.getDrawable("assets/mail/draw_mail_detail_goumai_btn.png", 0.8f);
        ivConfirm.setBackgroundDrawable(bgQd);


        // The close icon is added after the logo, so it draws on top where the two overlap. The
        // title bar and the content panel then go into layout, which is centred inside root.
        rlTitle.addView(rlContent1);
        rlTitle.addView(ivClose);

        layout.addView(rlTitle);
        layout.addView(rlContent);

        llLine_1.addView(tvLine_1);
        llLine_1.addView(tvLine_2);
        rlContent.addView(llLine_1);
        rlContent.addView(tvLine_3);
        rlContent.addView(tvLine_4);
        rlContent.addView(ivConfirm);

        root.addView(layout);

        // setContentView replaces any tree from an earlier show, so repeated shows do not stack
        // views.
        setContentView(root);
    }

    @Override
    public void dismiss() {
        // Each call reports through the listener. Only a confirm click gives true; a close click,
        // the back key or any other dismissal gives false.
        super.dismiss();
        if (listener != null) {
            //这里做回调监听结果操作
            if (curClickType == CONFIRM_TYPE) {
                listener.onResult(true);
            } else {
                listener.onResult(false);
            }
        }
    }

    /**
     * Status constants with the same values as CmDialog.Callback, but without an onCallback
     * method.
     */
    public static interface Callback {
        public static final int SUCCESS = 100;
        public static final int FAIL = 101;
        public static final int CANCEL = 102;
        public static final int CUSTOM = 103;
    }
}
