/*
 * Builds the first page as one card holding a title, the policy text and a continue button.
 * setPrivacyInfo fills the texts, links the cookie policy words and makes the cookie_setting words
 * call the settings listener. The continue button passes the performance and marketing switch
 * states to the close listener as 1 or 0. Both listeners live in fields that are read only when a
 * tap happens, so they may be set before or after setPrivacyInfo. However, setPrivacyInfo and
 * setOnContinueClickListener must both have run before continue is tapped.
 */
package com.bravalio.platform.android.privacy;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * First page of the privacy dialog: a rounded card with the title, the policy text and a continue
 * button. The cookie_setting words of the text open the settings page; continue keeps the
 * switches as the platform set them.
 */
public class PrivacyDialogViewFirstPage extends FrameLayout {
    LinearLayout rootLayout;
    TextView titleTv;
    TextView contentTv;
    TextView continueBtn;

    private View.OnClickListener onSettingClickListener;
    private XinydInterface.onPrivacyCloseListener onContinueClickListener;
    private PrivacyInfo privacyInfo;

    public PrivacyDialogViewFirstPage(final Activity activity) {
        super(activity);
        rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setPadding(PrivacyPolicyDialog.getRealPx(46), 0, PrivacyPolicyDialog.getRealPx(46), PrivacyPolicyDialog.getRealPx(46));
        LayoutParams rootParams = new LayoutParams(PrivacyPolicyDialog.getRealPx(670), LayoutParams.WRAP_CONTENT);
        // Landscape games get the card centred; otherwise it sits at the bottom centre.
        rootParams.gravity = XinydUtils.isLandscapeGame() ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER;
        rootLayout.setLayoutParams(rootParams);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xfff5f6f9);
        shape.setCornerRadius(PrivacyPolicyDialog.getRealPx(14));
        // The stroke width is 2 raw pixels and is not passed through getRealPx like the other
        // sizes.
        shape.setStroke(2, 0xffe6e6e6);
        rootLayout.setBackground(shape);
        addView(rootLayout);

        titleTv = new TextView(activity);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextColor(0xff000000);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyPolicyDialog.getRealPx(32));
        titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleTv.setPadding(0, PrivacyPolicyDialog.getRealPx(34), 0, PrivacyPolicyDialog.getRealPx(25));
        rootLayout.addView(titleTv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        contentTv = new TextView(activity);
        contentTv.setTextColor(0xff000000);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyPolicyDialog.getRealPx(25));
        // Needed so that both the policy link and the cookie_setting click span respond to taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setPadding(0, 0, 0, PrivacyPolicyDialog.getRealPx(32));
        rootLayout.addView(contentTv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        continueBtn = new TextView(activity);
        continueBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        continueBtn.setTextColor(0xffffffff);
        continueBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyPolicyDialog.getRealPx(32));
        continueBtn.setGravity(Gravity.CENTER);
        GradientDrawable btnBack = new GradientDrawable();
        btnBack.setColor(0xfffc7701);
        btnBack.setCornerRadius(XinydUtils.dip2px(activity, 7));
        continueBtn.setBackground(btnBack);
        rootLayout.addView(continueBtn, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PrivacyPolicyDialog.getRealPx(83)));
        // The states are read from the stored info at tap time, not at setup. Performance on and
        // marketing off gives onClosed(1, 0). strictly_cookie_button is not passed.
        continueBtn.setOnClickListener(v -> onContinueClickListener.onClosed(
                privacyInfo.performance_cookie_button.button_status ? 1 : 0,
                privacyInfo.marketing_cookie_button.button_status ? 1 : 0));
    }

    public void setOnSettingClickListener(View.OnClickListener l) {
        onSettingClickListener = l;
    }

    public void setOnContinueClickListener(XinydInterface.onPrivacyCloseListener l) {
        onContinueClickListener = l;
    }

    public void setPrivacyInfo(PrivacyInfo info) {
        // Kept for the continue button, which reads the switch states from it.
        privacyInfo = info;
        titleTv.setText(info.privacy_title);
        continueBtn.setText(info.first_privacy_continue);

        String content = info.first_privacy_content;
        SpannableString contentText = new SpannableString(content);
        // cookie_policy is null when the JSON lacks that object. cookie_setting never is, because
        // MarkValue.parseJson always returns an object.
        if (info.cookie_policy != null) {
            PrivacyPolicyDialog.configTextUrl(info.cookie_policy, content, contentText);
        }
        // The lambda defers to the field, so the listener called is whichever was set last, even
        // if it was set after this call.
        PrivacyPolicyDialog.configTextClickListener(info.cookie_setting, content, contentText, v -> onSettingClickListener.onClick(v));
        contentTv.setText(contentText);
    }
}
