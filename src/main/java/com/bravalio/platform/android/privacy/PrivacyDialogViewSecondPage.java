/*
 * Builds, entirely in code, the second page of a privacy dialog: a rounded panel with a back arrow
 * and a title, scrolling policy text with links, a scrolling list of three cookie settings framed
 * by dividers, an accept-all row and a confirm button. The constructor only lays out the views.
 * setPrivacyInfo must be called afterwards to fill in the texts and wire the switches, so that
 * checking accept-all checks both optional settings and unchecking either optional setting
 * unchecks accept-all. setOnPrivacyCloseListener reports only the performance and advertising
 * switch states when confirm is pressed.
 */
package com.bravalio.platform.android.privacy;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class PrivacyDialogViewSecondPage extends FrameLayout {
    LinearLayout rootLayout;
    FrameLayout titleLayout;
    ImageView backBtn;
    TextView titleTv;
    TextView contentTv;
    ImageView divider;

    SingleSettingLayout necessaryCookie;
    SingleSettingLayout performanceCookie;
    SingleSettingLayout advertisingSetting;
    LinearLayout settingLayout;
    AcceptAllLayout acceptAllLayout;

    TextView confirmChoiceBtn;

    public PrivacyDialogViewSecondPage(final Context context) {
        super(context);
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // The horizontal padding of 46 on each side is set on the whole panel, so every child
        // shares the same inset.
        rootLayout.setPadding(PrivacyPolicyDialog.getRealPx(46), 0, PrivacyPolicyDialog.getRealPx(46), 0);
        // The width is fixed at 670, converted through getRealPx, while the height wraps the
        // content.
        LayoutParams rootParams = new LayoutParams(PrivacyPolicyDialog.getRealPx(670), LayoutParams.WRAP_CONTENT);
        rootParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        // In landscape the panel is centered with equal top and bottom margins of
        // getPXHeight(108). Otherwise it stays anchored at the bottom with only a top margin of
        // getPXHeight(270).
        if (XinydUtils.isLandscapeGame()) {
            rootParams.gravity = Gravity.CENTER;
            rootParams.setMargins(0, XinydUtils.getPXHeight(Constant.activity, 108), 0, XinydUtils.getPXHeight(Constant.activity, 108));
        }
        else {
            rootParams.setMargins(0, XinydUtils.getPXHeight(Constant.activity, 270), 0, 0);
        }
        rootLayout.setLayoutParams(rootParams);
        addView(rootLayout);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xfff5f6f9);
        shape.setCornerRadius(PrivacyPolicyDialog.getRealPx(14));
        // The stroke width of 2 is raw pixels and does not go through getRealPx, unlike the corner
        // radius.
        shape.setStroke(2, 0xffe6e6e6);
        rootLayout.setBackground(shape);

        titleLayout = new FrameLayout(context);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLayout.setLayoutParams(titleLayoutParams);
        titleLayout.setPadding(0, 0, 0, 0);
        rootLayout.addView(titleLayout);

        backBtn = new ImageView(context);
        FrameLayout.LayoutParams backParams = new LayoutParams(PrivacyPolicyDialog.getRealPx(36), PrivacyPolicyDialog.getRealPx(49));
        // Padding shrinks the image area to 36 − 20 = 16 wide and 49 − 10 − 10 = 29 tall, while
        // the whole 36×49 box still receives taps.
        backBtn.setPadding(0, PrivacyPolicyDialog.getRealPx(10), PrivacyPolicyDialog.getRealPx(20), PrivacyPolicyDialog.getRealPx(10));
        backParams.setMargins(0, PrivacyPolicyDialog.getRealPx(27), 0, PrivacyPolicyDialog.getRealPx(25));
        backParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        backBtn.setLayoutParams(backParams);
        // The arrow is mirrored in right-to-left layouts, where Gravity.START also moves the
        // button to the right edge, so it still points outward.
        if (XinydUtils.isRtl()) {
            backBtn.setScaleX(-1);
        }
        backBtn.setImageDrawable(XinydPictureUtils.getDrawableFromResource(context, "eea_privacy_dialog_back_btn"));
        titleLayout.addView(backBtn);

        titleTv = new TextView(context);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextColor(0xff000000);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyPolicyDialog.getRealPx(32));
        titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The panel's inner width is 670 − 46 − 46 = 578, so capping the title at 550 makes a long
        // title wrap onto more lines instead of spanning the full row.
        titleTv.setMaxWidth(PrivacyPolicyDialog.getRealPx(550));
        FrameLayout.LayoutParams titleTvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTvParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleTvParams.setMargins(PrivacyPolicyDialog.getRealPx(20), PrivacyPolicyDialog.getRealPx(34),  PrivacyPolicyDialog.getRealPx(20), PrivacyPolicyDialog.getRealPx(25));
        titleTv.setLayoutParams(titleTvParams);
        titleTv.setPadding(0, 0, 0, 0);
        titleLayout.addView(titleTv);

        ScrollView contentScroll = new ScrollView(context);
        // Height 0 with weight 1 lets the policy text take the vertical space left over after the
        // fixed-height setting list, the accept-all row and the button.
        LinearLayout.LayoutParams contentScrollParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        contentScrollParams.weight = 1;
        contentScroll.setLayoutParams(contentScrollParams);
        contentTv = new TextView(context);
        contentTv.setTextColor(0xff000000);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyPolicyDialog.getRealPx(25));
        contentTv.setGravity(Gravity.START);
        // setLineHeight exists only from API 28. Older versions approximate the same 35 line
        // height by adding 10 of extra spacing to the natural line height of the 25-size text.
        if (Build.VERSION.SDK_INT >= 28) {
            contentTv.setLineHeight(PrivacyPolicyDialog.getRealPx(35));
        }
        else {
            contentTv.setLineSpacing(PrivacyPolicyDialog.getRealPx(10), 1);
        }
        LinearLayout.LayoutParams contentTvParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentTvParams.setMargins(0, 0, 0, PrivacyPolicyDialog.getRealPx(32));
        contentTvParams.gravity = Gravity.CENTER;
        contentTv.setLayoutParams(contentTvParams);
        contentTv.setPadding(0, 0, 0, 0);
        contentScroll.addView(contentTv);

        ScrollView settingScroll = new ScrollView(context);
        // Height 0 is a placeholder that is replaced at the end of the constructor. There is no
        // weight, so the settings list always gets a fixed height.
        LinearLayout.LayoutParams settingScrollParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        settingScroll.setLayoutParams(settingScrollParams);
        settingLayout = new LinearLayout(context);
        settingLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams settingLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        settingLayout.setLayoutParams(settingLayoutParams);
        // The dividers sit above the first row and after each row, so four dividers frame three
        // rows.
        ImageView topDivider = createDivider(context);
        settingLayout.addView(topDivider);

        necessaryCookie = new SingleSettingLayout(context, false);
        settingLayout.addView(necessaryCookie);
        ImageView necessaryDivider = createDivider(context);
        settingLayout.addView(necessaryDivider);
        performanceCookie = new SingleSettingLayout(context, true);
        settingLayout.addView(performanceCookie);
        ImageView performanceDivider = createDivider(context);
        settingLayout.addView(performanceDivider);
        advertisingSetting = new SingleSettingLayout(context, true);
        settingLayout.addView(advertisingSetting);
        ImageView advertisingDivider = createDivider(context);
        settingLayout.addView(advertisingDivider);

        settingScroll.addView(settingLayout);

        rootLayout.addView(contentScroll);
        rootLayout.addView(settingScroll);

        acceptAllLayout = new AcceptAllLayout(context);
        rootLayout.addView(acceptAllLayout);


        confirmChoiceBtn = new TextView(context);
        confirmChoiceBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        confirmChoiceBtn.setTextColor(0xffffffff);
        confirmChoiceBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyPolicyDialog.getRealPx(32));
        confirmChoiceBtn.setGravity(Gravity.CENTER);
        GradientDrawable btnBack = new GradientDrawable();
        btnBack.setColor(0xfffc7701);
        btnBack.setCornerRadius(XinydUtils.dip2px(context, 7));
        confirmChoiceBtn.setBackground(btnBack);
        LinearLayout.LayoutParams confirmChoiceParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PrivacyPolicyDialog.getRealPx(83));
        confirmChoiceParams.setMargins(0, 0, 0, PrivacyPolicyDialog.getRealPx(46));
        confirmChoiceParams.gravity = Gravity.CENTER;
        confirmChoiceBtn.setLayoutParams(confirmChoiceParams);
        rootLayout.addView(confirmChoiceBtn);
        if (XinydUtils.isLandscapeGame()) {
            // Changing the params object after setLayoutParams still takes effect, because the
            // view holds this same object and reads it on the next layout pass.
            settingScrollParams.height = XinydUtils.getPXHeight(Constant.activity, 200);
        }
        else {
            settingScrollParams.height = XinydUtils.getPXHeight(Constant.activity, 420);
        }
    }

    private ImageView createDivider(final Context context) {
        ImageView divider = new ImageView(context);
        // FIT_XY stretches the divider drawable to exactly 604×2, whatever its own size.
        divider.setScaleType(ImageView.ScaleType.FIT_XY);
        divider.setLayoutParams(new LinearLayout.LayoutParams(PrivacyPolicyDialog.getRealPx(604), PrivacyPolicyDialog.getRealPx(2)));
        divider.setImageDrawable(XinydPictureUtils.getDrawableFromResource(context, "eea_privacy_dialog_divider"));
        return divider;
    }

    public void hideBackBtn() {
        // GONE removes the button from layout as well. The title stays centered because it is
        // gravity-centered in the FrameLayout, independent of the button.
        backBtn.setVisibility(GONE);
    }

    public void setOnBackClickListener(View.OnClickListener l) {
        backBtn.setOnClickListener(l);
    }

    private XinydInterface.onPrivacyCloseListener onPrivacyCloseListener;

    public void setOnPrivacyCloseListener(XinydInterface.onPrivacyCloseListener l) {
        onPrivacyCloseListener = l;
        // The lambda reads the field at click time and passes the performance state first, then
        // advertising. l must not be null, since the click handler calls it without a check.
        confirmChoiceBtn.setOnClickListener(v -> onPrivacyCloseListener.onClosed(performanceCookie.getCookieState(), advertisingSetting.getCookieState()));
    }

    public void setPrivacyInfo(PrivacyInfo info) {
        titleTv.setText(info.privacy_title);

        String second_privacy_cookie_policy_content = info.second_privacy_cookie_policy_content;
        confirmChoiceBtn.setText(info.accept_all);
        SpannableString second_privacy_cookie_policy_colorText = new SpannableString(second_privacy_cookie_policy_content);
        // The span is handed to configTextUrl together with info.cookie_policy before setText, so
        // any spans it adds are on the text when it is shown.
        PrivacyPolicyDialog.configTextUrl(info.cookie_policy, second_privacy_cookie_policy_content, second_privacy_cookie_policy_colorText);
        // Without LinkMovementMethod, clickable spans in the text would not respond to taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(second_privacy_cookie_policy_colorText);

        necessaryCookie.setSettingButton(info.strictly_cookie_button);
        performanceCookie.setSettingButton(info.performance_cookie_button);
        advertisingSetting.setSettingButton(info.marketing_cookie_button);

        acceptAllLayout.singleSettingTitle.setText(info.accept_control);
        // Only the checked direction acts. Unchecking accept-all leaves both optional switches as
        // they are.
        acceptAllLayout.switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // These calls also fire the shared listener below with isChecked true, which
                    // does nothing, so the two listeners cannot loop.
                    performanceCookie.switchBtn.setChecked(true);
                    advertisingSetting.switchBtn.setChecked(true);
                }
            }
        });

        // Turning off any optional setting also turns off the accept-all switch
        CompoundButton.OnCheckedChangeListener compoundButtonOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    // For example, when advertising is turned off, accept-all becomes unchecked.
                    // Its own listener ignores false, so performance keeps its state.
                    acceptAllLayout.switchBtn.setChecked(false);
                }
            }
        };
        // The necessary-cookie switch gets no listener here, so it never affects accept-all.
        // Calling setPrivacyInfo again replaces these listeners rather than adding to them.
        performanceCookie.switchBtn.setOnCheckedChangeListener(compoundButtonOnCheckedChangeListener);
        advertisingSetting.switchBtn.setOnCheckedChangeListener(compoundButtonOnCheckedChangeListener);
    }
}
