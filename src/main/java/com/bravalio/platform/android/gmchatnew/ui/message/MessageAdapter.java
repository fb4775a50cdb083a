/*
 * Adapts the shared `MsgListViewModel.msgList` for a `RecyclerView`, with one refresh header row
 * at adapter position 0. The constructor subscribes to the view model's change streams and turns
 * each one into the matching notify call, shifting list indexes by one for the header. The header
 * view must be supplied through `setHeaderView` before the `RecyclerView` creates the header
 * holder. The `updateItem` helpers search a range of list indexes for one message and refresh only
 * that row.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.MsgRecyclerView;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter {
    /**
     * View type for position 0. Message rows use `getMsgType().getIntValue()`, and
     * `onCreateViewHolder` checks for 100 first, so a message type equal to 100 would get the
     * header.
     */
    private static final int TYPE_REFRESH_HEADER = 100;  //显示刷新标题
    private RefreshHeaderView refreshHeaderView;
    private ArrayList<ChatMessage> mMsgList;
    private Context mContext;
    public MessageAdapter(Context context) {
        mContext = context;
        // `mMsgList` is assigned the view model's list reference itself, so the adapter reads the
        // same list the view model changes.
        initListener();
        mMsgList = MsgListViewModel.msgList;
    }

    private void initListener() {
        MsgListViewModel.insertItemIndex.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                // Single-item streams carry list indexes; adding one skips the header. For
                // example, list index 0 is adapter row 1.
                index++; //由于增加了header，故添加一格 位置补一
                notifyItemInserted(index);
            }
        });

        MsgListViewModel.insertHeadIndex.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer itemCount) {
                // Items added at the front go right after the header, at position 1.
                notifyItemRangeInserted(1,itemCount); //由于增加了header，故添加一格 位置补一
            }
        });

        MsgListViewModel.updateAllMsg.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                notifyDataSetChanged();
            }
        });

        MsgListViewModel.insertTailIndex.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer itemCount) {
                int size = mMsgList.size();
                // Relies on the list already holding the new items. Message rows run from 1 to
                // size, so the new block starts at size - itemCount + 1. For example, with 10
                // messages after adding 3, the start is 8, covering rows 8 to 10.
                int posistionStart = size - itemCount + 1; //由于增加了header，故添加一格 位置补一
                XinydUtils.logD("notifyItemRangeInserted posistionStart: " + posistionStart + ", itemCount:" + itemCount);
                notifyItemRangeInserted(posistionStart,itemCount);
            }
        });

        MsgListViewModel.changedItemIndex.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                index++; //由于增加了header，故添加一格 位置补一
                notifyItemChanged(index);
            }
        });

        MsgListViewModel.moveMsg.observe(new Observer<int[]>() {
            @Override
            public void onChanged(int[] index) {
                // `index[0]` and `index[1]` are list indexes. After the move, the destination row
                // is also marked changed so its contents are bound again.
                int fromPosition = index[0] + 1; //由于增加了header，故添加一格 位置补一
                int toPosition = index[1] + 1; //由于增加了header，故添加一格 位置补一

                XinydUtils.logD("notifyItemMoved, fromPosition: " + fromPosition + ", toPosition: " + toPosition);
                notifyItemMoved(fromPosition,toPosition);
                //刷新
                notifyItemChanged(toPosition);
            }
        });

    }

    @Override
    public int getItemCount() {
        // An empty list shows no header either; otherwise the count is the number of messages plus
        // one.
        if(mMsgList.size() == 0){
            return 0;
        }else{
            return mMsgList.size() + 1;//头部
        }
    }

    @Override
    public int getItemViewType(int position) {

        if(position == 0){
            return TYPE_REFRESH_HEADER;

        } else{
            position--; // 头布局占用了位置，故需要修改成原来位置
            ChatMessage msg = mMsgList.get(position);
            // A null entry yields view type -1, which `onCreateViewHolder` passes to
            // `NormalMessageView` like any other non-header type.
            if(msg == null) {
                return -1;
            }
            return msg.getMsgType().getIntValue();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolders, int posistion) {

        if(posistion == 0){
            return;
        }else{
            posistion--; // 头布局占用了位置，故需要修改成原来位置
        }

        ChatMessage msg = mMsgList.get(posistion);
        // Passes the previous message's send time to the holder, or 0 for the first message.
        long beforeMsgTime = posistion == 0 ? 0 : mMsgList.get(posistion - 1).getSendTime();
        // Holders that are not `NormalMessageHolder` are left unbound.
        if (viewHolders instanceof MsgRecyclerView.NormalMessageHolder) {
            ((MsgRecyclerView.NormalMessageHolder) viewHolders).setMessage(msg, beforeMsgTime);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if(viewType == TYPE_REFRESH_HEADER){
            // Every header holder wraps the single view given to `setHeaderView`.
            return new MsgRecyclerView.HeaderViewHolder(refreshHeaderView);
        }else{
            NormalMessageView normalMessageView = new NormalMessageView(mContext, viewType);
            return new MsgRecyclerView.NormalMessageHolder(normalMessageView);
        }
    }

    public void setHeaderView(RefreshHeaderView view) {
        refreshHeaderView = view;
    }

    public void updateItem(ChatMessage chatMessage, int itemBeginIndex, int itemEndIndex) {
        // This overload starts one index before `itemBeginIndex` and matches by reference.
        // Out-of-range indexes are skipped, and only the first match is refreshed, at adapter
        // position i + 1.
        for(int i = itemBeginIndex -1; i <= itemEndIndex; i++) {
            if (i < 0 || i >= mMsgList.size()) {
                continue;
            }
            if (mMsgList.get(i) == null){//如果是空的就跳过
                continue;
            }
            if (mMsgList.get(i)!=chatMessage) {
                continue;
            }
            notifyItemChanged(i+ 1);

            return;
        }
    }

    public void updateItemWithKey(String key, int itemBeginIndex, int itemEndIndex) {
        for(int i = itemBeginIndex; i <= itemEndIndex; i++) {
            if (i < 0 || i >= mMsgList.size()) {
                continue;
            }
            if (mMsgList.get(i) == null){//如果是空的就跳过
                continue;
            }
            // Entries without a key are skipped before `equals` is called.
            if (mMsgList.get(i).getKey() == null){//如果是空的就跳过
                continue;
            }
            if (!mMsgList.get(i).getKey().equals(key)) {
                continue;
            }
            notifyItemChanged(i + 1);
            return;
        }
    }

    public void updateItem(int msgId, int itemBeginIndex, int itemEndIndex) {
        // Matches by message id in the inclusive range and refreshes only the first match, at
        // adapter position i + 1.
        for(int i = itemBeginIndex; i <= itemEndIndex; i++) {
            if (i < 0 || i >= mMsgList.size()) {
                continue;
            }
            if (mMsgList.get(i).getMsgId() != msgId) {
                continue;
            }
            notifyItemChanged(i + 1);
            return;
        }
    }
}
