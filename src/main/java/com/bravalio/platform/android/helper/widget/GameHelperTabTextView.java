/*
 * Renders one tab label. initView picks its base size and font once by Constant.gameID, while
 * managerTextView restyles it for the selected or unselected state each time the caller passes new
 * text. The two methods branch on the same ids but group them differently: initView treats 107 and
 * 141 like 93 and 97, while managerTextView pairs 93 and 97 with 169 and gives 107 and 141 the
 * stoneage_menu drawables. Ids outside the listed ones leave the view untouched in both methods.
 * Most state branches reset the text size, so managerTextView's size replaces initView's whenever
 * it runs.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.model.LineDrawable;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperTabTextView extends TextView {

    private Activity mActivity;

    public GameHelperTabTextView(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        int i = Constant.gameID;
        // Ids 93, 97, 107 and 141 get a 360 by 135 scaled px label with centred text sized by
        // sp2px(16).
        if (i == 93 || i == 97 || i == 107 || i == 141) {
            setLayoutParams(new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXWidth(mActivity, 135)));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16.0F));
            setBackgroundColor(Color.TRANSPARENT);
            setGravity(Gravity.CENTER);
        } else if (i != 132) {
            if (i != 134) {
                if (i != 169) {
                    if (i != 172 && i != 127) {
                        if (i == 128) {
                            setLayoutParams(new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXWidth(mActivity, 118)));
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18.0F));
                            setBackgroundColor(Color.TRANSPARENT);
                            setGravity(Gravity.CENTER);
                            return;
                        } else if (i != 140) {
                            // Any id not matched by now returns without setting params, size or
                            // background.
                            return;
                        }
                    }
                    setLayoutParams(new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXWidth(mActivity, 118)));
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14.0F));
                    setBackgroundColor(Color.TRANSPARENT);
                    // With only horizontal gravity and a 10 dp top padding, the text sits near the
                    // top of the 118 px tab instead of being centred vertically.
                    setGravity(Gravity.CENTER_HORIZONTAL);
                    setPadding(0, XinydUtils.dip2px(mActivity, 10.0F), 0, 0);
                    setShadowLayer(1.0F, 5.0F, 5.0F, Color.BLACK);
                    return;
                }
                // Id 169 reaches here after its test fails, getting the same 135 px, 16 sp centred
                // style as 93 and 97.
                setLayoutParams(new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXWidth(mActivity, 135)));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16.0F));
                setBackgroundColor(Color.TRANSPARENT);
                setGravity(Gravity.CENTER);
            } else {
                setLayoutParams(new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXWidth(mActivity, 93)));
                setShadowLayer(1.6f, 0, 2, 0xff1f1f1f);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 34));
                setPadding(XinydUtils.getPXHeight(mActivity, 10), 0, XinydUtils.getPXHeight(mActivity, 10), 0);
                // A single line with an end ellipsis keeps long titles from wrapping once
                // auto-size reaches its minimum.
                setMaxLines(1);

                // Type 1 is uniform auto-sizing. The next call shrinks the text from 34 to 20
                // scaled px in 1-unit steps, with unit 0 meaning pixels, and this replaces the
                // fixed 34 px size set above.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(this, 1);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this,   XinydUtils.getPXHeight(mActivity, 20),XinydUtils.getPXHeight(mActivity, 34), 1, 0);

                setEllipsize(TextUtils.TruncateAt.END);
                setBackgroundColor(Color.TRANSPARENT);
                setGravity(Gravity.CENTER);
                setTypeface(null, Typeface.BOLD);
            }
        } else {
            setLayoutParams(new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXWidth(mActivity, 118)));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
            setBackgroundColor(Color.TRANSPARENT);
            setGravity(Gravity.CENTER);
            setTypeface(null, Typeface.BOLD);
        }
    }

    /**
     * Applies the selected or unselected colour and background for the current game id, then sets
     * the text. It leaves initView's layout params alone. In the branches that check
     * text.length(), labels longer than 15 characters drop to a smaller size: for example, a
     * 16-character label under id 93 goes from 16 sp to 10 sp. Text must be non-null in those
     * branches.
     */
    public void managerTextView(boolean isSelected, CharSequence text) {
        int i = Constant.gameID;
        if (i == 93 || i == 97 || i == 169) {
            setTextColor(!isSelected ? Color.rgb(178, 178, 178) : Color.WHITE);
            setBackground(isSelected ? XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_menu_selected") : XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_menu_unselected"));
            setText(text);
            if (text.length() > 15) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 10.0F));
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16.0F));
            }
        } else if (i != 107 && i != 141) {
            if (i != 132) {
                if (i != 134) {
                    if (i != 172 && i != 127) {
                        if (i == 128) {
                            setTextColor(isSelected ? Color.rgb(108, 67, 50) : Color.rgb(205, 168, 101));
                            // Builds a new LineDrawable on every call, passing dip2px of 8 when
                            // selected and 3 otherwise.
                            setBackground(new LineDrawable(mActivity, XinydUtils.dip2px(mActivity, isSelected ? 8.0F : 3.0F)));
                            setText(text);
                            if (text.length() > 15) {
                                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 10.0F));
                            } else {
                                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18.0F));
                            }
                            return;
                        } else if (i != 140) {
                            // Any id not listed returns without changing colour, background or
                            // text.
                            return;
                        }
                    }
                    setTextColor(!isSelected ? Color.rgb(163, 163, 163) : Color.WHITE);
                    setBackground(isSelected ? XinydPictureUtils.getDrawableFromResource(mActivity, "menu_selected") : XinydPictureUtils.getDrawableFromResource(mActivity, "menu_unselected"));
                    setText(text);
                    if (text.length() > 15) {
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 10.0F));
                    } else {
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14.0F));
                    }
                } else {
                    // Id 134 keeps the auto-size range from initView, so no length check is made
                    // here.
                    setTextColor(isSelected ? 0xffa4afb3 : 0xff858c8f);
                    setBackground(isSelected ? XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_menu_selected") : XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_menu_unselected"));
                    setText(text);
                    // Loads fonts/font_m_1.otf from assets on each state change; createFromAsset
                    // throws if the asset is missing.
                    setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/font_m_1.otf"));
                }
            } else {
                setTextColor(isSelected ? 0xff333333 : 0xffb2a393);
                setBackground(new LineDrawable(mActivity, XinydUtils.dip2px(mActivity, isSelected ? 8.0F : 3.0F)));
                setText(text);
                if (text.length() > 15) {
                    // Id 132 sizes text with getPXHeight rather than sp2px: 36 scaled px normally,
                    // and 20 for labels over 15 characters.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 20));
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                }
            }
        } else {
            setTextColor(!isSelected ? Color.rgb(140, 134, 122) : Color.WHITE);
            // Adds a black shadow offset 5 px right and down, applied in both states.
            setShadowLayer(1.0F, 5.0F, 5.0F, Color.BLACK);
            setBackground(isSelected ? XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_menu_selected") : XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_menu_unselected"));
            setText(text);
            if (text.length() > 15) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 10.0F));
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16.0F));
            }
        }
    }
}
