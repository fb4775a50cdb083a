/*
 * Groups shareable resources under one type string, with a ShareMessage holding the group's own
 * settings and a list of the resources in the group.
 */
package com.bravalio.platform.android.gmchatnew.model;

import com.bravalio.platform.android.gmchatnew.model.message.ShareMessage;

import java.util.ArrayList;
import java.util.List;

public class ShareMsgGroup {
    private ShareMessage groupConfig;
    /**
     * Starts as an empty list, so getResList returns a list before setResList is called;
     * setResList stores the given list object itself.
     */
    private List<ShareMessage> resList = new ArrayList<>();
    private String type;

    public ShareMessage getGroupConfig() {
        return groupConfig;
    }

    public List<ShareMessage> getResList() {
        return resList;
    }

    public String getType() {
        return type;
    }

    public void setGroupConfig(ShareMessage groupConfig) {
        this.groupConfig = groupConfig;
    }

    public void setResList(List<ShareMessage> resList) {
        this.resList = resList;
    }

    public void setType(String type) {
        this.type = type;
    }
}
