/*
 * Shows a birthday confirmation step whose confirm action unlocks only after a five-second
 * countdown, then sends the received birthday value back through XinydMinorUtils.showWindow with
 * window type "birthday_double_check". loadData reads the value under "age", fills the texts,
 * builds the countdown Runnable and shows the panel. showOrHide starts or cancels the countdown on
 * a main-looper Handler. The back action hides the panel and reports through
 * XinydMinorUtils.changeViewCanHide whether the origin is "birthday", so setFrom must be called
 * before back can be tapped.
 */
package com.bravalio.platform.android.minor;

import app.view.CustomRelativeLayout;
import app.view.CustomTextView;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.track.BigDataTrack;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xyd.platform.android.uianalysis.UIAnalysisView;

public class AgeSecondaryComfirmationView extends UIAnalysisView {

    public AgeSecondaryComfirmationView(Activity activity, RelativeLayout parentLayout, String jsonContent) {
        super(activity, parentLayout, jsonContent);
    }

    //布局
    private CustomRelativeLayout ageSecondaryComfirmationView;

    //标题文本
    private CustomTextView title;
    //内容文本
    private CustomTextView content;

    //提示文本
    private CustomTextView tip;

    //返回文本
    private CustomTextView backText;
    //确认按钮
    private CustomRelativeLayout confirmBtn;
    //确认文本
    private CustomTextView confirmText;

    /**
     * Value of "age" as loaded; optLong gives 0 when the key is missing or not a number, and 0
     * blocks confirmation.
     */
    private long selectTimestamp;

    /**
     * Origin name set through setFrom; the back action compares it with "birthday".
     */
    private String from;

    /**
     * Confirm label without the "(n)" countdown suffix; if button 1 is missing it stays empty and
     * the label shows only "(5)", "(4)" and so on.
     */
    private String origConfirmText = "";

    public void findViewByID() {

        ageSecondaryComfirmationView = (CustomRelativeLayout) uiAnalysisHelper.findViewByName("ageSecondaryConfirmation");
        // An empty listener makes the root layout clickable, so taps on the panel background are
        // consumed here.
        ageSecondaryComfirmationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        title = (CustomTextView) uiAnalysisHelper.findViewByName("ascTitle");
        content = (CustomTextView) uiAnalysisHelper.findViewByName("ascContent");
        tip = (CustomTextView) uiAnalysisHelper.findViewByName("ascTipText");

        backText = (CustomTextView) uiAnalysisHelper.findViewByName("ascBackText");

        confirmBtn = (CustomRelativeLayout) uiAnalysisHelper.findViewByName("ascConfirmBg");
        confirmText = (CustomTextView) uiAnalysisHelper.findViewByName("ascConfirmText");
    }

    public HashMap<String, View.OnClickListener> initListeners() {
        HashMap<String, View.OnClickListener> listeners = new HashMap<>();


        listeners.put("backAction", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //隐藏窗口
                BigDataTrack.logMinorEvent("check_birthday_return","");

                showOrHide(false);

                // Passes true only when from equals "birthday"; from is dereferenced here, so it
                // must be non-null.
                XinydMinorUtils.changeViewCanHide(from.equals("birthday"));

            }
        });

        listeners.put("confirmAction", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirm is ignored until the countdown has finished and a non-zero age was
                // loaded.
                if (selectTimestamp == 0 || !canClick)
                    return;

                //防止快速点击
                v.setEnabled(false);

                BigDataTrack.logMinorEvent("check_birthday_confirm", "");

                try {
                    JSONObject dataObj = new JSONObject();
                    // The loaded value is sent unchanged, with no unit conversion, unlike the
                    // delayed-birthday screen, which divides by 1000.
                    dataObj.put("age", selectTimestamp);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("windows_type", "birthday_double_check");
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

            // Read before the windows object, so the value is kept even if the window texts are
            // missing or malformed.
            selectTimestamp = jsonObject.optLong("age");

            JSONObject windowObj = jsonObject.optJSONObject("windows");
            if (windowObj != null && windowObj.length() > 0) {

                title.setText(windowObj.optString("title", ""));

                content.setText(windowObj.optString("body", ""));

                tip.setText(windowObj.optString("tip_text", ""));

                JSONArray buttons = windowObj.optJSONArray("button");

                if (buttons != null && buttons.length() > 0) {
                    // Button 0 gives the back label and button 1 the confirm label that the
                    // countdown decorates.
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

        // Must follow loadCountdownData, because showing posts countDownTimer immediately.
        showOrHide(true);
    }

    public void showOrHide(boolean showOrHide) {
        if (showOrHide) {
            ageSecondaryComfirmationView.setVisibility(View.VISIBLE);

            //开始倒计时
            startCountdown();

        } else {
            ageSecondaryComfirmationView.setVisibility(View.GONE);

            //取消倒计时
            cancelCountdown();
        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * 计时器相关
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on each loadData call; posted by startCountdown and removed by cancelCountdown.
     */
    private Runnable countDownTimer;
    private int remainingSeconds = -1;
    private boolean canClick = false;

    private void startCountdown() {
        // Each show restarts at 5: ticks at 0 through 4 seconds display (5) down to (1), and the
        // tick at 5 seconds unlocks confirmation.
        remainingSeconds = 5;
        confirmBtn.showImage(0);
        canClick = false;
        handler.post(countDownTimer);
    }

    private void cancelCountdown() {

        if (countDownTimer != null) {
            // Stops pending ticks; canClick is left as it is until the next startCountdown resets
            // it.
            handler.removeCallbacks(countDownTimer);
            remainingSeconds = 0;
        }
    }


    private void loadCountdownData() {
        confirmBtn.showImage(0);
        canClick = false;

        countDownTimer = new Runnable() {
            public void run() {
                // Each tick displays and decrements the count, then reposts itself after one
                // second. The zero tick restores the plain label, switches the button image to
                // index 1 and sets canClick.
                if (remainingSeconds > 0) {

                    confirmText.setText(origConfirmText + "(" + remainingSeconds + ")");

                    remainingSeconds--;
                    handler.postDelayed(this, 1000);

                } else {
                    //倒计时结束，允许确认
                    confirmText.setText(origConfirmText );

                    confirmBtn.showImage(1);
                    canClick = true;
                }
            }
        };
    }

}
