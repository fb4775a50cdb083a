package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.helper.GameHelperDocumentActivity;

/**
 * Body of the help screen below the title bar: the search area, results, menu, tabs and pager, one
 * under the other.
 */
public class GameHelperBodyLayout extends LinearLayout {

    private Activity mActivity;

    public GameHelperBodyLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Both help activities give their title layout this id.
        lp.addRule(RelativeLayout.BELOW, GameHelperDocumentActivity.TITLELAYOUT_ID);
        setLayoutParams(lp);
        setOrientation(LinearLayout.VERTICAL);
    }
}
