/*
 * Shows a second-step screen that repeats an entered email, highlights part of its body in red,
 * and lets the user confirm only after a five-second countdown. loadData reads the email and
 * texts, builds the countdown Runnable and then shows the screen. showOrHide(true) starts the
 * countdown on a main-looper Handler, and showOrHide(false) cancels it. The confirm handler reads
 * the canClick flag set by the countdown and sends the email through XinydMinorUtils.showWindow
 * with window type "email_double_check"; the back handler only logs and hides.
 */
package com.bravalio.platform.android.minor;

import app.view.CustomRelativeLayout;
import app.view.CustomTextView;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.track.BigDataTrack;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xyd.platform.android.uianalysis.UIAnalysisView;

public class AgeMailSecondaryConfirmView extends UIAnalysisView {

    public AgeMailSecondaryConfirmView(Activity activity, RelativeLayout parentLayout, String jsonContent) {
        super(activity, parentLayout, jsonContent);
    }

    //布局
    private CustomRelativeLayout ageMailSecondaryConfirmView;

    //标题文本
    private CustomTextView title;
    //内容文本
    private CustomTextView contentView;

    //提示文本
    private CustomTextView tip;

    //返回文本
    private CustomTextView backText;
    //确认按钮
    private CustomRelativeLayout confirmBtn;
    //确认文本
    private CustomTextView confirmText;

    /**
     * Set only in loadData from the "email" key, defaulting to empty; an empty value blocks
     * confirmation.
     */
    private String inputEmail;

    /**
     * The confirm label without the countdown suffix; the countdown appends "(n)" to it on each
     * tick and restores it at the end.
     */
    private String origConfirmText = "";

    public void findViewByID() {
        ageMailSecondaryConfirmView = (CustomRelativeLayout) uiAnalysisHelper.findViewByName("ageMailSecondaryConfirmation");
        // An empty click listener makes the root layout clickable, so taps on the panel background
        // are consumed here instead of reaching views behind it.
        ageMailSecondaryConfirmView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        title = (CustomTextView) uiAnalysisHelper.findViewByName("amscTitle");
        contentView = (CustomTextView) uiAnalysisHelper.findViewByName("amscContent");
        tip = (CustomTextView) uiAnalysisHelper.findViewByName("amscTipText");

        backText = (CustomTextView) uiAnalysisHelper.findViewByName("amscBackText");

        confirmBtn = (CustomRelativeLayout) uiAnalysisHelper.findViewByName("amscConfirmBg");
        confirmText = (CustomTextView) uiAnalysisHelper.findViewByName("amscConfirmText");
    }

    public HashMap<String, View.OnClickListener> initListeners() {
        HashMap<String, View.OnClickListener> listeners = new HashMap<>();


        listeners.put("backAction", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //隐藏窗口
                BigDataTrack.logMinorEvent("collect_double_check_return","");

                // Hiding also cancels any running countdown.
                showOrHide(false);
            }
        });

        listeners.put("confirmAction", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored until the countdown has finished and a non-empty email was
                // loaded.
                if (inputEmail.isEmpty() || !canClick)
                    return;

                //防止快速点击
                v.setEnabled(false);


                // The button stays disabled from here until the one-second re-enable post runs.
                BigDataTrack.logMinorEvent("collect_double_check_confirm", "");

                try {
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("email", inputEmail);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("windows_type", "email_double_check");
                    params.put("input_data", dataObj.toString());

                    XinydMinorUtils.showWindow(params);

                    //恢复按钮
                    new Handler(Looper.getMainLooper()).postDelayed(() -> v.setEnabled(true), 1000);

                } catch (Exception e) {
                }
            }
        });

        return listeners;
    }


    public void loadData(JSONObject jsonObject) {

        try {

            // Read before the windows object, so the email is kept even if the window texts are
            // missing.
            inputEmail = jsonObject.optString("email", "");


            JSONObject windowObj = jsonObject.optJSONObject("windows");
            if (windowObj != null && windowObj.length() > 0) {

                title.setText(windowObj.optString("title", ""));

                String bodyStr = windowObj.optString("body", "");
                String redBodyStr = windowObj.optString("red_body", "");
                SpannableStringBuilder ssb = new SpannableStringBuilder(bodyStr);
                int redStart = bodyStr.indexOf(redBodyStr);
                int redEnd = redStart + redBodyStr.length();
                // When red_body does not occur in the body, indexOf gives -1 and the body is shown
                // uncolored.
                if (redStart >= 0) {
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#dd2020")), redStart, redEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                contentView.setText(ssb);

                tip.setText(windowObj.optString("tip_text", ""));

                JSONArray buttons = windowObj.optJSONArray("button");

                if (buttons != null && buttons.length() > 0) {
                    // Button 0 supplies the back label, and button 1 supplies the confirm label
                    // saved in origConfirmText for the countdown.
                    JSONObject obj = buttons.getJSONObject(0);
                    if (obj != null && obj.length() > 0) {
                        //设置底部文本信息
                        backText.setText(obj.optString("text", ""));
                    }

                    // Index 1 may be missing, in which case optJSONObject gives null.
                    obj = buttons.optJSONObject(1);
                    if (obj != null && obj.length() > 0) {
                        //设置底部文本信息
                        origConfirmText = obj.optString("text", "");

                    }
                }

            }

        } catch (Exception e) {

        }

        //准备倒计时
        loadCountdownData();

        // loadCountdownData must run before this call, since showing posts countDownTimer and the
        // Runnable has to exist by then.
        showOrHide(true);
    }

    public void showOrHide(boolean showOrHide) {
        if (showOrHide) {
            ageMailSecondaryConfirmView.setVisibility(View.VISIBLE);

            //开始倒计时
            startCountdown();

        } else {
            ageMailSecondaryConfirmView.setVisibility(View.GONE);

            //取消倒计时
            cancelCountdown();
        }
    }

    /**
     * 计时器相关
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created by loadCountdownData on each loadData call; posted by startCountdown and removed by
     * cancelCountdown.
     */
    private Runnable countDownTimer;
    /**
     * Seconds still to display; the Runnable counts it down to zero.
     */
    private int remainingSeconds = -1;
    /**
     * Gate for the confirm action; it becomes true only once the countdown has reached zero.
     */
    private boolean canClick = false;

    private void startCountdown() {
        // Restarts from 5 each time the screen is shown and locks confirmation again. The first
        // post runs at once and each later one a second apart, so the label shows (5) through (1)
        // and confirm unlocks about five seconds after showing.
        remainingSeconds = 5;
        confirmBtn.showImage(0);
        canClick = false;
        handler.post(countDownTimer);
    }

    private void cancelCountdown() {

        if (countDownTimer != null) {
            // Removing the pending posts stops the ticks; canClick keeps whatever value it had
            // until the next startCountdown resets it.
            handler.removeCallbacks(countDownTimer);
            remainingSeconds = 0;
        }
    }


    private void loadCountdownData() {
        confirmBtn.showImage(0);
        canClick = false;

        countDownTimer = new Runnable() {
            public void run() {
                // Each tick shows the current count, decrements it and reposts itself one second
                // later. The tick that finds zero restores the plain label, switches the button
                // image to index 1 and sets canClick.
                if (remainingSeconds > 0) {

                    confirmText.setText(origConfirmText + "(" + remainingSeconds + ")");

                    remainingSeconds--;
                    handler.postDelayed(this, 1000);

                } else {
                    //倒计时结束，允许确认
                    confirmText.setText(origConfirmText);

                    confirmBtn.showImage(1);
                    canClick = true;
                }
            }
        };
    }
}
