/*
 * Drives the window shown after a successful age check. findViewByID binds the root, title, body
 * and confirm-text views by layout name. loadData fills them from the "windows" object and then
 * always makes the window visible. The single confirm action logs an event and asks
 * XinydMinorUtils to remove the window. Missing keys give "" text, and a missing or empty
 * "windows" object leaves the earlier text in place.
 */
package com.bravalio.platform.android.minor;

import app.view.CustomRelativeLayout;
import app.view.CustomTextView;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.track.BigDataTrack;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xyd.platform.android.uianalysis.UIAnalysisView;

public class AgeAuthSuccessView extends UIAnalysisView {
    private CustomRelativeLayout ageAuthSuccessView;
    private CustomTextView titleView;
    private CustomTextView contentView;
    private CustomTextView confirmText;

    public AgeAuthSuccessView(Activity activity, RelativeLayout contentLayout, String windowCode) {
        super(activity, contentLayout, windowCode);
    }

    @Override
    public void findViewByID() {
        ageAuthSuccessView = (CustomRelativeLayout)uiAnalysisHelper.getViewByName("ageAuthSuccess");
        titleView = (CustomTextView)uiAnalysisHelper.getViewByName("aasTitle");
        contentView = (CustomTextView)uiAnalysisHelper.getViewByName("aasContent");
        confirmText = (CustomTextView)uiAnalysisHelper.getViewByName("aasConfirmText");
    }

    @Override
    public void loadData(JSONObject windowsData) {
        // If the first button is not a JSON object, getJSONObject throws and filling stops early,
        // but the window is still shown afterwards.
        try {
            JSONObject window = windowsData.optJSONObject("windows");
            if (window != null && window.length() > 0) {
                titleView.setText(window.optString("title", ""));
                contentView.setText(window.optString("body", ""));
                JSONArray buttons = window.optJSONArray("button");
                if (buttons != null && buttons.length() > 0) {
                    // Only the first button entry is read; any further entries are ignored.
                    JSONObject confirmButton = buttons.getJSONObject(0);
                    if (confirmButton != null && confirmButton.length() > 0) {
                        confirmText.setText(confirmButton.optString("text", ""));
                    }
                }
            }
        } catch (Exception e) {}
        showOrHide(true);
    }

    @Override
    public HashMap<String, View.OnClickListener> initListeners() {
        HashMap<String, View.OnClickListener> listenerList = new HashMap<>();
        listenerList.put("confirmAction", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs before removeWindow, so the event is recorded while the window still
                // exists.
                BigDataTrack.logMinorEvent("success_pass", "button");
                XinydMinorUtils.removeWindow();
            }
        });

        return listenerList;
    }

    /**
     * Only toggles the root view; there is no other state to reset when hiding.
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
