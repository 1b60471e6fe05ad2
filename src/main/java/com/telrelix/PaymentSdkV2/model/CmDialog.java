/*
 * Full-screen translucent dialog that shows an inflated confirm view centred over a dimmed
 * backdrop and reports which of its two buttons was pressed through Callback. onCreate builds the
 * backdrop, reads the screen metrics and then inflates the confirm view, which is cached and sized
 * from those metrics. Both buttons cancel the dialog before calling back. cancel empties the
 * backdrop, so onStart puts the cached view back when the dialog is shown again.
 */
package com.telrelix.PaymentSdkV2.model;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fxlib.util.android.FAResource;

import java.util.HashMap;

public class CmDialog extends Dialog {

    /**
     * Full-screen backdrop; it holds the confirm view only while the dialog is shown, because
     * cancel clears it.
     */
    private RelativeLayout mainLayout;
    private View mConfirmView;
    private View mConfirmCancelView;
    /**
     * May be null; each button handler checks for null before calling it.
     */
    private Callback mCallback;

    private int mScreenWidth;
    private int mScreenHeight;
    private float mScreenDensity;
    private int mScreenDensityDpi;

    private HashMap<String, String> mConfigMap;

    public CmDialog(Context context, HashMap<String, String> configMap, Callback callback) {
        // The translucent full-screen theme lets the dimmed backdrop cover the whole screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mCallback = callback;
        this.mConfigMap = configMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainLayout = new RelativeLayout(getContext());
        mainLayout.setBackgroundColor(Color.parseColor("#50000000"));
        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        this.addContentView(mainLayout, mainLayoutParams);


        // Metrics must be read before getConfirmDialog, which sizes the view from mScreenWidth and
        // mScreenHeight; the fields are 0 until set here.
        DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;
        mScreenDensity = metric.density;
        mScreenDensityDpi = metric.densityDpi;


        View view = getConfirmDialog();
        mainLayout.addView(view);
    }

    /**
     * Inflates the layout only on the first call and returns the same view afterwards. Resource
     * ids are looked up by name at runtime, so the layout must contain buttons with the two names
     * used below.
     */
    private View getConfirmDialog() {
        if (mConfirmView == null) {
            int res = FAResource.getId(getContext(), "pj_cm_confirm_dialog", "layout");
            mConfirmView = View.inflate(getContext(), res, null);

            res = FAResource.getId(getContext(), "pj_cm_confirm_dialog_okbtn", "id");
            Button okBtn = (Button) mConfirmView.findViewById(res);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel runs first and clears the backdrop; SUCCESS is then reported with a
                    // fixed message and null data.
                    cancel();
                    if (mCallback != null) {
                        mCallback.onCallback(Callback.SUCCESS,"确认重试",null);
                    }
                }
            });

            res = FAResource.getId(getContext(), "pj_cm_confirm_dialog_closebtn", "id");
            Button cancleBtn = (Button) mConfirmView.findViewById(res);
            cancleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                    if (mCallback != null) {
                        mCallback.onCallback(Callback.CANCEL,"取消重试",null);
                    }

                }
            });

            // Width is 75% of the shorter screen side, so portrait and landscape give the same
            // width; for example, 1080x1920 gives 1080 and a width of 810 px.
            int size = mScreenWidth > mScreenHeight ? mScreenHeight : mScreenWidth;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (size * 0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, which turns centring on.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

            mConfirmView.setLayoutParams(layoutParams);
        }

        return mConfirmView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate runs once per dialog, so after a cancel has removed the cached view, this
        // re-attaches it on the next show. The parent check skips the first show, when onCreate
        // has already added the view.
        if (mConfirmView != null && mConfirmView.getParent() == null) {
            mainLayout.addView(mConfirmView);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Detaching the views lets onStart add mConfirmView again without it still belonging to a
        // parent.
        mainLayout.removeAllViews();
    }

    /**
     * Status codes passed to onCallback; the buttons here send only SUCCESS and CANCEL.
     */
    public static interface Callback {
        public static final int SUCCESS = 100;
        public static final int FAIL = 101;
        public static final int CANCEL = 102;
        public static final int CUSTOM = 103;


        public void onCallback(int status, String message, String data);
    }
}
