/*
 * Records SDK events as single-line, separator-delimited rows in a local text file and uploads
 * that file when the server allows this device. init must run first: it sets the folder and file
 * name and starts the crash handler, and until then writeTOFile writes nothing. Each writeTOFile
 * call builds a row with formatData, lets checkFileSize create or reset the file with a header
 * row, then appends the row. checkUploadLog asks the server on a background thread and, if
 * allowed, uploadSdkLog renames the file, sends it and deletes it on success.
 */
package com.bravalio.platform.android.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * This class for write the important business logs. Save to local file and upload to platform.
 */
public class SDKLog {
    /**
     * 5 MiB (5,242,880 bytes); the check runs before each append, so the file can pass this by at
     * most one row before it is reset.
     */
    private final static long FILE_MAX_SIZE = 1024 * 1024 * 5;
    private static final String UPLOAD_LOG_MID = "apis/sdk/upload_sdk_logs_new";
    private static final String LOG_PATH = "log_v3";
    /**
     * Set only by init; while null, writeTOFile skips writing, so rows from before init are
     * dropped.
     */
    private static String path;
    private static String fileName;
    /**
     * These strings are passed as the type argument of writeTOFile and written into each row's
     * type column.
     */
    public class LogLevel {
        public static final String LOG_NETWORK = "SDK_NETWORK_LOG";
        public static final String LOG_LOGIN = "SDK_LOGIN_LOG";
        public static final String LOG_PURCHASE = "SDK_PURCHASE_LOG";
        public static final String LOG_CRASH = "SDK_CRASH_LOG";
        public static final String LOG_EXCEPTION = "SDK_EXCEPTION_LOG";
        public static final String LOG_OTHER = "SDK_OTHER_LOG";
    }
    private static final String PROJECT_ID = "sdk_log";
    /**
     * Placed after every field, including the last one, so each row ends with it just before the
     * newline.
     */
    private static final String CSV_SEPARATOR = "|#)";
    /**
     * Written whenever checkFileSize creates or recreates the file; it names eight columns in the
     * order formatData writes its eight fields, so the package name falls under category.
     */
    private static final String HEADING = "project_id" + CSV_SEPARATOR
            + "category" + CSV_SEPARATOR
            + "type" + CSV_SEPARATOR
            + "timestamp" + CSV_SEPARATOR
            + "level" + CSV_SEPARATOR
            + "tid" + CSV_SEPARATOR
            + "content" + CSV_SEPARATOR
            + "device_id" + CSV_SEPARATOR
            + "\n";

    /**
     * Initialize the log directory and file name
     * @param context
     */
    public static void init (Context context) {
        // 优先使用外部文件目录下的Download目录
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String folderPath;
        if(folder == null){ // 如果以上方法获取失败，尝试获取当前context中的文件目录
            folderPath = context.getFilesDir().getAbsolutePath();
        }else {
            folderPath = folder.getAbsolutePath();
        }
        // Rows live in a log_v3 subfolder; writeTOFile creates that folder on the first write, not
        // init.
        folderPath += "/" + LOG_PATH;
        path = folderPath;
        fileName = "sdk_log.txt";
        // Crash日志捕获
        CrashHandler.getInstance().init(context);
    }

    /**
     * Invoke writeTOFile(), required 1.what log you wanna write 2.type of this log
     * @param content
     * @param type
     * @param level
     */
    public static void writeTOFile (String content, String type, Level level) {
        // Null or empty content or type is ignored, so no blank rows are written.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(type))
            return;

        // Constant.activity为空时不写入
        if (Constant.activity == null)
            return;

        // parseContent inside formatData turns newlines into <br>, which keeps each row on one
        // line of the file.
        String data = formatData(content, type, level);
        if (Constant.activity != null && path != null) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String filePath = path + "/" + fileName;
            File file = new File(filePath);
            // Must run before the append so a new or reset file starts with the header row.
            checkFileSize(file);
            XinydFileUtils.writeContentToFile(file, data, true);
        }
    }

    public static void writeTOFile (String content, String type) {
        writeTOFile(content, type, Level.INFO);
    }

    private static void checkFileSize (File file) {
        try {
            if (!file.exists()) {
                file.createNewFile();
                XinydFileUtils.writeContentToFile(file, HEADING, false);
            } else {
                // An oversized file is discarded whole, not trimmed, so every earlier row is lost
                // and the new file holds only the header.
                if (file.length() > FILE_MAX_SIZE) {
                    file.delete();
                    file.createNewFile();
                    // write heading
                    XinydFileUtils.writeContentToFile(file, HEADING, false);
                }
            }
        } catch (Exception e) {
            XinydUtils.logE(e);
        }
    }

    /**
     * Upload the log file if it exists and this device is allowed to upload
     */
    public static void checkUploadLog () {
        File lastFile = new File(path + "/" + fileName);
        // With no log file, no server request is made.
        if (!lastFile.exists())
            return;
        isAllowedUpload(new onAllowedUploadListener() {
            @Override
            public void onAllowed() {
                XinydUtils.logD("allow upload sdk log");
                HashMap<String,String> params = new HashMap<>();
                params.put("type", "sdk");
                try {
                    // This runs on the thread started by isAllowedUpload; true asks the server to
                    // drop this device's log config after a successful upload.
                    uploadSdkLog(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public interface onAllowedUploadListener {
        void onAllowed();
    }
    /**
     * check if current device is white list device
     */
    private static void isAllowedUpload (final onAllowedUploadListener listener) {
        // The config request runs on its own thread, so checkUploadLog returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    CommonResult result = XinydNetwork.makeApiRequestCurrThread(params, "get_sdk_log_config");
                    if (result.isSuccess()) {
                        JSONObject data = result.getData();
                        // A failed request or a missing flag counts as not allowed; the listener
                        // is then never called and the file stays.
                        boolean is_white_device = data.optBoolean("is_white_device", false);
                        if (is_white_device) {
                            listener.onAllowed();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The same timestamp feeds both the timestamp column and generateTid, so the two always agree.
     */
    public static String formatData (String content, String type, Level level) {
        XinydUtils.logD("log: " + content);
        long timestamp = System.currentTimeMillis();
        StringBuilder str = new StringBuilder();
        // sdk_log
        appendData(str, PROJECT_ID);
        // package name
        appendData(str, Constant.packageName);
        // category
        appendData(str, type);
        // timestamp
        appendData(str, String.valueOf(timestamp));
        // level
        appendData(str, level.getValue());
        // tid
        appendData(str, generateTid(timestamp));
        // content
        appendData(str, parseContent(content));
        // device_id
        appendData(str, Constant.deviceID);

        str.append("\n");
        return str.toString();
    }

    private static void appendData (StringBuilder builder, String data) {
        builder.append(data);
        builder.append(CSV_SEPARATOR);
    }
    /**
     * process tid
     * @param timestamp
     * @return
     */
    private static String generateTid (long timestamp) {
        // Multiplies the millisecond time by 1000, keeps the last 14 digits and Base64-encodes
        // them without line breaks. For 1234567890123 this gives 1234567890123000, whose last 14
        // digits 34567890123000 encode to 20 characters; the final three digits are always 000.
        String timestampStr = String.valueOf(timestamp*1000);
        String shortTimestampStr = timestampStr.substring(timestampStr.length()-14);
        byte[] enByte = Base64.encode(shortTimestampStr.getBytes(), Base64.NO_WRAP);
        return new String(enByte);
    }

    /**
     * process content, replace all \n to <br>
     * @param content
     * @return
     */
    private static String parseContent (String content) {
        // replaceAll takes a regex; \\n matches only a line feed, so carriage returns remain.
        return content.replaceAll("\\n" , "<br>");
    }
    /**
     * Upload the log file
     */
    public static void uploadSdkLog (boolean isDelConfig) {
        String uploadUrl = Constant.balancePlatformURL + UPLOAD_LOG_MID;
        File logFile = new File(path + "/" + fileName);
        if (!logFile.exists()){
            XinydUtils.logE("file don't exists: " + logFile.getAbsolutePath());
            return;
        }

        HashMap<String, String> customParam = new HashMap<>();
        customParam.put("type", "sdk");
        try {
            // Renaming moves the rows out of sdk_log.txt, so later writes start a fresh file with
            // a header. A renamed file left by an earlier failed upload is deleted first, dropping
            // its rows.
            File newFile = new File(path, "log_" + Constant.gameID + "_" + Constant.deviceID + ".txt");
            if(newFile.exists()){
                newFile.delete();
            }
            logFile.renameTo(newFile);
            String result = XinydFileUtils.uploadFile(uploadUrl, newFile, customParam, "log_file");
            JSONObject jObj = new JSONObject(result);
            // A missing error_code reads as -1 and counts as failure, which keeps the renamed file
            // until the next upload deletes it.
            int errorCode = jObj.optInt("error_code", -1);
            if (errorCode == 0) {
                newFile.delete();
                if (isDelConfig) {
                    HashMap<String, String> params = new HashMap<>();
                    XinydNetwork.makeApiRequestCurrThread(params, "del_sdk_log_config_device_id");
                }
            }
        } catch (Exception e) {
            XinydUtils.logE(e);
        }
    }

    /**
     * Save info to log file
     * @param e
     */
    public static void writeExceptionLog (Exception e) {
        // The full exception text is stored under the exception category at INFO level.
        String exception = XinydNetwork.getExceptionAllInfo(e);
        XinydUtils.logE("writeTOFileLog，Exception： " + exception);
        writeTOFile(exception, LogLevel.LOG_EXCEPTION);
    }

    /**
     * Save info to log file
     * @param info
     */
    public static void writeOtherLog (String info) {
        XinydUtils.logE(info);
        writeTOFile(info, LogLevel.LOG_OTHER);
    }

    /**
     * Save info to log file
     * @param info
     */
    public static void writeTOFileLog (String info, String type) {
        XinydUtils.logE(info);
        writeTOFile(info, type);
    }

    /**
     * Save info to log file
     * @param e
     */
    public static void writeTOFileLog (Exception e, String type) {
        String exception = XinydNetwork.getExceptionAllInfo(e);
        XinydUtils.logE("writeTOFileLog，Exception： " + exception);
        writeTOFile(exception, type);
    }

    public enum Level {
        INFO("info"),
        WARNING("warning"),
        ERROR("error");
        private String value;
        Level (String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
