/*
 * Avatar slot for one chat message row in a RelativeLayout: a single circular image, 84 UI units
 * square, placed below the sibling with id 1. The constructor builds the layout params once and
 * keeps them in a field, so setAlignBottom and setAvatarViewPosition both edit that same object.
 * setAvatarViewData shows the GM avatar for messages not from the user and blanks the slot for
 * user messages. setAvatarViewPosition moves the slot to the right or left edge, but only on its
 * first call or when the side changes.
 */
package com.bravalio.platform.android.gmchatnew.ui.merge;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.gmchatnew.ui.base.BaseMessageAvatarView;
import com.bravalio.platform.android.gmchatnew.ui.message.CircleImageView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class MergeMessageAvatarView extends BaseMessageAvatarView {
    private CircleImageView avatarView;
    private RelativeLayout.LayoutParams layoutParams;
    private Activity mActivity;
    private Context mContext;
    private int size;
    private boolean mFromUser;
    /**
     * Starts false so the first setAvatarViewPosition call applies rules even when isFromUser
     * matches the default false of mFromUser.
     */
    private boolean mInit = false;

    public MergeMessageAvatarView(Context context) {
        super(context);
        mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        size = ChatSystemUtils.ui2px(84);
        initView();
    }

    private void initView() {
        layoutParams = new RelativeLayout.LayoutParams(size, size);
        // 位于 id 为 1 的视图下方
        layoutParams.addRule(RelativeLayout.BELOW, 1);
        setLayoutParams(layoutParams);
        //设置不剪切子view,让阴影可以显示出来
        setClipChildren(false);

        avatarView = new CircleImageView(mContext);
        addView(avatarView);

    }

    public void setAlignBottom() {
        // Only edits the shared params; the rule is carried along whenever setAvatarViewPosition
        // next passes these params to setLayoutParams.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    @Override
    public void setAvatarViewData(boolean isFromUser) {
        if (!isFromUser) {
            avatarView.setImageDrawable(ChatSystemUtils.getLocalDrawable("hm_avatar_gm"));
            setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the slot's 84-unit space in the row while showing nothing.
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setAvatarViewPosition(boolean isFromUser) {
        if (mFromUser != isFromUser || !mInit) {
            mInit = true;
            //去除之前的属性
            mFromUser = isFromUser;
            if (isFromUser) {
                // The opposite edge rule is removed first so the two edge rules never stack on the
                // reused params.
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 42), XinydUtils.getPXHeight(mActivity, 30), 0, 0);
            }
            setLayoutParams(layoutParams);
        }
    }
}
