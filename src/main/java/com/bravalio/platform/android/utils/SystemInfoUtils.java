/*
 * Collects device facts for reporting: external storage size in MB via StatFs, total RAM in MB via
 * ActivityManager, CPU model strings from three sources, a core count from the sysfs cpu
 * directory, and screen density. The methods share no state and can be called in any order, but
 * those using Constant.activity need it set first. Most catch their exceptions and return 0 or an
 * empty string instead of throwing.
 */
package com.bravalio.platform.android.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.log.SDKLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import org.json.JSONArray;

/**
 * Some util methods get device system info
 */
public class SystemInfoUtils {
    private static final String CPU_PATH = "/sys/devices/system/cpu/";

    /*
     * get the total size of external storage, in Mb
     */
    public static long getTotalStorageSize() {
        long size = 0;
        try {
            String absolutePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            // get total space
            long totalSpace = getTotalSpace(absolutePath);
            XinydUtils.logD("absolutePath" + absolutePath + ", total space: " + totalSpace);
            // Bytes are divided by 1024 twice and truncated, e.g. 64,000,000,000 bytes gives
            // 62,500,000 KiB and then 61035 MB.
            size = totalSpace / 1024 / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays 0 if reading the storage path or StatFs throws.
        return size;
    }

    /*
     * get the available size of external storage, in Mb
     */
    public static long getAvailableStorageSize() {
        long size = 0;
        try {
            String absolutePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            // get available space
            long availSpace = getAvailSpace(absolutePath);
            XinydUtils.logD("absolutePath: " + absolutePath
                    + ", availSpace: " + availSpace);

            size = availSpace / 1024 / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * get total space
     */
    private static long getTotalSpace(String path) {
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSizeLong();
        long blockCount = statFs.getBlockCountLong();
        // Block count times block size, computed in long, gives the total in bytes.
        return blockCount * blockSize;
    }

    /**
     * get available space
     */
    private static long getAvailSpace(String path) {
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSizeLong();
        long availableBlocks = statFs.getAvailableBlocksLong();
        // Counts only blocks available to the app, not free blocks reserved for the system.
        return availableBlocks * blockSize;
    }

    public static int getSystemTotalMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) Constant.activity.getSystemService(Context.ACTIVITY_SERVICE);

        am.getMemoryInfo(mi);
        // Shifting right by 20 divides bytes by 1,048,576, so 8,589,934,592 bytes gives 8192.
        int totalMem = (int) (mi.totalMem >> 20);
        return totalMem;
    }

    public static String getCpuType() {
        // Entries are kept in a fixed order: the cpuinfo Hardware value, ro.soc.model, then
        // Build.HARDWARE; the first two can be empty strings.
        JSONArray jsonArray = new JSONArray();

        try {
            String cpuTypeByCpuinfo = getCpuTypeByCpuinfo();
            jsonArray.put(cpuTypeByCpuinfo);

            String cpuTypeByReflection = getCpuTypeByReflection();
            jsonArray.put(cpuTypeByReflection);

            jsonArray.put(Build.HARDWARE);
        } catch (Exception e) {
            SDKLog.writeTOFileLog(e, SDKLog.LogLevel.LOG_EXCEPTION);
        }

        return jsonArray.toString();
    }

    // 获取CPU型号
    public static String getCpuTypeByCpuinfo() {
        String cpuInfo = "";
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader br = new BufferedReader(fr)) {
            String text;
            // Only the last line is kept, so the result is empty unless /proc/cpuinfo ends with a
            // Hardware line.
            String lastLine = null;
            // 读取到最后一行，只检查最后一行是否为"Hardware"行
            while ((text = br.readLine()) != null) {
                lastLine = text;
            }

            if (lastLine != null && lastLine.startsWith("Hardware")) {
                int index = lastLine.indexOf(':');
                // Takes the text after the first colon, e.g. "Hardware\t: ABC123" becomes
                // "ABC123".
                cpuInfo = lastLine.substring(index + 1).trim();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cpuInfo;
    }

    public static String getCpuTypeByReflection() {
        String cpuType = "";
        try {
            // SystemProperties is a hidden platform class, so it is reached through reflection;
            // the receiver passed to invoke is ignored because get is static.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class, String.class);
            // The empty default makes an unset property come back as an empty string.
            cpuType = (String) method.invoke(clazz, "ro.soc.model", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuType;
    }

    // 获取CPU核心数
    public static int getCpuCoreNumber() {
        int cpuCoreNumber = 0;

        try {
            File dir = new File(CPU_PATH);
            File[] files = dir.listFiles();

            for (File file : files) {
                // Counts only entries named cpu followed by digits, such as cpu0 and cpu7, and
                // skips siblings like cpufreq or cpuidle.
                if (file.exists() && file.getName().matches("cpu\\d+")) {
                    cpuCoreNumber++;
                }
            }
        } catch (Exception e) {
            // An exception part-way keeps the count reached so far.
            SDKLog.writeExceptionLog(e);
        }

        return cpuCoreNumber;
    }

    public static float getScreenDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        // Density is the display's scale factor relative to 160 dpi, read from the activity's
        // default display.
        Constant.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.density;
    }

}
