package com.bravalio.platform.android.gmchatnew.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.chatToastView.ChatToastView;
import com.bravalio.platform.android.gmchatnew.ui.everlegion.EverSendImageView;
import com.bravalio.platform.android.gmchatnew.ui.input.InputEditText;
import com.bravalio.platform.android.gmchatnew.ui.input.InputLayout;
import com.bravalio.platform.android.gmchatnew.ui.input.SendButton;
import com.bravalio.platform.android.gmchatnew.ui.input.SendImageButton;
import com.bravalio.platform.android.gmchatnew.ui.message.selectorView.ChatContentSelector;
import com.bravalio.platform.android.gmchatnew.ui.notice.NoticeFlipperView;
import com.bravalio.platform.android.gmchatnew.ui.qaassociate.SearchResultListView;
import com.bravalio.platform.android.gmchatnew.ui.savagesurvival.SSGMChatWarnningView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.QARepositoryUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

public class ChatMainView extends FrameLayout {

    public ConstraintLayout rootLayout;
    public TitleLayout titleLayout;
    public InputLayout inputLayout;
    public MsgRecyclerView msgRecyclerView;
    public ChatToastView toastView;

    public InputEditText inputEditText;
    public SendButton sendButton;
    public SendImageButton sendImageButton;
    public EverSendImageView sendImageView;
    public NoticeFlipperView noticeView;

    private SearchResultListView searchResultListView;
    private final Context mContext;

    public ChatMainView(Context context) {
        super(context);

        this.mContext = context;

        this.setVisibility(GONE);
        this.setClickable(true);
        this.setFocusable(true);
    }

    public void initView() {

        this.setVisibility(VISIBLE);

        switch (Constant.gameID) {
            case 138:
                setBackgroundColor(0xffeae8eb);
                break;
            case 168:
                setBackgroundColor(0xff4c463f);
                break;
            case 170:
                setBackgroundColor(Color.rgb(247, 231, 229));
                break;
            case 93:
            case 97:
            case 169:
                setBackgroundColor(0xffb4a38c);
                break;
            case 144:
                setBackgroundColor(0xff4c463f);
                break;
            case 133:
                this.setBackground(ChatSystemUtils.getLocalDrawable("projectg_bg"));
                break;
            case 141:
                setBackgroundColor(Color.rgb(208, 197, 176));
                break;
            default:
                setBackgroundColor(Color.rgb(160, 145, 125));
                break;
        }

        rootLayout = new ConstraintLayout(mContext);
        this.addView(rootLayout);

        titleLayout = new TitleLayout(mContext);
        if (Constant.gameID == 138 || Constant.gameID == 144 || Constant.gameID == 168 || Constant.gameID == 133 || Constant.gameID == 170) {
            rootLayout.addView(titleLayout);
        }

        noticeView = new NoticeFlipperView(mContext);
        rootLayout.addView(noticeView);

        msgRecyclerView = new MsgRecyclerView(mContext);
        rootLayout.addView(msgRecyclerView);

        searchResultListView = new SearchResultListView(mContext);
        rootLayout.addView(searchResultListView);

        inputLayout = new InputLayout(mContext);
        rootLayout.addView(inputLayout);

        toastView = new ChatToastView(mContext);
        rootLayout.addView(toastView);

        ChatContentSelector.init(Constant.activity);

        if (Constant.gameID == 141) {
            SSGMChatWarnningView ssGWarnning = new SSGMChatWarnningView(Constant.activity);
            rootLayout.addView(ssGWarnning);
        }

        sendButton = inputLayout.mSendBtn;
        sendImageButton = inputLayout.mImageBtn;
        inputEditText = inputLayout.mEditText;
        inputEditText.setAfterTextChangedListener(new InputEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String body) {
                XinydUtils.logE("GMChatSystem.status ---> " + GMChatSystem.status);
                if(GMChatSystem.status.equals(ChatMessage.STATUS_PRE_PROCESS) && !TextUtils.isEmpty(body)) {
                    int fuzzyQASize = Constant.gameID == 138 || Constant.gameID == 144 || Constant.gameID == 168 ? 2 : 5;
                    ArrayList<QARepository> lists = QARepositoryUtils.searchQaListByKeyword(body, fuzzyQASize);
                    searchResultListView.setQARepositoryList(body, lists);
                }else {
                    searchResultListView.clearData();
                }
            }
        });

        sendImageView = msgRecyclerView.sendImageView;
    }
}
