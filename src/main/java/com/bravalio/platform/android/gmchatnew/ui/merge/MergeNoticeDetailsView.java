/*
 * Notice dialog content: a fixed 960 by 885 panel with a one-line auto-sized title, a scrollable
 * centered body, a close button at the top right and a confirm button near the bottom. The static
 * show methods build the panel and wrap it in an AlertDialog themed by a style looked up by name,
 * and both buttons dismiss that dialog. Any dismissal runs the caller's listener through the
 * dismiss listener. The NoticeModel overload uses that listener to save a read flag keyed by the
 * current player ID and the notice ID.
 */
package com.bravalio.platform.android.gmchatnew.ui.merge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodStrokeTextView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;

public class MergeNoticeDetailsView extends RelativeLayout {

    ImageButton closeView;
    HollywoodStrokeTextView titleTv;
    ChatTextView contentTv;
    HollywoodStrokeTextView confirmBtn;

    public MergeNoticeDetailsView(Context context) {
        super(context);

        // The dialog window is later sized to the same 960 by 885, so the panel fills it.
        setLayoutParams(new ViewGroup.LayoutParams(ChatSystemUtils.ui2px(960), ChatSystemUtils.ui2px(885)));
        setBackground(ChatSystemUtils.getLocalDrawable("hm_gm_chat_notice_bg"));
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleTv = new HollywoodStrokeTextView(context, 60, 0xffffffff);
        Typeface mCustomFont = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf");
        titleTv.setTypeface(mCustomFont, Typeface.BOLD);
        LayoutParams titleParams = new LayoutParams(ChatSystemUtils.ui2px(800), ChatSystemUtils.ui2px(75));
        // A left margin of 75 plus the 800 width ends at 875, inside the 960-wide panel.
        titleParams.setMargins(ChatSystemUtils.ui2px(75), ChatSystemUtils.ui2px(40), 0, 0);
        titleParams.addRule(ALIGN_PARENT_LEFT);
        titleParams.addRule(ALIGN_PARENT_TOP);
        titleTv.setLayoutParams(titleParams);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setStrokeColor(0xff5a19a5);
        titleTv.setMaxLines(1);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        // One line, end ellipsis and auto-size from 60 down to 10 units together keep long titles
        // on one line.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleTv, ChatSystemUtils.ui2px(10),
                ChatSystemUtils.ui2px(60), 1, 0);
        addView(titleTv);

        closeView = new ImageButton(context);

        LayoutParams closeParams = new LayoutParams(ChatSystemUtils.ui2px(52), ChatSystemUtils.ui2px(53));
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.setMargins(0, ChatSystemUtils.ui2px(155), ChatSystemUtils.ui2px(55), 0);
        closeView.setLayoutParams(closeParams);
        closeView.setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_notice_close"));

        addView(closeView);

        contentTv = new ChatTextView(context, 46, 0xffb66b90);
        // The movement method lets text longer than the fixed 400-unit-tall box scroll inside it.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentTv.setTypeface(mCustomFont, Typeface.BOLD);
        LayoutParams contentParams = new LayoutParams(ChatSystemUtils.ui2px(850), ChatSystemUtils.ui2px(400));
        contentParams.addRule(CENTER_HORIZONTAL);
        // The body spans 210 to 610 from the top, and the confirm button below spans 630 to 744,
        // both inside the 885 height.
        contentParams.setMargins(0, ChatSystemUtils.ui2px(210), 0, 0);
        contentTv.setGravity(Gravity.CENTER);
        contentTv.setLayoutParams(contentParams);
        addView(contentTv);


        confirmBtn = new HollywoodStrokeTextView(context,52, 0xffffffff);
        confirmBtn.setStrokeColor(0xff41904e);
        confirmBtn.setTypeface(mCustomFont, Typeface.BOLD);
        confirmBtn.setText(ChatSystemUtils.getMessage("confirm"));
        confirmBtn.setGravity(Gravity.CENTER);

        LayoutParams confirmParams = new LayoutParams(ChatSystemUtils.ui2px(360),
                ChatSystemUtils.ui2px(114));
        confirmParams.addRule(CENTER_HORIZONTAL);
        confirmParams.topMargin = ChatSystemUtils.ui2px(630);
        confirmBtn.setBackground(ChatSystemUtils.getLocalDrawable("hm_gm_chat_announcement_confirm_btn"));
        confirmBtn.setLayoutParams(confirmParams);
        addView(confirmBtn);
    }

    public static void show(final Context context, final NoticeModel noticeModel) {
        // The saved key joins player ID and notice ID with an underscore; for example, player p1
        // and notice 7 give p1_7.
        show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击后只要关闭公告即可保存公告的阅读状态
                XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID +
                        "_" + noticeModel.getNoticeId(), true);
            }
        });
    }

    /**
     * Both setters return this so show can chain setTitle and setMessage.
     */
    public MergeNoticeDetailsView setMessage(String content) {
        contentTv.setText(content);
        return this;
    }

    public MergeNoticeDetailsView setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    /**
     * @param title
     * @param message
     * @param listener 公告关闭后执行的内容
     */
    public static void show(Context context, String title, String message, final OnClickListener listener) {
        final MergeNoticeDetailsView dialogView = new MergeNoticeDetailsView(context);
        dialogView.setTitle(title).setMessage(message);
        AlertDialog dialog = new AlertDialog.Builder(context, context.getResources().getIdentifier(
                "AlertDialogCustom", "style", Constant.resPackageName)).setView(dialogView).create();

        final AlertDialog alertDialog = dialog;
        dialogView.confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        dialogView.closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The listener must be non-null. It receives the panel view and runs on any
                // dismissal, not only after a button tap.
                listener.onClick(dialogView);
            }
        });
        // A transparent window background leaves only the panel's own drawable visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // The window stays non-focusable while show runs, and the flag is cleared only after the
        // dialog is showing.
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // Attributes are copied from the window, then width and height are overridden after
            // show, replacing the default dialog size with the panel's size.
            WindowManager.LayoutParams lP = new WindowManager.LayoutParams();
            //copy一份属性
            lP.copyFrom(dialog.getWindow().getAttributes());
            lP.width = ChatSystemUtils.ui2px(960);
            lP.height = ChatSystemUtils.ui2px(885);
            dialog.getWindow().setAttributes(lP);

            /**清除焦点标志, 使其可以获得焦点**/
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
