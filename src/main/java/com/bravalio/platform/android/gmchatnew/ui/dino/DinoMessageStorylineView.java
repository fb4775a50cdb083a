/*
 * Lists the question entries of a storyline or Q&A chat message as tappable rows separated by
 * divider images. setChatMessage stores the message and hides the view when the message has no
 * question list. It rebuilds the rows only when the list object differs from the one last shown.
 * Each row shows the question text beside an arrow, mirrored for ar_SA. A tap posts that entry to
 * MsgListViewModel.sendStoryline or sendQa, depending on the message type stored in the field at
 * click time.
 */
package com.bravalio.platform.android.gmchatnew.ui.dino;

import android.content.Context;
import android.graphics.Typeface;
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

public class DinoMessageStorylineView extends MessageStorylineView {

    /**
     * Holds only the rows and their dividers, so it can be cleared and rebuilt without touching
     * the top divider.
     */
    private final LinearLayout contentLayout;
    /**
     * Last list rendered, compared by reference to skip needless rebuilds.
     */
    private List<QARepository> qaLists;
    /**
     * Read by the row listeners when tapped, so rows follow the most recently bound message.
     */
    private ChatMessage message;

    public DinoMessageStorylineView(Context context) {
        super(context);

        LayoutParams llParam = new LayoutParams(ChatSystemUtils.ui2px(988), ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(llParam);
        llParam.gravity = Gravity.CENTER_HORIZONTAL;
        setOrientation(VERTICAL);

        // Permanent top divider, added outside contentLayout so removeAllViews leaves it in place.
        ImageView dividerImg = new ImageView(context);
        LayoutParams imgParam = new LayoutParams(LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(4));
        dividerImg.setLayoutParams(imgParam);
        dividerImg.setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_gm_chat_storyline_divider"));
        addView(dividerImg);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(VERTICAL);
        addView(contentLayout);
    }

    /**
     * Appends a full-width divider 4 units tall. It is called after every row, so n entries give n
     * dividers plus the top one.
     */
    private void addDivider(Context context, LinearLayout linearLayout) {
        ImageView divider = new ImageView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(4));
        divider.setLayoutParams(params);
        divider.setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_gm_chat_storyline_divider"));
        linearLayout.addView(divider);
    }

    /**
     * Builds one row: a FrameLayout at least 80 units tall that overlays the question text and an
     * arrow on opposite edges, then adds it to viewGroup.
     */
    private void addItem(Context context, QARepository qaDTO, ViewGroup viewGroup) {
        FrameLayout item = new FrameLayout(context);
        FrameLayout.LayoutParams rootParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        item.setMinimumHeight(ChatSystemUtils.ui2px(80));
        item.setLayoutParams(rootParam);

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For any other message type a tap does nothing.
                if(message.getMsgType() == MsgType.STORYLINE_NEW) {
                    MsgListViewModel.sendStoryline.setValue(qaDTO);
                } else if (message.getMsgType() == MsgType.QUESTION_ANSWER){
                    MsgListViewModel.sendQa.setValue(qaDTO);
                }
            }
        });

        TextView textView = new TextView(context);
        FrameLayout.LayoutParams textParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // For ar_SA the text aligns to the end and the arrow to the start, with a 70-unit start
        // margin. Otherwise a 70-unit end margin keeps text clear of the 24-unit arrow.
        if("ar_SA".equals(Constant.language)) {
            textParam.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            textParam.setMarginStart(ChatSystemUtils.ui2px(70));
        } else{
            textParam.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            textParam.setMargins(0, 0, ChatSystemUtils.ui2px(70), 0);
        }

        textView.setLayoutParams(textParam);
        textView.setText(qaDTO.getQuestion());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(30));
        // Loaded from the activity's assets for each row, so Constant.activity must be set before
        // rows are built.
        Typeface tf = Typeface.createFromAsset(Constant.activity.getAssets(),"fonts/dino_font.ttf");
        textView.setTypeface(tf);
        textView.setTextColor(0xffd2ba77);

        ImageView arrow = new ImageView(context);
        FrameLayout.LayoutParams arrowParam = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(24), ChatSystemUtils.ui2px(24));
        // The arrow sits on the side opposite the text, so each layout keeps the 70-unit gap
        // between them.
        if("ar_SA".equals(Constant.language))
            arrowParam.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        else
            arrowParam.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        arrow.setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_gm_chat_storyline_arrow"));
        arrow.setLayoutParams(arrowParam);

        item.addView(textView);
        item.addView(arrow);
        viewGroup.addView(item);
    }


    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        //获取message
        this.message = chatMessage;
        // This local shadows the field; the field is updated only once a rebuild goes ahead.
        List<QARepository> qaLists = chatMessage.getStoryLineMessage().getQaLists();

        if(qaLists == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // Same list object means no rebuild, so a list changed in place keeps its old rows.
        if (this.qaLists == qaLists)
            return;

        contentLayout.removeAllViews();

        this.qaLists = qaLists;
        // An empty list leaves contentLayout empty and shows only the top divider.
        for (int i = 0; i < this.qaLists.size(); i++) {
            QARepository qaDto = this.qaLists.get(i);
            addItem(getContext(),qaDto,this.contentLayout);
            addDivider(getContext(),this.contentLayout);
        }
    }
}
