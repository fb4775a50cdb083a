/*
 * One page of emojis: a seven-column GridView whose inner adapter shows each emoji id in mList as
 * a CSEmojiImageView cell. setEmojis replaces the list and tells the adapter to redraw. Tapping a
 * cell publishes the token "[#id]" through MsgListViewModel.addInputText.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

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

import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

import java.util.ArrayList;

public class CSEmojiPanel extends GridView {
    private Context mContext;
    /**
     * Null until setEmojis is called, and getCount then reports 0, so the grid draws no cells.
     */
    private ArrayList<Integer> mList;

    private EmojiPanelAdapter mAdapter;

    private class EmojiPanelAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return mList == null?0:mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Assumes a non-null list; the grid asks only for positions below getCount.
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CSEmojiImageView v;
            // Recycled cells are reused, and CSEmojiImageView.setEmojiId skips the reload when a
            // cell gets back the same id.
            if(convertView==null){
                v = new CSEmojiImageView(mContext);
            }else{
                v = (CSEmojiImageView)convertView;
            }
            v.setEmojiId(mList.get(position));
            return v;
        }
    }


    public CSEmojiPanel(Context context) {
        super(context);
        mContext = context;

        initView();

        mAdapter = new EmojiPanelAdapter();
        this.setAdapter(mAdapter);
    }

    private static void fireEmojiClickEvent(int id){
        // For emoji id 12 the value set is "[#12]".
        MsgListViewModel.addInputText.setValue("[#" + id + "]");
    }

    private void initView(){
        // 750 units tall, the same as CSEmojiLayout's default height; the top padding of 80 leaves
        // room above the first row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,ui2px(750));
        this.setPadding(ui2px(40),ui2px(80),ui2px(40),0);
        this.setLayoutParams(lp);
        this.setNumColumns(7);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setHorizontalSpacing(ui2px(50));
        this.setVerticalSpacing(ui2px(20));
        // A transparent selector removes the grid's default highlight when a cell is pressed.
        ColorDrawable transparent = new ColorDrawable();
        transparent.setColor(Color.TRANSPARENT);
        this.setSelector(transparent);

        this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list currently held, so a tap always maps to the id that
                // cell shows.
                CSEmojiPanel.fireEmojiClickEvent(mList.get(position));
            }
        });
    }

    public void setEmojis(ArrayList<Integer> list){
        this.mList = list;
        // Only the reference is stored, so later changes made to the caller's list show up only
        // after another notify.
        mAdapter.notifyDataSetChanged();
    }

}
