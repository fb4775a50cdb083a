/*
 * Builds the back button for a game's forum screen, choosing its size, margins, anchoring corner
 * and image from the global Constant.gameID once, at construction. The layout parameters are
 * RelativeLayout ones with ALIGN_PARENT rules, so the button is meant to sit in a RelativeLayout
 * parent. Each case converts its design values through getPXWidth, getPXHeight or ui2pxMin, and
 * cases differ in which one they use, even within a single button. An ID that matches no case
 * leaves the button with plain ImageButton defaults and no layout parameters of its own.
 */
package com.bravalio.platform.android.forum.widget;

import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static android.widget.RelativeLayout.ALIGN_PARENT_TOP;
import static com.bravalio.platform.android.utils.XinydPictureUtils.getDrawableFromResource;
import static com.bravalio.platform.android.utils.XinydUtils.getPXHeight;
import static com.bravalio.platform.android.utils.XinydUtils.getPXWidth;
import static com.bravalio.platform.android.utils.XinydUtils.ui2pxMin;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageButton;
import android.widget.RelativeLayout.LayoutParams;

import com.bravalio.platform.android.Constant;

public class GameForumBackButton extends ImageButton {

    /**
     * The constructor's context cast to Activity, so only an Activity may be passed; any other
     * Context makes the constructor throw ClassCastException.
     */
    private Activity mActivity;

    public GameForumBackButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    /**
     * gameID is read only here, so changing it later does not restyle buttons already built.
     */
    private void initView() {
        switch (Constant.gameID) {
            case 169:
            case 97:
            case 93: {
                // Both sides use getPXWidth with the same value, so this button stays square
                // whatever the screen's aspect ratio.
                LayoutParams lp = new LayoutParams(getPXWidth(mActivity, 105),
                        getPXWidth(mActivity, 105));
                lp.setMargins(getPXWidth(mActivity, 15),
                        getPXWidth(mActivity, 15), 0, 0);
                lp.addRule(ALIGN_PARENT_LEFT);
                lp.addRule(ALIGN_PARENT_TOP);
                setLayoutParams(lp);
                setBackground(getDrawableFromResource(mActivity, "mafia_document_back"));
            }
            break;
            case 107:
            case 141: {
                // This pair scales everything by screen height instead, giving a box 85 wide by 64
                // tall, 24 in from the top-left.
                LayoutParams lp = new LayoutParams(getPXHeight(mActivity, 85),
                           getPXHeight(mActivity, 64));
                lp.setMargins(getPXHeight(mActivity, 24),
                        getPXHeight(mActivity, 24), 0, 0);
                lp.addRule(ALIGN_PARENT_LEFT);
                lp.addRule(ALIGN_PARENT_TOP);
                setLayoutParams(lp);
                setBackground(getDrawableFromResource(mActivity, "stoneage_document_back"));
            }
            break;
            case 127:
            case 140: {
                LayoutParams lp = new LayoutParams(getPXWidth(mActivity, 98),
                        getPXWidth(mActivity, 98));

                // The size uses width scaling for both sides, but the top margin is height-scaled
                // while the left margin is width-scaled.
                lp.setMargins(getPXWidth(mActivity, 10),
                        getPXHeight(mActivity, 8), 0, 0);
                lp.addRule(ALIGN_PARENT_LEFT);
                lp.addRule(ALIGN_PARENT_TOP);
                setLayoutParams(lp);
                setBackground(getDrawableFromResource(mActivity, "document_back"));
            }
            break;
            case 132: {
                LayoutParams lp = new LayoutParams(getPXWidth(mActivity, 92),
                        getPXWidth(mActivity, 92));
                lp.addRule(ALIGN_PARENT_LEFT);
                lp.addRule(ALIGN_PARENT_TOP);
                // Margins are height-scaled even though the square size is width-scaled.
                lp.setMargins(getPXHeight(mActivity, 20), getPXHeight(mActivity, 17), 0, 0);
                setLayoutParams(lp);
                setBackground(getDrawableFromResource(mActivity, "museum_document_back"));
            }
            break;
            case 133: {
                LayoutParams lp = new LayoutParams(getPXHeight(mActivity, 67),
                        getPXHeight(mActivity, 80));
                lp.addRule(ALIGN_PARENT_LEFT);
                lp.addRule(ALIGN_PARENT_TOP);
                lp.setMargins(getPXHeight(mActivity, 65), getPXHeight(mActivity, 10), 0, 0);
                setLayoutParams(lp);
                setBackground(getDrawableFromResource(mActivity, "el_personal_back"));
            }
            break;
            case 134: {
                LayoutParams lp = new LayoutParams(getPXHeight(mActivity, 130),
                        getPXHeight(mActivity, 126));
                lp.addRule(ALIGN_PARENT_LEFT);
                lp.addRule(ALIGN_PARENT_TOP);
                lp.setMargins(getPXHeight(mActivity, 15), getPXHeight(mActivity, 3), 0, 0);
                setLayoutParams(lp);
                setBackground(getDrawableFromResource(mActivity, "btn_back_new"));
                // Raw elevation of 15 pixels, not converted, draws it above siblings with lower
                // elevation.
                setElevation(15);
                bringToFront();
            }
            break;
            case 173:
            case 168:
            case 144: {
                LayoutParams lp = new LayoutParams(getPXHeight(mActivity, 27),
                        getPXHeight(mActivity, 45));
                lp.addRule(ALIGN_PARENT_LEFT);
                lp.addRule(ALIGN_PARENT_TOP);
                lp.setMargins(getPXHeight(mActivity, 45), getPXHeight(mActivity, 18), 0, 0);
                setLayoutParams(lp);
                setBackground(getDrawableFromResource(mActivity, "dino_chat_title_back_btn"));
            }
            break;
            case 170:
            case 137:
            case 138: {
                // The touch box is 120 by 145, much larger than the icon; the padding below takes
                // 45 from each side and 48 from top and bottom, leaving about 30 by 49 of those
                // design units for the image before conversion.
                LayoutParams lp = new LayoutParams(getPXHeight(mActivity, 120),
                        getPXHeight(mActivity, 145));
                lp.addRule(ALIGN_PARENT_LEFT);
                lp.addRule(ALIGN_PARENT_TOP);
                setLayoutParams(lp);
                setScaleType(ScaleType.CENTER_INSIDE);
                setPadding(getPXHeight(mActivity, 45), getPXHeight(mActivity, 48),
                        getPXHeight(mActivity, 45), getPXHeight(mActivity, 48));
                // Set as the image rather than the background so the padding and CENTER_INSIDE
                // shrink the icon instead of stretching it across the whole box; the background is
                // cleared to show nothing behind it.
                setImageDrawable(getDrawableFromResource(mActivity, "hollywood_chat_title_back_btn"));
                setBackground(null);
            }
            break;
            case 136:
            case 142: {
                LayoutParams lp = new LayoutParams(ui2pxMin(mActivity, 68),
                        ui2pxMin(mActivity, 68));
                // Unlike the left-aligned cases, this pair anchors to the bottom-right corner,
                // with margins of 46 from the right and 44 from the bottom.
                lp.addRule(ALIGN_PARENT_RIGHT);
                lp.addRule(ALIGN_PARENT_BOTTOM);

                setLayoutParams(lp);
                setPadding(ui2pxMin(mActivity, 10), ui2pxMin(mActivity, 10), ui2pxMin(mActivity, 10), ui2pxMin(mActivity, 10));
                lp.setMargins(0, 0, ui2pxMin(mActivity, 46), ui2pxMin(mActivity, 44));
                setImageDrawable(getDrawableFromResource(mActivity, "nova_btn_close_chat"));
                setBackground(null);
            }
            break;
            case 139:
            case 143:
            {
                LayoutParams lp = new LayoutParams(getPXWidth(mActivity, 52),
                        getPXWidth(mActivity, 52));
                lp.addRule(ALIGN_PARENT_RIGHT);
                lp.addRule(ALIGN_PARENT_TOP);
                // With ALIGN_PARENT_RIGHT, it is the right margin of 60 that sets the gap to the
                // screen edge.
                lp.setMargins(getPXWidth(mActivity, 60), getPXHeight(mActivity, 24), getPXWidth(mActivity, 60), 0);
                setLayoutParams(lp);
                setBackground(getDrawableFromResource(mActivity, "pirate_document_back"));
            }
        }
    }
}
