/*
 * Renders a divider followed by a vertical list of tappable question rows taken from a message's
 * storyline data. setChatMessage hides the whole view when the list is null. Otherwise it rebuilds
 * the rows only when it receives a different list object. Each row shows the question text with an
 * arrow icon, and for "ar_SA" the two sides are swapped. A tap posts that row's QARepository to a
 * MsgListViewModel static holder chosen by the bound message's type.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageStorylineView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

import java.util.List;

public class CSMessageStorylineView extends MessageStorylineView {

    /**
     * Holds only the question rows, so they can be cleared without removing the divider.
     */
    private final LinearLayout ll;
    /**
     * The last list rendered. It is compared by reference to decide whether to rebuild.
     */
    private List<QARepository> qaLists;
    private ChatMessage message;

    public CSMessageStorylineView(Context context) {
        super(context);

        LayoutParams layoutParams = new LayoutParams(ChatSystemUtils.ui2px(643), ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(context);

        LayoutParams lp2;
        lp2 = new LayoutParams(ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(4));
        lp2.setMargins(0, ChatSystemUtils.ui2px(15), 0, 0);
        imageView.setLayoutParams(lp2);
        imageView.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_gm_chat_storyline_divider_horizontal"));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        addView(imageView);

        ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        addView(ll);
    }

    /**
     * Builds one row and appends it to llRoot. The text and the arrow share a FrameLayout, so
     * their gravities, not their order, decide where each one sits.
     */
    private void addItem(Context context, QARepository qaDTO, ViewGroup llRoot) {
        FrameLayout item = new FrameLayout(context);
        item.setLayoutParams(new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(643), ViewGroup.LayoutParams.WRAP_CONTENT));
        item.setPadding(ChatSystemUtils.ui2px(5), ChatSystemUtils.ui2px(25), ChatSystemUtils.ui2px(5), ChatSystemUtils.ui2px(25));

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is read from the field at tap time, so it is taken from the message
                // bound at that moment. Types other than the two checked do nothing.
                if (message.getMsgType() == MsgType.STORYLINE_NEW)
                    MsgListViewModel.sendStoryline.setValue(qaDTO);
                else if (message.getMsgType() == MsgType.QUESTION_ANSWER)
                    MsgListViewModel.sendQa.setValue(qaDTO);
            }
        });

        TextView tv = new TextView(context);
        FrameLayout.LayoutParams lp;
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // For "ar_SA", the text goes to the end edge and the arrow to the start edge with its
        // image flipped. Otherwise the text sits at the start with a 70-unit end margin that keeps
        // it clear of the 25-unit-wide arrow.
        if(Constant.language== "ar_SA"){
            lp.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        }else {
            lp.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
            lp.setMargins(0, 0, ChatSystemUtils.ui2px(70), 0);
        }
        tv.setLayoutParams(lp);
        tv.setText(qaDTO.getQuestion());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        tv.setTextColor(-11300386);

        ImageView iconView = new ImageView(context);

        lp = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(25), ChatSystemUtils.ui2px(38));
        if(Constant.language== "ar_SA"){
            lp.gravity = Gravity.TOP | Gravity.START;
            iconView.setScaleX(-1);
        }else {
            lp.gravity = Gravity.TOP | Gravity.END;
        }
        // The top margin adds to the row's 25-unit padding, placing the arrow 40 units below the
        // row's top edge.
        lp.setMargins(0, ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(5), 0);

        iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_gm_chat_storyline_arrow"));
        iconView.setLayoutParams(lp);

        item.addView(tv);
        item.addView(iconView);
        llRoot.addView(item);
    }

    @Override
    public void setChatMessage(ChatMessage message) {
        this.message = message;
        // This local list shadows the field until it is stored below.
        List<QARepository> qaLists = message.getStoryLineMessage().getQaLists();
        if (qaLists == null) {
            setVisibility(GONE);
            return;
        } else
            setVisibility(VISIBLE);

        // same list already shown, no rebuild needed
        if (this.qaLists == qaLists)
            return;

        // Old rows are removed only when a different list arrives. The divider lives outside ll
        // and stays.
        ll.removeAllViews();

        this.qaLists = qaLists;
        QARepository bean;
        for (int i = 0; i < this.qaLists.size(); i++) {
            bean = this.qaLists.get(i);
            addItem(getContext(), bean, ll);
        }
    }
}
