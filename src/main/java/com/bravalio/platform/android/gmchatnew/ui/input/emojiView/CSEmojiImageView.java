/*
 * One cell of the emoji grid: an ImageView with 100 by 100 unit layout params and 14 units of
 * padding on all sides, whose bitmap is loaded asynchronously by AsyncImageLoader, either from a
 * URL given to the constructor or from a URL looked up for an emoji id through EmojiConfig.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;

public class CSEmojiImageView extends ImageView {
    /**
     * Starts at 0, so calling setEmojiId(0) on a fresh view returns early and loads nothing.
     */
    private int mId;
    public CSEmojiImageView(Context context) {
        super(context);
        initView();
    }
    public CSEmojiImageView(Context context,String url){
        super(context);
        setBitmapFromUrl(this,url);
        initView();
    }

    private void initView(){
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ui2px(100),ui2px(100));
        int offset = ui2px(14);
        this.setPadding(offset,offset,offset,offset);
        this.setLayoutParams(lp);
    }

    private static void setBitmapFromId(ImageView v,int id){
        setBitmapFromUrl(v,EmojiConfig.getEmojiUrl(id));
    }

    private static void setBitmapFromUrl(ImageView v,String url){
        // A null URL returns without touching the view, so whatever image it already shows stays.
        if(url==null) return ;
        AsyncImageLoader.getInstance().setImageBitmapAsync(v,url);
    }

    public void setEmojiId(int id) {
        // Returning on an unchanged id keeps a recycled cell that is bound again to the same emoji
        // from starting another load.
        if (mId == id) return;
        mId = id;
        setBitmapFromId(this, id);
    }
}
