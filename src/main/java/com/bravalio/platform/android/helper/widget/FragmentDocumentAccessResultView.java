/*
 * Builds, for game IDs 127, 140 and 172 only, a row with an icon and a feedback message whose
 * bracketed part becomes a tappable link. Tapping the link runs the runnable given by the caller.
 * The message comes from XinydUtils.getMessage("document_feedback_result"). The square brackets
 * are removed from it, and their positions are used to place the link span. Other game IDs leave
 * the layout empty with default LinearLayout settings.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentAccessResultView extends LinearLayout {

    private Activity mActivity;
    /**
     * Run from the link's onClick, so it executes on the UI thread.
     */
    private Runnable onClickContactGMListener;

    public FragmentDocumentAccessResultView(Context context, Runnable runnable) {
        super(context);
        this.mActivity = (Activity) context;
        this.onClickContactGMListener = runnable;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 127:
            case 140:
            case 172:
                // Side padding is 15dp on tablets and 10dp elsewhere, with 5dp on top.
                setPadding(
                        XinydUtils.isTablet(this.mActivity) ? XinydUtils.dip2px(this.mActivity, 15) : XinydUtils.dip2px(this.mActivity, 10),
                        XinydUtils.dip2px(this.mActivity, 5),
                        XinydUtils.isTablet(this.mActivity) ? XinydUtils.dip2px(this.mActivity, 15) : XinydUtils.dip2px(this.mActivity, 10),
                        0);
                ImageView mImageView = new ImageView(this.mActivity);
                mImageView.setImageDrawable(XinydPictureUtils.getDrawableFromResource(this.mActivity, "grand_document_access_result_icon"));
                // The icon box is 48 by 38 scaled units, with a 13-unit gap before the message
                // text.
                LinearLayout.LayoutParams mImageViewLayoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(this.mActivity, 48),
                        XinydUtils.getPXWidth(this.mActivity, 38));
                mImageViewLayoutParams.setMargins(0, 0, XinydUtils.getPXWidth(this.mActivity, 13), 0);
                mImageView.setLayoutParams(mImageViewLayoutParams);
                addView(mImageView);
                TextView message = new TextView(this.mActivity);
                message.setShadowLayer(1, 5, 5, 0xFF000000);
                message.setTextColor(0xFFA6A6A6);
                message.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(this.mActivity, 34));
                addView(message);
                String messageString = XinydUtils.getMessage("document_feedback_result");
                // the bracketed part of the message becomes the clickable link
                int start = messageString.indexOf('[');
                // Indices are taken before the brackets are removed: in "Ask [GM] now", '[' is at
                // 4 and ']' at 7, and the stripped "Ask GM now" gets a span from 4 to 6, covering
                // "GM". The message needs one '[' before one ']', or the span bounds are invalid
                // and setSpan throws.
                int end = messageString.indexOf(']');
                messageString = messageString.replace("[", "").replace("]", "");
                SpannableString spannable = new SpannableString(messageString);
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        onClickContactGMListener.run();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Overrides the default link look with an underline and a fixed colour.
                        ds.setUnderlineText(true);
                        ds.setColor(0xFFEADB9A);
                    }
                }, start, end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan's
                // onClick.
                message.setMovementMethod(LinkMovementMethod.getInstance());
                message.setText(spannable);
                break;
        }
    }
}
