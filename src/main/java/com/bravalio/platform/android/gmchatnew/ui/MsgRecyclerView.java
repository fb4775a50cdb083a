/*
 * Hosts the chat message list in a frame, together with a jump-to-bottom button and, when
 * Constant.gameID is 133, an EverSendImageView, and places itself in a ConstraintLayout between
 * the views with ids 9 and 12. Touches on the list drive a pull-to-refresh header: drags while the
 * header is attached move it, and releasing it may start a refresh that pulls history messages
 * after 500 ms. The refresh ends when the view model reports header status 0. The touch listener
 * and the refresh methods share mLastY and mRefreshing. Scroll events toggle the bottom button,
 * and view-model observers update single messages and jump to requested positions.
 */
package com.bravalio.platform.android.gmchatnew.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.everlegion.EverSendImageView;
import com.bravalio.platform.android.gmchatnew.ui.message.MessageAdapter;
import com.bravalio.platform.android.gmchatnew.ui.message.NormalMessageView;
import com.bravalio.platform.android.gmchatnew.ui.message.RefreshHeaderView;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.EventBus.EventBus;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

public class MsgRecyclerView extends FrameLayout { // 消息显示列表
    public RecyclerView mRvMsg;
    private MessageAdapter mAdapter;
    private Context mContext;
    private LinearLayoutManager mLLManger;
    public EverSendImageView sendImageView;
    private CSUnreadBottomView toBottomBtn;
    /**
     * Raw screen Y of the previous touch event, or -1 when no gesture is being tracked.
     */
    private float mLastY = -1;
    /**
     * Set by refreshData and cleared only by refreshComplete, so a status-0 report ends a refresh
     * only if one is running.
     */
    private boolean mRefreshing = false;
    private RefreshHeaderView mRefreshHeaderView;

    public MsgRecyclerView(Context context) {
        super(context);
        mContext = context;
        setId(10);
        // A height of 0 with top and bottom constraints is match-constraint, so the list fills the
        // gap between ids 9 and 12; both must be siblings in the same ConstraintLayout parent.
        ConstraintLayout.LayoutParams titleViewParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        titleViewParams.topToBottom = 9;
        titleViewParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        titleViewParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        titleViewParams.bottomToTop = 12;
        this.setLayoutParams(titleViewParams);
        // initView must run first, because the listeners read mRvMsg, mAdapter, mLLManger,
        // toBottomBtn and the header that it creates.
        initView();
        initListener();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        mRvMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                // Seeds the position if the gesture began without a tracked down event, so the
                // first move then has a delta of 0.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Posts event code 3 on every touch-down, before the gesture is tracked.
                        EventBus.getDefault().postMessage(3, null);
                        mLastY = ev.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Halves the finger travel for resistance: a move from y=300 to y=340
                        // gives deltaY 20.
                        final float deltaY = (ev.getRawY() - mLastY) / 2;
                        mLastY = ev.getRawY();
                        // The header is dragged only while attached. Returning false in every case
                        // lets the RecyclerView still scroll with the same events.
                        if (isOnTop() && Math.abs(deltaY) != 0) {
                            mRefreshHeaderView.move(deltaY);
                            return false;
                        }
                        break;
                    default:
                        // Up, cancel and any other action end the gesture and clear the sentinel.
                        mLastY = -1;
                        // A refresh starts only when the header is attached and its release()
                        // reports true.
                        if (isOnTop() && mRefreshHeaderView.release()) {
                            refreshData();
                        }
                        break;
                }
                return false;
            }
        });
        mRvMsg.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Shows the button while at least one item lies below the last visible one: with
                // 20 items, last visible index 18 gives 20 <= 20 (show), and index 19 gives 21
                // (hide).
                if (mLLManger.findLastVisibleItemPosition() + 2 <= mAdapter.getItemCount()) {
                    if (mLLManger.canScrollVertically()) {
                        (MsgRecyclerView.this.toBottomBtn).setScrollToBottom(true);
                        MsgRecyclerView.this.toBottomBtn.bringToFront();
                    } else {
                        (MsgRecyclerView.this.toBottomBtn).setScrollToBottom(false);
                    }
                } else {
                    (MsgRecyclerView.this.toBottomBtn).setScrollToBottom(false);
                }
            }
        });

        this.toBottomBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the last adapter position, without animation.
                mRvMsg.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        });

        MsgListViewModel.chatMessageLiveData.observe(new Observer<ChatMessage>() {
            @Override
            public void onChanged(ChatMessage chatMessage) {
                int firstVisiblePosition = mLLManger.findFirstVisibleItemPosition();
                int lastVisiblePosition = mLLManger.findLastVisibleItemPosition();
                // The adapter receives the current visible range together with the changed
                // message.
                mAdapter.updateItem(chatMessage, firstVisiblePosition, lastVisiblePosition);
            }
        });

        MsgListViewModel.headerRefreshStatus.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                // 下拉刷新时
                if (status == 0) {
                    // refreshComplete does nothing unless this view started the refresh.
                    refreshComplete();
                }
            }
        });
    }

    private void initView() {
        mRefreshHeaderView = new RefreshHeaderView(mContext);
        mAdapter = new MessageAdapter(mContext);
        // The header is given to the adapter before the adapter is attached to the list.
        mAdapter.setHeaderView(mRefreshHeaderView);
        mLLManger = new LinearLayoutManager(mContext);
        mRvMsg = new RecyclerView(mContext);
        // Lets rows draw outside the list's bounds.
        mRvMsg.setClipChildren(false);
        mRvMsg.setAdapter(this.mAdapter);
        mRvMsg.setLayoutManager(mLLManger);
        this.addView(this.mRvMsg);

        toBottomBtn = new CSUnreadBottomView(mContext);
        this.addView(toBottomBtn);

        // For any other game ID, sendImageView stays null, so outside callers must check it.
        if (Constant.gameID == 133) {
            sendImageView = new EverSendImageView(mContext);
            this.addView(sendImageView);
        }

        MsgListViewModel.scrollPosition.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                // Requested positions are shifted by one: a request for 4 scrolls to adapter row
                // 5.
                int target = position + 1;
                mRvMsg.scrollToPosition(target);
            }
        });
    }

    private boolean isOnTop() {
        // The list counts as at its top only while the header view has a parent, that is, while
        // the RecyclerView has attached it as a row.
        return mRefreshHeaderView.getParent() != null;
    }

    private void refreshComplete() {
        // Guarded so repeated status-0 reports reset the header only once.
        if (mRefreshing) {
            mRefreshing = false;
            mRefreshHeaderView.refreshComplete();
        }
    }

    private void refreshData() {
        mRefreshing = true;
        mRefreshHeaderView.refreshing();

        // The Handler uses the calling thread's looper, and the history pull runs 500 ms later;
        // meanwhile the header shows its refreshing state.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ChatMessageUtils.pullHistoryMessage();
            }
        }, 500);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        RefreshHeaderView refreshHeaderView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // Throws ClassCastException if itemView is not a RefreshHeaderView.
            refreshHeaderView = (RefreshHeaderView) itemView;
        }
    }

    public static class NormalMessageHolder extends RecyclerView.ViewHolder {
        NormalMessageView ViewNormal;

        public NormalMessageHolder(View itemView) {
            super(itemView);
            ViewNormal = (NormalMessageView) itemView;
        }

        public void setMessage(ChatMessage message, long lastVisibleMsgCreationTime) {
            // Forwards to the row view together with the creation time of the last visible
            // message.
            ViewNormal.setMessage(message, lastVisibleMsgCreationTime);
        }
    }
}
