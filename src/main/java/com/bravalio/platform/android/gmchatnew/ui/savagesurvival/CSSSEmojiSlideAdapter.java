/*
 * Feeds pages of emoji IDs to a RecyclerView, with one CSSSEmojiPanel per page. updateAll reloads
 * the pages from the current emoji group, and the item count is zero until the first successful
 * load.
 */
package com.bravalio.platform.android.gmchatnew.ui.savagesurvival;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.EmojiGroup;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;

import java.util.ArrayList;

public class CSSSEmojiSlideAdapter extends RecyclerView.Adapter {

    private ArrayList<ArrayList<Integer>> mSSEmojiPages;

    private Context mContext;

    public CSSSEmojiSlideAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mSSEmojiPages == null ? 0 : mSSEmojiPages.size();
    }

    @Override
    public SSViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CSSSEmojiPanel panel = new CSSSEmojiPanel(mContext);
        return new SSViewHolder(panel);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The framework calls this overload. It casts to SSViewHolder, which every holder is
        // because onCreateViewHolder builds only that type, and then delegates to the typed
        // overload.
        onBindViewHolder((SSViewHolder) holder, position);
    }

    public void onBindViewHolder(SSViewHolder holder, int position) {
        holder.view.setEmojis(mSSEmojiPages.get(position));
    }

    public void updateAll() {
        EmojiGroup emojiGroup = EmojiConfig.getCurGroup();

        // With no current group the previous pages stay in place, but the view is still refreshed.
        // Game 133 reads getElEmojiPages and all other games read getSsEmojiPages.
        if (emojiGroup != null) {
            if (Constant.gameID == 133) {
                mSSEmojiPages = emojiGroup.getElEmojiPages();
            } else {
                mSSEmojiPages = emojiGroup.getSsEmojiPages();
            }
        }
        notifyDataSetChanged();
    }

    public static class SSViewHolder extends RecyclerView.ViewHolder {
        private CSSSEmojiPanel view;

        public SSViewHolder(CSSSEmojiPanel view) {
            super(view);
            this.view = view;
        }
    }
}
