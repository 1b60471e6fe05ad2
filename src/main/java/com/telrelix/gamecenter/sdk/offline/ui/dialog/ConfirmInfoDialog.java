/*
 * Builds a confirm/cancel prompt entirely in code. The constructor reads the screen size and the
 * localized labels. show() displays the window and then calls init(), which creates the message
 * text, two side-by-side buttons and their containers, and sets them as the content. Each button
 * calls the optional OnResultListener and then dismisses the dialog, so the listener runs before
 * the window goes away. Because init() runs inside every show(), the view tree and click handlers
 * are rebuilt each time the dialog is shown.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.Res;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;

/**
 * 信息提示框
 *
 */
public class ConfirmInfoDialog extends Dialog {

    /**
     * 显示内容
     */
    private TextView tvMsg = null;
    /**
     * 确定、取消按钮
     */
    private Button btnConfirm = null;
    private Button btnCancel = null;

    /**
     * Message passed to the constructor; init() copies it into a fresh tvMsg on every show.
     */
    private String strMsg = null;
    private String strConfirm = null;
    private String strCancel = null;
    private String strTitle = null;

    /**
     * Screen size in pixels, captured once at construction; init() makes each button width / 3
     * wide, and a width below 500 adds padding around the root.
     */
    private int width;
    private int height;

    private Context mContext = null;

    /**
     * May stay null; both click handlers check it before calling it.
     */
    private OnResultListener mListener;

    /**
     * Drawable loader obtained in the constructor; every background image in this dialog is
     * fetched through it by asset path.
     */
    protected SDKDrawableUtil util = null;

    /**
     * Callback for the two buttons; each click calls exactly one of these methods, before
     * dismiss().
     */
    public interface OnResultListener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmInfoDialog(Context context, String msg) {
        // Theme_Panel gives a bare window; the no-title feature is requested here, before any
        // content is set, because Android only accepts requestFeature before setContentView.
        super(context, android.R.style.Theme_Panel);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        util = SDKDrawableUtil.getInstance(mContext);
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        // Labels are looked up by resource name; strTitle is still null at this point, so the
        // default title key is always loaded here.
        loadResource();
        strMsg = msg;
    }

    public void setTitle(String title) {
        strTitle = title;
    }

    @Override
    public void show() {
        // The window is shown first and init() then sets its content, so the layout is built while
        // the dialog is already on screen.
        super.show();
        init();
    }

    private void loadResource() {
        strConfirm = Res.getString(mContext, "lab_confirm");
        strCancel = Res.getString(mContext, "lab_cancel");
        if (strTitle == null) {
            strTitle = Res.getString(mContext, "lab_confirm_info");
        }
    }

    /**
     * Swaps the confirm button between its pressed and normal images. Cancel, up, outside and
     * hover-exit actions restore the normal image, and every other action, such as down or move,
     * shows the pressed one. Returning false leaves the event unconsumed, so the button's normal
     * click handling, and with it the OnClickListener, still runs.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_OUTSIDE
                    || event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                v.setBackgroundDrawable(util
                        .getDrawable("assets/pic/draw_confirm_info_confirm_btn.png"));
            } else {
                v.setBackgroundDrawable(util
                        .getDrawable("assets/pic/draw_confirm_info_confirm_btn_ck.png"));
            }
            return false;
        }
    };

    public void init() {

        tvMsg = new TextView(mContext);
        tvMsg.setText(strMsg);
        // The fixed id 4121 is what the button row's BELOW rule refers to, so both values must
        // stay equal.
        tvMsg.setId(4121);
        tvMsg.setTextColor(0xff008b8b);
        tvMsg.setTextSize(16);
        RelativeLayout.LayoutParams tvMsgParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvMsgParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvMsgParam.setMargins(20, 10, 20, 40);
        tvMsg.setLayoutParams(tvMsgParam);

        LinearLayout llBtnArea = new LinearLayout(mContext);
        llBtnArea.setGravity(Gravity.CENTER);
        llBtnArea.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams llBtnAreaParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llBtnAreaParam.addRule(RelativeLayout.BELOW, 4121);
        llBtnAreaParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        llBtnArea.setLayoutParams(llBtnAreaParam);

        LinearLayout confirmLayout = new LinearLayout(mContext);
        confirmLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams confirmLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both wrappers have weight 1, so the row's extra width is split evenly and each button is
        // centred in its half.
        confirmLayoutParam.weight = 1;
        confirmLayout.setLayoutParams(confirmLayoutParam);

        LinearLayout cancelLayout = new LinearLayout(mContext);
        cancelLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams cancelLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        cancelLayoutParam.weight = 1;
        cancelLayout.setLayoutParams(cancelLayoutParam);

        btnConfirm = new Button(mContext);
        btnConfirm.setText(strConfirm);
        btnConfirm.setTextColor(0XFFFFFFFF);
        btnConfirm.setBackgroundDrawable(util
                .getDrawable("assets/pic/draw_confirm_info_confirm_btn.png"));
        // Each button is a third of the screen width, for example 360 px on a 1080 px wide screen,
        // so together the two buttons fill two thirds of the row.
        LinearLayout.LayoutParams btnConfirmParam = new LinearLayout.LayoutParams(
                width / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only the confirm button gets the pressed-image swap; the cancel button keeps its single
        // image.
        btnConfirm.setOnTouchListener(touchListener);
        btnConfirm.setLayoutParams(btnConfirmParam);

        btnCancel = new Button(mContext);
        btnCancel.setText(strCancel);
        btnCancel.setTextColor(0XFFFFFFFF);
        LinearLayout.LayoutParams btnCancelParam = new LinearLayout.LayoutParams(
                width / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnCancel.setLayoutParams(btnCancelParam);
        btnCancel.setBackgroundDrawable(util
                .getDrawable("assets/pic/draw_confirm_info_cancel_btn.png"));

        // Cancel calls onCancel when a listener is set and then always dismisses; with no listener
        // it simply closes.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onCancel();
                dismiss();
            }
        });

        // Confirm follows the same order as cancel: onConfirm first, then dismiss.
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onConfirm();
                dismiss();
            }
        });

        confirmLayout.addView(btnConfirm);
        cancelLayout.addView(btnCancel);
        llBtnArea.addView(confirmLayout);
        llBtnArea.addView(cancelLayout);

        // Inner panel that carries the background image and holds the message and the button row
        // inside 20 px of padding.
        RelativeLayout rlCenter = new RelativeLayout(mContext);
        rlCenter.setPadding(20, 20, 20, 20);
        RelativeLayout.LayoutParams rlCenterParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlCenterParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlCenter.setLayoutParams(rlCenterParam);
        rlCenter.setBackgroundDrawable(util
                .getDrawable("assets/pic/draw_confirm_info_bg.png"));

        RelativeLayout root = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.setLayoutParams(rootParam);

        rlCenter.addView(tvMsg);
        rlCenter.addView(llBtnArea);

        root.addView(rlCenter);
        // On narrow screens, under 500 px wide (for example 480), the root gets 20 px of padding
        // around the panel; wider screens get none.
        if (width < 500) {
            root.setPadding(20, 20, 20, 20);
        }
        setContentView(root);
    }

    protected boolean needBackKey() {
        return false;
    }

    /**
     * Replaces any earlier listener; it can be set before or after show() because the click
     * handlers read mListener only when clicked.
     */
    public void setOnResultListener(OnResultListener listener) {
        mListener = listener;
    }
}
