/*
 * Sets up a ListView for helper menus or search results, choosing its size, dividers, selector and
 * scroll bar by Constant.gameID at construction. The isSearchListView flag matters only for IDs
 * 128 and 132, where it drops the left margin the regular menu list gets. IDs that are not listed
 * keep ListView defaults and set no layout params.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentMenuListView extends ListView {

    private Context mContext;
    private Activity mActivity;
    /**
     * When true, the list sits flush left under IDs 128 and 132; it is ignored under every other
     * ID.
     */
    private boolean mIsSearchListView;

    public FragmentMenuListView(Context context, boolean isSearchListView) {
        super(context);
        mContext = context;
        mActivity = (Activity) mContext;
        mIsSearchListView = isSearchListView;
        initView();
    }

    private void initView(){
        ViewGroup.MarginLayoutParams params;
        switch (Constant.gameID){
            case 93:
            case 97:
            case 169:
                // setDivider is called before setDividerHeight because ListView.setDivider resets
                // the height to the drawable's intrinsic height. The 10 here is raw pixels and is
                // not scaled.
                this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                this.setDivider(new ColorDrawable(Color.TRANSPARENT));
                this.setDividerHeight(10);
                break;
            case 107:
            case 141:
                this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                this.setDivider(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_menu_list_line_drawable"));
                this.setDividerHeight(2);
                break;
            case 128:
                // The fixed width comes from getPXHeight, and the height fills the parent.
                params = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 1004), LinearLayout.LayoutParams.MATCH_PARENT);
                if(!mIsSearchListView){
                    params.setMargins(XinydUtils.getPXHeight(mActivity, 38), 0, 0, 0);
                }
                this.setLayoutParams(params);
                this.setVerticalScrollBarEnabled(false);
                // A transparent selector shows no press highlight. A transparent cache color hint
                // keeps the list from painting an opaque color while scrolling over a background.
                this.setSelector(new ColorDrawable(Color.TRANSPARENT));
                this.setCacheColorHint(Color.TRANSPARENT);
                this.setDivider(new ColorDrawable(Color.rgb(170, 138, 95)));
                this.setDividerHeight(2);
                // The empty ViewStub header is invisible and takes no space, and it is added here
                // before any adapter is set. Because it counts as a header, item-click positions
                // are shifted by one, so the first adapter row arrives as position 1.
                ViewStub viewStub = new ViewStub(mActivity);
                this.addHeaderView(viewStub);
                break;
            case 132:
                params = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 864), LinearLayout.LayoutParams.MATCH_PARENT);
                if(!mIsSearchListView){
                    params.setMargins(XinydUtils.getPXHeight(mActivity, 108), 0, 0, 0);
                }
                this.setLayoutParams(params);
                this.setVerticalScrollBarEnabled(false);
                this.setSelector(new ColorDrawable(Color.TRANSPARENT));
                this.setCacheColorHint(Color.TRANSPARENT);
                this.setDivider(new ColorDrawable(0xffd2c9be));
                // This divider height is scaled through getPXHeight, unlike the raw 2 px and 10 px
                // used in the other cases.
                this.setDividerHeight(XinydUtils.getPXHeight(mActivity, 7));
                break;
            case 127:
            case 140:
            case 172:
                // These IDs keep ListView's default divider and change only the scroll bar,
                // selector and cache hint.
                this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                this.setVerticalScrollBarEnabled(false);
                this.setSelector(new ColorDrawable(Color.TRANSPARENT));
                this.setCacheColorHint(Color.TRANSPARENT);
                break;
            case 134:
                this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                this.setDivider(new ColorDrawable(Color.TRANSPARENT));
                break;
            default:
                break;
        }
    }
}
