/*
 * Static helpers for local files: creating directories and files, copying streams, reading and
 * writing JSON as text, decoding bitmaps, formatting sizes and extracting zip archives from a path
 * or from assets. Most methods catch exceptions and print them instead of throwing, so callers see
 * failures only as null results or missing or partial files. Both unzip methods pass every entry
 * name through resolveZipEntry, which rejects names that resolve outside the destination
 * directory. writeStream closes both streams it is given, so callers must not reuse them
 * afterwards.
 */
package com.obtalor.auto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FileUtil {

    /**
     * <p>
     * 判断文件或者文件夹是否存在，
     * 若不存在，则创建文件夹
     *
     * @param dir
     */
    public static void sureDirExists(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }

    }

    /**
     * <p>
     * 判断文件或者文件夹是否存在，
     * 若不存在，则创建文件夹
     *
     * @param dir
     */
    public static void sureDirExists(Context ctx, String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
            // Permissions change only when the directory is newly created under the app's files
            // directory. In that case the whole files directory, not just dir, is set to 700
            // recursively.
            if (ctx != null) {
                String cacheDir = ctx.getFilesDir().getAbsolutePath();
                // Example: with a files directory of "/data/data/p/files", creating
                // "/data/data/p/files/cache" makes the whole "/data/data/p/files" tree owner-only.
                // A dir outside that prefix keeps default permissions.
                if (dir.startsWith(cacheDir)) {
                    setPermission(new File[]{new File(cacheDir)});
                }
            }
        }

    }

    /**
     * 设置文件和文件夹权限
     *
     * @param files
     */
    private static void setPermission(File[] files) {
        // Each path gets its own chmod process, and directories recurse into their children after
        // their own command is started. exec does not wait, so the commands may still be running
        // when this returns.
        for (int i = 0; i < files.length; i++) {//设置文件夹及其下面的文件的权限
            File file = files[i];
            // 700 gives the owner read, write and execute, and gives group and others no access.
            String parmission = "700";
            //chmod 700 file
            try {
                String command = "chmod " + parmission + " " + file.getAbsolutePath();
                Runtime runtime = Runtime.getRuntime();
                runtime.exec(command);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file.isDirectory()) {
                setPermission(file.listFiles());
            }
        }
    }

    /**
     * 判断文件或者文件夹是否存在
     *
     * @param dir
     * @return
     */
    public static boolean dirOrFileIsExists(String dir) {
        File file = new File(dir);
        return file.exists();
    }

    /**
     * <p>
     * 从下载地址中截取文件名，文件名为空时返回 null
     *
     * @param url
     * @return 文件名
     */
    public static String getFileNameFromDownloadUrl(String url) {
        // Returns the text after the last "/", for example "a/b/c.png" gives "c.png". Text with no
        // "/" is returned whole because lastIndexOf gives -1. A trailing "/" gives null, and any
        // query string stays part of the name.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (fileName.trim().equals("")) {
            fileName = null;
        }
        return fileName;
    }

    /**
     * <p>
     * 判断文件是否存在，
     * 若不存在，则创建文件
     *
     * @throws IOException
     */
    public static void sureFileExists(File file) throws IOException {

        if (!file.exists()) {
            // createNewFile does not create missing parent directories; it throws IOException in
            // that case.
            file.createNewFile();
        }

    }

    /**
     * Copies srcPath/fileName to destPath/fileName. The destination is truncated and overwritten,
     * and writeStream closes both streams.
     */
    public static void copyFile(String fileName, String srcPath, String destPath) {
        try {
            File srcFile = new File(srcPath + "/" + fileName);
            File destFile = new File(destPath + "/" + fileName);

            FileInputStream fis = new FileInputStream(srcFile);
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(destFile);

            writeStream(fis, fos);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void copyFile(File srcFile, File destFile) {

        try {

            FileInputStream fis = new FileInputStream(srcFile);
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(destFile);

            writeStream(fis, fos);

            // writeStream has already closed both streams; closing a closed stream again has no
            // effect.
            fis.close();
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * fileName serves both as the asset path and as the name under destPath. Only destPath itself
     * is created, so an asset name containing subdirectories fails at sureFileExists, and the
     * failure is caught.
     */
    public static void copyFileFromAssets(Context context, String fileName, String destPath) {
        try {
            InputStream is = context.getResources().getAssets().open(fileName);
            sureDirExists(destPath);
            File newFile = new File(destPath + "/" + fileName);
            sureFileExists(newFile);

            FileOutputStream fos = new FileOutputStream(newFile);
            writeStream(is, fos);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sizes the buffer from available(), which for a local file is its remaining length, then
     * decodes the bytes as UTF-8. The result is null when the file is missing or its text is not a
     * JSON object.
     */
    public static JSONObject readJSONObject(File file) {
        JSONObject resJson = null;
        FileInputStream inputStream = null;
        try {
            if (file.exists()) {
                inputStream = new FileInputStream(file);
                int length = inputStream.available();

                byte[] buffer = new byte[length];
                inputStream.read(buffer);
                String res = EncodingUtils.getString(buffer, "UTF-8");

                inputStream.close();
                if (res != null) {
                    resJson = new JSONObject(res);
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resJson;

    }

    /**
     * Reads the same way as readJSONObject but parses a JSON array. The result is null when the
     * file is missing or its text is not an array.
     */
    public static JSONArray readJSONArray(File file) {
        JSONArray jsonArray = null;
        FileInputStream inputStream = null;
        try {
            if (file.exists()) {
                inputStream = new FileInputStream(file);
                int length = inputStream.available();

                byte[] buffer = new byte[length];
                inputStream.read(buffer);
                String res = EncodingUtils.getString(buffer, "UTF-8");

                inputStream.close();
                if (res != null) {
                    jsonArray = new JSONArray(res);
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonArray;

    }

    /**
     * getBytes uses the platform default charset, which is UTF-8 on Android and matches the UTF-8
     * decoding in the read methods. Any existing file is replaced.
     */
    public static void writeJSONObject(String path, String fileName, JSONObject resJson) {
        try {
            sureDirExists(path);

            File file = new File(path + "/" + fileName);
            InputStream is = new ByteArrayInputStream(resJson.toString().getBytes());

            FileOutputStream fos = new FileOutputStream(file);
            writeStream(is, fos);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void writeJSONArray(String path, String fileName, JSONArray jsonArray) {
        try {

            sureDirExists(path);

            File file = new File(path + "/" + fileName);
            InputStream is = new ByteArrayInputStream(jsonArray.toString().getBytes());

            FileOutputStream fos = new FileOutputStream(file);
            writeStream(is, fos);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Copies in 1024-byte chunks until read returns -1, then closes the output before the input.
     */
    private static void writeStream(InputStream is, OutputStream os) {
        try {
            byte[] by = new byte[1024];
            int ct = 0;
            while ((ct = is.read(by)) != -1) {
                os.write(by, 0, ct);
            }
            os.close();
            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The result is null when decoding fails, including when the file is missing, and also after
     * an OutOfMemoryError, where System.gc() is only a hint to the runtime.
     */
    public static Bitmap getBitmapFromFile(String filePath) {
        Bitmap rsBitmap = null;
        try {
            rsBitmap = BitmapFactory.decodeFile(filePath);
        } catch (java.lang.OutOfMemoryError e) {
            System.gc();
            rsBitmap = null;
        }

        return rsBitmap;
    }

    public static BitmapDrawable getBitmapDrawableFromFile(Context context, File file) {
        BitmapDrawable bd = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            bd = (BitmapDrawable) Drawable.createFromStream(fis, null);
            // Setting the target density to the screen's dpi makes the drawable scale its bitmap
            // for this display.
            bd.setTargetDensity(getCurrentDensity(context));
            fis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bd;
    }

    /**
     * -1 marks the value as not yet read. After the first call it is kept for the life of the
     * process and reused for every later context.
     */
    private static int densityDpi = -1;

    private static int getCurrentDensity(Context context) {
        if (densityDpi == -1) {
            DisplayMetrics dm = new DisplayMetrics();
            densityDpi = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        }
        return densityDpi;
    }

    /**
     * 将文件大小格式化
     *
     * @return 带单位的文件大小
     */
    public static String getFileSizeStr(long filesize) {

        DecimalFormat df = new DecimalFormat("#.00");

        StringBuffer mstrbuf = new StringBuffer();

        if (filesize < 1024) {
            mstrbuf.append(filesize);
            mstrbuf.append(" B");
        } else if (filesize < 1024 * 1024) {
            mstrbuf.append(df.format((double) filesize / 1024));
            mstrbuf.append(" K");
        } else if (filesize < 1024 * 1024 * 1024) {
            mstrbuf.append(df.format((double) filesize / (1024 * 1024)));
            mstrbuf.append(" M");
        } else {
            mstrbuf.append(df.format((double) filesize / (1024 * 1024 * 1024)));
            mstrbuf.append(" G");
        }

        return mstrbuf.toString();

    }


    /**
     * Entries are processed in archive order. An entry name rejected by resolveZipEntry throws
     * IOException, which ends extraction at that entry, and files written before it remain on
     * disk.
     */
    public static void Unzip(String unZipfile, String destFile) {
        int BUFF = 1024 * 4;

        try {
            ZipFile zipFile = new ZipFile(unZipfile);
            Enumeration<? extends ZipEntry> emu = zipFile.entries();
            while (emu.hasMoreElements()) {
                ZipEntry entry = emu.nextElement();
                File desFile = resolveZipEntry(destFile, entry.getName());
                // 文件夹
                if (entry.isDirectory()) {
                    desFile.mkdirs();
                } else {
                    // Parent directories are created for each file, because an archive may list a
                    // file before the entry for its folder, or without one.
                    File fileParentDir = desFile.getParentFile();
                    if (!fileParentDir.exists()) {
                        fileParentDir.mkdirs();
                    }
                    InputStream input = zipFile.getInputStream(entry);

                    FileOutputStream fos = new FileOutputStream(desFile);
                    int readedBytes = 0;
                    byte buf[] = new byte[BUFF];
                    while ((readedBytes = input.read(buf)) > 0) {
                        fos.write(buf, 0, readedBytes);
                    }

                    fos.close();
                    input.close();
                }
            }

            zipFile.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the archive from assets entry by entry with a 1 MB buffer. Unlike Unzip, directory
     * entries use mkdir, which creates a single level only, while file entries still create their
     * parents with mkdirs.
     */
    public static void unZip(Context ctx, String zipFileName, String outPutFileDirectory) {
        try {

            File dir = new File(outPutFileDirectory);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            InputStream is = ctx.getAssets().open(zipFileName);
            ZipInputStream zipInputStream = new ZipInputStream(is);
            ZipEntry ze = zipInputStream.getNextEntry();

            byte[] buffer = new byte[1024 * 1024];

            while (ze != null) {
                if (!ze.isDirectory()) {
                    File file = resolveZipEntry(outPutFileDirectory, ze.getName());
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    int i;
                    while ((i = zipInputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, i);
                    }
                    fileOutputStream.close();
                } else {
                    File file = resolveZipEntry(outPutFileDirectory, ze.getName());
                    file.mkdir();
                }

                ze = zipInputStream.getNextEntry();
            }
            zipInputStream.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links. Example: with dir
     * "/x/out", the entry "a/b.txt" resolves to "/x/out/a/b.txt" and is accepted, while "../b.txt"
     * resolves to "/x/b.txt" and throws.
     */
    private static File resolveZipEntry(String dir, String entryName) throws IOException {
        File target = new File(dir + File.separator + entryName);
        String basePath = new File(dir + File.separator).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Checking the prefix with a trailing separator keeps "/x/outside" from matching the base
        // "/x/out".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry outside target directory: " + entryName);
        }
        return target;
    }

}
