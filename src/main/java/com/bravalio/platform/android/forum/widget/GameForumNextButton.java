/*
 * Builds the "next" arrow image for a game's forum screen, setting its size through LinearLayout
 * parameters and its picture through a background drawable, both chosen by Constant.gameID.
 * Because the parameters are LinearLayout ones, the arrow is meant to be a child of a
 * LinearLayout. initView runs from the constructor and is public, so calling it again reapplies
 * the same choice. An ID that matches no case leaves size and image untouched.
 */
package com.bravalio.platform.android.forum.widget;

import static com.bravalio.platform.android.utils.XinydPictureUtils.getDrawableFromResource;
import static com.bravalio.platform.android.utils.XinydUtils.getPXHeight;
import static com.bravalio.platform.android.utils.XinydUtils.getPXWidth;
import static com.bravalio.platform.android.utils.XinydUtils.ui2pxMin;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;

import androidx.core.text.TextUtilsCompat;

import com.bravalio.platform.android.Constant;

import java.util.Locale;

public class GameForumNextButton extends ImageView {

    /**
     * Cast from the constructor's context, so only an Activity may be passed or construction
     * throws ClassCastException.
     */
    private Activity mActivity;

    public GameForumNextButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    public void initView() {
        LayoutParams lp;
        switch (Constant.gameID){
            case 169:
            case 97:
            case 93: {
                // A width-scaled square of 45 with a 6-unit gap from the sibling on its left.
                lp = new LayoutParams(getPXWidth(mActivity, 45),
                        getPXWidth(mActivity, 45));
                lp.setMargins(getPXWidth(mActivity, 6), 0, 0, 0);
                setLayoutParams(lp);
                setBackground(getDrawableFromResource(mActivity, "mafia_forum_next"));
            }
            break;
            case 140:
            case 127:
                // Width is height-scaled and height is width-scaled, so the arrow's proportions
                // change with the screen's aspect ratio.
                lp = new LayoutParams(getPXHeight(mActivity, 46),
                        getPXWidth(mActivity, 55));
                setLayoutParams(lp);
                // right-to-left locales get the mirrored arrow
                if(TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1){
                    setBackground(getDrawableFromResource(mActivity, "grand_forum_previous_bg"));
                }else{
                    setBackground(getDrawableFromResource(mActivity, "grand_forum_next_bg"));
                }
                break;
            case 141: {
                lp = new LayoutParams(getPXWidth(mActivity, 88),
                        getPXWidth(mActivity, 67));
                setLayoutParams(lp);
                setBackground(getDrawableFromResource(mActivity, "ss_forum_next"));
            }
            break;
            case 170:
            case 137:
            case 138: {
                // Fills whatever space the parent gives it instead of a fixed size.
                lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                setLayoutParams(lp);
                setBackground(getDrawableFromResource(mActivity, "holly_forum_next_bg"));
            }
            break;
            case 136:
            case 142: {
                // Converted with ui2pxMin like the other controls of this pair, at 36 wide by 72
                // tall.
                lp = new LayoutParams(ui2pxMin(mActivity, 36),
                        ui2pxMin(mActivity, 72));
                setLayoutParams(lp);
                setBackground(getDrawableFromResource(mActivity, "nova_forum_next_bg"));
            }
            break;
            case 107: {
                lp = new LayoutParams(getPXWidth(mActivity, 52),
                        getPXWidth(mActivity, 60));
                lp.setMargins(getPXWidth(mActivity, 6), 0, 0, 0);
                setLayoutParams(lp);
                setBackground(getDrawableFromResource(mActivity, "stoneage_forum_next"));
            }
            break;
            case 139:
            case 143:
            {
                lp = new LayoutParams(getPXHeight(mActivity, 35),
                        getPXHeight(mActivity, 41));
                setLayoutParams(lp);
                setBackground(getDrawableFromResource(mActivity, "pirate_forum_next_bg"));
            }
            break;
            case 133:
            {
                lp = new LayoutParams(getPXHeight(mActivity, 47),
                        getPXHeight(mActivity, 73));
                setLayoutParams(lp);
                setBackground(getDrawableFromResource(mActivity, "ever_legion_forum_next"));
            }
            break;
            case 132:
                // Only reserves a 340 by 103 area; no drawable is set in this case.
                lp = new LayoutParams(getPXHeight(mActivity, 340),
                        getPXHeight(mActivity, 103));

                setLayoutParams(lp);
                break;
            case 134:
                lp = new LayoutParams(getPXHeight(mActivity, 71),
                        getPXHeight(mActivity, 112));

                setLayoutParams(lp);
                setBackground(getDrawableFromResource(mActivity, "puzzle_forum_next_bg"));
                break;
        }
    }

}
