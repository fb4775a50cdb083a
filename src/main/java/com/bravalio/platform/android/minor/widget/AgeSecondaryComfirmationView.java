/*
 * Shows the second birthday check, where confirm stays locked for five seconds each time the panel
 * is shown. loadData takes the timestamp from "age" and the texts from "windows": the first button
 * entry labels back and the second labels confirm. It then shows the panel. Showing starts a
 * CountDownTimer that appends the remaining seconds to the confirm label and, when it finishes,
 * restores the label, switches the button image and sets canClick. "confirmAction" sends a
 * "birthday_double_check" request only when the age is non-zero and canClick is set; "backAction"
 * hides the panel and cancels the timer.
 */
package com.bravalio.platform.android.minor.widget;

import app.view.CustomRelativeLayout;
import app.view.CustomTextView;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.minor.XinydMinorUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xyd.platform.android.uianalysis.UIAnalysisView;

public class AgeSecondaryComfirmationView extends UIAnalysisView {

    private CustomTextView title;
    private CustomTextView content;
    private CustomTextView tip;
    private CustomTextView backText;
    private CustomRelativeLayout confirmBtn;
    private CustomTextView confirmText;
    private CustomRelativeLayout ageSecondaryComfirmationView;
    private CountDownTimer countDownTimer;
    /**
     * Confirm label without the countdown suffix; onTick and onFinish both build the shown text
     * from it.
     */
    private String origConfirmText;
    /**
     * Taken unchanged from the "age" field; optLong yields 0 when the field is absent, which
     * leaves confirm inert.
     */
    private long selectTimestamp;
    /**
     * Written by the timer and read by the confirm listener; it is false from each countdown start
     * until onFinish.
     */
    private boolean canClick = false;

    public AgeSecondaryComfirmationView(Activity activity, RelativeLayout rootLayout, String pluginID) {
        super(activity, rootLayout, pluginID);
    }

    public void findViewByID() {
        ageSecondaryComfirmationView = (CustomRelativeLayout) uiAnalysisHelper.findViewByName("ageSecondaryConfirmation");
        // swallow clicks so they don't reach the dimmed background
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

    @Override
    public HashMap<String, View.OnClickListener> initListeners() {

        HashMap<String, View.OnClickListener> map = new HashMap<>();
        map.put("backAction", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOrHide(false);
            }
        });

        //再次数秒确认
        map.put("confirmAction", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectTimestamp != 0 && canClick) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // Sends the age value as received, with no unit conversion.
                        jsonObject.put("age", selectTimestamp);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("windows_type", "birthday_double_check");
                        map.put("input_data", jsonObject.toString());
                        XinydMinorUtils.showWindow(map);
                    } catch (Exception e) {
                    }
                }
            }
        });
        return map;
    }




    /**
     * 加载数据
     */
    public void loadData(JSONObject jsonObject) {
        try {
            selectTimestamp = jsonObject.optLong("age");
            JSONObject windows = jsonObject.optJSONObject("windows");

            if (windows != null && windows.length() > 0) {
                title.setText(windows.optString("title", ""));
                content.setText(windows.optString("body", ""));
                tip.setText(windows.optString("tip_text", ""));

                JSONArray buttonArr = windows.optJSONArray("button");

                if (buttonArr != null && buttonArr.length() > 0) {
                    JSONObject buttonObj = buttonArr.getJSONObject(0);
                    if (buttonObj != null && buttonObj.length() > 0) {
                        backText.setText(buttonObj.optString("text", ""));
                    }

                    // If "button" has only one entry, the confirm label is left empty.
                    origConfirmText = "";
                    buttonObj = buttonArr.optJSONObject(1);
                    if (buttonObj != null && buttonObj.length() > 0) {
                        origConfirmText = buttonObj.optString("text", "");
                    }
                }

                // The countdown is started here and again by showOrHide(true) below.
                // startCountdown cancels any running timer first, so only one countdown remains
                // and it starts from five seconds.
                startCountdown();
            }
        } catch (Exception e) {
        }

        showOrHide(true);
    }

    /**
     * 显示或隐藏
     *
     * @param isShow
     */
    public void showOrHide(boolean isShow) {
        if (isShow) {
            ageSecondaryComfirmationView.setVisibility(View.VISIBLE);
            startCountdown();
        } else {
            ageSecondaryComfirmationView.setVisibility(View.GONE);
            // Cancelling on hide stops ticks from updating a hidden panel and keeps canClick false
            // until the next show.
            destoryCountdown();
        }
    }

    private void startCountdown() {
        // Cancelling first keeps a single live timer, so an older timer cannot finish and unlock
        // confirm early.
        destoryCountdown();
        confirmBtn.showImage(0);
        canClick = false;

        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, e.g. 4,987 ms left shows "(4)".
                int leftTime = (int) (l / 1000);
                confirmText.setText(origConfirmText + "(" + leftTime + ")");
            }

            @Override
            public void onFinish() {
                confirmText.setText(origConfirmText);
                confirmBtn.showImage(1);
                canClick = true;
            }
        }.start();
    }

    private void destoryCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Nulling the field lets later calls skip the cancel.
            countDownTimer = null;
        }
    }
}
