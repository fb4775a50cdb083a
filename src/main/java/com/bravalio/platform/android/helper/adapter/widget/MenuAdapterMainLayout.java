package com.bravalio.platform.android.helper.adapter.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * One row of a help menu or result list: the title, then the hot and new badges and the arrow at
 * the right end. The adapters give the title id 1, the hot badge id 2 and the arrow id 3.
 */
public class MenuAdapterMainLayout extends RelativeLayout {

    private Activity mActivity;

    public MenuAdapterMainLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        setPadding(XinydUtils.getPXHeight(mActivity, 30), 0, XinydUtils.getPXHeight(mActivity, 30), 0);
    }
}
