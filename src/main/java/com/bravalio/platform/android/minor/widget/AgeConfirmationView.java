/*
 * Asks the user to pick a birth date and submit it, while showing a ban countdown. loadData fills
 * the title, body and confirm label from the "windows" object and starts the timer from the
 * top-level ban_time. The date picker stores the chosen day in selectTimestamp, and the confirm
 * handler sends it as a birthday window request through XinydMinorUtils.showWindow. showOrHide
 * cancels the timer on hide and restarts it on show, using the stored banTime and banTextStr.
 */
package com.bravalio.platform.android.minor.widget;

import app.view.CustomRelativeLayout;
import app.view.CustomTextView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.minor.XinydMinorUtils;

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
  private CustomTextView confirmText;
  private CustomTextView banText;
  private CustomRelativeLayout confirmBtn;
  private CountDownTimer countDownTimer;
  private String banTextStr;
  /**
   * Milliseconds of the picked date; 0 means nothing has been picked yet, which blocks the confirm
   * action.
   */
  private long selectTimestamp = 0;
  /**
   * Kept from the last loadData so showOrHide can restart the countdown.
   */
  private long banTime = 0;

  public AgeConfirmationView(
      Activity activity, RelativeLayout mainLayout, String layoutName) {
    super(activity, mainLayout, layoutName);
  }

  /**
   * Runs before each new timer and on hide, so at most one timer updates banText.
   */
  private void destoryCountdown() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  // banTime is in seconds; counts down until then, otherwise shows the plain ban text
  private void setBanTextByBanTime(long banTime) {
    // For a ban_time 90061 seconds past now, remainingMillis is 90061000 and the timer starts.
    // Zero or past values show the plain ban text at once and leave countDownTimer null.
    long remainingMillis = banTime * 1000L - System.currentTimeMillis();
    if (remainingMillis > 0) {
      destoryCountdown();
      countDownTimer =
          new CountDownTimer(remainingMillis, 1000) {
            public void onTick(long millisUntilFinished) {
              updateTimerText(millisUntilFinished);
            }

            public void onFinish() {
              banText.setText(banTextStr);
            }
          }.start();
    } else {
      banText.setText(banTextStr);
    }
  }

  private void setCountdownView(JSONObject jsonData) {
    try {
      banTime = jsonData.optLong("ban_time");
      banTextStr = jsonData.optString("ban_text", "");
      setBanTextByBanTime(banTime);
    } catch (Exception e) {
    }
  }

  private void showTimeSelector() {
    // The picker opens on today's date.
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);

    // 创建日期选择器
    DatePickerDialog datePickerDialog =
        new DatePickerDialog(
            mActivity,
            (view, selectedYear, selectedMonth, selectedDay) -> {
              // 选择日期后，更新TextView显示选择的日期
              String selectedDate = selectedYear + "/" + (selectedMonth + 1) + "/" + selectedDay;
              if (timeView != null) {
                timeView.setText(selectedDate);
              }
              // set changes only year, month and day, so the stored timestamp keeps the current
              // time of day from getInstance.
              Calendar timeCalendar = Calendar.getInstance();
              timeCalendar.set(selectedYear, selectedMonth, selectedDay);
              selectTimestamp = timeCalendar.getTimeInMillis();
              if (selectTimestamp != 0) {
                // Updates the confirm button only after a date has been picked.
                confirmBtn.showImage(1);
              }

            },
            year,
            month,
            day);

    // 显示日期选择器
    datePickerDialog.show();
  }

  @SuppressLint("DefaultLocale")
  private void updateTimerText(long millisUntilFinished) {
    // Truncates to whole seconds, then peels off days, hours and minutes: 3661000 ms gives "00",
    // "01", "01", "01".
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
    String newBanText =
        banTextStr
            .replace("{X1}", dayStr)
            .replace("{X2}", hourStr)
            .replace("{X3}", minuteStr)
            .replace("{X4}", secondStr);
    banText.setText(newBanText);
  }

  @Override
  public void findViewByID() {
    ageConfirmationView = (CustomRelativeLayout) uiAnalysisHelper.getViewByName("ageConfirmation");
    // swallow clicks on the background
    ageConfirmationView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {}
        });
    titleView = (CustomTextView) uiAnalysisHelper.getViewByName("acTitle");
    contentView = (CustomTextView) uiAnalysisHelper.getViewByName("acContent");
    timeView = (CustomTextView) uiAnalysisHelper.getViewByName("acBirthdyText");
    banText = (CustomTextView) uiAnalysisHelper.getViewByName("acBanText");
    confirmBtn = (CustomRelativeLayout) uiAnalysisHelper.getViewByName("acConfirmBg");
    confirmText = (CustomTextView) uiAnalysisHelper.getViewByName("acConfirmText");
  }

  @Override
  public HashMap<String, View.OnClickListener> initListeners() {
    HashMap<String, View.OnClickListener> dictionary = new HashMap<>();
    dictionary.put("selectTime", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showTimeSelector();
      }
    });
    dictionary.put(
        "confimAction",
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The timestamp is sent in seconds under "age", wrapped as JSON in input_data with
            // windows_type "birthday". If building the request fails, the failure is swallowed and
            // nothing is sent.
            if(selectTimestamp != 0) {
              try {
                JSONObject selectJson = new JSONObject();
                selectJson.put("age", selectTimestamp/1000);
                HashMap<String, String> params = new HashMap<>();
                params.put("windows_type", "birthday");
                params.put("input_data", selectJson.toString());
                XinydMinorUtils.showWindow(params);
              } catch (Exception e) {
              }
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
          // Only the first button is read; this view has a single confirm label.
          JSONObject confirmButton = buttons.getJSONObject(0);
          if (confirmButton != null && confirmButton.length() > 0) {
            confirmText.setText(confirmButton.optString("text", ""));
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
      ageConfirmationView.setVisibility(View.VISIBLE);
      // Restarts the countdown only when none is running and loadData has set banTextStr. Before
      // any loadData, the ban text is left untouched.
      if (countDownTimer == null && banTextStr != null) {
        setBanTextByBanTime(banTime);
      }
    } else {
      // Cancelling before hiding keeps the timer from updating banText while the panel is gone.
      destoryCountdown();
      ageConfirmationView.setVisibility(View.GONE);
    }
  }
}
