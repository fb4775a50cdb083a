/*
 * Holds the emoji keyboard: a vertical LinearLayout that stacks a CSEmojiTabLayout and a
 * CSEmojiSlide, with their order, background color and height chosen by Constant.gameID. The
 * constructor runs initView (background and layout params), then initChildView (children), then
 * initEvent, which subscribes to MsgListViewModel.changeEmojiView so that true calls show and
 * false calls hide. show resets the tab bar to index 0 and restores the default height, while
 * setInVisible keeps the area reserved at a height chosen by the caller.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

public class CSEmojiLayout extends LinearLayout {

    /**
     * Created in initView and kept so that show and setInVisible can change only its height and
     * apply it again.
     */
    LinearLayout.LayoutParams lp;
    /**
     * Static, and game 133 overwrites it with 442 in initView, so that value persists for every
     * later instance and for show.
     */
    public static int DEFAULT_HEIGHT = 750;
    private Context mContext;
    private Activity mActivity;
    private CSEmojiTabLayout tabBar;
    private CSEmojiSlide emojiSlide;
    public CSEmojiLayout(Context context) {
        super(context);
        mContext = context;
        // The cast needs an Activity context; any other Context type throws ClassCastException
        // here.
        mActivity = (Activity) mContext;

        initView();
        initChildView();
        initEvent();
    }

    private void initChildView(){
        emojiSlide = new CSEmojiSlide(mContext);
        tabBar = new CSEmojiTabLayout(mContext);
        // Games 93, 97, 133 and 169 put the tab bar above the slide in this vertical layout; all
        // other games put it below.
        switch (Constant.gameID){
            case 93:
            case 97:
            case 133:
            case 169:
                addView(tabBar);
                addView(emojiSlide);
                break;
            default:{
                addView(emojiSlide);
                addView(tabBar);
                break;
            }
        }
    }

    private void initEvent(){
        MsgListViewModel.changeEmojiView.observe(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean){
                    CSEmojiLayout.this.show();
                }else{
                    CSEmojiLayout.this.hide();
                }
            }
        });
    }

    private void initView(){

        switch (Constant.gameID) {
            case 93:
            case 97:
            case 169:{
                this.setBackgroundColor(Color.parseColor("#454541"));
                break;
            }
            case 141:{
                this.setBackgroundColor(Color.rgb(135,122,103));
                break;
            }
            case 127:
            case 140:
            case 172:{
                this.setBackgroundColor(Color.parseColor("#282828"));
                break;
            }
            // Game 133 keeps the default background and only shrinks the height; ids not listed
            // keep both defaults.
            case 133: {
                DEFAULT_HEIGHT = 442;
                break;
            }
        }

        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,ui2px(DEFAULT_HEIGHT));
        lp.gravity = Gravity.BOTTOM;
        this.setLayoutParams(lp);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    public void setInVisible(int height) {
        // Game 138 ignores this call and keeps its current visibility and height.
        if(Constant.gameID==138){
            return;
        }
        // INVISIBLE, unlike GONE in hide, still takes up layout space, so the panel reserves
        // exactly the given height while it is not drawn.
        this.setVisibility(INVISIBLE);
        lp.height = height;
        this.setLayoutParams(lp);
        this.requestLayout();
    }

    public void show() {
        tabBar.setCurIndex(0);
        this.setVisibility(VISIBLE);
        // Undoes any height set by setInVisible, for example back to ui2px(750), or ui2px(442) for
        // game 133.
        lp.height = ui2px(DEFAULT_HEIGHT);
        this.setLayoutParams(lp);
        this.requestLayout();
    }
}
