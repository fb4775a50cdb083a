/*
 * Stores small text values (the player ID, an AppsFlyer deeplink value and cached article text) as
 * files in the app's external files directory, falling back to internal storage. It also reads,
 * writes and deletes files under a storage root chosen by SDK level and permission, resolves
 * MediaStore URIs for images, and uploads a file as a signed multipart POST. Most storage methods
 * build a path through getLocalFile and then do their I/O through writeContentToFile and
 * readContentFromFile. State is shared through Constant fields (activity, player info, device and
 * game IDs), so Constant.activity must be set before the overloads that take no Context are used.
 * setPlayerInfo persists the player info and initPlayerInfo loads it back into Constant.
 */
package com.bravalio.platform.android.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydEncrypt;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.config.XinydPermission;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class XinydFileUtils {

    /**
     * Callers pass Environment.DIRECTORY_DOWNLOADS as subPath, so for example ("Download",
     * "player", "player_id") resolves to <external files>/Download/player/player_id.
     */
    public static File getLocalFile(String subPath, String subPath2, String fileName) {
        return getLocalFile(Constant.activity, subPath, subPath2, fileName);
    }

    /**
     * getExternalFilesDir returns null when shared storage is unavailable, so the internal files
     * directory is returned instead.
     */
    public static String getExternalFilePath(Context context) {
        File dirFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dirFile == null) {
            dirFile = context.getFilesDir();
        }
        return dirFile.getAbsolutePath();
    }

    /**
     * Builds <dir>/<subPath2>/<fileName> and creates the subPath2 directory but not the file
     * itself. In the fallback to getFilesDir the subPath level is dropped, so the path becomes
     * <files>/<subPath2>/<fileName>.
     */
    public static File getLocalFile(Context context, String subPath, String subPath2, String fileName) {
        File dirFile = context.getExternalFilesDir(subPath);
        File filesDir = context.getFilesDir();
        if (dirFile == null) {
            XinydUtils.logD("dirFile: " + dirFile);
            dirFile = filesDir;
        }
        String dirPath = dirFile != null ? dirFile.getAbsolutePath() : "";
        // A null return is possible here, and the callers below dereference the result; most of
        // them do so inside try blocks that only print the exception.
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        // String concatenation turns a null subPath2 into a directory literally named "null".
        dirPath += "/" + subPath2;

        dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            // The result of mkdirs is ignored; if the directory cannot be made, the later write
            // fails inside writeContentToFile and is only logged.
            dirFile.mkdirs();
        }
        try {
            return new File(dirPath + "/" + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Constant is updated before anything is persisted. The ID is written to a file even when it
     * is empty. Name and display ID are saved to preferences only when non-empty, so an empty
     * value leaves the old stored value, which initPlayerInfo would load back.
     */
    public static void setPlayerInfo(String playerID, String playerName, String displayPlayerID) {
        Constant.currentPlayerID = playerID;
        Constant.playerName = playerName;
        Constant.displayPlayerID = displayPlayerID;
        savePlayerIDToFile(playerID);
        if (!TextUtils.isEmpty(playerName)) {
            XinydSharedPreferencesUtils.saveStringValue("player_name", playerName);
        }
        if (!TextUtils.isEmpty(displayPlayerID)) {
            XinydSharedPreferencesUtils.saveStringValue("display_player_id", displayPlayerID);
        }
    }

    /**
     * Reads back what setPlayerInfo stored. Each of the three Constant fields ends up either a
     * non-empty stored value or "", never null.
     */
    public static void initPlayerInfo() {
        String playerID = getPlayerIDFromFile();
        if (!TextUtils.isEmpty(playerID)) {
            Constant.currentPlayerID = playerID;
        } else {
            Constant.currentPlayerID = "";
        }
        String displayPlayerID = XinydSharedPreferencesUtils.getStringValue("display_player_id");
        if (!TextUtils.isEmpty(displayPlayerID)) {
            Constant.displayPlayerID = displayPlayerID;
        } else {
            Constant.displayPlayerID = "";
        }

        String playerName = XinydSharedPreferencesUtils.getStringValue("player_name");
        if (!TextUtils.isEmpty(playerName)) {
            Constant.playerName = playerName;
        } else {
            Constant.playerName = "";
        }
    }

    /**
     * Reads <Download>/player/player_id; getLocalValue yields "" when the file is absent.
     */
    public static String getPlayerIDFromFile() {
        XinydUtils.logD("getPlayerIDFromFile");
        return getLocalValue("player", "player_id");
    }

    public static void savePlayerIDToFile(String playId) {
        XinydUtils.logD("savePlayerIDToFile");
        saveValueToFile("player", "player_id", playId);
    }

    /**
     * Returns "" when the file is missing, because readContentFromFile catches
     * FileNotFoundException and returns an empty result.
     */
    public static String getAppsFlyerDeeplinkValue() {
        String deeplinkValue = "";
        try {
            File file = getLocalFile(Environment.DIRECTORY_DOWNLOADS, "appsflyer", "deeplink_value.txt");
            deeplinkValue = readContentFromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deeplinkValue;
    }

    /**
     * append=false truncates, so each call replaces the previous deeplink value;
     * writeContentToFile creates the file if it is missing.
     */
    public static void saveOrUpdateAppsFlyerDeeplinkValue(String info) {
        try {
            File file = getLocalFile(Environment.DIRECTORY_DOWNLOADS, "appsflyer", "deeplink_value.txt");
            writeContentToFile(file, info, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here subPath becomes the subdirectory under Download, not the getExternalFilesDir type. A
     * null file from getLocalFile throws inside the try, and that exception is only printed.
     */
    public static void saveValueToFile(String subPath, String fName, String id) {
        try {
            File file = getLocalFile(Environment.DIRECTORY_DOWNLOADS, subPath, fName);
            if (!file.exists()) {
                file.createNewFile();
            }
            writeContentToFile(file, id, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" both when the file does not exist and when any step throws.
     */
    public static String getLocalValue(String subPath, String fName) {
        String value = "";
        try {
            File file = getLocalFile(Environment.DIRECTORY_DOWNLOADS, subPath, fName);
            if (file.exists()) {
                value = readContentFromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Deleting and then writing with append=false means the cache holds only the latest content
     * for that fileName.
     */
    public static void cacheDocumentContent(String fileName, String content) {
        try {
            // 获取缓存数据的 本地文件
            File file = getLocalFile(Environment.DIRECTORY_DOWNLOADS, "Article", fileName + ".txt");
            XinydUtils.logD("write article in local path:" + file.getAbsolutePath());

            if (file.exists()) {
                file.delete();
            }
            writeContentToFile(file, content, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not "", when no cached file exists or an exception occurs. An existing empty
     * file yields "", so callers can tell "not cached" apart from "cached empty".
     */
    public static String getContentFromFiles(String fileName) {
        String articleContent = null;
        try {

            // 获取缓存数据的 本地文件
            File file = getLocalFile(Environment.DIRECTORY_DOWNLOADS, "Article", fileName + ".txt");
            XinydUtils.logD("write article in local path:" + file.getAbsolutePath());

            if (file.exists()) {

                // 读本地数据
                articleContent = readContentFromFile(file);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return articleContent;
    }

    // Get article is exist in local file
    public static boolean canFindArticleInLocal(String fileName) {
        // 获取缓存数据的 本地文件
        File file = getLocalFile(Environment.DIRECTORY_DOWNLOADS, "Article", fileName + ".txt");

        // This method has no try block, so an exception from the lookup reaches the caller.
        if (file.exists()) {
            return true;
        }

        return false;
    }

    /**
     * A null file or a directory is logged and skipped. Write and close failures are printed, not
     * thrown, so callers cannot learn whether the content reached disk. append=true adds to the
     * end of the file; false replaces its content.
     */
    public static void writeContentToFile(File file, String content, boolean append) {
        if (file == null) {
            XinydUtils.logE("file is null");
            return;
        }
        if (file.isDirectory()) {
            XinydUtils.logE("传入的file是文件夹，而不是文件");
            return;
        }
        // If createNewFile fails here, the FileWriter below still tries to open the path and any
        // failure there is also only printed.
        if (!file.exists()) {
            XinydUtils.logE("file is not exist");
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileWriter fw = null;
        try {
            fw = new FileWriter(file, append);
            fw.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.flush();
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 读取文件内容
    public static String readContentFromFile(File file) {
        // The file is read line by line as UTF-8 and each line is re-joined with "\n", so "\r\n"
        // endings become "\n". A missing or unreadable file yields whatever was read so far,
        // usually "".
        StringBuilder result = new StringBuilder();
        try (InputStream in = new FileInputStream(file);
             BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String tempStr;
            while ((tempStr = br.readLine()) != null) {
                result.append(tempStr + "\n");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String content = result.toString();
        // Only one trailing "\n" is stripped. Example: "a\nb\n" reads as lines "a","b", builds
        // "a\nb\n" and returns "a\nb". A file "a\n\n" reads as lines "a","" and returns "a\n".
        if (!TextUtils.isEmpty(content)) {
            String endStr = content.substring(content.length() - 1);
            if (endStr.equals("\n")) {
                content = content.substring(0, content.length() - 1);
            }
        }
        return content;
    }


    /**
     * The path is resolved under getExternalStoragePath(true). A missing leading "/" is added, so
     * "cfg/x.txt" and "/cfg/x.txt" both map to <root>/cfg/x.txt. Returns "" unless the target is a
     * regular file. A null path throws.
     */
    public static String readSdcardFile(String path) {
        String sdcardPath = getExternalStoragePath(true);
        if (sdcardPath == null) {
            return "";
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        path = sdcardPath + path;
        XinydUtils.logD("readFile:" + path);
        File file = new File(path);
        if (file.isFile()) {
            return readContentFromFile(file);
        }
        return "";
    }

    /**
     * Creates parent directories, then overwrites the file. It returns true once the write has
     * been attempted, even if writeContentToFile failed, because that method reports errors only
     * by logging.
     */
    public static boolean writeSdcardFile(String content, String path) {
        String sdcardPath = getExternalStoragePath(true);
        if (sdcardPath == null) {
            return false;
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        path = sdcardPath + path;
        XinydUtils.logD("writeFile:" + path);
        File file = new File(path);
        file.getParentFile().mkdirs();
        writeContentToFile(file, content, false);
        return true;
    }

    /**
     * Returns File.delete's result, which is false for a missing file as well as for a failed
     * deletion.
     */
    public static boolean deleteSdcardFile(String path) {
        String sdcardPath = getExternalStoragePath(true);
        if (sdcardPath == null) {
            return false;
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        path = sdcardPath + path;
        XinydUtils.logD("deleteFile:" + path);
        File file = new File(path);

        return file.delete();
    }

    /**
     * With true, the result starts as the internal files directory. Below Android Q it is replaced
     * by the shared external storage root, but only if that storage is mounted and the SDK is
     * below M or WRITE_EXTERNAL_STORAGE is granted. Example: API 30 with true gives the internal
     * files dir; API 28 with the permission gives the external root; with false and none of these
     * conditions met, the result is null.
     */
    public static String getExternalStoragePath(boolean internalStoragePath) {
        String sdcardPath = null;
        if (internalStoragePath) {
            sdcardPath = Constant.activity.getFilesDir().getAbsolutePath();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || XinydPermission.selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    sdcardPath = Environment.getExternalStorageDirectory().getPath();
                }
            }
        }
        return sdcardPath;
    }

    /**
     * Looks the image up by absolute path in the internal MediaStore images table. If no row
     * matches and the file exists, a row with DATA set to the path is inserted and the URI
     * returned by insert is returned, which may be null. A file that does not exist gives null.
     * The cursor is closed on both branches.
     */
    public static Uri getImageContentUriFromInternal(File imageFile) {
        String[] projection = new String[] { MediaStore.Images.Media._ID };
        String selection = MediaStore.Images.Media.DATA + "=?";
        String imagePath = imageFile.getAbsolutePath();
        String[] selectionArgs = new String[] {imagePath};

        Cursor cursor = Constant.activity.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/internal/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imagePath);
                return Constant.activity.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }

    }

    /**
     * 上传文件
     * @param urlStr  服务器的接口地址
     * @param file    上传文件
     * @param params  需要提交的表单数据
     * @param fileKey file类型的参数名称
     */
    public static String uploadFile(String urlStr, File file, Map<String, String> params, String fileKey) {
        // Uses text/plain and removeFileKey=true, so the fileKey=filename pair is covered by the
        // signature but is not sent as a separate form field.
        return uploadFile(urlStr, file, params, fileKey, "text/plain", true);
    }


    public static String uploadFile(String urlStr, File file, Map<String, String> params, String fileKey, String contentType) {
        // Uses removeFileKey=false, so the fileKey=filename pair is also sent as an ordinary form
        // field next to the file part.
        return uploadFile(urlStr, file, params, fileKey, contentType, false);
    }

    /**
     * 上传文件
     * @param urlStr  服务器的接口地址
     * @param file    文件
     * @param params  需要提交的表单数据
     * @param fileKey file类型的参数名称
     * @param contentType file 的 ContentType
     * @param removeFileKey 是否移除 params里的fileKey键值对
     */
    public static String uploadFile(String urlStr, File file, Map<String, String> params, String fileKey, String contentType, boolean removeFileKey) {
        String response = "";
        // Missing inputs return the literal text "param is empty" instead of "", which callers
        // receive as if it were a response body. The caller's params map is changed in place by
        // the steps below.
        if (TextUtils.isEmpty(urlStr) || file == null || params == null) {
            return "param is empty";
        }
        // device_id and game_id are filled in only when the caller left them out; sdk_version,
        // package_name and player_id always overwrite any value the caller passed.
        if (!params.containsKey("device_id")) {
            params.put("device_id", Constant.deviceID);
        }
        if (!params.containsKey("game_id")) {
            params.put("game_id", String.valueOf(Constant.gameID));
        }
        params.put("sdk_version", Constant.XYD_SDK_VERSION);
        params.put("package_name", Constant.packageName);
        params.put("player_id", Constant.currentPlayerID);
        params.put(fileKey, file.getName());
        // The timestamp and the key derived from it are added before signing, so both are covered
        // by the sign.
        String pTime = XinydNetwork.getmicTime();
        String rkey = XinydEncrypt.getHttpRKey(pTime);
        params.put("rtime", pTime);
        params.put("rkey", rkey);

        // Keys are sorted so the signed string does not depend on map order. Example: {b=2, a=1}
        // formats as "a=1&b=2", which is then URL-decoded and hashed.
        List<org.apache.http.message.BasicNameValuePair> paramsList = new ArrayList();
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);
        for (Object key : keys) {
            paramsList.add(new org.apache.http.message.BasicNameValuePair(String.valueOf(key), params.get(key)));
        }
        String urlEncodeParamsStr = org.apache.http.client.utils.URLEncodedUtils.format(paramsList, "utf-8");
        // The joined string from URLEncodedUtils.format goes through URLDecoder.decode before md5, so the hash
        // covers the decoded text. The server must hash the same form or the sign will not match.
        String realSignStr = XinydUtils.md5(URLDecoder.decode(urlEncodeParamsStr));
        // sign is added after hashing, so it is not part of its own input; fileKey is removed only
        // after it has been signed.
        params.put("sign", realSignStr);
        if (removeFileKey) {
            params.remove(fileKey);
        }

        String BOUNDARY = UUID.randomUUID().toString();
        String PREFIX = "--";
        String LINE_END = "\r\n";
        try {
            StringBuffer head = new StringBuffer();
            // Each parameter becomes its own form-data part, in the map's iteration order rather
            // than sorted order; a null value is sent as the text "null". The file part header
            // follows the parameter parts.
            Iterator<String> iterator = params.keySet().iterator();
            while(iterator.hasNext()){
                String key = iterator.next();
                head.append(PREFIX)
                        .append(BOUNDARY)
                        .append(LINE_END)
                        .append("Content-Disposition: form-data; name=\""+key+"\""+LINE_END)
                        .append(LINE_END)
                        .append(params.get(key) + LINE_END);
            }
            head.append(PREFIX)
                    .append(BOUNDARY)
                    .append(LINE_END)
                    .append("Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END)
                    .append("Content-Type: " + contentType + LINE_END)
                    .append(LINE_END);

            // The head and foot are encoded up front so their byte lengths plus file.length() give
            // an exact Content-Length; the file itself is streamed as raw bytes.
            byte[] headBytes = head.toString().getBytes("UTF-8");
            byte[] foot = (LINE_END+"--"+ BOUNDARY+"--"+LINE_END).getBytes("UTF-8");

            URL url = new URL(urlStr);
            HttpURLConnection conne = (HttpURLConnection) url.openConnection();
            conne.setRequestMethod("POST");
            conne.setRequestProperty("Content-Type", "multipart/form-data; boundary="+BOUNDARY);
            conne.setRequestProperty("Content-Length", String.valueOf(headBytes.length+file.length()+foot.length));
            conne.setDoOutput(true);
            OutputStream out = null;
            InputStream in = null;
            try {
                // The file is copied in 1024-byte chunks. On failure the connection is dropped and
                // the exception is rethrown to the outer catch, which logs it and returns "".
                // Closing the streams again in finally has no effect once they are already closed
                // or still null.
                out = conne.getOutputStream();
                in = new FileInputStream(file);
                out.write(headBytes);
                byte[] buf = new byte[1024];
                int len;
                while((len=in.read(buf))!=-1) {
                    out.write(buf,0,len);
                }
                out.write(foot);
                in.close();
                out.close();
            } catch (Exception e) {
                conne.disconnect();
                throw e;
            } finally {
                closeQuietly(in);
                closeQuietly(out);
            }
            // The response is read only after the whole body has been written. HttpURLConnection's
            // getInputStream throws for 4xx/5xx statuses, and in that case the method returns "".
            response = XinydNetwork.readInputStream(conne.getInputStream());
            XinydUtils.logD("uploadFile path: " + urlStr +", response:" + response);
        } catch (Exception e) {
            XinydUtils.logE(e);
        }
        return response;
    }

    /** Closes the stream if there is one; a failure to close is ignored. */
    public static void closeQuietly(Closeable c) {
        // Null is accepted because uploadFile's finally block may run before either stream has
        // been opened.
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
