/*
 * Builds the fixed-size circular avatar slot for a chat message row, ChatSystemUtils.ui2px(84) on
 * each side and placed below the sibling with id 1 in a RelativeLayout. The constructor casts the
 * context to Activity, so it must be given an Activity. setAvatarViewData picks visibility and the
 * GM image from the sender flag, and setAvatarViewPosition moves the slot to the right edge or to
 * the left edge with margins. All three public setters change one shared layoutParams object.
 */
package com.bravalio.platform.android.gmchatnew.ui.hollywood;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.gmchatnew.ui.base.BaseMessageAvatarView;
import com.bravalio.platform.android.gmchatnew.ui.message.CircleImageView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class HollywoodMessageAvatarView extends BaseMessageAvatarView {
    private Context mContext;
    private Activity mActivity;
    private CircleImageView avatarView;
    /**
     * The single LayoutParams instance reused by every position change; rules stay on it until
     * removed, which is why setAvatarViewPosition removes the opposite side's rule before adding
     * its own.
     */
    private RelativeLayout.LayoutParams layoutParams;

    private int size;
    private boolean mFromUser;
    /**
     * False until the first setAvatarViewPosition call, so that call always applies a side even
     * when it matches mFromUser's default of false.
     */
    private boolean mInit = false;

    public HollywoodMessageAvatarView(Context context) {
        super(context);

        this.mContext = context;
        // Throws ClassCastException if the context is not an Activity.
        this.mActivity = (Activity) context;
        size = ChatSystemUtils.ui2px(84);
        initView();
    }

    private void initView() {
        layoutParams = new RelativeLayout.LayoutParams(size, size);
        // placed below the sibling view with id 1
        layoutParams.addRule(RelativeLayout.BELOW, 1);
        this.setLayoutParams(layoutParams);
        this.setClipChildren(false);

        avatarView = new CircleImageView(mContext);
        addView(avatarView);
    }

    /**
     * Changes the shared params without calling setLayoutParams. The rule is picked up when layout
     * is next requested, for example when setAvatarViewPosition reapplies the params. No method
     * here removes this rule.
     */
    public void setAlignBottom() {
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    @Override
    public void setAvatarViewData(boolean fromUser) {
        if (fromUser) {
            // INVISIBLE rather than GONE keeps the 84-unit slot, so player rows keep the same
            // layout as GM rows.
            this.setVisibility(View.INVISIBLE);
        } else {
            this.setVisibility(View.VISIBLE);
            avatarView.setImageDrawable(ChatSystemUtils.getLocalDrawable("hollywood_avatar_gm"));
        }
    }

    @Override
    public void setAvatarViewPosition(boolean mFromUser) {
        // Returns early when the side has not changed since the last applied call: two calls in a
        // row with true align right once, and the second returns.
        if (this.mFromUser != mFromUser || !mInit) {
            mInit = true;
            this.mFromUser = mFromUser;
        }else {
            return;
        }
        if (mFromUser) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Only the left-aligned case gets margins: 42 on the left and 30 on top, both
            // converted through XinydUtils.getPXHeight. The right-aligned case resets them to
            // zero.
            layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 42), XinydUtils.getPXHeight(mActivity, 30), 0, 0);
        }
        // Reapplying the same params object requests a new layout, so the changed rules and
        // margins take effect.
        this.setLayoutParams(layoutParams);

    }
}
