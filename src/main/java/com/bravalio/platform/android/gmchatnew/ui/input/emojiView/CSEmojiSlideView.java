/*
 * Pages horizontally through the emoji pages of the current group, and a PagerSnapHelper snaps to
 * one page at a time. Scrolling reports the first fully visible page to the OnPageChangeListener,
 * and syncIndex moves to a page chosen elsewhere. After a group change, updateAll adds or removes
 * the CSEmojiSlideIndicator decoration, returns to page 0 and refreshes the adapter.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.EmojiGroup;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSEmojiSlideView extends RecyclerView {
	private LinearLayoutManager mLayoutManager;
	private CSEmojiSlideAdapter mAdapter;

	private OnPageChangeListener mPageChangeListener;
	private androidx.recyclerview.widget.PagerSnapHelper mPageHelper;
	private CSEmojiSlideIndicator mIndicator;
	
	private Context mContext;
	
	public CSEmojiSlideView(Context context, OnPageChangeListener onPageChangeListener) {
		super(context);
		this.mContext = context;
		this.mPageChangeListener = onPageChangeListener;

		initView();
		init();
		initEvents();
	}
	
	private void init() {
		mLayoutManager = new LinearLayoutManager(mContext);
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		if (Constant.language.equals("ar_SA")) {
			mLayoutManager.setReverseLayout(true);
		}
		this.setLayoutManager(mLayoutManager);
		mAdapter = new CSEmojiSlideAdapter(mContext);
		this.setAdapter(mAdapter);
		mIndicator = new CSEmojiSlideIndicator(mContext);
		mPageHelper = new androidx.recyclerview.widget.PagerSnapHelper();
		mPageHelper.attachToRecyclerView(this);
	}

	private void initView() {
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				ChatSystemUtils.ui2px(610));
		rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.setLayoutParams(rl);
		this.setHasFixedSize(true);
	}
	
	private void initEvents() {

	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		// This is -1 while no page is fully on screen during a swipe, and that value is passed to
		// the listener unchanged.
		int idx = mLayoutManager.findFirstCompletelyVisibleItemPosition();
		if (mPageChangeListener != null) {
			mPageChangeListener.onPageChanged(idx);
		}
	}
	
    public void syncIndex(int newIndex) {
    	int s = mLayoutManager.findFirstCompletelyVisibleItemPosition();
    	// Example: while page 3 is showing, a target of 4 gives d = 1 and an animated scroll. A
    	// target of 7 gives d = 4 and an instant jump, after which the listener is told about page
    	// 7 directly.
    	int d = Math.abs(s - newIndex);
    	if (d == 1) {
			this.smoothScrollToPosition(newIndex);
		} else {
			this.scrollToPosition(newIndex);
	    	if (mPageChangeListener != null) {
				mPageChangeListener.onPageChanged(newIndex);
			}
		}
    }
    
    public void updateAll() {
		XinydUtils.logD("updateAll");
		EmojiGroup curEmojiGroup = EmojiConfig.getCurGroup();
		if (curEmojiGroup != null && curEmojiGroup.hasDefault()) {
			// The decoration is added only when the view has no decoration at all, so repeated
			// calls do not stack it.
			if (this.getItemDecorationCount() == 0) {
				this.addItemDecoration(mIndicator);
			}
		} else {
			this.removeItemDecoration(mIndicator);
		}
		// Scrolling before the adapter refresh leaves the pager on the first page of the new
		// group.
		this.scrollToPosition(0);
    	mAdapter.updateAll();
    }
    
    public interface OnPageChangeListener {
        void onPageChanged(int pageIndex);
    }
}
