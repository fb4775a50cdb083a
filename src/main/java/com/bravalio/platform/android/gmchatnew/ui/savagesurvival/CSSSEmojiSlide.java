/*
 * Provides a vertical scrolling stack of emoji pages. Each page is drawn by a CSSSEmojiPanel
 * through CSSSEmojiSlideAdapter. The stack stays empty until updateAll loads the pages of the
 * current emoji group.
 */
package com.bravalio.platform.android.gmchatnew.ui.savagesurvival;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSSSEmojiSlide extends RecyclerView {
    private Context mContext;

    private CSSSEmojiSlideAdapter mAdapter;

    private LinearLayoutManager mLayoutManager;

    public CSSSEmojiSlide(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // The view is 610 UI units tall by default. Game 133 uses 352 units and also sets a
        // background drawable.
        int height = ChatSystemUtils.ui2px(610);
        if (Constant.gameID == 133) {
            height = ChatSystemUtils.ui2px(352);
            setBackground(ChatSystemUtils.getLocalDrawable("projectg_new_chat_input_emoji_bg"));
        }
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        // Pinned to the top of a RelativeLayout parent.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.setLayoutParams(layoutParams);

        // Fixed size is allowed because the height is set here and does not depend on how many
        // pages the adapter holds.
        this.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.setLayoutManager(mLayoutManager);
        mAdapter = new CSSSEmojiSlideAdapter(mContext);
        this.setAdapter(mAdapter);
    }

    public void updateAll() {
        XinydUtils.logD("updateAll ss emoji slide");
        mAdapter.updateAll();
    }
}
