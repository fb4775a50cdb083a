package com.bravalio.platform.android.gmchatnew.ui.savagesurvival;

import android.content.Context;

import com.bravalio.platform.android.gmchatnew.ui.notice.NoticeDetailsView;

/**
 * The notice dialog of game 141; it is NoticeDetailsView, whose static show methods it offers.
 */
public class SSNoticeDetailsView extends NoticeDetailsView {

    public SSNoticeDetailsView(Context context) {
        super(context);
    }
}
