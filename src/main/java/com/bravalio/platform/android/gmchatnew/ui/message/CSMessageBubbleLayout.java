/*
 * Wraps a message bubble in a RelativeLayout that is placed below a sibling id, chosen by game,
 * and sits on the left or right of the sibling with id 2. updatePosition changes rules and margins
 * only when the side changes or on its first call.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class CSMessageBubbleLayout extends RelativeLayout {

	private boolean mInit = false;
	private boolean mFromUser;
	
	private RelativeLayout.LayoutParams mLp;
	
	private int marginTop = 0;
	
	public CSMessageBubbleLayout(Context context) {
		super(context);
		initView();
	}
	
	private void initView(){
		mLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// These games place the bubble below sibling id 7 with no top gap. Games 144 and 168 use
		// sibling id 1 with a 20 unit gap, and the rest use id 1 with 30.
		if(Constant.gameID == 133
				||Constant.gameID == 93||Constant.gameID == 97
				||Constant.gameID == 141||Constant.gameID == 169){
			mLp.addRule(RelativeLayout.BELOW,7);
			marginTop = 0;
		}else if(Constant.gameID == 144||Constant.gameID == 168){
			mLp.addRule(RelativeLayout.BELOW,1);
			marginTop = ChatSystemUtils.ui2px(20);
		}else{
			mLp.addRule(RelativeLayout.BELOW,1);
			marginTop = ChatSystemUtils.ui2px(30);
		}

		this.setLayoutParams(mLp);
		setClipChildren(false);
	}
	
	public void updatePosition(boolean fromUser) {
		if (mFromUser == fromUser && mInit) {
			return;
		}
		mInit = true;
		mFromUser = fromUser;
		if (fromUser) {
			mLp.removeRule(RelativeLayout.RIGHT_OF);
			// Player bubbles sit left of sibling 2. The negative bottom margin of 4 units lets
			// each bubble overlap whatever lies below it.
			mLp.addRule(RelativeLayout.LEFT_OF,2);

			if(Constant.gameID == 138||Constant.gameID == 170){
				// For games 138 and 170 the negative right margin of 44 units pulls the bubble
				// over sibling 2 instead of leaving a gap.
				mLp.setMargins(0, marginTop, - ChatSystemUtils.ui2px(44), -ChatSystemUtils.ui2px(4));
			}else{
				mLp.setMargins(0, marginTop, ChatSystemUtils.ui2px(20), -ChatSystemUtils.ui2px(4));
			}
		} else {
			mLp.removeRule(RelativeLayout.LEFT_OF);
			mLp.addRule(RelativeLayout.RIGHT_OF,2);

			mLp.setMargins(ChatSystemUtils.ui2px(20), marginTop, 0, -ChatSystemUtils.ui2px(4));

		}
		this.setLayoutParams(mLp);
	}
	
}
