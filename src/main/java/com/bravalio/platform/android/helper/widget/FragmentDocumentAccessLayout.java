/*
 * Builds a feedback strip under an article: a yes/no button row, for some game IDs a prompt above
 * it, and for others a result view below it. The layout is chosen by Constant.gameID, and unknown
 * IDs hide the whole strip. Yes sends "desc_like" on a background thread, and no sends
 * "desc_dislike". Both then hide the button row and prompt on the UI thread. For 127, 140 and 172
 * they also reveal the result view. The result view's link runs a runnable built here. It clears
 * the shared target fields in Constant and sends "desc_GM". It then finishes the activity with
 * result code 1014 and a JSON extra asking the caller to contact GM. The article ID must parse as
 * an integer for every send.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.HelperNetworkUtils;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

public class FragmentDocumentAccessLayout extends LinearLayout {

    private Activity mActivity;
    /**
     * Kept as a string and parsed with Integer.valueOf at each send, so a non-numeric ID makes
     * that send throw NumberFormatException.
     */
    private String mArticleId;
    private JSONObject mAllLangsTitle;

    public FragmentDocumentAccessLayout(Context context, String articleId,
                                        JSONObject allLangsTitle) {
        super(context);
        this.mActivity = (Activity) context;
        this.mArticleId = articleId;
        this.mAllLangsTitle = allLangsTitle;
        initView();
    }

    private void initView() {
        // Final so the button listeners can hide these views after a choice.
        final FragmentDocumentChooseTextView chooseTextView = new FragmentDocumentChooseTextView(this.mActivity);
        final LinearLayout chooseLayout = new LinearLayout(this.mActivity);
        FragmentDocumentYesButton yesButton = new FragmentDocumentYesButton(this.mActivity);
        FragmentDocumentNoButton noButton = new FragmentDocumentNoButton(this.mActivity);

        // Passed to the result view, which runs it when its link is tapped.
        Runnable onClickContactGMListener = new Runnable() {
            @Override
            public void run() {
                try {
                    // Cleared before the send, so they are reset even if the send or the JSON
                    // building throws.
                    Constant.helperTargetTiele = "";
                    Constant.helperTargetId = -1;
                    Constant.targetDocumentObject = null;
                    HelperNetworkUtils.sendHelper("desc_GM", Integer.valueOf(mArticleId));
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("type", "contactGM");
                    jsonData.put("articleId", mArticleId);
                    Intent intent = new Intent();
                    intent.putExtra("jump_params", jsonData.toString());
                    // Gives the caller a result code of 1014 with jump_params; for articleId "42"
                    // the extra is {"type":"contactGM","articleId":"42"}, with the ID kept as a
                    // string.
                    mActivity.setResult(1014, intent);
                    mActivity.finish();
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
            }
        };

        // Created for every game ID but added to the layout only in the 127/140/172 branch.
        final FragmentDocumentAccessResultView accessResultView = new FragmentDocumentAccessResultView(this.mActivity, onClickContactGMListener);
        switch (Constant.gameID){
            case 93:
            case 97:
                // The 93/97 and 169 branches build the same thing: a 300-unit tall vertical strip
                // with the prompt above a centred row of both buttons.
                setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        XinydUtils.getPXWidth(this.mActivity, 300)
                ));
                setBackgroundColor(Color.TRANSPARENT);
                setOrientation(LinearLayout.VERTICAL);
                addView(chooseTextView);
                LinearLayout.LayoutParams mparams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        XinydUtils.getPXWidth(this.mActivity, 115));
                mparams.gravity = Gravity.CENTER_HORIZONTAL;
                chooseLayout.setLayoutParams(mparams);
                chooseLayout.setOrientation(LinearLayout.HORIZONTAL);
                chooseLayout.addView(yesButton);
                chooseLayout.addView(noButton);
                // Forced left-to-right so yes stays to the left of no under right-to-left locales.
                chooseLayout.setLayoutDirection(LAYOUT_DIRECTION_LTR);
                addView(chooseLayout);
                break;
            case 127:
            case 140:
            case 172:
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // No prompt in this branch; the strip wraps its content with a bottom margin, and
                // the result view waits hidden below the buttons.
                params.setMargins(0, 0, 0, XinydUtils.getPXHeight(this.mActivity, 50));
                setLayoutParams(params);
                setBackgroundColor(Color.TRANSPARENT);
                setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                chooseLayout.setLayoutParams(layoutParams);
                chooseLayout.setOrientation(LinearLayout.HORIZONTAL);
                chooseLayout.addView(yesButton);
                chooseLayout.addView(noButton);
                chooseLayout.setLayoutDirection(LAYOUT_DIRECTION_LTR);
                accessResultView.setVisibility(View.GONE);
                addView(chooseLayout);
                addView(accessResultView);
                break;
            case 169:
                setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        XinydUtils.getPXWidth(this.mActivity, 300)
                ));
                setBackgroundColor(Color.TRANSPARENT);
                setOrientation(LinearLayout.VERTICAL);
                addView(chooseTextView);
                LinearLayout.LayoutParams sparams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        XinydUtils.getPXWidth(this.mActivity, 115));
                sparams.gravity = Gravity.CENTER_HORIZONTAL;
                chooseLayout.setLayoutParams(sparams);
                chooseLayout.setOrientation(LinearLayout.HORIZONTAL);
                chooseLayout.addView(yesButton);
                chooseLayout.addView(noButton);
                chooseLayout.setLayoutDirection(LAYOUT_DIRECTION_LTR);
                addView(chooseLayout);
                break;
            default:
                // The whole strip is hidden for other game IDs; the listeners below are still
                // attached, but the buttons cannot be reached.
                setVisibility(View.GONE);
        }
        yesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send runs on a new thread, and the view changes are posted back with
                // runOnUiThread because views may only be changed on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HelperNetworkUtils.sendHelper("desc_like", Integer.valueOf(mArticleId));
                        } catch (Exception e) {
                            // A failed send is only printed; the UI update below still runs
                            // because it comes after the try.
                            e.printStackTrace();
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The 127/140/172 case has no break, so it falls into default: it
                                // shows the result view and also hides the buttons and prompt,
                                // while other IDs only hide.
                                switch (Constant.gameID) {
                                    case 127:
                                    case 140:
                                    case 172:
                                        accessResultView.setVisibility(View.VISIBLE);
                                    default:
                                        chooseLayout.setVisibility(View.GONE);
                                        chooseTextView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }).start();
            }
        });
        noButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here sendHelper runs on the UI thread before the views change, so if it throws,
                // the buttons stay visible.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HelperNetworkUtils.sendHelper("desc_dislike", Integer.valueOf(mArticleId));
                        // Same fall-through as for the yes button: 127/140/172 reveal the result
                        // view, then every ID hides the button row and prompt.
                        switch (Constant.gameID) {
                            case 127:
                            case 140:
                            case 172:
                                accessResultView.setVisibility(View.VISIBLE);
                            default:
                                chooseLayout.setVisibility(View.GONE);
                                chooseTextView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }
}
