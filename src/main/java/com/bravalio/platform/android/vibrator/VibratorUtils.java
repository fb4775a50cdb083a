package com.bravalio.platform.android.vibrator;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;

/**
 * Static vibration helpers built on the vibrator service of Constant.activity. The isOpenVibrator
 * switch gates the start methods only.
 */
public class VibratorUtils {

    /**
     * Holds the service from the last start call. cancelLoopVibrator uses it, so cancelling before
     * any start does nothing.
     */
    private static Vibrator vibrator;
    /**
     * Starts true. When false, every start method returns at once.
     */
    private static boolean isOpenVibrator = true;
    public static void performHapticFeedback(int HapticFeedbackType){
        XinydUtils.logD("performHapticFeedback -> " + HapticFeedbackType);
        // The feedback call runs inside this log argument, so deleting this line also removes the
        // haptic feedback itself.
        XinydUtils.logD("performHapticFeedback -> " + Constant.activity.getWindow().getDecorView().performHapticFeedback(HapticFeedbackType));
    }

    /**震动马达
     * @param times	震动时长，以毫秒为单位
     */
    public static void startSingleVibrator(long times){
        // Both branches pass -1, so the call is the same on every API level. On API 26+ -1 means
        // the default amplitude.
        boolean condition = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? false : true);
        if( condition == true){
            startSingleVibrator(times,-1);
        } else {
            startSingleVibrator(times,-1);
        }
    }

    /**震动马达
     * @param times	震动时长，以毫秒为单位
     * @param amplitude  震动强度，0到255。默认-1
     */
    public static void startSingleVibrator(long times, int amplitude){
        if(!isOpenVibrator){
            return;
        }
        XinydUtils.logD("startSingleVibrator, time: " + times + ", amplitudes: " + amplitude);
        vibrator = (Vibrator)Constant.activity.getSystemService(Context.VIBRATOR_SERVICE);

        // VibrationEffect exists from API 26. Older devices use vibrate(long), which ignores
        // amplitude.
        boolean confition = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? true : false);
        if(confition == true){
            // createOneShot throws IllegalArgumentException unless times > 0 and amplitude is
            // 1..255 or -1. It is not caught here.
            VibrationEffect waveformEffect = VibrationEffect.createOneShot(times, amplitude);
            vibrator.vibrate(waveformEffect);
        } else {
            vibrator.vibrate(times);
        }
    }

    /**循环(可单次)振动
     * @param hapticTimeString	震动时间，开启结束时间为一个序列。例如[0,1000]
     */
    public static void startLoopVibrator(String hapticTimeString){
        if(!isOpenVibrator){
            return;
        }
        XinydUtils.logD("startLoopVibrator -> " + hapticTimeString);

        try {
            vibrator = (Vibrator) Constant.activity.getSystemService(Context.VIBRATOR_SERVICE);
            // Expects a JSON array of longs that alternate wait and vibrate durations. [0,1000]
            // starts at once and vibrates for 1000 ms. Bad JSON or a non-number element is caught
            // below, and nothing vibrates.
            JSONArray jsonArray = new JSONArray(hapticTimeString);
            long[] times = new long[jsonArray.length()];
            for(int i=0;i<jsonArray.length();++i){
                times[i] = jsonArray.getLong(i);
            }
            // A repeat index of 0 loops the whole pattern until cancelLoopVibrator.
            vibrator.vibrate(times, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**循环(可单次)振动
     * @param pattern	震动时间，开启结束时间为一个序列。例如[0,1000]
     * @param amplitudes	每段对应的震动强度
     * @param index	从 pattern 中开始重复的索引，-1 不重复
     */
    public static void startLoopVibrator(long[] pattern,int[] amplitudes, int index){
        String pStr = "";
        // The log strings are built before the switch check, so they are logged even when
        // vibration is off. A null array throws here.
        for (int i=0;i<pattern.length;++i){
            pStr += (pattern[i] + " ");
        }
        String aStr = "";
        for (int i=0;i<amplitudes.length;++i){
            aStr += (amplitudes[i] + " ");
        }
        XinydUtils.logD("startLoopVibrator, patter: " + pStr + ", amplitudes: " + aStr +", repeat: " + index);
        if(!isOpenVibrator){
            return;
        }

        vibrator = (Vibrator)Constant.activity.getSystemService(Context.VIBRATOR_SERVICE);
        boolean confition = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? true : false);
        if(confition == true){
            // createWaveform needs amplitudes the same length as pattern, each 0..255 or -1, and
            // index below pattern length. Otherwise it throws an uncaught
            // IllegalArgumentException.
            VibrationEffect waveformEffect = VibrationEffect.createWaveform(pattern, amplitudes, index);
            //repeate -> 从 pattern 中指定索引处开始重复振动;设为 -1 则不重复; 设为 0 则一直重复
            vibrator.vibrate(waveformEffect);
        } else {
            // Before API 26 the amplitudes are dropped.
            vibrator.vibrate(pattern, index);
        }
    }

    /**
     * 取消所有震动
     */
    public static void cancelLoopVibrator(){
        // Not gated by the switch, so a loop started before it was switched off can still stop.
        if(vibrator != null){
            vibrator.cancel();
        }
    }

    /**打开或关闭所有震动
     * @param isOpen	1开启0关闭
     */
    public static void openORCloseVibrator(int isOpen){
        // Any value other than 1 turns vibration off.
        if(isOpen == 1){
            isOpenVibrator = true;
        }else {
            isOpenVibrator = false;
        }
    }

    /**
     * hasAmplitudeControl()
     * Returns true if this device is capable of playing effects at multiple amplitudes.
     * Generally from API 26
     */
    public static boolean hasAmplitudeControl(){
        Vibrator vibrator = (Vibrator) Constant.activity.getSystemService(Context.VIBRATOR_SERVICE);
        // hasAmplitudeControl exists only from API 26, so older devices report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //判断是否支持多级振动
            boolean hasAmplitudeControl = vibrator.hasAmplitudeControl();
            XinydUtils.logE("hasAmplitudeControl(): "+vibrator.hasAmplitudeControl());
            return hasAmplitudeControl;
        }
        return false;
    }

    /**
     * isHapticFeedbackEnabled()
     * 判断设备是否支持震动。
     */
    public static boolean isHapticFeedbackEnabled(){
        //判断设备是否支持振动
        Vibrator vibrator = (Vibrator) Constant.activity.getSystemService(Context.VIBRATOR_SERVICE);
        return vibrator != null && vibrator.hasVibrator();
    }
}
