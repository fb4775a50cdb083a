package com.bravalio.platform.android.gmchatnew.ui.base;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The avatar beside a chat row; each game draws its own.
 */
public abstract class BaseMessageAvatarView extends FrameLayout {

    public BaseMessageAvatarView(Context context) {
        super(context);
    }

    public abstract void setAvatarViewData(boolean fromUser);

    /**
     * Puts the avatar on the player's side (right) or the GM's side (left).
     */
    public abstract void setAvatarViewPosition(boolean fromUser);
}
