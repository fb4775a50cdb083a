/*
 * Drives the age-verification window, with contact and verify buttons and a tip line that can
 * count down a ban. loadData fills text from "windows" and then reads ban_time (in seconds) and
 * ban_text from the top level of the data. A positive ban_time starts a one-second CountDownTimer
 * that rewrites the tip by substituting {X1} to {X4} with days, hours, minutes and seconds. Three
 * seconds after the timer finishes, it asks XinydMinorUtils to show the window again with empty
 * params. banEndTime stores the absolute end, so hiding cancels the timer and showing again
 * restarts it for the time left.
 */
package com.bravalio.platform.android.minor;

import app.view.CustomRelativeLayout;
import app.view.CustomTextView;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.track.BigDataTrack;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import xyd.platform.android.uianalysis.UIAnalysisView;

public class AgeAuthenticationView extends UIAnalysisView {
    private CustomRelativeLayout ageAuthView;
    private CustomTextView titleView;
    private CustomTextView contentView;
    private CustomTextView tipView;
    private CustomTextView connectText;
    private CustomTextView authText;
    private String authUrl;
    private String banTextStr;
    /**
     * Null whenever no countdown runs; destoryCountdown and showOrHide both rely on that.
     */
    private CountDownTimer countDownTimer;
    /**
     * Wall-clock end of the ban in milliseconds, or 0 when there is none. It is kept while hidden
     * so showOrHide can resume the countdown.
     */
    private long banEndTime;

    public AgeAuthenticationView(Activity activity, RelativeLayout contentLayout, String windowCode) {
        super(activity, contentLayout, windowCode);
    }

    /**
     * Does nothing when no timer exists, so callers can call it whatever state the view is in.
     */
    private void destoryCountdown() {
        if (countDownTimer == null) {
            return;
        }
        countDownTimer.cancel();
        countDownTimer = null;
    }

    private void setBanTextByBanTime(long banTime) {
        // Converts seconds to milliseconds, for example 90 to 90000; zero or negative values take
        // the no-countdown branch.
        long countDown = banTime * 1000;
        if (countDown > 0L) {
            // Cancels any running timer first, so two timers never write the tip at the same time.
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
            // No ban time: stop any countdown, clear banEndTime so showOrHide won't restart one,
            // and show ban_text as is, placeholders included.
            destoryCountdown();
            banEndTime = 0L;
            tipView.setText(banTextStr);
        }
    }

    private void setCountdownView(JSONObject windowsData) {
        try {
            // optLong returns 0 when ban_time is missing or not numeric, which leads to the
            // static-text path.
            long countDown = windowsData.optLong("ban_time");
            banTextStr = windowsData.optString("ban_text", "");
            setBanTextByBanTime(countDown);
        } catch (Exception e) {}
    }

    /**
     * Splits the remaining time with integer division, which truncates (1999 ms shows as 1
     * second). For example, 93784000 ms is 93784 s, giving day "1", hours "02", minutes "03" and
     * seconds "04". Days are not zero-padded, and a placeholder missing from ban_text is simply
     * not replaced.
     */
    private void updateTimerText(long millisUntilFinished) {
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
        tipView.setText(newBanText);
    }

    @Override
    public void findViewByID() {
        ageAuthView = (CustomRelativeLayout)uiAnalysisHelper.getViewByName("ageAuthentication");
        titleView = (CustomTextView)uiAnalysisHelper.getViewByName("aaTitle");
        contentView = (CustomTextView)uiAnalysisHelper.getViewByName("aaContent");
        tipView = (CustomTextView)uiAnalysisHelper.getViewByName("aaTipText");
        connectText = (CustomTextView)uiAnalysisHelper.getViewByName("aaConnectText");
        authText = (CustomTextView)uiAnalysisHelper.getViewByName("aaAuthText");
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
                    // Button 0 is contact and button 1 is auth.
                    JSONObject connectButton = buttons.getJSONObject(0);
                    if (connectButton != null && connectButton.length() > 0) {
                        connectText.setText(connectButton.optString("text", ""));
                    }
                    // optJSONObject returns null for a missing second entry instead of throwing,
                    // so a one-button array still reaches setCountdownView.
                    JSONObject authButton = buttons.optJSONObject(1);
                    if (authButton != null && authButton.length() > 0) {
                        authText.setText(authButton.optString("text", ""));
                        authUrl = authButton.optString("jump_link", "");
                    }
                }
                // The countdown is only set up when "windows" is present and non-empty.
                setCountdownView(windowsData);
            }
        } catch (Exception e) {}
        showOrHide(true);
    }

    @Override
    public HashMap<String, View.OnClickListener> initListeners() {
        HashMap<String, View.OnClickListener> listenerList = new HashMap<>();
        listenerList.put("connectAction", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigDataTrack.logMinorEvent("verify_contact", "");
                XinydMinorUtils.showGMView();
            }
        });

        listenerList.put("authAction", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a non-empty jump_link from loadData, the click does nothing, not even
                // the log.
                if (authUrl != null && !authUrl.isEmpty()) {
                    BigDataTrack.logMinorEvent("verify_go", "");
                    XinydMinorUtils.ageAuthByUrl(authUrl);
                }
            }
        });

        return listenerList;
    }

    @Override
    public void showOrHide(boolean isShow) {
        if (isShow) {
            ageAuthView.setVisibility(View.VISIBLE);
            // Rounds the remainder up to whole seconds: 4500 ms becomes 5 and 200 ms becomes 1, so
            // a partial second still restarts the timer. The null check prevents a restart when
            // loadData has just started one. If the ban ended while the window was hidden, the
            // remainder is not positive and neither the timer nor the reload runs.
            long remaining = banEndTime - System.currentTimeMillis();
            if (countDownTimer == null && remaining > 0L) {
                setBanTextByBanTime((remaining + 999L) / 1000L);
            }
        } else {
            // Cancelling stops onTick and onFinish but keeps banEndTime for the next show.
            destoryCountdown();
            ageAuthView.setVisibility(View.GONE);
        }
    }
}
