/*
 * Search-cancel icon button styled by Constant.gameID. IDs 127, 140 and 172 give it a fixed size,
 * a right margin of 40 and an icon background. Every other ID, including the listed 107, 128 and
 * 141, hides it with GONE.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperSearchCancelButton extends Button {

    private Activity mActivity;

    public GameHelperSearchCancelButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView(){
        switch (Constant.gameID){
            case 127:
            case 140:
            case 172:
                // Width comes from getPXHeight(78) and height from getPXWidth(72). The icon is set
                // as the background, so it stretches to fill that box.
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 78),XinydUtils.getPXWidth(mActivity, 72));
                params.setMargins(0, 0, XinydUtils.getPXHeight(mActivity, 40), 0);
                this.setLayoutParams(params);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_search_cancel_icon"));
                break;
            case 107:
            case 128:
            case 141:
            default:
                this.setVisibility(GONE);
                break;
        }
    }
}
