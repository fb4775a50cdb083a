package com.bravalio.platform.android.gmchatnew.ui.everlegion;

import android.content.Context;

import com.bravalio.platform.android.gmchatnew.ui.notice.NoticeDetailsView;

/**
 * The notice dialog of game 133; it is NoticeDetailsView, whose static show methods it offers.
 */
public class ELNoticeDetailsView extends NoticeDetailsView {

    public ELNoticeDetailsView(Context context) {
        super(context);
    }
}
