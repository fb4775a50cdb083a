/*
 * Builds the bottom bar of a game's forum screen as a horizontal LinearLayout anchored to the
 * bottom of a RelativeLayout parent, with height and background picked from Constant.gameID at
 * construction. Most cases style this layout itself. ID 134 instead nests a FrameLayout holding a
 * taller background image under an inner LinearLayout, which is exposed through the public
 * linearLayout field. An ID that matches no case gets no layout parameters or background here.
 */
package com.bravalio.platform.android.forum.widget;

import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static com.bravalio.platform.android.utils.XinydPictureUtils.getDrawableFromResource;
import static com.bravalio.platform.android.utils.XinydUtils.getPXHeight;
import static com.bravalio.platform.android.utils.XinydUtils.getPXWidth;
import static com.bravalio.platform.android.utils.XinydUtils.ui2pxMin;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;

public class GameForumBottomLayout extends LinearLayout{
    /**
     * Assigned only in the 134 case; for every other ID it stays null, so callers must check it
     * before use.
     */
    public LinearLayout linearLayout;
    /**
     * Cast from the constructor's context, so only an Activity may be passed or construction
     * throws ClassCastException.
     */
    private Activity mActivity;

    public GameForumBottomLayout(Context context) {
        super(context);
        mActivity = (Activity) context;

        initView();
    }

    private void initView(){
        switch (Constant.gameID) {
            case 169:
            case 97:
            case 93: {
                // Height is width-scaled, so the bar's thickness follows screen width like its
                // MATCH_PARENT width does.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPXWidth(mActivity, 150));
                lp.addRule(ALIGN_PARENT_BOTTOM);
                setLayoutParams(lp);
                setGravity(Gravity.CENTER);
                setOrientation(LinearLayout.HORIZONTAL);
                setBackground(getDrawableFromResource(mActivity, "mafia_document_title_background"));
            }
            break;
            case 107: {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPXWidth(mActivity, 148));
                lp.addRule(ALIGN_PARENT_BOTTOM);
                setLayoutParams(lp);
                setGravity(Gravity.CENTER);
                setOrientation(LinearLayout.HORIZONTAL);
                setBackground(getDrawableFromResource(mActivity, "stoneage_document_bottom_background"));
            }
            break;
            case 127:
            case 140: {
                // No background is set for this pair, unlike the neighbouring cases.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPXWidth(mActivity, 97));
                lp.addRule(ALIGN_PARENT_BOTTOM);
                setLayoutParams(lp);
                setGravity(Gravity.CENTER);
                setOrientation(LinearLayout.HORIZONTAL);
            }
            break;
            case 141: {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPXWidth(mActivity, 124));
                lp.addRule(ALIGN_PARENT_BOTTOM);
                setLayoutParams(lp);
                setGravity(Gravity.CENTER);
                setOrientation(LinearLayout.HORIZONTAL);
                setBackground(getDrawableFromResource(mActivity, "ss_forum_bottom_background"));
            }
            break;
            case 132: {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPXHeight(mActivity, 126));
                lp.addRule(ALIGN_PARENT_BOTTOM);
                setLayoutParams(lp);
                setBackgroundColor(0xff3781D0);
                setGravity(Gravity.CENTER);
                setOrientation(LinearLayout.HORIZONTAL);
                setBackground(getDrawableFromResource(mActivity, "museum_document_bottom_background"));
            }
            break;
            case 133: {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPXHeight(mActivity, 101));
                lp.addRule(ALIGN_PARENT_BOTTOM);
                setLayoutParams(lp);
                setGravity(Gravity.CENTER);
                setOrientation(LinearLayout.HORIZONTAL);
                setBackground(getDrawableFromResource(mActivity, "el_forum_bottom_background"));
            }
            break;
            case 134: {
                // Clipping is disabled here and on the frame below so the background image, taller
                // than the bar, can draw beyond their bounds.
                setClipChildren(false);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPXHeight(mActivity, 152));
                lp.addRule(ALIGN_PARENT_BOTTOM);

                FrameLayout frameLayout = new FrameLayout(mActivity);
                frameLayout.setClipChildren(false);
                // The frame is exactly the bar's height of 152.
                this.addView(frameLayout, LayoutParams.MATCH_PARENT, getPXHeight(mActivity, 152));

                ImageView bgImageView = new ImageView(mActivity);
                bgImageView.setImageDrawable(getDrawableFromResource(mActivity, "puzzle_document_bottom_background"));
                // The image is 212 tall inside a 152-tall frame and gravity BOTTOM aligns their
                // bottoms, so 60 design units overhang above the bar's top edge.
                FrameLayout.LayoutParams bgLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        getPXHeight(mActivity, 212));
                bgLp.gravity = Gravity.BOTTOM;
                bgImageView.setLayoutParams(bgLp);
                // Added before the inner layout, and FrameLayout draws children in order, so the
                // inner layout's content draws on top of this image.
                frameLayout.addView(bgImageView);

                linearLayout = new LinearLayout(mActivity);
                frameLayout.addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                setLayoutParams(lp);
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                // A top padding of 20 pushes the bar's content down inside the frame.
                linearLayout.setPadding(0, getPXHeight(mActivity, 20), 0, 0);
            }
            break;
            case 136:
            case 142: {
                // No gravity is set in this case, so children keep LinearLayout's default
                // top-start placement.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ui2pxMin(mActivity, 160));
                lp.addRule(ALIGN_PARENT_BOTTOM);
                setLayoutParams(lp);
                setOrientation(LinearLayout.HORIZONTAL);
                setBackground(getDrawableFromResource(mActivity, "nova_document_bottom_background"));
            }
            break;
        }
    }
}
