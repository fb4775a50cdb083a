/*
 * Builds the popup in its constructor as a card holding a title, a policy text and a button,
 * stacked vertically; the card is the view's only direct child. setSingleLayerPrivacyInfo fills
 * the three texts and links the policy words. setOnAcceptClickListener attaches the caller's
 * action to the button only. Either method can be called after construction, in either order.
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

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The single-layer privacy popup: a rounded card at the bottom with the title, the policy text
 * with its link, and an accept button. Taps on the card stay on it; the backdrop around it closes
 * the popup as accept does.
 */
public class ConfirmDialogViewNewTwo extends FrameLayout {
    LinearLayout rootLayout;
    TextView titleTv;
    TextView contentTv;
    TextView acceptBtn;

    public ConfirmDialogViewNewTwo(Activity activity) {
        super(activity);
        rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // A clickable view consumes the touches it gets, so taps on the card's padding or texts
        // never reach a click listener set on this FrameLayout.
        rootLayout.setClickable(true);
        // There is no top padding because the title's own top padding sets the gap above it.
        rootLayout.setPadding(PrivacyPolicyDialog.getRealPx(46), 0, PrivacyPolicyDialog.getRealPx(46), PrivacyPolicyDialog.getRealPx(46));
        LayoutParams rootParams = new LayoutParams(PrivacyPolicyDialog.getRealPx(670), LayoutParams.WRAP_CONTENT);
        // The card is always pinned to the bottom centre, whatever the orientation.
        rootParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        rootLayout.setLayoutParams(rootParams);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xfff5f6f9);
        shape.setCornerRadius(PrivacyPolicyDialog.getRealPx(14));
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
        // Without a movement method, the link spans added in setSingleLayerPrivacyInfo would be
        // drawn but would not react to taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setPadding(0, 0, 0, PrivacyPolicyDialog.getRealPx(32));
        rootLayout.addView(contentTv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        acceptBtn = new TextView(activity);
        acceptBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        acceptBtn.setTextColor(0xffffffff);
        acceptBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyPolicyDialog.getRealPx(32));
        acceptBtn.setGravity(Gravity.CENTER);
        GradientDrawable btnBack = new GradientDrawable();
        btnBack.setColor(0xfffc7701);
        btnBack.setCornerRadius(XinydUtils.dip2px(activity, 7));
        acceptBtn.setBackground(btnBack);
        // Only the button has a fixed height; the card grows with the title and text.
        rootLayout.addView(acceptBtn, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PrivacyPolicyDialog.getRealPx(83)));
    }

    public void setSingleLayerPrivacyInfo(SingleLayerPrivacyInfo info) {
        titleTv.setText(info.privacy_title);
        acceptBtn.setText(info.accept);
        SpannableString contentText = new SpannableString(info.privacy_content);
        // MatchReplace.parseJson gives null when the JSON has no privacy_policy object, and the
        // text is then shown without a link.
        if (info.privacy_policy != null) {
            PrivacyPolicyDialog.configTextUrl(info.privacy_policy, info.privacy_content, contentText);
        }
        // The spans are added before setText, so the view receives the text with its link already
        // in place.
        contentTv.setText(contentText);
    }

    public void setOnAcceptClickListener(View.OnClickListener l) {
        acceptBtn.setOnClickListener(l);
    }
}
