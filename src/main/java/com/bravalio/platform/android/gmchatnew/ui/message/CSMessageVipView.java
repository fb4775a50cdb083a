/*
 * Draws a small horizontal badge beside a chat name, showing either a VIP label with one or two
 * digit images or a GM icon. The badge is built only for game IDs 127, 140 and 172. For any other
 * ID, `initView` returns early and `setVipLevel` just hides the view. `setVipLevel` remembers the
 * last level, so a repeat call with the same value does nothing. Otherwise it hides every child
 * and then shows only the ones that fit the level.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSMessageVipView extends LinearLayout {
    private Context mContext;
    private Activity mActivity;

    /**
     * Start value that none of the handled levels uses, so the first call with any other level
     * redraws.
     */
    private int mVip = -255;

    private ImageView vImg;
    private ImageView firstImageView;
    private ImageView secondImageView;
    private ImageView gmImg;

    public CSMessageVipView(Context context) {
        super(context);
        mContext = context;
        // The context must be an `Activity`; the cast throws `ClassCastException` otherwise.
        mActivity = (Activity)context;
        initView();
    }

    private void hideAllViews() {
        vImg.setVisibility(GONE);
        firstImageView.setVisibility(GONE);
        secondImageView.setVisibility(GONE);
        gmImg.setVisibility(GONE);
    }

    private void initView(){
        // For other games no children are created and the image fields stay null. `setVipLevel`
        // returns early for the same games, before touching them.
        if((Constant.gameID != 127 && Constant.gameID != 140) && Constant.gameID != 172){
            return;
        }
        // The badge is a 90x38 box with the `vip_bg` background and a right margin of 10 units.
        LinearLayout.LayoutParams lp = new LayoutParams(ChatSystemUtils.ui2px(90), ChatSystemUtils.ui2px(38));
        lp.setMargins(0,0, ChatSystemUtils.ui2px(10),0);
        setLayoutParams(lp);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        Drawable drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "vip_bg");
        setBackground(drawable);

        vImg = new ImageView(mActivity);
        LinearLayout.LayoutParams vImgLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(26));
        vImg.setLayoutParams(vImgLp);
        vImg.setAdjustViewBounds(true);
        Bitmap vImgBitmap = XinydPictureUtils.getBitmapFromAssets("vip.png");
        vImg.setImageDrawable(AsyncImageLoader.getInstance().bitmapToDrawable(vImgBitmap));
        addView(vImg);

        firstImageView = new ImageView(mActivity);
        LinearLayout.LayoutParams firstImageViewLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(26));
        firstImageView.setLayoutParams(firstImageViewLp);
        firstImageView.setAdjustViewBounds(true);
        addView(firstImageView);

        secondImageView = new ImageView(mActivity);
        LinearLayout.LayoutParams secondImageViewLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(26));
        secondImageView.setLayoutParams(secondImageViewLp);
        secondImageView.setAdjustViewBounds(true);
        addView(secondImageView);

        gmImg = new ImageView(mContext);
        LinearLayout.LayoutParams gmImgLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(30));
        gmImg.setLayoutParams(gmImgLp);
        Drawable gmDrawable = XinydPictureUtils.getDrawableFromResource(mActivity, "grand_chat_message_gm");
        gmImg.setImageDrawable(gmDrawable);
        gmImg.setAdjustViewBounds(true);
        gmImg.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(gmImg);
    }

    public void setVipLevel(int vipLevel) {
        if(Constant.gameID != 127 && Constant.gameID != 140 && Constant.gameID != 172){
            setVisibility(GONE);
            return;
        }
        // Skips all work when the level is unchanged, which also keeps an earlier -2 hide in
        // place.
        if (mVip == vipLevel) {
            return;
        }
        mVip = vipLevel;
        setVisibility(VISIBLE);
        hideAllViews();

        XinydUtils.logD("vipLevel: " + vipLevel);
        // -1 shows only the GM icon; -2 hides the whole badge.
        if(vipLevel == -1){
            gmImg.setVisibility(VISIBLE);
            return;
        }else if(vipLevel == -2){
            gmImg.setVisibility(GONE);
            setVisibility(GONE);
            return;
        }
        vImg.setVisibility(VISIBLE);

        // Each decimal digit maps to an asset image `vip_<digit>.png`. For example, level 12 loads
        // `vip_1.png` and `vip_2.png`, while level 7 loads only `vip_7.png`.
        String vipStr = String.valueOf(vipLevel);
        char firstChoose = vipStr.charAt(0);
        Bitmap levelImageBitmap = XinydPictureUtils.getBitmapFromAssets("vip_" + firstChoose + ".png");
        firstImageView.setImageDrawable(AsyncImageLoader.getInstance().bitmapToDrawable(levelImageBitmap));
        firstImageView.setVisibility(VISIBLE);

        // Only the first two digits are drawn, so a level of 100 or more shows just its first two
        // digits.
        if (vipLevel > 9) {
            char secondChoose = vipStr.charAt(1);
            levelImageBitmap = XinydPictureUtils.getBitmapFromAssets("vip_" + secondChoose + ".png");
            secondImageView.setImageDrawable(AsyncImageLoader.getInstance().bitmapToDrawable(levelImageBitmap));
            secondImageView.setVisibility(VISIBLE);
        }
    }
}
