/*
 * Paints a chat bubble as a FrameLayout background and pads it so the message content stays inside
 * the drawn shape. Both the background and the padding are chosen by Constant.gameID and by
 * whether the message came from the player. initView sets fixed layout rules and, for some games,
 * adds a GM badge. setChatBubble is then called per message to restyle the same view.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatBubble;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatResources;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class CSMessageBubbleView extends FrameLayout {
	
	private Context mContext;
	private Activity mActivity;
	
	private RelativeLayout.LayoutParams layoutParams;
	
	private boolean mInit = false;
	private boolean mFromUser;
	
	private ImageView gmIcon;
	
	public CSMessageBubbleView(Context context) {
		super(context);
		mContext = context;
		mActivity = (Activity) mContext;
		initView();
	}
	
	private void initView(){
		// Clipping is off so the GM badge, shifted outside the frame by its translation, still
		// draws.
		this.setClipChildren(false);
		this.setClipToPadding(false);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placed to the right of the sibling whose id is 6.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 6);
		this.setLayoutParams(layoutParams);
		
		if(Constant.gameID == 93||Constant.gameID == 97||Constant.gameID == 169){
			gmIcon = new ImageView(mContext);
			
			LayoutParams params = new LayoutParams(ChatSystemUtils.ui2px(103), ChatSystemUtils.ui2px(30));
			// The 103 by 30 badge is anchored top right, then moved 39 units right and 28 up so it
			// sits on the bubble's corner.
			params.gravity = Gravity.RIGHT | Gravity.TOP;
			gmIcon.setLayoutParams(params);
			gmIcon.setImageDrawable(ChatSystemUtils.getLocalDrawable("mafia_bubble_gm_icon"));
			gmIcon.setTranslationX(ChatSystemUtils.ui2px(39));
			gmIcon.setTranslationY(-ChatSystemUtils.ui2px(28));
			this.addView(gmIcon);
		}	
	}
	
	public void setChatBubble(ChatMessage msg) {
		boolean fromUser = msg.isFromUser();
		mInit = true;
		mFromUser = fromUser;
		
		
		// Games 93 and 97 skip this block entirely; their background is set only in the mafia
		// block below.
		if(Constant.gameID != 93 && Constant.gameID != 97){
			switch (Constant.gameID) {
	        case 133:
	        	this.setBackground(AsyncImageLoader.bitmapToNinePatchDrawable(fromUser,
	        			XinydPictureUtils.getBitmapFromAssets(fromUser ? "bubble_player.9.png" : "bubble_gm.9.png")));
	        	break;
	        // Game 169 sets nothing here because the mafia block below sets its background.
	        case 169:
	            break;
			case 138:
			case 170:
				GradientDrawable globleDrawable = new GradientDrawable(); //创建drawable
	            globleDrawable.setCornerRadius(ChatSystemUtils.ui2px(15));
	        	// Player bubbles get a solid blue and GM bubbles solid white, both with corners of
	        	// 15 units.
	        	if(fromUser){
	        		globleDrawable.setColor(Color.rgb(79, 119, 227));
	        	}else{
	        		globleDrawable.setColor(Color.WHITE);
	        	}
	        	this.setBackground(globleDrawable);
				break;
	        default:// grand 141 144
	        	if (fromUser) {		// grand player 聊天气泡比较复杂，可能是自定义的
	        		// A player bubble from ChatConst either names an asset in the app or a path
	        		// that is appended to the resource base URL and loaded as a nine-patch
	        		// asynchronously.
	        		ChatBubble bubble = ChatConst.getUserBubble();
	            	String url = bubble.getBubbleImg();
	            	if(bubble.isLocal()){
	            		this.setBackground(AsyncImageLoader.bitmapToNinePatchDrawable(fromUser,
								XinydPictureUtils.getBitmapFromAssets(ChatConst.userBubble.getBubbleImg())));
	            	}else{
		            	AsyncImageLoader.getInstance().setNinePathImageAsync(this, ChatResources.getResURL() + url, true);
	            	}
	        	} else {			// grand gm 就只有一个
	        		this.setBackground(AsyncImageLoader.bitmapToNinePatchDrawable(fromUser,
							XinydPictureUtils.getBitmapFromAssets(ChatConst.gmbubble.getBubbleImg())));
	        	}
	            break;
	        }
		}
		
		
		
		if(Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169) {
			// The badge is hidden first and shown again only for GM messages with a background, so
			// a view restyled from a GM to a player message does not keep it.
			gmIcon.setVisibility(View.GONE);
			String name = "";
			// The && stops getImageMessage from being called on messages that are not images;
			// emotion images get no bubble at all.
			if(msg.isImgMsg() && msg.getImageMessage().isEmotion())
				this.setBackground(null);
			else {
				if(fromUser)
					name = "mafia_bubble_player1.9.png";
				else{
					gmIcon.setVisibility(View.VISIBLE);
					name = "mafia_bubble_gm1.9.png";
				}
				
				this.setBackground(AsyncImageLoader.bitmapToNinePatchDrawable(fromUser,
						XinydPictureUtils.getBitmapFromAssets(name)));
			
			}
			
			
		}
		
        switch (Constant.gameID) {
        case 133:
        	// Horizontal padding is mirrored by sender: for game 133, a player gets 25 left and 50
        	// right, and the GM gets 50 left and 25 right.
        	if(fromUser){
                this.setPadding(ChatSystemUtils.ui2px(25), ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(50),ChatSystemUtils.ui2px(15));
            }else{
            	this.setPadding(ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(15),ChatSystemUtils.ui2px(25),ChatSystemUtils.ui2px(15));
            }
        	break;
        case 93:
        case 97:
        case 169:
        	if(fromUser){
            	this.setPadding(ChatSystemUtils.ui2px(27), ChatSystemUtils.ui2px(18), ChatSystemUtils.ui2px(40),ChatSystemUtils.ui2px(30));
            }else{
            	this.setPadding(ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(27),ChatSystemUtils.ui2px(43));
            }
        	break;
		case 138:
		case 170:
			// Games 138 and 170 pad both senders alike, and only STORYLINE_NEW messages get a
			// smaller bottom inset of 10 instead of 30.
			if (msg.getMsgType() == MsgType.STORYLINE_NEW) {
				this.setPadding(ChatSystemUtils.ui2px(48), ChatSystemUtils.ui2px(30), ChatSystemUtils.ui2px(48),ChatSystemUtils.ui2px(10));
			}else {
				this.setPadding(ChatSystemUtils.ui2px(48), ChatSystemUtils.ui2px(30), ChatSystemUtils.ui2px(48),ChatSystemUtils.ui2px(30));
			}
			break;
        case 141:
        	if(fromUser){
                this.setPadding(ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(30),ChatSystemUtils.ui2px(15));
            }else{
            	this.setPadding(ChatSystemUtils.ui2px(30), ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(15),ChatSystemUtils.ui2px(15));
            }
        	break;
		case 144:
		case 168:
			if(fromUser){
				this.setPadding(ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(40),ChatSystemUtils.ui2px(15));
			}else{
				this.setPadding(ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(15),ChatSystemUtils.ui2px(15));
			}
			break;
        // Other game ids leave the padding unchanged, so it keeps whatever value it had before.
        default:
            break;
        }
	}

}
