/*
 * Builds one alert entry as a dark grey vertical strip: a separator line, a CSToastTextView row,
 * then another separator. A 10-unit bottom margin from XinydUtils.getPXWidth spaces entries that
 * are stacked. setContentViewData forwards text to that row, and ChatToastView uses the entry for
 * its two alert slots.
 */
package com.bravalio.platform.android.gmchatnew.ui.chatToastView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.bravalio.platform.android.utils.XinydUtils;

public class CSToastSingleView extends LinearLayout implements ToastView {
    private Context mContext;
    private Activity mActivity;
    private String alertMsg;
    private CSToastTextView contentView;
    public CSToastSingleView(Context ctx) {
        super(ctx);
        mContext = ctx;
        // The cast throws ClassCastException unless ctx is an Activity, and initView needs
        // mActivity for the margin conversion, so both assignments must come before it.
        mActivity = (Activity)ctx;
        initView();
        initChildView();
    }


    private void initChildView() {
        addView(new CSToastLineView(mContext));
        // Kept in a field because setContentViewData writes to this row.
        contentView = new CSToastTextView(mContext);
        addView(contentView);
        addView(new CSToastLineView(mContext));
    }

    private void initView() {
        MarginLayoutParams linLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );
        // set margins
        linLayoutParams.setMargins(0, 0, 0, XinydUtils.getPXWidth(mActivity, 10));
        setLayoutParams(linLayoutParams);
        setBackgroundColor(Color.rgb(43, 43, 43));
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void setContentViewData(String content) {
        contentView.setData(content);
    }
}
