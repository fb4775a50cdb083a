/*
 * Decorates the emoji RecyclerView by drawing, over its content, a "default_emojis" title and a
 * two-tone vertical divider whenever the first visible child is the page at adapter position 0.
 * Both are placed relative to that child's left and right edges, so they scroll along with the
 * page. For ar_SA the title is right-aligned against the right edge and the divider moves from 460
 * to 615 units.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class CSEmojiSlideIndicator extends RecyclerView.ItemDecoration{
    private Context mContext;
    private Activity mActivity;
    private final Paint mPaint = new Paint();


    public CSEmojiSlideIndicator(Context context) {
        mContext = context;
        // The cast needs an Activity context; any other Context type throws ClassCastException.
        mActivity = (Activity)mContext;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(ui2px(30));

    }

    private void drawTitle(Canvas c, int l,int r){
        int padding = ui2px(35);
        int posX;
        if(Constant.language.equals("ar_SA")){
            mPaint.setTextAlign(Paint.Align.RIGHT);
            // For ar_SA the text ends 35 units in from the page's right edge; otherwise it starts
            // 35 units in from its left edge, with the baseline at 45 units.
            posX = r - padding;
        }else{
            posX = l + padding;
        }
        int posY = ui2px(45);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFA3A3A3);

        c.drawText(ChatSystemUtils.getMessage("default_emojis"),posX,posY,mPaint);

    }

    private void drawLine(Canvas c, int position){
        int posX;
        if(Constant.language.equals("ar_SA")){
            // The divider's x is a fixed offset inside the page plus the page's current left edge;
            // for example, a page scrolled to left = -100 px puts it at ui2px(460) - 100.
            posX = ui2px(615);
        }else{
            posX = ui2px(460);
        }
        posX += position;
        int posStartY = ui2px(105);
        // The divider runs 410 units down from y = 105 units.
        int posEndY = posStartY + ui2px(410);

        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // A 4 px dark stroke, shifted 1 px right and 1 px longer at each end, is drawn first, then
        // a 2 px near-black line on top of it, which gives the divider a shaded edge.
        mPaint.setColor(0xFF545454);
        mPaint.setStrokeWidth((float)4);
        c.drawLine(posX+1,posStartY-1,posX+1,posEndY+1,mPaint);

        mPaint.setStrokeWidth((float)2);
        mPaint.setColor(0xFF101010);
        c.drawLine(posX,posStartY,posX,posEndY,mPaint);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // getChildAt(0) is the leftmost child on screen, so the title and line are drawn only
        // while page 0 is at least partly visible.
        if(parent.getChildAdapterPosition(parent.getChildAt(0))==0){
            View v = parent.getChildAt(0);
            drawTitle(c,v.getLeft(),v.getRight());
            drawLine(c,v.getLeft());
        }
    }


}
