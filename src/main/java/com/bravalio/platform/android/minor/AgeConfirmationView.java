/*
 * Asks the user for a birthday and submits it, while a ban line can count down. loadData fills
 * title, body and confirm text from "windows", reads ban_time (seconds) and ban_text from the top
 * level, and shows the window. "selectTime" opens a DatePickerDialog whose choice is stored as a
 * millisecond timestamp. "confimAction" then sends that timestamp in seconds as a "birthday"
 * request through XinydMinorUtils.showWindow. banEndTime lets hiding cancel the countdown and
 * showing resume it, and three seconds after the countdown ends the window is requested again with
 * empty params.
 */
package com.bravalio.platform.android.minor;

import app.view.CustomRelativeLayout;
import app.view.CustomTextView;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.track.BigDataTrack;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import xyd.platform.android.uianalysis.UIAnalysisView;

public class AgeConfirmationView extends UIAnalysisView {
    private CustomRelativeLayout ageConfirmationView;
    private CustomTextView titleView;
    private CustomTextView contentView;
    private CustomTextView timeView;
    private CustomTextView banText;
    private String banTextStr;
    private CustomTextView confirmText;
    private CustomRelativeLayout confirmBtn;
    private CountDownTimer countDownTimer;
    /**
     * Wall-clock end of the ban in milliseconds, or 0 with no ban; it survives hiding so
     * showOrHide can restart the countdown.
     */
    private long banEndTime;
    /**
     * Stays 0 until a date is picked, and the confirm action ignores clicks while it is 0.
     */
    private long selectTimestamp = 0L;

    public AgeConfirmationView(Activity activity, RelativeLayout contentLayout, String windowCode) {
        super(activity, contentLayout, windowCode);
    }

    private void destoryCountdown() {
        if (countDownTimer == null) {
            return;
        }
        countDownTimer.cancel();
        countDownTimer = null;
    }

    private void setBanTextByBanTime(long banTime) {
        // Seconds to milliseconds, for example 30 to 30000; zero or negative values skip the
        // timer.
        long countDown = banTime * 1000;
        if (countDown > 0L) {
            // Cancels any running timer first so only one ever updates banText.
            destoryCountdown();
            banEndTime = System.currentTimeMillis() + countDown;
            countDownTimer = new CountDownTimer(countDown, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    updateTimerText(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // reload the window a few seconds after the ban ends
                    new Handler(Looper.getMainLooper()).postDelayed(
                            () -> XinydMinorUtils.showWindow(new HashMap<>()), 3000
                    );
                }
            }.start();
        } else {
            // Clears banEndTime so showOrHide won't restart a countdown, then shows ban_text
            // unchanged.
            destoryCountdown();
            banEndTime = 0L;
            banText.setText(banTextStr);
        }
    }

    private void setCountdownView(JSONObject windowsData) {
        try {
            // optLong gives 0 for a missing or non-numeric ban_time, which takes the static-text
            // path.
            long countDown = windowsData.optLong("ban_time");
            banTextStr = windowsData.optString("ban_text", "");
            setBanTextByBanTime(countDown);
        } catch (Exception e) {}
    }

    private void showTimeSelector() {
        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(mActivity, (view, selectedYear, selectedMonth, dayOfMonth) -> {
            // Calendar months are 0-based, so 1 is added for display; month 2 of 2010, day 5 shows
            // as "2010/3/5".
            String result = selectedYear + "/" + (selectedMonth + 1) + "/" + dayOfMonth;
            if (timeView != null) {
                timeView.setText(result);
            }
            // getInstance starts from the current time, and set(year, month, day) does not clear
            // the time of day. The timestamp is therefore the picked date at the moment of
            // picking, in the default time zone.
            Calendar selectCalendar = Calendar.getInstance();
            selectCalendar.set(selectedYear, selectedMonth, dayOfMonth);
            selectTimestamp = selectCalendar.getTimeInMillis();
            if (selectTimestamp != 0) {
                confirmBtn.showImage(1);
                BigDataTrack.logMinorEvent("fill_birthday_fill", String.valueOf(selectTimestamp));
            }
        }, year, month, day);
        dialog.show();
    }

    private void updateTimerText (long millisUntilFinished) {
        // Integer division truncates. For example, 3725000 ms is 3725 s, giving day "0", hours
        // "01", minutes "02" and seconds "05" for {X1} to {X4}.
        long seconds = millisUntilFinished / 1000;
        long day = (seconds / 86400);
        long hours = (seconds % 86400) / 3600;
        long minutes = (seconds % 3600) / 60;
        long remainingSeconds = seconds % 60;
        String dayStr = String.format(Locale.getDefault(),"%01d", day);
        String hoursStr = String.format(Locale.getDefault(),"%02d", hours);
        String minutesStr = String.format(Locale.getDefault(), "%02d", minutes);
        String remainingSecondsStr =  String.format(Locale.getDefault(), "%02d", remainingSeconds);
        String newBanText = banTextStr.replace("{X1}", dayStr)
                .replace("{X2}", hoursStr)
                .replace("{X3}", minutesStr)
                .replace("{X4}", remainingSecondsStr)
                ;
        banText.setText(newBanText);
    }

    @Override
    public void findViewByID() {
        ageConfirmationView = (CustomRelativeLayout)uiAnalysisHelper.getViewByName("ageConfirmation");
        // swallow clicks on the window background
        ageConfirmationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        titleView = (CustomTextView)uiAnalysisHelper.getViewByName("acTitle");
        contentView = (CustomTextView) uiAnalysisHelper.getViewByName("acContent");
        timeView = (CustomTextView)uiAnalysisHelper.getViewByName("acBirthdyText");
        banText = (CustomTextView)uiAnalysisHelper.getViewByName("acBanText");
        confirmBtn = (CustomRelativeLayout)uiAnalysisHelper.getViewByName("acConfirmBg");
        confirmText = (CustomTextView)uiAnalysisHelper.getViewByName("acConfirmText");
    }

    @Override
    public void loadData(JSONObject windowsData) {
        try {
            JSONObject window = windowsData.optJSONObject("windows");
            if (window != null && window.length() > 0) {
                titleView.setText(window.optString("title", ""));
                contentView.setText(window.optString("body", ""));
                JSONArray buttons = window.optJSONArray("button");
                if (buttons != null && buttons.length() > 0) {
                    // If the first button is not an object this throws, and the catch also skips
                    // setCountdownView, so no ban text is set; the window is still shown.
                    JSONObject confirmButton = buttons.getJSONObject(0);
                    if (confirmButton != null && confirmButton.length() > 0) {
                        confirmText.setText(confirmButton.optString("text", ""));
                    }
                }
                setCountdownView(windowsData);
            }
        } catch (Exception e) {}
        showOrHide(true);
    }

    @Override
    public HashMap<String, View.OnClickListener> initListeners() {
        HashMap<String, View.OnClickListener> listenerList = new HashMap<>();
        listenerList.put("selectTime", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSelector();
            }
        });

        listenerList.put("confimAction", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the clicked view and re-enables it from a main-thread post one second
                // later, so repeated taps within that second do nothing.
                if(selectTimestamp != 0L){
                    v.setEnabled(false);
                    BigDataTrack.logMinorEvent("fill_birthday_confirm",String.valueOf(selectTimestamp));
                    try{
                        JSONObject inputJson = new JSONObject();
                        // "age" holds the picked timestamp in seconds since the epoch, not a count
                        // of years; for example, 1267760000123 ms becomes 1267760000.
                        inputJson.put("age",selectTimestamp/1000);
                        HashMap<String,String> params = new HashMap<>();
                        params.put("windows_type","birthday");
                        params.put("input_data",inputJson.toString());
                        XinydMinorUtils.showWindow(params);
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            v.setEnabled(true);
                        }, 1000);
                    } catch (Exception ignored) {}
                }
            }
        });

        return listenerList;
    }

    @Override
    public void showOrHide(boolean isShow) {
        if (isShow) {
            ageConfirmationView.setVisibility(View.VISIBLE);
            // Rounds the remaining time up to whole seconds, so 1500 ms restarts a 2-second
            // countdown. A running timer, such as one loadData just started, is left alone.
            long remaining = banEndTime - System.currentTimeMillis();
            if (countDownTimer == null && remaining > 0L) {
                setBanTextByBanTime((remaining + 999L) / 1000L);
            }
        } else {
            // Cancelling keeps banEndTime, but if the ban ends while the window is hidden, the
            // reload in onFinish never runs.
            destoryCountdown();
            ageConfirmationView.setVisibility(View.GONE);
        }
    }
}
