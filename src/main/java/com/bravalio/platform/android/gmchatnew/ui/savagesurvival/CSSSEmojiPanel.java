/*
 * Shows one page of emoji as a grid. The page's emoji IDs arrive through setEmojis, and the inner
 * adapter turns each ID into a CSEmojiImageView. Tapping a cell pushes a text token for that emoji
 * to the message view model's addInputText. The grid is empty until setEmojis is called.
 */
package com.bravalio.platform.android.gmchatnew.ui.savagesurvival;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.ui.input.emojiView.CSEmojiImageView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

import java.util.ArrayList;

public class CSSSEmojiPanel extends GridView {
    private Context mContext;

    private ArrayList<Integer> mList;

    private SSEmojiPanelAdapter mAdapter;

    public CSSSEmojiPanel(Context context) {
        super(context);
        mContext = context;
        initView();
        mAdapter = new SSEmojiPanelAdapter();
        this.setAdapter(mAdapter);
    }

    private static void fireEmojiClickEvent(int emojiId) {
        // Wraps the ID as a token, so emoji 5 becomes "[#5]".
        MsgListViewModel.addInputText.setValue("[#" + emojiId + "]");
    }

    private void  initView() {
        // Fixed height of 100 UI units, with layout params for a LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(100));
        setPadding(ChatSystemUtils.ui2px(40), 0, ChatSystemUtils.ui2px(40), 0);
        setLayoutParams(layoutParams);
        // Game 133 fits 9 emoji per row and all other games fit 7.
        if (Constant.gameID == 133) {
            setNumColumns(9);
        } else {
            setNumColumns(7);
        }
        setGravity(Gravity.CENTER_HORIZONTAL);
        setHorizontalSpacing(ChatSystemUtils.ui2px(50));
        setVerticalSpacing(ChatSystemUtils.ui2px(20));

        // A transparent selector hides the grid's default pressed highlight.
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(Color.TRANSPARENT);
        setSelector(colorDrawable);

        this.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the ID from the current list by position, so it matches the cell that
                // getView drew.
                fireEmojiClickEvent(mList.get(position));
            }
        });
    }

    public void setEmojis(ArrayList<Integer> list) {
        // Keeps the caller's list by reference and redraws, so later changes to that list appear
        // on the next refresh.
        mList = list;
        mAdapter.notifyDataSetChanged();
    }

    private class SSEmojiPanelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero items, which is the state before setEmojis is called.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CSEmojiImageView emojiView;
            // Reuses a recycled cell when the grid offers one and creates a new view only
            // otherwise.
            if (convertView == null) {
                emojiView = new CSEmojiImageView(mContext);
            } else {
                emojiView = (CSEmojiImageView) convertView;
            }
            emojiView
                    .setEmojiId(mList.get(position));
            return emojiView;
        }
    }
}
