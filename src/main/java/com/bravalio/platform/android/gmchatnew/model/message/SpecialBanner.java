package com.bravalio.platform.android.gmchatnew.model.message;

import android.text.TextUtils;

import com.bravalio.platform.android.gmchatnew.utils.ChatResources;

import org.json.JSONObject;

public class SpecialBanner {

    private String bannerIcon;
    private String bannerBg;
    private String bannerTitle;
    private String bannerContent;

    public SpecialBanner(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        bannerIcon = jsonObject.optString("banner_icon", "");
        bannerBg = jsonObject.optString("banner_bg", "");
        bannerTitle = jsonObject.optString("banner_title", "");
        bannerContent = jsonObject.optString("banner_content", "");
    }

    public SpecialBanner(String icon, String title, String content, String bg) {
        this.bannerIcon = icon;
        this.bannerTitle = title;
        this.bannerContent = content;
        this.bannerBg = bg;
    }

    public String getBannerBg() {
        return bannerBg;
    }

    public String getBannerContent() {
        return bannerContent;
    }

    public String getBannerIcon() {
        return bannerIcon;
    }

    public String getBannerIconUrl() {
        if (TextUtils.isEmpty(bannerIcon)) {
            return "";
        }
        return ChatResources.getResURL() + bannerIcon;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public void setBannerBg(String bannerBg) {
        this.bannerBg = bannerBg;
    }

    public void setBannerContent(String bannerContent) {
        this.bannerContent = bannerContent;
    }

    public void setBannerIcon(String bannerIcon) {
        this.bannerIcon = bannerIcon;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }
}
