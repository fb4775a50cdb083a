/*
 * Shows a panel that asks for a missing birthday and passes the chosen date on. loadData fills the
 * title, body and button label from the "windows" object and makes the panel visible. The
 * "selectTime" action opens a date picker; the picked date is stored in selectTimestamp and the
 * confirm button's image is changed. The "confimAction" action then sends a "delay_birthday"
 * window request, carrying that date in seconds, through XinydMinorUtils.showWindow.
 */
package com.bravalio.platform.android.minor.widget;

import app.view.CustomRelativeLayout;
import app.view.CustomTextView;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.minor.XinydMinorUtils;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xyd.platform.android.uianalysis.UIAnalysisView;

public class AgeMissingView extends UIAnalysisView {

    private CustomTextView titleView;
    private CustomTextView contentView;
    private CustomRelativeLayout confirmBtn;
    private CustomTextView confirmText;
    private CustomRelativeLayout ageMissing;
    /**
     * Epoch milliseconds of the picked date; 0 means no date has been picked yet, and the confirm
     * action ignores clicks until then.
     */
    private long selectTimestamp = 0;
    private CustomTextView timeView;

    public AgeMissingView(Activity activity, RelativeLayout rootLayout, String pluginID) {
        super(activity, rootLayout, pluginID);
    }

    /**
     * Looks up each widget by its layout name; loadData and showOrHide dereference these fields,
     * so this must have run first.
     */
    public void findViewByID() {
        ageMissing = (CustomRelativeLayout) uiAnalysisHelper.findViewByName("ageMissing");
        titleView = (CustomTextView) uiAnalysisHelper.findViewByName("amTitle");
        contentView = (CustomTextView) uiAnalysisHelper.findViewByName("amContent");
        timeView = (CustomTextView) uiAnalysisHelper.findViewByName("amBirthdyText");
        confirmBtn = (CustomRelativeLayout) uiAnalysisHelper.findViewByName("amConfirmBg");
        confirmText = (CustomTextView) uiAnalysisHelper.findViewByName("amConfirmText");
    }

    @Override
    public HashMap<String, View.OnClickListener> initListeners() {

        HashMap<String, View.OnClickListener> map = new HashMap<>();
        map.put("selectTime", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeSelector();
            }
        });

        map.put("confimAction", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectTimestamp != 0) {
                    // A JSON error from put is swallowed by the empty catch, so nothing is sent in
                    // that case.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // Integer division turns milliseconds into whole seconds, e.g.
                        // 1,500,000,000,999 ms becomes 1,500,000,000.
                        jsonObject.put("age", selectTimestamp / 1000);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("windows_type", "delay_birthday");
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
     * 初始化弹出需要的数据
     */
    public void loadData(JSONObject jsonObject) {

        // A parsing failure stops the remaining fields from being filled, but it is swallowed and
        // the panel below is still shown, possibly with empty or earlier text.
        try {
            JSONObject windows = jsonObject.optJSONObject("windows");
            if (windows != null && windows.length() > 0) {
                titleView.setText(windows.optString("title", ""));

                String bodyStr = windows.optString("body", "");
                String redBodyStr = windows.optString("red_body", "");

                SpannableStringBuilder spansb = new SpannableStringBuilder(bodyStr);

                // indexOf finds only the first occurrence, e.g. body "Please enter birthday" with
                // red_body "birthday" gives start 13 and end 21. An empty red_body gives a
                // zero-length span at 0; a red_body absent from the body gives -1 and no colour.
                int start = bodyStr.indexOf(redBodyStr);
                int end = start + redBodyStr.length();

                if (start >= 0) {
                    spansb.setSpan(new ForegroundColorSpan(Color.parseColor("#dd2020")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                contentView.setText(spansb);

                JSONArray buttonArr = windows.optJSONArray("button");
                if (buttonArr != null && buttonArr.length() > 0) {
                    // Only the first button entry is read; getJSONObject throws if that entry is
                    // not an object, and the outer catch absorbs it.
                    JSONObject buttonObj = buttonArr.getJSONObject(0);
                    if (buttonObj != null && buttonObj.length() > 0) {
                        confirmText.setText(buttonObj.optString("text", ""));
                    }
                }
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
            ageMissing.setVisibility(View.VISIBLE);
        } else {
            ageMissing.setVisibility(View.GONE);
        }
    }

    private void showTimeSelector() {
        final Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(mActivity, (view, year1, monthOfYear, dayOfMonth) -> {
            // monthOfYear is zero-based, so month index 2 is displayed as 3.
            String showTime = (year1) + "/" + (monthOfYear + 1) + "/" + (dayOfMonth);
            if (timeView != null) {
                timeView.setText(showTime);
            }

            Calendar ca = Calendar.getInstance();
            // set(year, month, day) keeps the hour, minute, second and millisecond from
            // getInstance, so the timestamp carries the current time of day on the picked date.
            ca.set(year1, monthOfYear, dayOfMonth);
            selectTimestamp = ca.getTimeInMillis();
            // Image index 1 is the one the secondary confirmation view also switches to when its
            // confirm button unlocks.
            if (selectTimestamp != 0) {
                confirmBtn.showImage(1);
            }
        }, year, month, day);
        dialog.show();
    }
}
