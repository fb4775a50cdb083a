/*
 * Shows a horizontal row of page dots, one for each page of the current emoji group from
 * EmojiConfig. The dot at curIndex is drawn white and the rest gray. The caller moves the
 * highlight through syncIndex and updateAll. Tapping a dot only reports its position to the
 * OnTabSelectListener, so the highlight changes only when the caller calls syncIndex back.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.EmojiGroup;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;

public class CSEmojiSlideTabBar extends RecyclerView {
	private TabAdapter mAdapter;
	/**
	 * Page whose dot is highlighted. It is -1 before any sync, so no dot is active until syncIndex
	 * or updateAll runs.
	 */
	private int curIndex = -1;
	private OnTabSelectListener mOnTabSelectListener;
	/**
	 * Field initializers run before the constructor body. That works here because getSlideDot does
	 * not use mContext.
	 */
	private Drawable activeDot = getSlideDot(Color.WHITE);
	private Drawable inactiveDot = getSlideDot(Color.GRAY);
	private Context mContext;
	
	public CSEmojiSlideTabBar(Context context, OnTabSelectListener onTabSelectListener) {
		super(context);
		this.mContext = context;
		this.mOnTabSelectListener = onTabSelectListener;
		// initView and init both read mContext, so they must run after these assignments.
		initView();
		init();
	}
	
	private ImageView getBaseTabView() {
		ImageView imgView = new ImageView(mContext);
		int dotSize = ChatSystemUtils.ui2px(28);
		int dotMargin = ChatSystemUtils.ui2px(9);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				dotSize, dotSize);
		layoutParams.setMargins(dotMargin, 0, dotMargin, 0);
		int padding = ChatSystemUtils.ui2px(4);
		imgView.setPadding(padding, padding, padding, padding);
		imgView.setLayoutParams(layoutParams);
		
		return imgView;
	}

	/**
	 * Builds a filled circle: a 10-unit square whose corner radius of 100 is more than half the
	 * side, so the corners round fully.
	 */
	private Drawable getSlideDot(int color) {
		int dotSize = ChatSystemUtils.ui2px(10);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(100f);
		drawable.setSize(dotSize, dotSize);
		return drawable;
	}
	
	private void init() {
		LinearLayoutManager lm = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
		// For the ar_SA language the dots are laid out right to left, so position 0 sits at the
		// right edge.
		if (Constant.language.equals("ar_SA")) {
			lm.setReverseLayout(true);
		}
		this.setLayoutManager(lm);
		mAdapter = new TabAdapter();
		this.setAdapter(mAdapter);
	}
	
	private void initView() {
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				ChatSystemUtils.ui2px(55));
		
		fl.setMargins(0, ChatSystemUtils.ui2px(555), 0, 0);
		fl.gravity = Gravity.CENTER_HORIZONTAL;
		this.setLayoutParams(fl);
	}

	private void onTabSelected(View v) {
		// Turns the tapped view into its adapter position at click time, so a recycled dot view
		// reports the page it shows now. The curIndex field is left unchanged here.
		int curIndex = this.getChildLayoutPosition(v);
		// -1 means the view has no layout position
		if (mOnTabSelectListener != null && curIndex != -1) {
			mOnTabSelectListener.onTabSelect(curIndex);
		}
	}

	private class TabAdapter extends RecyclerView.Adapter {

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			onBindViewHolder((TabViewHolder) viewHolder, position);
		}

		@Override
		public int getItemCount() {
			EmojiGroup curEmojiGroup = EmojiConfig.getCurGroup();
			// One dot per page of the current group. When there is no group, the bar is empty.
			return curEmojiGroup != null ? curEmojiGroup.getPageSize() : 0;
		}
		
		public void onBindViewHolder(TabViewHolder viewHolder, int pos) {
			viewHolder.tabDot.setImageDrawable(curIndex == pos ? activeDot : inactiveDot);
		}
		
		public TabAdapter() {
			
		}

		@Override
		public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ImageView tabBtn = getBaseTabView();
			// One listener instance is shared by every dot.
			tabBtn.setOnClickListener(TabAdapter.this.clickListener);
			TabViewHolder viewHolder = new TabViewHolder(tabBtn);
			return viewHolder;
		}
		
		private OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onTabSelected(v);
			}
		};
	}
	
	private class TabViewHolder extends RecyclerView.ViewHolder {
		ImageView tabDot;
		public TabViewHolder(ImageView itemView) {
			super(itemView);
			tabDot = itemView;
		}
	}
	
	public void syncIndex(int newIndex) {
		if (curIndex == newIndex) {
			return;
		}
		int oldIndex = curIndex;
		curIndex = newIndex;
		// Only the old and new dots are rebound. For example, moving from 2 to 5 redraws dots 2
		// and 5.
		mAdapter.notifyItemChanged(oldIndex);
		mAdapter.notifyItemChanged(curIndex);
	}
	
	public void updateAll() {
		// Resets the highlight to the first page and rebinds every dot, since the page count may
		// differ after a group change.
		curIndex = 0;
		mAdapter.notifyDataSetChanged();
	}
	
	public interface OnTabSelectListener {
		void onTabSelect(int pageIndex);
	}
}
