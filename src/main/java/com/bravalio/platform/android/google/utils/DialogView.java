/*
 * Builds a rounded card holding a centered message and a confirm button, and shows it in an
 * AlertDialog whose window background is made transparent so only the card is visible. Most sizes
 * pass through getRealPx, which scales a design value from the current activity's height.
 */
package com.bravalio.platform.android.google.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class DialogView extends FrameLayout {

    LinearLayout rootLayout;
    TextView contentTv;

    public TextView confirmBtn;


    public DialogView(Context context) {
        super(context);

        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Card width is 702 scaled units; the message at 596 and the button at 603 fit inside it,
        // so the items sit centered with side space.
        int width = getRealPx(702);
        LayoutParams wrapParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        wrapParams.gravity = Gravity.CENTER;

        rootLayout.setLayoutParams(wrapParams);
        addView(rootLayout);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFF5F6F9);
        //默认四个角的半径
        drawable.setCornerRadius(getRealPx(15));
        // The stroke width is 2 raw pixels, not scaled like the other sizes.
        drawable.setStroke(2, 0xFFE6E6E6);
        rootLayout.setBackground(drawable);


        contentTv = new TextView(context);
        contentTv.setTextColor(0xFF000000);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getRealPx(36));
        contentTv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getRealPx(596), LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin uses getPXHeight directly, without the 1.44 factor that getRealPx
        // applies.
        layoutParams.setMargins(0, XinydUtils.getPXHeight( Constant.activity, 100), 0, 0);
        layoutParams.gravity = Gravity.CENTER;
        contentTv.setLayoutParams(layoutParams);
        contentTv.setGravity(Gravity.CENTER);
        contentTv.setPadding(0, 0, 0, 0);
        rootLayout.addView(contentTv);


        confirmBtn = new TextView(context);
        confirmBtn.setText(XinydUtils.getMessage("confirm"));
        confirmBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        confirmBtn.setTextColor(Color.WHITE);
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,getRealPx(36));
        confirmBtn.setGravity(Gravity.CENTER);

        GradientDrawable confirmPriceDrawable = new GradientDrawable();
        confirmPriceDrawable.setColor(0xFFF2522E);
        //默认四个角的半径
        confirmPriceDrawable.setCornerRadius(XinydUtils.dip2px(context,10));
        confirmBtn.setBackground(confirmPriceDrawable);
        LinearLayout.LayoutParams confirmBtnParams = new LinearLayout.LayoutParams(getRealPx(603), getRealPx(102));
        confirmBtnParams.setMargins(0, getRealPx(62), 0, getRealPx(29));
        confirmBtnParams.gravity = Gravity.CENTER;
        confirmBtn.setLayoutParams(confirmBtnParams);
        rootLayout.addView(confirmBtn);
    }

    /**
     * Multiplies the activity-height-based size by 1.44 and truncates to int; if getPXHeight
     * returns 103, the result is (int) 148.32 = 148.
     */
    private int getRealPx(int value){
        return (int) (XinydUtils.getPXHeight(Constant.activity,value) * 1.44);
    }

    public DialogView setMessage(String message) {
        contentTv.setText(message);
        return this;
    }

    /**
     * Builds the card, then wires the confirm button to dismiss the dialog, which is why the
     * dialog is created before the listener is set.
     */
    public static void show(Context context, String message) {
        DialogView dialogView = new DialogView(context).setMessage(message);
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(dialogView).create();

        dialogView.confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // A fully transparent window background removes the default dialog frame around the
        // rounded card.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        alertDialog.show();
    }

}
