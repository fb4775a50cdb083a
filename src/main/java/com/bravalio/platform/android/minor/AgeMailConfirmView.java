/*
 * Shows an email-collection panel whose texts come from a JSON "windows" object, checks the typed
 * address on every edit, and submits it through XinydMinorUtils.showWindow. findViewByID must run
 * first, because initListeners and loadData use the views it looks up. initListeners wires the
 * focus, tap and text handlers and returns a map of click handlers keyed by action name. loadData
 * fills the texts and makes the panel visible. The canSubmit flag is written by validateEmail and
 * read by the confirm handler, so submission is possible only after an edit has produced a
 * matching address.
 */
package com.bravalio.platform.android.minor;

import app.view.CustomRelativeLayout;
import app.view.CustomTextView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xyd.platform.android.uianalysis.UIAnalysisView;
import xyd.platform.android.uianalysis.widget.CustomEditText;

public class AgeMailConfirmView extends UIAnalysisView implements TextWatcher {

    public AgeMailConfirmView(Activity activity, RelativeLayout parentLayout, String jsonContent) {
        super(activity, parentLayout, jsonContent);
    }

    //布局
    private CustomRelativeLayout ageMailConfirmView;

    //标题文本
    private CustomTextView titleView;
    //内容文本
    private CustomTextView contentView;

    //邮箱标题
    private CustomTextView mailTitleView;
    //邮箱文本
    private CustomEditText mailTextView;

    //提示文本
    private CustomTextView tipTextView;

    //确认按钮
    private CustomRelativeLayout confirmBtn;
    //确认文本
    private CustomTextView confirmText;

    /**
     * Starts false, so the confirm action does nothing until afterTextChanged has validated a
     * matching address.
     */
    private boolean canSubmit = false;

    public void findViewByID() {
        // Each lookup is cast to a concrete widget type, so the layout JSON must give these names
        // widgets of matching types or the cast throws.
        ageMailConfirmView = (CustomRelativeLayout) uiAnalysisHelper.findViewByName("ageMailConfirmation");

        titleView = (CustomTextView) uiAnalysisHelper.findViewByName("amcTitle");
        contentView = (CustomTextView) uiAnalysisHelper.findViewByName("amcContent");

        mailTitleView = (CustomTextView) uiAnalysisHelper.findViewByName("amcMailTitle");
        mailTextView = (CustomEditText) uiAnalysisHelper.findViewByName("amcMailText");

        tipTextView = (CustomTextView) uiAnalysisHelper.findViewByName("amcTipText");

        confirmBtn = (CustomRelativeLayout) uiAnalysisHelper.findViewByName("amcConfirmBg");
        confirmText = (CustomTextView) uiAnalysisHelper.findViewByName("amcConfirmText");
    }

    public HashMap<String, View.OnClickListener> initListeners() {
        // Tapping the panel background drops focus from the email field, which through the focus
        // listener below also moves the panel back down, and closes the soft keyboard.
        ageMailConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mailTextView.clearFocus();
                hideKeyboard();
            }
        });

        mailTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XinydUtils.logE("mailTextView foucus -> " + v.isFocused());
            }
        });

        mailTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // While the field has focus, the whole panel is shifted up by a height converted
                // through XinydUtils.getPXHeight; on blur it returns to zero offset.
                if (hasFocus)
                    ageMailConfirmView.setTranslationY(-XinydUtils.getPXHeight(mActivity, 330));
                else
                    ageMailConfirmView.setTranslationY(0);

            }
        });

        // This view itself is the TextWatcher, so each edit ends in afterTextChanged and
        // revalidates the address.
        mailTextView.addTextChangedListener(this);


        HashMap<String, View.OnClickListener> listeners = new HashMap<>();
        // The returned map is the only place this handler is reachable from, under the key
        // "confimAction" exactly as spelled.
        listeners.put("confimAction", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The keyboard is hidden on every tap, but the submission happens only when the
                // last validation passed.
                if (canSubmit) {
                    // The button is disabled before submitting and re-enabled one second later
                    // through a main-looper post, so repeated taps within that second are ignored.
                    v.setEnabled(false);
                    String mail = mailTextView.getText().toString().trim();

                    BigDataTrack.logMinorEvent("collect_email_submit", mail);

                    try {
                        JSONObject dataObj = new JSONObject();
                        // The address travels as a JSON string in "input_data", while
                        // "windows_type" "email" selects the window to show.
                        dataObj.put("email", mail);

                        HashMap<String, String> params = new HashMap<>();
                        params.put("windows_type", "email");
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

            // Every text is read with optString and an empty default, so missing keys leave the
            // views showing empty text rather than failing.
            JSONObject windowObj = jsonObject.optJSONObject("windows");
            if (windowObj != null && windowObj.length() > 0) {

                titleView.setText(windowObj.optString("title", ""));

                contentView.setText(windowObj.optString("body", ""));

                tipTextView.setText(windowObj.optString("tip_text", ""));

                JSONArray buttons = windowObj.optJSONArray("button");

                if (buttons != null && buttons.length() > 0) {
                    // getJSONObject throws if the first button entry is not an object; the catch
                    // then skips the remaining texts, including the input labels, but the panel is
                    // still shown.
                    JSONObject obj = buttons.getJSONObject(0);
                    if (obj != null && obj.length() > 0) {
                        //设置底部文本信息
                        confirmText.setText(obj.optString("text", ""));
                    }
                }

                JSONObject inputObj = windowObj.optJSONObject("input_button");
                if (inputObj != null && inputObj.length() > 0) {
                    // "input" becomes the label above the field, and "placeholder" becomes the
                    // field's hint.
                    mailTitleView.setText(inputObj.optString("input", ""));
                    mailTextView.setHint(inputObj.optString("placeholder", ""));
                }
            }

        } catch (Exception e) {

        }

        // Runs after the try block, so the panel becomes visible even when the JSON is missing or
        // malformed.
        showOrHide(true);
    }

    public void showOrHide(boolean showOrHide) {
        if (showOrHide) {
            ageMailConfirmView.setVisibility(View.VISIBLE);
            // Makes the email field focusable, enabled and clickable again each time the panel is
            // shown; hiding changes only visibility.
            mailTextView.setFocusable(true);
            mailTextView.setEnabled(true);
            mailTextView.setClickable(true);
        } else {
            ageMailConfirmView.setVisibility(View.GONE);
        }
    }

    //隐藏输入法
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The panel's window token identifies the window whose soft keyboard is closed.
        inputMethodManager.hideSoftInputFromWindow(ageMailConfirmView.getWindowToken(), 0);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        validateEmail();
    }

    private void validateEmail() {
        String email = mailTextView.getText().toString().trim();
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            canSubmit = true;
            confirmBtn.showImage(1);
        } else {
            canSubmit = false;
            confirmBtn.showImage(0);
        }
    }

}
