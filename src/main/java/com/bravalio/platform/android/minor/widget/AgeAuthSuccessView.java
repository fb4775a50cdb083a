/*
 * Fills and shows a confirmation panel for a successful age check. findViewByID binds the title,
 * body and button label by layout name. loadData copies the "windows" text and the first button's
 * label into them. The single confirm handler closes the window through
 * XinydMinorUtils.removeWindow.
 */
package com.bravalio.platform.android.minor.widget;

import app.view.CustomRelativeLayout;
import app.view.CustomTextView;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.minor.XinydMinorUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xyd.platform.android.uianalysis.UIAnalysisView;

public class AgeAuthSuccessView extends UIAnalysisView {
  private CustomRelativeLayout ageAuthSuccessView;
  private CustomTextView titleView;
  private CustomTextView contentView;
  private CustomTextView confirmText;

  public AgeAuthSuccessView(Activity activity, RelativeLayout mainLayout, String layoutName) {
    super(activity, mainLayout, layoutName);
  }

  @Override
  public void findViewByID() {
    ageAuthSuccessView = (CustomRelativeLayout) uiAnalysisHelper.getViewByName("ageAuthSuccess");
    titleView = (CustomTextView) uiAnalysisHelper.getViewByName("aasTitle");
    contentView = (CustomTextView) uiAnalysisHelper.getViewByName("aasContent");
    confirmText = (CustomTextView) uiAnalysisHelper.getViewByName("aasConfirmText");
  }

  @Override
  public HashMap<String, View.OnClickListener> initListeners() {
    HashMap<String, View.OnClickListener> dictionary = new HashMap<>();
    dictionary.put(
        "confirmAction",
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            XinydMinorUtils.removeWindow();
          }
        });
    return dictionary;
  }

  @Override
  public void loadData(JSONObject jsonData) {
    // Any parse failure is swallowed. Since showOrHide comes after the try block, the panel is
    // shown even when windows is missing or malformed, keeping whatever text the views held
    // before.
    try {
      JSONObject windows = jsonData.optJSONObject("windows");
      if (windows != null && windows.length() > 0) {
        titleView.setText(windows.optString("title", ""));
        contentView.setText(windows.optString("body", ""));
        JSONArray buttons = windows.optJSONArray("button");
        if (buttons != null && buttons.length() > 0) {
          // Only the first entry of the button array is read; further entries are ignored.
          JSONObject confirmButton = buttons.getJSONObject(0);
          if (confirmButton != null && confirmButton.length() > 0) {
            confirmText.setText(confirmButton.optString("text", ""));
          }
        }
      }
    } catch (Exception e) {
    }
    showOrHide(true);
  }

  /**
   * GONE rather than INVISIBLE, so the hidden panel takes no layout space.
   */
  @Override
  public void showOrHide(boolean isShow) {
    if (isShow) {
      ageAuthSuccessView.setVisibility(View.VISIBLE);
    } else {
      ageAuthSuccessView.setVisibility(View.GONE);
    }
  }
}
