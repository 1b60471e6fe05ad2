/*
 * Manages a New Year event for the game: it stores sign-in, status and version data in one private
 * SharedPreferences file and fetches a zipped resource pack into local storage, where it is
 * unpacked into a "newyear" folder. showPage compares the server version, the files on disk and
 * the stored download status to open either the event dialog or the download dialog.
 * getXmlImputStream and getDrawable read the unpacked files, and the first time either finds a
 * file missing it starts a background download and unzip. The log methods report page views and
 * actions through LogAPI.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.LogAPI;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.DownloadDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.NewYearDialog;
import com.obtalor.auto.util.FileUtil;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * A lazy singleton whose constructor reads Global.gameContext, so that context must be set before
 * the first getInstance call.
 */
public class NewYearBiz {
    private static NewYearBiz instance = null;
    private SharedPreferences newYearSPF = null;
    /**
     * Caches decoded, unscaled bitmaps by file name through weak references, so the system may
     * reclaim them and a later call then decodes the file again.
     */
    private final HashMap<String, WeakReference<Bitmap>> drawables = new HashMap<String, WeakReference<Bitmap>>();
    private String downloadUrl = "http://cdn.example/1151/newyear.zip";
    /**
     * Set the first time a background download starts and never cleared here; getXmlImputStream
     * and getDrawable share it, so each instance starts at most one download.
     */
    private boolean isDownload = false;

    private NewYearBiz() {
        newYearSPF = Global.gameContext.getSharedPreferences("new_year_activity_file", Activity.MODE_PRIVATE);
    }

    public static NewYearBiz getInstance() {
        if (instance == null) {
            instance = new NewYearBiz();
        }
        return instance;
    }

    public boolean isGuaFu() {
        // Every accessor reopens the preferences if the field is null, so each read or write goes
        // to the same "new_year_activity_file" store.
        if (newYearSPF == null)
            newYearSPF = Global.gameContext.getSharedPreferences("new_year_activity_file", Activity.MODE_PRIVATE);
        return newYearSPF.getBoolean("new_year_gua_fu", false);
    }

    /**
     * Returns null while the XML is missing, and the caller closes any stream it gets. That first
     * call starts the download, so a later call can find the file once the unzip has finished.
     */
    public InputStream getXmlImputStream() {
        InputStream is = null;
        try {
            String filePath = getFilePath() + "newyear/new_year_activity.xml";
            File cusAvatarFile = new File(filePath);
            if (cusAvatarFile.exists()) {
                is = new FileInputStream(cusAvatarFile);
            } else {
                if (!isDownload) {
                    isDownload = true;
                    new Thread() {
                        public void run() {
                            ImageDownloader downloader = new ImageDownloader(Global.gameContext);
                            downloader.downloadFile(getFilePath(), downloadUrl);
                            // Unzip runs on the same worker thread right after downloadFile, so it
                            // only looks for the archive after that call has returned.
                            Unzip();
                        }
                    }.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    public void setGuaFuStatus(Boolean isGuaFu) {
        if (newYearSPF == null)
            newYearSPF = Global.gameContext.getSharedPreferences("new_year_activity_file", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = newYearSPF.edit();
        edit.putBoolean("new_year_gua_fu", isGuaFu);
        edit.commit();
    }

    /**
     * 0: 初始化 1: 已检查更新版本 2: 更新中 3: 准备更新 4：更新完成 5：错误
     */
    public int getDownloadStatus() {
        if (newYearSPF == null)
            newYearSPF = Global.gameContext.getSharedPreferences("new_year_activity_file", Activity.MODE_PRIVATE);
        return newYearSPF.getInt("new_year_download_status", 0);
    }

    public void setDownLoadStatus(int status) {
        if (newYearSPF == null)
            newYearSPF = Global.gameContext.getSharedPreferences("new_year_activity_file", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = newYearSPF.edit();
        edit.putInt("new_year_download_status", status);
        edit.commit();
    }

    public boolean isCanSignIn(String date) {
        boolean result = false;
        if (newYearSPF == null)
            newYearSPF = Global.gameContext.getSharedPreferences("new_year_activity_file", Activity.MODE_PRIVATE);
        // The stored value is the date of the last sign-in, so asking again with that same date
        // string returns false until a different string is passed.
        String lastDate = newYearSPF.getString("new_year_sign_in_date", "");
        if (!lastDate.equals(date)) {
            result = true;
        }
        return result;
    }

    /**
     * Does not call isCanSignIn itself, so callers must check it first or the count goes up twice
     * for one date. For example, a stored count of 3 becomes 4, and the date is written in the
     * same commit.
     */
    public void addSignInDays(String date) {
        if (newYearSPF == null)
            newYearSPF = Global.gameContext.getSharedPreferences("new_year_activity_file", Activity.MODE_PRIVATE);
        int signInDays = getSignInDays();
        SharedPreferences.Editor edit = newYearSPF.edit();
        edit.putInt("new_year_sign_in_days", signInDays + 1);
        edit.putString("new_year_sign_in_date", date);
        edit.commit();
    }

    public int getSignInDays() {
        if (newYearSPF == null)
            newYearSPF = Global.gameContext.getSharedPreferences("new_year_activity_file", Activity.MODE_PRIVATE);
        return newYearSPF.getInt("new_year_sign_in_days", 0);
    }

    public void setVersion(int version) {
        if (newYearSPF == null)
            newYearSPF = Global.gameContext.getSharedPreferences("new_year_activity_file", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = newYearSPF.edit();
        edit.putInt("new_year_activity_version", version);
        edit.commit();
    }

    public int getVersion() {
        if (newYearSPF == null)
            newYearSPF = Global.gameContext.getSharedPreferences("new_year_activity_file", Activity.MODE_PRIVATE);
        // The default of -1 means that, until setVersion is called, any non-negative server
        // version passed to showPage counts as changed.
        return newYearSPF.getInt("new_year_activity_version", -1);
    }

    public void checkExchange(String json, boolean isCanExchange) {
        // Only forwards the result to the dialog that is already open; if no dialog is showing,
        // the result is dropped.
        if (NewYearDialog.newYearDialog != null && NewYearDialog.newYearDialog.isShowing()) {
            NewYearDialog.newYearDialog.checkExchange(json, isCanExchange);
        }
    }

    /**
     * Chooses the dialog by status. If the versions match, the files exist and the status is 4
     * (update complete), the event dialog opens. If the files exist but the status is not 4, the
     * status becomes 3 and the download dialog opens. In every other case the status becomes 1 and
     * the download dialog opens. The static isShow flags stop a second copy of either dialog from
     * opening.
     */
    public void showPage(int amount, int signInSwitch, int version, String date, boolean isShowGift) {
        if (version == getVersion()) {
            if (isHasFile()) {
                if (getDownloadStatus() == 4) {
                    if (!NewYearDialog.isShow) {
                        NewYearDialog.isShow = true;
                        sendPageLog("游戏界面", "周年活动界面");
                        new NewYearDialog(Global.gameContext, amount, signInSwitch, date, isShowGift).show();
                    }
                } else {
                    setDownLoadStatus(3);
                    if (!DownloadDialog.isShow) {
                        DownloadDialog.isShow = true;
                        sendPageLog("游戏界面", "资源下载界面");
                        new DownloadDialog(Global.gameContext, amount, signInSwitch, version, date, isShowGift).show();
                    }
                }
            } else {
                setDownLoadStatus(1);
                if (!DownloadDialog.isShow) {
                    DownloadDialog.isShow = true;
                    sendPageLog("游戏界面", "资源下载界面");
                    new DownloadDialog(Global.gameContext, amount, signInSwitch, version, date, isShowGift).show();
                }
            }
        } else {
            setDownLoadStatus(1);
            if (!DownloadDialog.isShow) {
                DownloadDialog.isShow = true;
                sendPageLog("游戏界面", "资源下载界面");
                new DownloadDialog(Global.gameContext, amount, signInSwitch, version, date, isShowGift).show();
            }
        }
    }

    public Drawable getDrawable(String picName, float scale) {
        BitmapDrawable bitmapDrawable = null;
        // A cache hit still builds a new scaled copy on each call, so callers asking for different
        // scales share one decoded source.
        if (drawables.get(picName) != null && drawables.get(picName).get() != null) {
            WeakReference<Bitmap> refDraw = drawables.get(picName);
            Bitmap bitmap = refDraw.get();
            if (bitmap != null) {
                Matrix matrix = new Matrix();
                // The same factor is applied to both axes. For example, a 200x100 bitmap with
                // scale 0.5 becomes 100x50.
                matrix.postScale(scale, scale);
                Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmapDrawable = new BitmapDrawable(resizeBmp);
                bitmapDrawable.setTargetDensity(getTargetDensity(Global.gameContext));
            }

        } else {
            String picPath = getFilePath() + "newyear/";
            File cusFile = new File(picPath + picName);
            // If the file is missing, this returns null and may start the shared one-time
            // download, as in getXmlImputStream.
            if (cusFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(picPath + picName);
                if (bitmap != null) {
                    WeakReference<Bitmap> refDraw = new WeakReference<Bitmap>(bitmap);
                    drawables.put(picName, refDraw);
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmapDrawable = new BitmapDrawable(resizeBmp);
                    bitmapDrawable.setTargetDensity(getTargetDensity(Global.gameContext));
                }
            } else {
                if (!isDownload) {
                    isDownload = true;
                    new Thread() {
                        public void run() {
                            ImageDownloader downloader = new ImageDownloader(Global.gameContext);
                            downloader.downloadFile(getFilePath(), downloadUrl);
                            Unzip();
                        }
                    }.start();
                }
            }
        }
        return bitmapDrawable;
    }

    /**
     * Reports 120 when the screen density is 160 and passes every other density through unchanged;
     * the result is used as the drawable's target density.
     */
    private int getTargetDensity(Context context) {
        int density = getCurrentDensity(context);
        switch (density) {
            case 160:
                density = 120;
                break;
        }
        return density;
    }

    private int getCurrentDensity(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        return density;
    }

    /**
     * Unpacks the archive, named after the last part of the URL, into the base directory and then
     * deletes it. Nothing happens unless ImageDownloader reports that the file for this URL
     * exists, and any exception is printed and swallowed.
     */
    public void Unzip() {
        try {
            String filePath = getFilePath();
            String adPicFileName = FileUtil.getFileNameFromDownloadUrl(downloadUrl);
            ImageDownloader downloader = new ImageDownloader(Global.gameContext);
            if (downloader.isHasFile(downloadUrl)) {
                FileUtil.Unzip(filePath + adPicFileName, filePath);
                File file = new File(filePath + adPicFileName);
                if (file!=null&&file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendPageLog(String pageFrom, String pageTo) {
        // Each log method calls initLogT(8) first, then sets its fields, then calls sendLogT(8,
        // ""). Page type 1 marks page changes here, and 2 marks the sign-in and exchange actions
        // below.
        LogAPI.initLogT(8);
        LogAPI.setPageType(1);
        LogAPI.setPageFrom(pageFrom);
        LogAPI.setPageTo(pageTo);
        LogAPI.sendLogT(8, "");
    }

    public void sendFuLog() {
        LogAPI.initLogT(8);
        LogAPI.setPageType(2);
        LogAPI.setPageFrom("贴福字活动");
        LogAPI.setPageTo("福字");
        // Sends the sign-in count as it stands when the log call is made.
        LogAPI.setPageRemark("" + getSignInDays());
        LogAPI.sendLogT(8, "");
    }

    public void sendExchangeLog(int index) {
        LogAPI.initLogT(8);
        LogAPI.setPageType(2);
        LogAPI.setPageFrom("红包兑换");
        LogAPI.setPageTo("" + index);
        LogAPI.sendLogT(8, "");
    }

    /**
     * Uses external storage when Tools.hasSdCard reports a card, and otherwise the app's data
     * directory, with Constants.PATH_CONFIG added in either case. The directory is created on
     * every call, so callers can write into it straight away.
     */
    private String getFilePath() {
        String filePath = Constants.PATH_CONFIG;
        if (Tools.hasSdCard(Global.gameContext)) {
            filePath = Environment.getExternalStorageDirectory().getPath() + "/" + filePath;
        } else {
            filePath = "/data/data/" + Global.gameContext.getPackageName() + "/" + filePath;
        }
        FileUtil.sureDirExists(filePath);
        return filePath;
    }

    public boolean isHasFile() {
        boolean result = false;
        try {
            String filePath = getFilePath() + "newyear";
            File file = new File(filePath);
            // If the path is not a directory, listFiles returns null and the exception that
            // follows is caught, so the result stays false.
            if (file != null && file.exists() && file.listFiles().length > 0)
                result = true;
        } catch (Exception ex) {
            Log.printStackTrace(ex);
        }
        return result;
    }

    /**
     * 更新更新文件
     *
     * @return 更新文件大小
     */
    public long downloadUpdateFile(Handler mHandler) throws Exception {
        int currentSize = 0;
        long totalSize = 0;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        int downloadCount = 0;
        String adPicFileName = FileUtil.getFileNameFromDownloadUrl(downloadUrl);
        // Writes to the same file name that Unzip later reads, overwriting any earlier partial
        // download because append is false.
        String filePath = getFilePath() + adPicFileName;
        File saveFile = new File(filePath);
        try {
            URL url = new URL(downloadUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            // currentSize is set to 0 just above, so this range header is not sent in the code
            // shown.
            if (currentSize > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            }

            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            int updateTotalSize = httpConnection.getContentLength();

            // Only a 404 is turned into an exception here; other response codes go on to read the
            // body.
            if (httpConnection.getResponseCode() == 404) {
                throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();
            fos = new FileOutputStream(saveFile, false);
            byte buffer[] = new byte[4096];
            int readsize = 0;
            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;
                // The first chunk always sends a message. After that the counter goes up by one
                // per chunk while it trails the percentage minus one. For example, with a total of
                // 1000 bytes and 50 bytes read so far, the percentage is 5, and 5 - 1 = 4 > 1, so
                // the counter rises to 2. The Handler gets the counter as obj with what = 1, not
                // the exact percentage.
                if ((downloadCount == 0) || (int) (totalSize * 100 / updateTotalSize) - 1 > downloadCount) {
                    downloadCount++;
                    Message msg = new Message();
                    msg.obj = downloadCount;
                    msg.what = 1;
                    if (mHandler != null)
                        mHandler.sendMessage(msg);
                }
            }
        } finally {
            // The connection and streams are closed in this finally block even when the 404
            // exception or a read error leaves the method.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        // Returns the number of bytes actually written, which can differ from the Content-Length
        // that was read.
        return totalSize;
    }
}
