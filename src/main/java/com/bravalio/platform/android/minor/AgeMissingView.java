/*
 * Asks the user for a missing birthday with a system date picker and submits it through
 * XinydMinorUtils.showWindow as window type "delay_birthday". The picked date is kept in
 * selectTimestamp: the picker callback writes it and the confirm handler reads it, so until a date
 * is picked the confirm action does nothing. loadData fills the title, the body (with an optional
 * red-highlighted part) and the button text from a JSON "windows" object, then shows the panel.
 */
package com.bravalio.platform.android.minor;

import app.view.CustomRelativeLayout;
import app.view.CustomTextView;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.track.BigDataTrack;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xyd.platform.android.uianalysis.UIAnalysisView;

public class AgeMissingView extends UIAnalysisView {

    public AgeMissingView(Activity activity, RelativeLayout parentLayout, String jsonContent) {
        super(activity, parentLayout, jsonContent);
    }

    //布局
    private CustomRelativeLayout ageMissing;

    //标题文本
    private CustomTextView titleView;
    //内容文本
    private CustomTextView contentView;

    //时间选择
    private CustomTextView timeView;

    //确认按钮
    private CustomRelativeLayout confirmBtn;
    //确认文本
    private CustomTextView confirmText;

    /**
     * Milliseconds of the picked date; 0 means no date has been chosen yet.
     */
    private long selectTimestamp = 0;

    public void findViewByID() {
        ageMissing = (CustomRelativeLayout) uiAnalysisHelper.findViewByName("ageMissing");

        titleView = (CustomTextView) uiAnalysisHelper.findViewByName("amTitle");
        contentView = (CustomTextView) uiAnalysisHelper.findViewByName("amContent");

        timeView = (CustomTextView) uiAnalysisHelper.findViewByName("amBirthdyText");

        confirmBtn = (CustomRelativeLayout) uiAnalysisHelper.findViewByName("amConfirmBg");
        confirmText = (CustomTextView) uiAnalysisHelper.findViewByName("amConfirmText");
    }

    public HashMap<String, View.OnClickListener> initListeners() {

        HashMap<String, View.OnClickListener> listeners = new HashMap<>();

        // Handler for taps on the date field, under "selectTime"; it opens the picker.
        listeners.put("selectTime", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSelector();
            }
        });

        listeners.put("confimAction", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is gated on a picked date.
                if (selectTimestamp != 0) {
                    //防止快速点击
                    v.setEnabled(false);

                    // The tracking event logs milliseconds, while the submitted "age" field holds
                    // seconds; for example, 86,400,123 ms is logged as is and sent as 86400.
                    BigDataTrack.logMinorEvent("delay_birthday_confirm", String.valueOf(selectTimestamp));

                    try {
                        JSONObject dataObj = new JSONObject();
                        // Integer division drops the millisecond part.
                        dataObj.put("age", selectTimestamp / 1000);

                        HashMap<String, String> params = new HashMap<>();
                        params.put("windows_type", "delay_birthday");
                        params.put("input_data", dataObj.toString());
                        XinydMinorUtils.showWindow(params);

                        //恢复按钮
                        new Handler(Looper.getMainLooper()).postDelayed(() -> v.setEnabled(true), 1000);

                    } catch (Exception e) {
                    }
                }
            }
        });

        return listeners;
    }


    public void loadData(JSONObject jsonObject) {

        try {

            JSONObject windowObj = jsonObject.optJSONObject("windows");
            if (windowObj != null && windowObj.length() > 0) {

                titleView.setText(windowObj.optString("title", ""));

                String bodyStr = windowObj.optString("body", "");
                String redBodyStr = windowObj.optString("red_body", "");
                SpannableStringBuilder ssb = new SpannableStringBuilder(bodyStr);
                // Only the first occurrence of red_body is colored; if red_body is missing it is
                // "", and the zero-length span at index 0 colors nothing.
                int redStart = bodyStr.indexOf(redBodyStr);
                int redEnd = redStart + redBodyStr.length();
                if (redStart >= 0) {
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#dd2020")), redStart, redEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                contentView.setText(ssb);

                JSONArray buttons = windowObj.optJSONArray("button");

                if (buttons != null && buttons.length() > 0) {
                    // Only the first button's text is used, as the confirm label.
                    JSONObject obj = buttons.getJSONObject(0);
                    if (obj != null && obj.length() > 0) {
                        //设置底部文本信息
                        confirmText.setText(obj.optString("text", ""));
                    }
                }
            }

        } catch (Exception e) {

        }

        // Runs after the try block, so the panel is shown even if parsing failed.
        showOrHide(true);

    }


    public void showOrHide(boolean showOrHide) {
        if (showOrHide) {
            ageMissing.setVisibility(View.VISIBLE);
        } else {
            ageMissing.setVisibility(View.GONE);
        }

    }

    private void showTimeSelector() {
        int year, month, day;

        // The picker opens on the current date.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // 创建并显示DatePickerDialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, (view, selectedYear, monthOfYear, dayOfMonth) -> {
            // DatePickerDialog months are zero-based, so monthOfYear is shifted by one for
            // display: month index 2 appears as 3.
            String selectedDate = selectedYear + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
            if (timeView != null)
                timeView.setText(selectedDate);

            Calendar selectedCalendar = Calendar.getInstance();
            // Only year, month and day are set on a calendar created now, so the timestamp keeps
            // the current time of day in the default time zone.
            selectedCalendar.set(selectedYear, monthOfYear, dayOfMonth);
            selectTimestamp = selectedCalendar.getTimeInMillis();

            //打开确认按钮
            if (selectTimestamp != 0) {
                // Switches the confirm button to image index 1 and logs the pick; the confirm
                // handler itself checks selectTimestamp, not this image.
                confirmBtn.showImage(1);
                BigDataTrack.logMinorEvent("delay_birthday_fill", String.valueOf(selectTimestamp));
            }
        }, year, month, day);

        // 显示Dialog
        datePickerDialog.show();
    }
}
