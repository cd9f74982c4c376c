/*
 * Downloads a file from a URL into a fixed folder on external storage and unpacks zip archives.
 * Results go back to the caller as Handler Messages whose what field is one of the int codes
 * declared at the end of the class. loadFile shows a progress dialog and hands the transfer to
 * FinalHttp, so its success or failure arrives later through the callback. unZip runs
 * synchronously and rejects entries whose canonical path would fall outside the target folder.
 * Both first call checkSpaceAndSD, which writes the failure code into the message it is given.
 */
package com.quaviro.starapp.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class LoadUtils {

    public static void loadFile(Context context, String path, Handler handler, boolean isZip) {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/sampleapp/game/";
        try {
            // The same Message carries either the space or storage failure code or the later
            // download result.
            Message msg = new Message();
            File file = new File(rootPath);
            // The folder is created before the path check, so it exists even when no download
            // happens.
            if (!file.exists()) {
                file.mkdirs();
            }
            if (path == null || path.trim().equals("")) {
                return;
            }
            String str1[] = path.split("/");
            String name = str1[str1.length - 1];

            File tempFile = new File(rootPath + name);

            if (isZip) {
                // An archive already on disk is reported as UNZIP_SUCCESS at once and nothing is
                // downloaded, so the caller skips both the download and the unpacking.
                if (tempFile.exists()) {
                    msg.what = UNZIP_SUCCESS;
                    LogUtil.i("UNZIP_SUCCESS");
                    handler.sendMessage(msg);
                    return;
                }
                if (tempFile.exists()) {
                    File tempUnzipFile = new File(rootPath + "." + "game_resource");
                    if (tempUnzipFile.exists()) {
                        tempUnzipFile.delete();
                    }
                }
            } else {
                // A non-zip file is deleted first so the download starts from a fresh copy.
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }

            String filePath = rootPath + name;
            // On failure checkSpaceAndSD has already set msg.what to NO_SPACE or NO_SDCARD.
            if (!checkSpaceAndSD(msg)) {
                handler.sendMessage(msg);
                return;
            }
            final ProgressDialog pd = new ProgressDialog(context);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setIndeterminate(false);
            if(isZip) {
                pd.setTitle("下载游戏资源");
            } else {
                pd.setTitle("下载安装包");
            }
            pd.setCancelable(true);
            pd.show();
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.download(path, filePath, true, new AjaxCallBack<File>() {

                @Override
                public void onLoading(long count, long current) {
                    // The maximum is reset on every progress call from the total length count, and
                    // current is the number of bytes received so far.
                    pd.setMax((int) count);
                    LogUtil.i("count:" + count + "current:" + current);
                    pd.setProgress((int) current);
                }

                @Override
                public void onSuccess(File arg0) {
                    super.onSuccess(arg0);
                    pd.dismiss();
                    msg.what = LOAD_SUCCESS;
                    // Receivers of LOAD_SUCCESS can read the downloaded File from obj.
                    msg.obj = arg0;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(Throwable arg0, int arg1, String arg2) {
                    LogUtil.i("onFailure:" + arg2);
                    LogUtil.i("errorNo:" + arg1);
                    pd.dismiss();
                    super.onFailure(arg0, arg1, arg2);

                    // The dialog is dismissed and the superclass is notified before LOAD_FAIL is
                    // sent.
                    msg.what = LOAD_FAIL;
                    handler.sendMessage(msg);
                }

            });
        } catch (Exception e) {
            LogUtil.e("loadFile error:" + e.getMessage());
            // Any exception before the download starts is reported as LOAD_FAIL in a new Message,
            // because msg may already hold another code.
            Message failMsg = new Message();
            failMsg.what = LOAD_FAIL;
            handler.sendMessage(failMsg);
        }
    }

    /**
     * 解压文件
     * 
     * @param unZipfileName
     * @param targetfolder
     * @param handler
     */
    public static void unZip(String unZipfileName, String targetfolder, Handler handler) {

        // msg stays null until the archive opens, so the catch block knows whether it has to
        // create one.
        Message msg = null;
        int size = 1024;
        byte[] buf = new byte[size];
        ZipFile zipFile = null;
        try {
            // Entry names are decoded as UTF-8. If the archive fails to open, the IOException
            // leads to UNZIP_FAIL.
            zipFile = new ZipFile(unZipfileName, "utf-8");

            msg = new Message();

            // The space check runs after the archive is open, and the finally block still closes
            // it on this early return.
            if (!checkSpaceAndSD(msg)) {
                handler.sendMessage(msg);
                return;
            }

            // The canonical base is computed once and compared against every entry.
            String basePath = new File(targetfolder, "").getCanonicalPath();
            java.util.Enumeration<?> emu = zipFile.getEntries();

            while (emu.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) emu.nextElement();

                File file = new File(targetfolder, entry.getName());
                // An entry named "../x.txt" with target /a/b resolves to /a/x.txt, which is not
                // under /a/b/. The IOException aborts the whole extraction with UNZIP_FAIL, and
                // files already written stay on disk.
                if (!isInsideFolder(basePath, file)) {
                    throw new IOException("Entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created for file entries whose directory entries are absent
                // from the archive.
                File parent = file.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }

                InputStream instream = zipFile.getInputStream(entry);
                try {
                    FileOutputStream fileout = new FileOutputStream(file);
                    try {
                        int i = 0;
                        // Data is copied in chunks of up to 1024 bytes through the shared buffer.
                        while ((i = instream.read(buf)) > 0) {
                            fileout.write(buf, 0, i);
                        }
                    } finally {
                        // The nested finally blocks close both streams even when a read or write
                        // fails.
                        fileout.close();
                    }
                } finally {
                    instream.close();
                }
            }
            zipFile.close();
            LogUtil.e("解压文件成功...........");
            // Success is sent only after every entry has been written.
            msg.what = UNZIP_SUCCESS;
            handler.sendMessage(msg);
        } catch (IOException e) {
            LogUtil.e("解压文件[" + unZipfileName + "]出错:" + e.getMessage());
            if (msg == null) {
                msg = new Message();
            }
            msg.what = UNZIP_FAIL;
            handler.sendMessage(msg);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    LogUtil.e("close zip error:" + e.getMessage());
                }
            }
        }
    }

    private static boolean isInsideFolder(String basePath, File file) throws IOException {
        String filePath = file.getCanonicalPath();
        // Appending the separator stops a sibling such as /a/bc from counting as inside /a/b.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    /**
     * Space is checked before storage state, so the message carries at most one code. On success
     * msg.what is left untouched.
     */
    private static boolean checkSpaceAndSD(Message msg) {
        if (!ViewUtils.checkHasSpace()) {
            msg.what = NO_SPACE;
            return false;
        }

        String sdState = Environment.getExternalStorageState();

        if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
            // 若SDCard不可用则不进行任何处理
            msg.what = NO_SDCARD;
            return false;
        }
        return true;
    }

    /**
     * LOAD codes come from loadFile, and UNZIP codes come from unZip and from loadFile's
     * existing-archive shortcut. NO_SPACE and NO_SDCARD can come from either method.
     */
    public static final int LOAD_SUCCESS = 0;
    public static final int LOAD_FAIL = 1;
    public static final int UNZIP_SUCCESS = 2;
    public static final int UNZIP_FAIL = 3;
    public static final int NO_SPACE = 4;
    public static final int NO_SDCARD = 5;
}
