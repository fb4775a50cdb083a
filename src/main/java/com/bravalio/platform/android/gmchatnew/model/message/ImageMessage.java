package com.bravalio.platform.android.gmchatnew.model.message;

import com.bravalio.platform.android.log.SDKLog;

import org.json.JSONObject;

public class ImageMessage {

    private int width;
    private int height;
    private String imgUrl;
    private String localUrl;
    private boolean isEmotion;


    public ImageMessage() {

    }

    public ImageMessage(JSONObject obj) {

        if (obj == null) {
            return;
        }

        String imgUrl = obj.optString("img_url", "");
        String localUrl = obj.optString("local_url", "");
        boolean isEmotion = 1 == obj.optInt("is_emotion", 0);
        int width = obj.optInt("width", 0);
        int height = obj.optInt("height", 0);
        setImgUrl(imgUrl);
        setLocalUrl(localUrl);
        setEmotion(isEmotion);
        setWidth(width);
        setHeight(height);
    }

    public int getHeight() {
        return height;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public int getWidth() {
        return width;
    }

    public boolean isEmotion() {
        return isEmotion;
    }


    public void setEmotion(boolean emotion) {
        isEmotion = emotion;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("width", getWidth());
            json.put("height", getHeight());
            json.put("img_url", getImgUrl());
            json.put("local_url", getLocalUrl());
        }catch (Exception e){
            SDKLog.writeExceptionLog(e);
        }
        return json;
    }
}
