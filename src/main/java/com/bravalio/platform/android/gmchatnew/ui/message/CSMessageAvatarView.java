/*
 * Builds the avatar beside a chat message as three stacked ImageViews: background, picture and
 * frame box, added in that order so the box draws over the picture. The constructor picks the size
 * and view types from Constant.gameID. setAvatarViewData then fills the images according to
 * whether the sender is the player or the GM. setAvatarViewPosition pins the view to the right or
 * left edge. Every method edits the single layoutParams object in place and then reapplies it.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.ui.base.BaseMessageAvatarView;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSMessageAvatarView extends BaseMessageAvatarView {

	private Context mContext;
	private Activity mActivity;
	
	private ImageView background;
	private ImageView avatarView;
	private ImageView avatarBoxView;
	
	private RelativeLayout.LayoutParams layoutParams;

	private int size;

	private boolean mInit = false;
	private boolean mFromUser;
	
	public CSMessageAvatarView(Context context) {
		super(context);
		mContext = context;
		// The context must be an Activity, or this cast throws.
		mActivity = (Activity) mContext;
		// The square side in ui2px units is 123 for game 141, 110 for 144 and 168, and 150 for
		// every other id.
		if(Constant.gameID == 141){
			size = ChatSystemUtils.ui2px(123);
		}else if(Constant.gameID == 144||Constant.gameID == 168){
			size = ChatSystemUtils.ui2px(110);
		}else{
			size = ChatSystemUtils.ui2px(150);
		}
		
		initView();
	}
	
	/**
	 * Frame drawable name chosen in initView and reused by setAvatarViewData for GM messages; it
	 * is empty for games 141, 144 and 168.
	 */
	String chatAvatarBox;
	private void initView(){
		layoutParams = new RelativeLayout.LayoutParams(size, size);
		setLayoutParams(layoutParams);
		
		setClipChildren(false);
		background = new ImageView(mContext);
		addView(background);
	
		
		switch (Constant.gameID){
			case 93:
			case 97:
			case 169:
				// Games 93, 97 and 169 share the same background and frame assets.
				background.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "chat_icon_bg"));
				avatarView = new ImageView(mContext);
				chatAvatarBox = "mafia_chat_avatar_box";
	
				break;
				case 144:
				case 168:
					avatarView = new ImageView(mContext);
					background.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "dino_chat_icon_bg"));
					chatAvatarBox = "";
					break;
			case 141:
				avatarView = new ImageView(mContext);
				chatAvatarBox ="";
				background.setBackground(null);
				break;
			case 133:
				background.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "chat_icon_bg"));
				layoutParams.addRule(RelativeLayout.BELOW,1);
				// Game 133 alone uses a circular avatar, 135 units square and centered. Its
				// background is set and then cleared below, so it ends up with none.
				avatarView = new CircleImageView(mContext);
				 FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(135), ChatSystemUtils.ui2px(135));
				params.gravity = Gravity.CENTER;
				avatarView.setLayoutParams(params);
				chatAvatarBox = "projectg_chat_avatar_box";
				background.setBackground(null);
				break;

			default:
				background.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "chat_icon_bg"));
				avatarView = new ImageView(mContext);
				chatAvatarBox = "grand_chat_avatar_box";
				break;
		}
		addView(avatarView);
		
		avatarBoxView = new ImageView(mContext);
		if(Constant.gameID == 133){
			// The 204 by 222 frame for game 133 is larger than the 135 avatar and centered, so it
			// overlaps the avatar on all sides.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(204), ChatSystemUtils.ui2px(222));
			params.gravity = Gravity.CENTER;
			avatarBoxView.setLayoutParams(params);

		}
		addView(avatarBoxView);
		// Shows the game's default frame right away, before any message data arrives.
		avatarBoxView.setImageDrawable(ChatSystemUtils.getLocalDrawable(chatAvatarBox));
		setAlignBottom();
	}
	
	private void setAlignBottom() {
		// The listed games place the avatar below the sibling whose id is 1; all others pin it to
		// the parent's bottom.
		if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169
				||Constant.gameID == 133 || Constant.gameID == 141||Constant.gameID == 144||Constant.gameID == 168)
			layoutParams.addRule(RelativeLayout.BELOW,1);
		else {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
	}
	
	@Override
	public void setAvatarViewData(boolean fromUser) {
		String gmImgStr = "";
		String playerImgStr = "";
		String bgStr = "";
		switch (Constant.gameID) {
			case 93:
			case 97:
				gmImgStr = "mafia_avatar_gm";
				playerImgStr = "mafia_avatar_player_default";
				break;
			case 133:
				gmImgStr = "projectg_avatar_gm";
				playerImgStr = "projectg_avatar_player_default";
				break;
			case 141:
				gmImgStr = "ss_avatar_gm";
				playerImgStr = "ss_avatar_player_default";
				// Only game 141 changes the background by sender; for every other game bgStr stays
				// empty and the background from initView is kept.
				if (fromUser) {
					bgStr = "ss_avatar_player_bg";
				} else {
					bgStr = "ss_avatar_gm_bg";
				}
				break;
			case 169:
				gmImgStr = "mafia_avatar_gm";
				playerImgStr = "mafia_avatar_player_default";
				break;
			case 144:
			case 168:
				gmImgStr = "dino_avatar_gm";
				playerImgStr = "dino_avatar_player_default";
				break;
			default:
				gmImgStr = "grand_avatar_gm";
				playerImgStr = "grand_avatar_player_default";
				break;
		}
		
		if (!TextUtils.isEmpty(bgStr)) {
			background.setBackground(ChatSystemUtils.getLocalDrawable(bgStr));
		}
		// The 104 unit centered size is applied only for games 144 and 168, in both branches.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(104), ChatSystemUtils.ui2px(104));
		if (fromUser) {
			if(Constant.gameID ==144||Constant.gameID ==168){
				params.gravity = Gravity.CENTER;
				avatarView.setLayoutParams(params);
			}
			String avatar = ChatConst.getAvatarImg();
			// A custom avatar URL from ChatConst is loaded asynchronously; with none, the game's
			// default player picture is shown.
			if(!TextUtils.isEmpty(avatar)){
				AsyncImageLoader.getInstance().setImageBitmapAsyncError(avatarView,avatar);
			}else{
				avatarView.setImageDrawable(ChatSystemUtils.getLocalDrawable(playerImgStr));
			}
			
			String avatarBox = ChatConst.getAvatarBox();
			// The frame shows only when the player has a custom frame; otherwise it is GONE and
			// takes no space.
			if(!TextUtils.isEmpty(avatarBox)){
				AsyncImageLoader.getInstance().setImageBitmapAsyncError(avatarBoxView,avatarBox);
				avatarBoxView.setVisibility(View.VISIBLE);
			}else{
				avatarBoxView.setVisibility(View.GONE);
			}
		} else {
			if(Constant.gameID ==144||Constant.gameID ==168){
				params.gravity = Gravity.CENTER;
				avatarView.setLayoutParams(params);
			}
			avatarView.setImageDrawable(ChatSystemUtils.getLocalDrawable(gmImgStr));
			avatarBoxView.setImageDrawable(ChatSystemUtils.getLocalDrawable(chatAvatarBox));
			// Set to visible again because an earlier player call on this view may have hidden it.
			avatarBoxView.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void setAvatarViewPosition(boolean fromUser) {
		// mInit starts false, so the first call always applies, even though mFromUser also
		// defaults to false.
		if (mFromUser == fromUser && mInit) {
			return;
		}
		mInit = true;
		mFromUser = fromUser;
		// Default side margin is a scaled 20; games 144 and 168 use 60 plus a top offset of 20
		// ui2px units.
		int margin = XinydUtils.getPXHeight(mActivity, 20);
		int top = 0;
		if(Constant.gameID == 144 || Constant.gameID == 168){
			top = ChatSystemUtils.ui2px(20);
			margin = XinydUtils.getPXHeight(mActivity, 60);
		}
		if (fromUser) {
			// The opposite alignment rule is removed first, because a RelativeLayout child with
			// both left and right parent rules is stretched across the parent.
			layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.setMargins(0, top, margin, 0);
		} else {
			layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.setMargins(margin, top, 0, 0);
		}
		setLayoutParams(layoutParams);
	}

}
