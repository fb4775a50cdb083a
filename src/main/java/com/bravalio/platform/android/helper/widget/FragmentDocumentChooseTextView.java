/*
 * Builds a white text line centered horizontally that shows the localized message for the key
 * "document_thank_textview". Its layout params fit a LinearLayout parent.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The question above the yes and no buttons of an article's feedback bar.
 */
public class FragmentDocumentChooseTextView extends TextView {

    private Activity mActivity;

    public FragmentDocumentChooseTextView(Context context) {
        super(context);
        // Requires an Activity context; the cast throws for any other kind.
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(lp);
        setText(XinydUtils.getMessage("document_thank_textview"));
        setTextColor(Color.WHITE);
        // The size is given in raw pixels, so the value from sp2px is used as it stands, with no
        // second scaling by the system.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16.0F));
    }
}
