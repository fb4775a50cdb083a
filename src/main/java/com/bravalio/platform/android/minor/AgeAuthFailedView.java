/*
 * Drives the window shown after a failed age check. findViewByID binds the root, title, body and
 * two button-text views by layout name; loadData fills them from the "windows" object and makes
 * the window visible. The body text gets a red span over the first occurrence of the "red_body"
 * string. The contact action logs an event and opens the GM view, and the retry action passes the
 * stored jump_link to XinydMinorUtils.ageAuthByUrl and then logs. findViewByID must have run
 * before loadData or showOrHide, because both dereference the bound views.
 */
package com.bravalio.platform.android.minor;

import app.view.CustomRelativeLayout;
import app.view.CustomTextView;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.track.BigDataTrack;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xyd.platform.android.uianalysis.UIAnalysisView;

public class AgeAuthFailedView extends UIAnalysisView {
    private CustomRelativeLayout ageAuthFailedView;
    private CustomTextView titleView;
    private CustomTextView contentView;
    private CustomTextView connectText;
    private CustomTextView authText;
    /**
     * Set from the second button's jump_link; it stays null until loadData reads such a button.
     */
    private String authUrl;

    public AgeAuthFailedView(Activity activity, RelativeLayout contentLayout, String windowCode) {
        super(activity, contentLayout, windowCode);
    }

    @Override
    public void findViewByID() {
        ageAuthFailedView = (CustomRelativeLayout)uiAnalysisHelper.getViewByName("ageAuthFailed");
        titleView = (CustomTextView)uiAnalysisHelper.getViewByName("aafTitle");
        contentView = (CustomTextView)uiAnalysisHelper.getViewByName("aafContent");
        connectText = (CustomTextView)uiAnalysisHelper.getViewByName("aafConnectText");
        authText = (CustomTextView)uiAnalysisHelper.getViewByName("aafAuthText");
    }

    @Override
    public void loadData(JSONObject windowsData) {
        // Shows the window before any parsing, so it is visible even if the data is malformed; the
        // call at the end repeats this.
        showOrHide(true);
        try {
            JSONObject window = windowsData.optJSONObject("windows");
            if (window != null && window.length() > 0) {
                titleView.setText(window.optString("title", ""));
                String contentText = window.optString("body", "");
                String content = window.optString("red_body", "");
                SpannableStringBuilder builder = new SpannableStringBuilder(contentText);
                // indexOf returns -1 when red_body does not occur in body, and the start >= 0
                // guard then skips the span. For example, body "Please contact support" with
                // red_body "support" gives start 15 and end 22. An empty red_body gives start 0
                // and end 0, a zero-length span.
                int start = contentText.indexOf(content);
                int end = start + content.length();
                ForegroundColorSpan highlightColor = new ForegroundColorSpan(Color.parseColor("#dd2020"));
                if (start >= 0) {
                    builder.setSpan(highlightColor, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                contentView.setText(builder);
                JSONArray buttons = window.optJSONArray("button");
                if (buttons != null && buttons.length() > 0) {
                    // getJSONObject throws if the first entry is not an object; the outer catch
                    // then skips everything after it.
                    JSONObject connectButton = buttons.getJSONObject(0);
                    if (connectButton != null && connectButton.length() > 0) {
                        connectText.setText(connectButton.optString("text", ""));
                    }
                    // With only one button in the array, getJSONObject(1) throws JSONException.
                    // The catch swallows it, leaving the auth text and authUrl as they were.
                    JSONObject authButton = buttons.getJSONObject(1);
                    if (authButton != null && authButton.length() > 0) {
                        authText.setText(authButton.optString("text", ""));
                        authUrl = authButton.optString("jump_link", "");
                    }
                }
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
                 BigDataTrack.logMinorEvent("ban_contact", "");
                 XinydMinorUtils.showGMView();
            }
        });

        listenerList.put("authAction", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes authUrl as loadData left it, which is null if no second button was read.
                XinydMinorUtils.ageAuthByUrl(authUrl);
                BigDataTrack.logMinorEvent("ban_retry", "");
            }
        });

        return listenerList;
    }

    /**
     * Only switches the root view between VISIBLE and GONE; GONE also releases its layout space.
     */
    @Override
    public void showOrHide(boolean isShow) {
        if (isShow) {
            ageAuthFailedView.setVisibility(View.VISIBLE);
        } else {
            ageAuthFailedView.setVisibility(View.GONE);
        }
    }
}
