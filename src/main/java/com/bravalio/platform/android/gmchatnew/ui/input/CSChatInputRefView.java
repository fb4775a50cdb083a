/*
 * Shows the quoted message above the input as one ellipsized line, name then text, with a close
 * mark. The close mark clears MsgListViewModel.refMessageLiveData instead of hiding this view, so
 * the view hides only when setRefChatMessage(null) is called. Each change asks the InputLayout to
 * lay out again.
 */
package com.bravalio.platform.android.gmchatnew.ui.input;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

/**
 * Over the input row: the message the player is replying to, with a close mark that drops the
 * reply. Hidden when there is none.
 */
public class CSChatInputRefView extends LinearLayout {
    private final InputLayout mInputLayout;
    private final TextView contentView;

    public CSChatInputRefView(Context context, InputLayout inputLayout) {
        super(context);
        mInputLayout = inputLayout;
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(20), 0);

        contentView = new TextView(context);
        // Width 0 with weight 1 gives the text all the room left of the close mark, so long text
        // is cut with an ellipsis instead of pushing the mark off the row.
        contentView.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(28));
        contentView.setTextColor(0xFFE8DCC8);
        contentView.setSingleLine();
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        addView(contentView);

        TextView closeView = new TextView(context);
        closeView.setText("\u00D7");
        closeView.setTextColor(Color.WHITE);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(44));
        closeView.setPadding(ChatSystemUtils.ui2px(20), 0, ChatSystemUtils.ui2px(20), 0);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgListViewModel.refMessageLiveData.setValue(null);
            }
        });
        addView(closeView);
        // Starts hidden until a message is set.
        setVisibility(GONE);
    }

    public void setRefChatMessage(ChatMessage message) {
        if (message == null) {
            setVisibility(GONE);
        } else {
            // For example, name "GM" and text "Hello" show as "GM: Hello".
            contentView.setText(message.getNameTitle() + ": " + message.getMessage());
            setVisibility(VISIBLE);
        }
        // Switching between GONE and VISIBLE changes the height of the input area, so its layout
        // is redone.
        mInputLayout.requestLayout();
    }
}
