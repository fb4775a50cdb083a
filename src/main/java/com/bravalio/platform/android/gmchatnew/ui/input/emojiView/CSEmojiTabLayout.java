/*
 * Shows one tab per emoji group from EmojiConfig in a horizontal row, loads each tab's icon
 * asynchronously and highlights the tab at curIndex. Colors, heights and button sizes depend on
 * Constant.gameID: most values share one layout, and 133 gets a shorter, transparent variant.
 * Tapping a tab goes through setCurIndex, which redraws the highlight and asks EmojiConfig to
 * switch to that group. syncIndex on its own only redraws, for callers that have already changed
 * the group.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.EmojiGroup;
import com.bravalio.platform.android.gmchatnew.utils.ChatResources;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;

public class CSEmojiTabLayout extends RecyclerView {
	/**
	 * Highlight color for the selected tab. It stays 0, which as a color is fully transparent,
	 * when gameID matches none of the listed values.
	 */
	int tabBtnActiveColor;
	private Context mContext;
	private CSEmojiTabAdapter tabAdapter;
	/**
	 * Index of the highlighted tab, read by every CSEmojiTabButton when it is bound.
	 */
	int curIndex = 0;

	public CSEmojiTabLayout(Context context) {
		super(context);
		this.mContext = context;
		int gameID = Constant.gameID;
		if (gameID == 93 || gameID == 97) {
			tabBtnActiveColor = 0xFF454541;
		} else if (gameID == 127) {
			tabBtnActiveColor = 0xFF000000;
		} else if (gameID == 133) {
			tabBtnActiveColor = 0xFFFF0000;
		} else if (gameID == 169) {
			tabBtnActiveColor = 0xFF454541;
		} else if (gameID == 140) {
			tabBtnActiveColor = 0xFF000000;
		} else if (gameID == 141) {
			tabBtnActiveColor = Color.rgb(134, 123, 105);
		} else if (gameID == 172) {
			tabBtnActiveColor = 0xFF000000;
		}
		initView();
		LinearLayoutManager lm = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
		// For ar_SA the tabs run right to left, so group 0 sits at the right edge.
		if (Constant.language.equals("ar_SA")) {
			lm.setReverseLayout(true);
		}
		this.setLayoutManager(lm);
		tabAdapter = new CSEmojiTabAdapter();
		this.setAdapter(tabAdapter);
	}

	private void initView() {
		int gameID = Constant.gameID;
		// Every branch sets a background and full-width, bottom-aligned layout params. Only 133
		// differs in size, with a 90-unit height and 25-unit side margins instead of a 135-unit
		// height.
		if (gameID == 93 || gameID == 97) {
			this.setBackgroundColor(Color.BLACK);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					ChatSystemUtils.ui2px(135));
			rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			this.setLayoutParams(rl);
		} else if (gameID == 169) {
			this.setBackgroundColor(Color.BLACK);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					ChatSystemUtils.ui2px(135));
			rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			this.setLayoutParams(rl);
		} else if (gameID == 133) {
			this.setBackgroundColor(Color.TRANSPARENT);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					ChatSystemUtils.ui2px(90));
			rl.setMargins(ChatSystemUtils.ui2px(25), 0, ChatSystemUtils.ui2px(25), 0);
			rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			this.setLayoutParams(rl);
		} else if (gameID == 140) {
			this.setBackgroundColor(0xFF1C1C1C);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					ChatSystemUtils.ui2px(135));
			rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			this.setLayoutParams(rl);
		} else if (gameID == 141) {
			this.setBackgroundColor(Color.rgb(106, 90, 74));
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					ChatSystemUtils.ui2px(135));
			rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			this.setLayoutParams(rl);
		} else if (gameID == 172) {
			this.setBackgroundColor(0xFF1C1C1C);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					ChatSystemUtils.ui2px(135));
			rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			this.setLayoutParams(rl);
		} else {
			this.setBackgroundColor(0xFF1C1C1C);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					ChatSystemUtils.ui2px(135));
			rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			this.setLayoutParams(rl);
		}
	}

	private class CSEmojiTabViewHolder extends RecyclerView.ViewHolder {
		CSEmojiTabButton tabButton;
		public CSEmojiTabViewHolder(CSEmojiTabButton itemView) {
			super(itemView);
			tabButton = itemView;
		}
	}
	
	private class CSEmojiTabAdapter extends RecyclerView.Adapter {

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			onBindViewHolder((CSEmojiTabViewHolder) viewHolder, position);
		}

		@Override
		public int getItemCount() {
			// One tab per group, read from EmojiConfig whenever the count is asked for.
			return EmojiConfig.getGroupNum();
		}
		
		public void updateTabs() {
			// A full rebind is used because both the old and the new highlighted tab must redraw,
			// and the number of groups may also have changed.
			this.notifyDataSetChanged();
		}
		
		public void onBindViewHolder(CSEmojiTabViewHolder viewHolder, int pos) {
			// The position is stored in the button so that a later click knows which group it
			// stands for.
			viewHolder.tabButton.setEmojiGroup(EmojiConfig.getEmojiGroupAt(pos), pos);
		}
		
		public CSEmojiTabAdapter() {
			
		}

		@Override
		public CSEmojiTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			CSEmojiTabButton tabBtn = new CSEmojiTabButton(mContext);
			CSEmojiTabViewHolder viewHolder = new CSEmojiTabViewHolder(tabBtn);
			return viewHolder;
		}
	}
	
	private class CSEmojiTabButton extends androidx.appcompat.widget.AppCompatImageButton
			implements OnClickListener {
		int mIndex;
		public CSEmojiTabButton(Context context) {
			super(context);
			initView(context);

			this.setOnClickListener(this);
		}

		public void initView(Context mContext) {
			// For 133 the button has a fixed size of 164 by 90. Otherwise it is 160 wide, fills
			// the bar's height and has wider padding. In both cases FIT_XY stretches the icon to
			// fill the padded area.
			if (Constant.gameID == 133) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ChatSystemUtils.ui2px(164), ChatSystemUtils.ui2px(90));
				this.setLayoutParams(lp);
				this.setPadding(ChatSystemUtils.ui2px(42), ChatSystemUtils.ui2px(5),
						ChatSystemUtils.ui2px(42), ChatSystemUtils.ui2px(5));
				this.setScaleType(ScaleType.FIT_XY);
			} else {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ChatSystemUtils.ui2px(160), LinearLayout.LayoutParams.MATCH_PARENT);
				this.setLayoutParams(lp);
				this.setPadding(ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(37),
						ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(37));
				this.setScaleType(ScaleType.FIT_XY);
			}
		}
		
        @Override
        public void onClick(View v) {
        	// Uses the index from the last bind, so a recycled button selects the group it shows
        	// now.
        	CSEmojiTabLayout.this.setCurIndex(mIndex);
        }

		public void setEmojiGroup(EmojiGroup group, int index) {
			mIndex = index;
			String tabIconPath = group.getIcon();
			// The icon URL is the resource base URL with the group's icon path appended. group
			// must not be null, since getIcon is called on it.
			String tabIconUrl = ChatResources.getResURL() + tabIconPath;
			
			if (Constant.gameID == 133) {
				AsyncImageLoader.getInstance().setImageBitmapAsync(this, tabIconUrl);
				// For 133 the selected tab gets a local drawable as its background and the others
				// get none. For other values a solid color is set, and 0 clears it.
				this.setBackground(curIndex == mIndex ? ChatSystemUtils.getLocalDrawable(
						"projectg_chat_emoji_tab_select_bg") : null);
			} else {
				AsyncImageLoader.getInstance().setImageBitmapAsync(this, tabIconUrl);
			   	this.setBackgroundColor(curIndex == mIndex ? tabBtnActiveColor : 0);
			}
		}
	}
	
	public void setCurIndex(int frontIndex) {
		// The highlight is updated before EmojiConfig is told about the new group.
		syncIndex(frontIndex);
    	EmojiConfig.changeCurGroupAt(frontIndex);
    }
    
    public void syncIndex(int newIndex) {
		// There is no range or equality check: the value is stored and every tab rebinds, even
		// when it equals the current index.
		curIndex = newIndex;
		tabAdapter.updateTabs();
    }
}
