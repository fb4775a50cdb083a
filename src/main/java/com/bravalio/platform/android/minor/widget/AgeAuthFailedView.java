/*
 * Fills and shows a panel for a failed age check from a JSON payload. findViewByID binds the
 * title, body and two button labels by layout name. loadData copies the "windows" text into them
 * and stores the second button's jump_link in authUrl. The click handlers either open the service
 * view or pass authUrl to XinydMinorUtils.ageAuthByUrl. The view fields stay null until
 * findViewByID has run, so loadData and showOrHide depend on it running first.
 */
package com.bravalio.platform.android.minor.widget;

import app.view.CustomRelativeLayout;
import app.view.CustomTextView;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.minor.XinydMinorUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xyd.platform.android.uianalysis.UIAnalysisView;

public class AgeAuthFailedView extends UIAnalysisView {
  private String authUrl;
  private CustomRelativeLayout ageAuthFailedView;
  private CustomTextView titleView;
  private CustomTextView contentView;
  private CustomTextView connectText;
  private CustomTextView authText;

  public AgeAuthFailedView(
      Activity activity, RelativeLayout mainLayout, String layoutName) {
    super(activity, mainLayout, layoutName);
  }

  @Override
  public void findViewByID() {
    ageAuthFailedView = (CustomRelativeLayout) uiAnalysisHelper.getViewByName("ageAuthFailed");
    titleView = (CustomTextView) uiAnalysisHelper.getViewByName("aafTitle");
    contentView = (CustomTextView) uiAnalysisHelper.getViewByName("aafContent");
    connectText = (CustomTextView) uiAnalysisHelper.getViewByName("aafConnectText");
    authText = (CustomTextView) uiAnalysisHelper.getViewByName("aafAuthText");
  }

  @Override
  public HashMap<String, View.OnClickListener> initListeners() {
    // Each handler is stored under an action name. The auth handler passes whatever authUrl holds
    // at click time, which is null until loadData has read a jump_link.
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
            XinydMinorUtils.ageAuthByUrl(authUrl);
          }
        });
    return dictionary;
  }

  @Override
  public void loadData(JSONObject jsonData) {
    // The panel is made visible before parsing, so it shows even when the JSON is missing or
    // parsing throws partway through.
    showOrHide(true);
    try {
      JSONObject windows = jsonData.optJSONObject("windows");
      if (windows != null && windows.length() > 0) {
        titleView.setText(windows.optString("title", ""));
        String bodyStr = windows.optString("body", "");
        String redBody = windows.optString("red_body", "");
          // highlight the red_body part of the body text
          SpannableStringBuilder spannableString = new SpannableStringBuilder(bodyStr);
          // Only the first occurrence of red_body is colored. For body "Verify within 3 days" and
          // red_body "3 days", startIndex is 14 and endIndex is 20. When red_body is not found,
          // indexOf gives -1 and the body is shown uncolored.
          int startIndex = bodyStr.indexOf(redBody);
          int endIndex = startIndex + redBody.length();
          if (startIndex >= 0) {
              ForegroundColorSpan colorSpan =
                      new ForegroundColorSpan(Color.parseColor("#dd2020"));
              spannableString.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        contentView.setText(spannableString);
        JSONArray buttons = windows.optJSONArray("button");
        if (buttons != null && buttons.length() > 0) {
          // getJSONObject(1) below throws when the array holds a single button. The catch swallows
          // it, so the first label is set but authUrl keeps its previous value.
          JSONObject connectServiceButton = buttons.getJSONObject(0);
          if (connectServiceButton != null && connectServiceButton.length() > 0) {
            connectText.setText(connectServiceButton.optString("text", ""));
          }
          JSONObject authAgainButton = buttons.getJSONObject(1);
          if (authAgainButton != null && authAgainButton.length() > 0) {
            authText.setText(authAgainButton.optString("text", ""));
            authUrl = authAgainButton.optString("jump_link", "");
          }
        }
      }
    } catch (Exception e) {
    }
    showOrHide(true);
  }

  @Override
  public void showOrHide(boolean isShow) {
    if (isShow) {
      ageAuthFailedView.setVisibility(View.VISIBLE);
    } else {
      ageAuthFailedView.setVisibility(View.GONE);
    }
  }
}
