/*
 * Shows an age-verification prompt with a ban countdown. loadData fills the title, body and two
 * button labels from the payload's "windows" object, keeps the second button's jump_link in
 * authUrl, and then starts a timer from the top-level ban_time. Each tick rewrites tipView by
 * substituting days, hours, minutes and seconds into the {X1} to {X4} placeholders of ban_text.
 * When time runs out, the raw ban_text is shown. countDownTimer and banTextStr are the state
 * shared between loadData and the timer callbacks.
 */
package com.bravalio.platform.android.minor.widget;

import app.view.CustomRelativeLayout;
import app.view.CustomTextView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.minor.XinydMinorUtils;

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
  private android.os.CountDownTimer countDownTimer;

  public AgeAuthenticationView(
      Activity activity, RelativeLayout mainLayout, String layoutName) {
    super(activity, mainLayout, layoutName);
  }

  /**
   * Called before a new timer starts, so a reload with a future ban_time replaces the running
   * timer rather than adding a second one.
   */
  private void destoryCountdown() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  // banTime is in seconds; counts down until then, otherwise shows the plain ban text
  private void setBanTextByBanTime(long banTime) {
    // ban_time is scaled to milliseconds before the current time is subtracted. A missing ban_time
    // reads as 0 and falls to the else branch.
    long remainingMillis = banTime * 1000L - System.currentTimeMillis();
    if (remainingMillis > 0) {
      destoryCountdown();
      // Ticks every second for the remaining time; onFinish restores the unformatted ban text.
      countDownTimer =
          new CountDownTimer(remainingMillis, 1000) {
            public void onTick(long millisUntilFinished) {
              updateTimerText(millisUntilFinished);
            }

            public void onFinish() {
              tipView.setText(banTextStr);
            }
          }.start();
    } else {
      tipView.setText(banTextStr);
    }
  }

  private void setCountdownView(JSONObject jsonData) {
    try {
      // Read from the top-level payload, not from the windows object.
      long banTime = jsonData.optLong("ban_time");
      banTextStr = jsonData.optString("ban_text", "");
      setBanTextByBanTime(banTime);
    } catch (Exception e) {
    }
  }

  @SuppressLint("DefaultLocale")
  private void updateTimerText(long millisUntilFinished) {
    // Truncates to whole seconds, then splits into units: 90061000 ms gives 90061 s, which is 1
    // day, 1 hour, 1 minute and 1 second, each padded to "01".
    long remainingSecs = millisUntilFinished / 1000;
    long days = remainingSecs / (24 * 60 * 60);
    remainingSecs = remainingSecs % (24 * 60 * 60);

    long hours = remainingSecs / (60 * 60);
    remainingSecs = remainingSecs % (60 * 60);

    long minutes = remainingSecs / 60;
    long secs = remainingSecs % 60;
    String dayStr = String.format(Locale.getDefault(), "%02d", days);
    String hourStr = String.format(Locale.getDefault(), "%02d", hours);
    String minuteStr = String.format(Locale.getDefault(), "%02d", minutes);
    String secondStr = String.format(Locale.getDefault(), "%02d", secs);
    // Placeholders absent from ban_text are simply skipped. The template is kept unchanged in
    // banTextStr, so each tick starts again from the unformatted text.
    String newBanText =
        banTextStr
            .replace("{X1}", dayStr)
            .replace("{X2}", hourStr)
            .replace("{X3}", minuteStr)
            .replace("{X4}", secondStr);
    tipView.setText(newBanText);
  }

  @Override
  public void findViewByID() {
    ageAuthView = (CustomRelativeLayout) uiAnalysisHelper.getViewByName("ageAuthentication");
    titleView = (CustomTextView) uiAnalysisHelper.getViewByName("aaTitle");
    contentView = (CustomTextView) uiAnalysisHelper.getViewByName("aaContent");
    tipView = (CustomTextView) uiAnalysisHelper.getViewByName("aaTipText");
    connectText = (CustomTextView) uiAnalysisHelper.getViewByName("aaConnectText");
    authText = (CustomTextView) uiAnalysisHelper.getViewByName("aaAuthText");
  }

  @Override
  public HashMap<String, View.OnClickListener> initListeners() {
    HashMap<String, View.OnClickListener> dictionary = new HashMap<>();
    dictionary.put(
        "connectAction",
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            XinydMinorUtils.showGMView();
          }
        });
    dictionary.put(
        "authAction",
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // authUrl stays null or empty until loadData reads a jump_link, so the click does
            // nothing before then.
            if (!TextUtils.isEmpty(authUrl)) {
              XinydMinorUtils.ageAuthByUrl(authUrl);
            }
          }
        });
    return dictionary;
  }

  @Override
  public void loadData(JSONObject jsonData) {
    try {
      JSONObject windows = jsonData.optJSONObject("windows");
      if (windows != null && windows.length() > 0) {
        titleView.setText(windows.optString("title", ""));
        contentView.setText(windows.optString("body", ""));
        JSONArray buttons = windows.optJSONArray("button");
        if (buttons != null && buttons.length() > 0) {
          JSONObject connectServiceButton = buttons.getJSONObject(0);
          if (connectServiceButton != null && connectServiceButton.length() > 0) {
            connectText.setText(connectServiceButton.optString("text", ""));
          }
          // optJSONObject returns null for a missing second entry, so a one-button payload still
          // reaches setCountdownView.
          JSONObject authAgainButton = buttons.optJSONObject(1);
          if (authAgainButton != null && authAgainButton.length() > 0) {
            authText.setText(authAgainButton.optString("text", ""));
            authUrl = authAgainButton.optString("jump_link", "");
          }
        }
        setCountdownView(jsonData);
      }
    } catch (Exception e) {
    }
    showOrHide(true);
  }

  @Override
  public void showOrHide(boolean isShow) {
    if (isShow) {
      ageAuthView.setVisibility(View.VISIBLE);
    } else {
      ageAuthView.setVisibility(View.GONE);
    }
  }
}
