/*
 * Hosts the emoji pages: for most games a CSEmojiSlideView pager together with a
 * CSEmojiSlideTabBar, and for games 141 and 133 a CSSSEmojiSlide instead. The pager and tab bar
 * keep each other in step through callbacks routed through syncTab and syncView. All three views
 * are built whatever the game, and initEvents refreshes each of them once and again every time an
 * EventBus listener registered under key 2 fires.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.ui.savagesurvival.CSSSEmojiSlide;
import com.bravalio.platform.android.gmchatnew.utils.EventBus.EventBus;

import org.json.JSONObject;

public class CSEmojiSlide extends FrameLayout {
    private Context mContext;

    private CSEmojiSlideView mSlideView;
    private CSEmojiSlideTabBar mSlideTab;
    /**
     * Created even when it is not added, so the updateAll calls in initEvents never reach a null
     * field.
     */
    private CSSSEmojiSlide mSSSlideView;

    public CSEmojiSlide(Context context) {
        super(context);
        mContext = context;

        initView();
        initSlideView();
        // initEvents must follow initSlideView, because it calls updateAll on the views created
        // there.
        initEvents();
    }
    private void initEvents(){
        EventBus.EventListener updateListener = new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject message) {
                // The message content is ignored; every notification refreshes all three views.
                mSlideView.updateAll();
                mSlideTab.updateAll();
                mSSSlideView.updateAll();
            }
        };
        // This first refresh fills the views with the current data before any event arrives.
        mSlideView.updateAll();
        mSlideTab.updateAll();
        mSSSlideView.updateAll();
        EventBus.getDefault().registerListener(2,updateListener);
    }
    private void initSlideView(){
        mSlideView = new CSEmojiSlideView(mContext, new CSEmojiSlideView.OnPageChangeListener() {
            @Override
            public void onPageChanged(int index) {
                // Swiping to another page moves the tab highlight to match.
                CSEmojiSlide.this.syncTab(index);
            }
        });
        mSlideTab = new CSEmojiSlideTabBar(mContext, new CSEmojiSlideTabBar.OnTabSelectListener() {
            @Override
            public void onTabSelect(int index) {
                // Selecting a tab scrolls the pager to that page.
                CSEmojiSlide.this.syncView(index);
            }
        });
        mSSSlideView = new CSSSEmojiSlide(mContext);
        switch (Constant.gameID) {
            case 141:
            case 133: {
                addView(mSSSlideView);
                break;
            }
            default: {
                addView(mSlideView);
                addView(mSlideTab);
                break;
            }
        }
    }

    private void initView(){

        // 610 units tall by default; game 133 uses 352 units and also gets 25-unit side margins.
        int h = ui2px(610);
        if(Constant.gameID == 133){
            h = ui2px(352);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        if(Constant.gameID == 133) {
            lp.setMargins(ui2px(25), 0, ui2px(25), 0);
        }
        this.setLayoutParams(lp);
    }

    private void syncTab(int index){
        mSlideTab.syncIndex(index);
    }

    private void syncView(int index){
        mSlideView.syncIndex(index);
    }

}
