package com.bravalio.platform.android.gmchatnew.ui.chatToastView;

/**
 * A toast slot of ChatToastView.
 */
public interface ToastView {
    void setContentViewData(String content);
}
