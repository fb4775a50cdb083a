package com.bravalio.platform.android.gmchatnew.model.message;

import com.bravalio.platform.android.log.SDKLog;

import org.json.JSONObject;

public class ShareMessage {

    private String icon;
    private String iconBg;
    private String bannerBg;
    private String content;
    private String title;
    private String desc;
    private long id;

    public ShareMessage(ShareMessage msg){
        this.id = msg.getId();
        this.bannerBg = msg.getBannerBg();
        this.content = msg.getContent();
        this.icon = msg.getIcon();
        this.iconBg = msg.getIconBg();
        this.title = msg.getTitle();
        this.desc = msg.getDesc();
    }

    public ShareMessage(){

    }

    public static ShareMessage parseShareMsg(JSONObject jsonObject){
        if(jsonObject == null){
            return null;
        }
        String title = jsonObject.optString("title", "");
        long id = jsonObject.optLong("id",0);
        ShareMessage shareMessage = new ShareMessage();
        shareMessage.setTitle(title);
        shareMessage.setId(id);
        return shareMessage;
    }

    public String getBannerBg() {
        return bannerBg;
    }

    public String getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconBg() {
        return iconBg;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setBannerBg(String bannerBg) {
        this.bannerBg = bannerBg;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconBg(String iconBg) {
        this.iconBg = iconBg;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("id", getId());
            json.put("title", getTitle());
        }catch (Exception e){
            SDKLog.writeExceptionLog(e);
        }
        return json;
    }
}
