package com.bravalio.platform.android.gmchatnew.ui.chatToastView;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The thin line above and below a toast's text.
 */
public class CSToastLineView extends View {

    public CSToastLineView(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        setBackgroundColor(0xFF5A5A5A);
    }
}
