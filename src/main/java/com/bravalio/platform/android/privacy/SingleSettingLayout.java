/*
 * Builds one expandable row of the privacy settings page. A title bar holds an expand icon, a bold
 * title and either a switch or a read-only status text, above a description that starts hidden.
 * enableSwitch fixes at construction which of the switch or the status text exists, and
 * setSettingButton and getCookieState depend on that same choice. Tapping the title bar toggles
 * the description, with the icon's tag holding the expanded state.
 */
package com.bravalio.platform.android.privacy;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bravalio.platform.android.utils.XinydPictureUtils;

/**
 * 隐私保护设置中某个设置项的布局：比如CookieSetting的布局
 */
public class SingleSettingLayout extends LinearLayout {
    /**
     * Child views kept for setSettingButton and the toggle. Only one of switchBtn and alwaysOnText
     * is created; the other stays null.
     */
    TextView singleSettingTitle,singleSettingContent,alwaysOnText;
    Switch switchBtn;
    ImageView plusSymbol;
    LinearLayout titleLayout;
    /**
     * Set once in the constructor; decides whether switchBtn or alwaysOnText exists.
     */
    boolean enableSwitch;

    public SingleSettingLayout(Context context,boolean enableSwitch) {
        super(context);
        this.enableSwitch = enableSwitch;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);

        titleLayout = new LinearLayout(context);
        // The title bar has a fixed height of getRealPx(70); the description below it wraps its
        // content.
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,PrivacyPolicyDialog.getRealPx(70));
        titleLayout.setLayoutParams(titleLayoutParams);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleLayout);

        plusSymbol = createPlusSymbol(context);
        titleLayout.addView(plusSymbol);
        singleSettingTitle = createSingleSettingTitle(context);
        titleLayout.addView(singleSettingTitle);
        if (enableSwitch){
            switchBtn = createSwitchBtn(context);
            titleLayout.addView(switchBtn);
        }else{
            alwaysOnText = createAlwaysOnText(context);
            titleLayout.addView(alwaysOnText);
        }
        // The description is added after the title bar so it sits below it.
        singleSettingContent = createSingleSettingContent(context);
        addView(singleSettingContent);

        // The plusSymbol tag stores whether the description is shown and starts false from
        // createPlusSymbol. The first tap therefore shows the description with the minus icon, and
        // the next hides it with the plus icon. The cast needs the tag to stay a Boolean.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((boolean)plusSymbol.getTag()){
                    plusSymbol.setTag(false);
                    plusSymbol.setImageDrawable(XinydPictureUtils.getDrawableFromResource(context,"eea_privacy_dialog_plus_symbol"));
                    singleSettingContent.setVisibility(View.GONE);
                }else{
                    plusSymbol.setTag(true);
                    plusSymbol.setImageDrawable(XinydPictureUtils.getDrawableFromResource(context,"eea_privacy_dialog_minus_symbol"));
                    singleSettingContent.setVisibility(View.VISIBLE);
                }
            }
        };
        // The listener sits on the whole title bar, so a tap on the icon or the title text also
        // toggles the row.
        titleLayout.setOnClickListener(onClickListener);
    }

    /**
     * Grey status text used in place of the switch; setSettingButton fills it from
     * button_status_txt.
     */
    private TextView createAlwaysOnText(Context context) {

        TextView textView = new TextView(context);
        textView.setTextColor(0xFFACACAC);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyPolicyDialog.getRealPx(25));
        LinearLayout.LayoutParams titleParams = new LayoutParams( LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        int leftRightSpace = PrivacyPolicyDialog.getRealPx(20);
        titleParams.setMargins(leftRightSpace,0,leftRightSpace,0);
        textView.setLayoutParams(titleParams);
        textView.setPadding(0,0,0,0);
        return textView;
    }

    private ImageView createPlusSymbol(Context context){
        ImageView imageView = new ImageView(context);
        // A false tag means collapsed; the click handler casts this tag, so it must be set before
        // any tap.
        imageView.setTag(false);
        LayoutParams plusSymbolParams = new LayoutParams(PrivacyPolicyDialog.getRealPx(26), PrivacyPolicyDialog.getRealPx(26));
        plusSymbolParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(plusSymbolParams);
        imageView.setImageDrawable(XinydPictureUtils.getDrawableFromResource(context,"eea_privacy_dialog_plus_symbol"));
        return imageView;
    }

    private TextView createSingleSettingContent(Context context) {
        TextView singleSettingContent = new TextView(context);

        singleSettingContent.setTextColor(0xFF000000);
        singleSettingContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyPolicyDialog.getRealPx(25));
        singleSettingContent.setGravity(Gravity.START);
        LayoutParams singleSettingContentParams = new LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        singleSettingContentParams.setMargins(0,0,0,PrivacyPolicyDialog.getRealPx(23));
        singleSettingContent.setLayoutParams(singleSettingContentParams);
        singleSettingContent.setPadding(0,0,0,0);
        // Hidden until the title bar is first tapped.
        singleSettingContent.setVisibility(View.GONE);
        return singleSettingContent;
    }

    private TextView createSingleSettingTitle(Context context){

        TextView singleSettingTitle = new TextView(context);
        singleSettingTitle.setTextColor(0xFF000000);
        singleSettingTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyPolicyDialog.getRealPx(25));
        singleSettingTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        singleSettingTitle.setGravity(Gravity.START);
        LayoutParams titleParams = new LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        // Weight 1 gives the title whatever width the icon and the switch or status text leave
        // over.
        titleParams.weight = 1;
        int leftRightSpace = PrivacyPolicyDialog.getRealPx(20);
        titleParams.setMargins(leftRightSpace,0,leftRightSpace,0);
        singleSettingTitle.setLayoutParams(titleParams);
        singleSettingTitle.setPadding(0,0,0,0);
        return singleSettingTitle;
    }

    private Switch createSwitchBtn(Context context) {
        Switch switchBtn;
        switchBtn = new Switch(context);
        // Empty on/off text and setShowText(false) leave only the track and thumb drawables
        // visible.
        switchBtn.setTextOn("");
        switchBtn.setTextOff("");
        switchBtn.setShowText(false);
        LayoutParams switchBtnParams = new LayoutParams(PrivacyPolicyDialog.getRealPx(61), PrivacyPolicyDialog.getRealPx(44));
        switchBtnParams.gravity = Gravity.CENTER_VERTICAL;
        switchBtnParams.setMargins(0,0,0,0);
        switchBtn.setLayoutParams(switchBtnParams);
        StateListDrawable trackSwitch = new StateListDrawable();

        // The negative attribute in the second state matches the unchecked case, so each state
        // gets its own track image; the thumb below uses the same pairing.
        trackSwitch.addState(new int[]{android.R.attr.state_checked},XinydPictureUtils.getDrawableFromResource(context,"eea_privacy_dialog_switch_track_check"));
        trackSwitch.addState(new int[]{-android.R.attr.state_checked},XinydPictureUtils.getDrawableFromResource(context,"eea_privacy_dialog_switch_track_uncheck"));

        StateListDrawable thumbSwitch = new StateListDrawable();
        thumbSwitch.addState(new int[]{android.R.attr.state_checked},XinydPictureUtils.getDrawableFromResource(context,"eea_privacy_dialog_switch_thumb_check"));
        thumbSwitch.addState(new int[]{-android.R.attr.state_checked},XinydPictureUtils.getDrawableFromResource(context,"eea_privacy_dialog_switch_thumb_uncheck"));

        switchBtn.setTrackDrawable(trackSwitch);
        switchBtn.setThumbDrawable(thumbSwitch);
        return switchBtn;
    }

    /**
     * Returns 1 if the switch is on and 0 if it is off. Valid only for rows built with
     * enableSwitch true, since switchBtn is null otherwise.
     */
    public int getCookieState() {
        return switchBtn.isChecked()?1:0;
    }

    /**
     * Fills the title and description, then sets the switch position from button_status or the
     * status text, following enableSwitch.
     */
    public void setSettingButton(PrivacyInfo.SettingButton settingButton){
        singleSettingTitle.setText(settingButton.button_name);
        singleSettingContent.setText(settingButton.button_value);
        if (enableSwitch){
            switchBtn.setChecked(settingButton.button_status);
        }else{
            alwaysOnText.setText(settingButton.button_status_txt);
        }
    }
}
