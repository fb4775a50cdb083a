/*
 * Builds the game helper's search button as a FrameLayout whose content depends on
 * Constant.gameID. Two ID groups get a single text button, and ID 134 gets an icon-and-label row
 * centered on a drawable background. Any other ID hides the button. Each visible layout takes its
 * label from the document_search message key. Only the 134 case sets layout params on the frame
 * itself; in the others, the inner TextView carries the size.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperSearchButton extends FrameLayout {

    private Activity mActivity;

    public GameHelperSearchButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView(){
        switch (Constant.gameID){
            case 127:
            case 140:
            case 172:if (true){
                TextView btn = new TextView(mActivity);
                // LayoutParams here resolves to FrameLayout.LayoutParams, because the TextView is
                // a child of this FrameLayout. Width comes from getPXHeight(194) and height from
                // getPXWidth(64).
                final LayoutParams layoutParams = new LayoutParams(XinydUtils.getPXHeight(mActivity, 194), XinydUtils.getPXWidth(mActivity, 64));
                btn.setPadding(0, 0, 0, 0);
                btn.setLayoutParams(layoutParams);
                btn.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_document_search_btn"));
                btn.setText(XinydUtils.getMessage("document_search"));
                btn.setTextColor(Color.WHITE);
                btn.setGravity(Gravity.CENTER);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                // Draws a black shadow with radius 1, offset 5 px right and down; the 93/97/169
                // group below sets no shadow.
                btn.setShadowLayer(1, 5, 5, Color.BLACK);
                addView(btn);
            }
            break;
            case 93:
            case 97:
            case 169:if (true) {
                TextView btn = new TextView(mActivity);
                // This group sets no text size, so the TextView's default size applies inside the
                // 230 by 100 box.
                final LayoutParams layoutParams = new LayoutParams(XinydUtils.getPXHeight(mActivity, 230), XinydUtils.getPXWidth(mActivity, 100));
                btn.setPadding(0, 0, 0, 0);
                btn.setLayoutParams(layoutParams);
                btn.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_search_btn"));
                btn.setText(XinydUtils.getMessage("document_search"));
                btn.setTextColor(Color.WHITE);
                btn.setGravity(Gravity.CENTER);
                addView(btn);
            }
            break;
            case 134:
                // The frame's own params are FrameLayout.LayoutParams, which its parent must
                // accept or convert.
                setLayoutParams(new LayoutParams(XinydUtils.getPXHeight(mActivity, 270), XinydUtils.getPXHeight(mActivity, 96)));
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "btn_normal_mid_280"));

                ImageView iv_search_icon = new ImageView(mActivity);
                // These are LinearLayout.LayoutParams because the icon's parent is the inner
                // LinearLayout. The 12 right margin is the gap between icon and label.
                LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 39), XinydUtils.getPXHeight(mActivity, 49));
                ivParams.setMargins(0, 0, XinydUtils.getPXHeight(mActivity, 12), 0);
                iv_search_icon.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_search_btn"));
                iv_search_icon.setLayoutParams(ivParams);

                TextView tv_search_text = new TextView(mActivity);
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tvParams.gravity = Gravity.CENTER_VERTICAL;
                tv_search_text.setLayoutParams(tvParams);
                tv_search_text.setText(XinydUtils.getMessage("document_search"));
                tv_search_text.setHintTextColor(0xff232a2b);
                tv_search_text.setTextColor(0xffb2c8cc);
                tv_search_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 34));
                tv_search_text.setGravity(Gravity.CENTER);
                tv_search_text.setTypeface(null, Typeface.BOLD);
                tv_search_text.setShadowLayer(1.6f, 0, 3, 0xff1f1f1f);
                // This call replaces the bold default typeface set above with the asset font in
                // bold. createFromAsset throws if the font file is missing.
                tv_search_text.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/font_m_1.otf"), Typeface.BOLD);

                // A LinearLayout is horizontal by default, so the icon sits left of the label.
                // FrameLayout gravity CENTER places the row in the middle of the 270 by 96 frame,
                // and the LinearLayout's own gravity centers its children.
                LinearLayout linearLayout = new LinearLayout(mActivity);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.addView(iv_search_icon);
                linearLayout.addView(tv_search_text);

                addView(linearLayout);
                break;
            default:
                // GONE also removes the button's space from layout.
                setVisibility(GONE);
                break;
        }
    }
}
