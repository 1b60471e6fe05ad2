/*
 * Runs a download-then-claim reward flow in a full-screen dialog whose page state is shared with
 * NewYearBiz: curPageStatus is read from it at construction and written back at each step. show()
 * records the version, builds the panel, wires the clicks and paints the page for the current
 * state. A tap on the download page starts a background thread that downloads through NewYearBiz
 * and reports through mHandler, which redraws the progress bar, rolls back on failure, or unzips
 * and switches to the claim page on completion. Claiming sends a reward to Unity, closes this
 * dialog and opens NewYearDialog.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.NewYearBiz;
import com.telrelix.gamecenter.sdk.offline.utils.JarResLoader;

public class DownloadDialog extends BaseDialog {
    private ImageView ivClose = null;
    private ImageView ivBtn = null;
    private ImageView ivProgress = null;
    private RelativeLayout progressLayout = null;
    private RelativeLayout bgLayout = null;
    private Bitmap progressBitmap = null;
    /**
     * Current page, one of the *_TYPE values; kept in step with NewYearBiz's stored status so that
     * a reopened dialog starts on the same page.
     */
    private int curPageStatus = 0;
    /**
     * isDownload and isGet stop repeat taps from starting a second download thread or granting the
     * reward twice while this dialog instance lives.
     */
    private boolean isDownload = false;
    private boolean isGet = false;
    /**
     * Count passed on to NewYearDialog; the claim adds 8 to it first.
     */
    private int amount = 0;
    private String date = "";
    private int version = -1;
    /**
     * Page states; HAS_AWARD_TYPE is only stored in NewYearBiz, and setPage paints nothing for it.
     */
    public static final int DOWNLOAD_TYPE = 1;
    public static final int LOADING_TYPE = 2;
    public static final int NOT_AWARD_TYPE = 3;
    public static final int HAS_AWARD_TYPE = 4;

    /**
     * Handler message codes; they share numbers with the page types but are only compared with
     * msg.what.
     */
    private static final int DOWNLOAD_FAIL = 3;
    private static final int DOWNLOAD_COMPLETE = 4;

    /*判断弹窗是否处于显示状态*/
    public static boolean isShow = false;
    private int signInSwitch;
    private boolean isShowGift;

    /**
     * Only stores the arguments and reads the saved page state; the views are built later, in
     * show().
     */
    public DownloadDialog(Context context, int amount, int signInSwitch, int version, String date, boolean isShowGift) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.amount = amount;
        this.date = date;
        this.signInSwitch = signInSwitch;
        this.version = version;
        this.isShowGift = isShowGift;
        curPageStatus = NewYearBiz.getInstance().getDownloadStatus();
    }

    @Override
    public void show() {
        super.show();
        // setVersion runs before the views are built. Any exception while building or wiring the
        // views closes the dialog and prints the stack trace.
        try {
            NewYearBiz.getInstance().setVersion(version);
            initView();
            setFunction();
            setPage();
        } catch (Exception e) {
            this.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        isShow = false;
        // Closing mid-download rewinds the stored status to DOWNLOAD_TYPE, so the next dialog
        // opens on the download page.
        if (curPageStatus == LOADING_TYPE) {
            NewYearBiz.getInstance().setDownLoadStatus(DOWNLOAD_TYPE);
        }
        // Sent on every dismissal, including the claim path and the failure path in show().
        SingleAPI.sendMessageToUnity("unlockBtn", "");
        super.dismiss();
    }

    /**
     * Paints the background and button image for the state the dialog opens in. The download and
     * loading pages use the same images because the progress bar only appears after a tap.
     * HAS_AWARD_TYPE falls through to default, so nothing is painted for it.
     */
    private void setPage() {
        switch (curPageStatus) {
            case DOWNLOAD_TYPE: {
                bgLayout.setBackgroundDrawable(util.getDrawable("assets/download/draw_newyear_download_first_bg.png", scale));
                ivBtn.setBackgroundDrawable(util.getDrawable("assets/download/draw_newyear_download_btn.png", scale));
                break;
            }
            case LOADING_TYPE: {
                bgLayout.setBackgroundDrawable(util.getDrawable("assets/download/draw_newyear_download_first_bg.png", scale));
                ivBtn.setBackgroundDrawable(util.getDrawable("assets/download/draw_newyear_download_btn.png", scale));
                break;
            }
            case NOT_AWARD_TYPE: {
                bgLayout.setBackgroundDrawable(util.getDrawable("assets/download/draw_newyear_download_first_bg.png", scale));
                ivBtn.setBackgroundDrawable(util.getDrawable("assets/download/draw_newyear_download_get_btn.png", scale));
                break;
            }
            default:
                break;
        }
    }

    private void initView() {
        getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
        RelativeLayout root = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(rootParams);

        bgLayout = new RelativeLayout(context);
        // The panel is four fifths of the screen width, with a height of width*4*540/3400; for a
        // width of 1000 that gives 800 by 635 px, because integer division drops the fraction.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width * 4 / 5, width * 4 * 540 / 3400);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bgLayout.setLayoutParams(layoutParams);

        ivClose = new ImageView(context);
        RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivCloseParams.setMargins(0, getWidth(40), getWidth(40), 0);
        ivClose.setLayoutParams(ivCloseParams);
        ivClose.setBackgroundDrawable(util.getDrawable("assets/download/draw_newyear_download_close_btn.png", scale));

        ivBtn = new ImageView(context);
        RelativeLayout.LayoutParams ivBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ivBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivBtnParams.setMargins(0, 0, 0, getWidth(100));
        ivBtn.setLayoutParams(ivBtnParams);

        // The progress frame starts hidden and is only made visible once a download starts.
        progressLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        progressLayoutParams.setMargins(0, 0, 0, getWidth(120));
        progressLayout.setLayoutParams(progressLayoutParams);
        progressLayout.setBackgroundDrawable(util.getDrawable("assets/download/draw_newyear_download_progress_bg.png", scale));
        progressLayout.setVisibility(View.GONE);

        ivProgress = new ImageView(context);
        RelativeLayout.LayoutParams ivProgressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ivProgress.setLayoutParams(ivProgressParams);

        bgLayout.addView(ivClose);
        bgLayout.addView(ivBtn);
        progressLayout.addView(ivProgress);
        bgLayout.addView(progressLayout);
        root.addView(bgLayout);

        setContentView(root);
    }

    private void setFunction() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starting a download changes the state both in memory and in NewYearBiz, swaps
                // the button for the progress bar, changes the background, and runs updateRunnable
                // on a new thread so the download work stays off the UI thread.
                if (curPageStatus == DOWNLOAD_TYPE && !isDownload) {
                    isDownload = true;
                    curPageStatus = LOADING_TYPE;
                    NewYearBiz.getInstance().setDownLoadStatus(LOADING_TYPE);
                    ivBtn.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    bgLayout.setBackgroundDrawable(util.getDrawable("assets/download/draw_newyear_download_second_bg.png", scale));

                    new Thread(new updateRunnable()).start();
                }

                // Checked after the download branch, but that branch leaves the state at
                // LOADING_TYPE, so a single tap never does both.
                if (curPageStatus == NOT_AWARD_TYPE && !isGet) {
                    // Claiming moves the stored status to HAS_AWARD_TYPE before the reward JSON
                    // goes to Unity. The count then grows by 8, this dialog closes, and
                    // NewYearDialog opens with the new count.
                    NewYearBiz.getInstance().setDownLoadStatus(HAS_AWARD_TYPE);
                    isGet = true;
                    String award = "{\"status\":1,\"data\":[\"14_8\"]}";
                    amount += 8;
                    SingleAPI.sendMessageToUnity("giveUserReward",award);
                    dismiss();
                    NewYearBiz.getInstance().sendPageLog("资源下载界面","周年活动界面");
                    new NewYearDialog(context, amount, signInSwitch, date, isShowGift).show();
                }
            }
        });

    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the dialog, and all the view updates below run there. mHandler is also
     * passed to downloadUpdateFile; no code in this class sends REFRESH_PROGRESS itself.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_PROGRESS:
                    // msg.obj must be an Integer percentage; it sets how much of the progress
                    // image is shown.
                    int downloadPencent = (Integer) msg.obj;
                    Bitmap bitmap = getBitmap(downloadPencent, scale);
                    Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    ivProgress.setBackgroundDrawable(drawable);
                    break;
                // Failure restores the whole download page so the user can tap again.
                case DOWNLOAD_FAIL:
                    Toast.makeText(context, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    isDownload = false;
                    curPageStatus = DOWNLOAD_TYPE;
                    NewYearBiz.getInstance().setDownLoadStatus(DOWNLOAD_TYPE);
                    ivBtn.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    setPage();
                    break;
                case DOWNLOAD_COMPLETE:
                    //下载完成，去解压
                    NewYearBiz.getInstance().Unzip();
                    // 解压完成后，如果找到该文件，显示领取按钮
                    if (NewYearBiz.getInstance().isHasFile()) {
                        // If the unzipped file is not found, nothing changes and the dialog stays
                        // on the progress page.
                        curPageStatus = NOT_AWARD_TYPE;
                        ivBtn.setVisibility(View.VISIBLE);
                        ivBtn.setBackgroundDrawable(util.getDrawable("assets/download/draw_newyear_download_get_btn.png", scale));
                        progressLayout.setVisibility(View.GONE);
                        bgLayout.setBackgroundDrawable(util.getDrawable("assets/download/draw_newyear_download_third_bg.png", scale));
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Single-use task whose Message is obtained when the task is created. Each run sends it at
     * most once: as DOWNLOAD_COMPLETE when more than zero bytes arrive, as DOWNLOAD_FAIL on an
     * exception, and not at all when the size is zero or negative.
     */
    class updateRunnable implements Runnable {
        Message message = mHandler.obtainMessage();

        public void run() {
            message.what = DOWNLOAD_COMPLETE;
            try {
                long downloadSize = NewYearBiz.getInstance().downloadUpdateFile(mHandler);

                if (downloadSize > 0) {
                    mHandler.sendMessage(message);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                message.what = DOWNLOAD_FAIL;
                mHandler.sendMessage(message);
            }
        }
    }

    public static final int REFRESH_PROGRESS = 1;

    /**
     * Crops the left part of the cached progress image in proportion to the percentage and then
     * scales it; for a 400 px wide image at 35 percent, the crop is 140 px wide before scaling.
     * The image is loaded once and reused. Any failure, such as a zero-width crop at 0 percent, is
     * caught and null is returned.
     */
    private Bitmap getBitmap(int downloadPencent, float scale) {
        Bitmap bitmap = null;
        try {
            if (progressBitmap == null) {
                progressBitmap = JarResLoader.getBitmap(context, "assets/download/draw_newyear_download_progress.png");
            }

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(progressBitmap, 0, 0, progressBitmap.getWidth() * downloadPencent / 100, progressBitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


}
