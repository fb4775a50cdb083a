/*
 * Supplies a RecyclerView with one CSEmojiPanel per page of the current emoji group, where each
 * page is a list of emoji ids. updateAll reloads the pages from EmojiConfig.getCurGroup and
 * redraws every item.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.gmchatnew.model.EmojiGroup;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;

import java.util.ArrayList;

public class CSEmojiSlideAdapter extends RecyclerView.Adapter<CSEmojiSlideAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Null until updateAll finds a group, and getItemCount then returns 0.
     */
    private ArrayList<ArrayList<Integer>> mEmojiPages;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        CSEmojiPanel mView;
        public MyViewHolder(CSEmojiPanel itemView) {
            super(itemView);
            mView = itemView;
        }
    }

    public CSEmojiSlideAdapter(Context context){
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder wraps a new panel; binding only hands it the page's list through setEmojis.
        CSEmojiPanel view = new CSEmojiPanel(parent.getContext());
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.mView.setEmojis(
                mEmojiPages.get(position)
        );
    }

    @Override
    public int getItemCount() {
        return mEmojiPages==null?0:mEmojiPages.size();
    }

    public void updateAll(){
        EmojiGroup group = EmojiConfig.getCurGroup();
        // When there is no current group the previous pages are kept, and notifyDataSetChanged
        // still rebinds them.
        if(group!=null){
            mEmojiPages = group.getEmojiPages();
        }
        notifyDataSetChanged();
    }
}
