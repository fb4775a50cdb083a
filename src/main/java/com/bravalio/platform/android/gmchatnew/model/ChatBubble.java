/*
 * Holds the look of one chat bubble: a background image, text and sender-name colours as packed
 * ARGB ints, and colour strings for the quoted-reply block and the trl colour. parseFromJSON
 * builds an instance from server JSON and keeps the field defaults for keys that are missing or
 * empty, while the two convenience constructors build bubbles marked local from values given in
 * code. Text and name colours are parsed once, when set, through Color.parseColor, so their
 * getters return ready ints; the ref colours stay as strings for the caller to parse.
 */
package com.bravalio.platform.android.gmchatnew.model;

import android.graphics.Color;
import android.text.TextUtils;

import org.json.JSONObject;

public class ChatBubble {
    /**
     * Fallback colour strings, used both as field initialisers and as optString defaults in
     * parseFromJSON, so a bubble built either way gets the same reference-block colours.
     */
    private static String DEFAULT_REF_COLOR = "#3c3c3c";
    private static String DEFAULT_REF_NAME_COLOR = "#000bb0";
    private static String DEFAULT_REF_BG_COLOR = "#1E000000";
    private static String DEFAULT_REF_DEC_COLOR = "#33000000";
    private static String DEFAULT_TRL_COLOR = "#FF492a23";

    private String bubbleImg;
    private String edgePadding;
    private int bubbleId;
    private int textColor = 0xFF311706;
    private int nameColor = 0xFF4A3520;
    private String refColor = DEFAULT_REF_COLOR;
    private String refNameColor = DEFAULT_REF_NAME_COLOR;
    private String refBgColor = DEFAULT_REF_BG_COLOR;
    private String refDecColor = DEFAULT_REF_DEC_COLOR;
    /**
     * Unlike the other colour strings this starts null; only parseFromJSON fills it, falling back
     * to DEFAULT_TRL_COLOR.
     */
    private String trlColor;
    private Boolean isLocal = false;

    public static ChatBubble parseFromJSON(JSONObject jsonObject) {
        ChatBubble chatBubble = new ChatBubble();
        // Returns null for a null object, so callers must handle a missing bubble.
        if (jsonObject == null) return null;
        String bubbleImg = jsonObject.optString("bubble_img","");
        if(!TextUtils.isEmpty(bubbleImg)) chatBubble.setBubbleImg(bubbleImg);
        String textColor = jsonObject.optString("text_color","");
        if(!TextUtils.isEmpty(textColor)) chatBubble.setTextColor(textColor);
        String nameColor = jsonObject.optString("name_color","");
        if(!TextUtils.isEmpty(nameColor)) chatBubble.setNameColor(nameColor);
        // A missing is_local key counts as 1, so JSON bubbles are local unless the server sends
        // another value; for example, 0 gives false.
        int isLocal = jsonObject.optInt("is_local", 1);
        chatBubble.setIsLocal(isLocal == 1);
        // These keys are read with optString defaults rather than an emptiness check, so a key
        // that is present but empty is stored as the empty string.
        chatBubble.setRefColor(jsonObject.optString("ref_color", DEFAULT_REF_COLOR));
        chatBubble.setRefNameColor(jsonObject.optString("ref_name_color", DEFAULT_REF_NAME_COLOR));
        chatBubble.setRefBgColor(jsonObject.optString("ref_bg_color", DEFAULT_REF_BG_COLOR));
        chatBubble.setRefDecColor(jsonObject.optString("ref_dec_color", DEFAULT_REF_DEC_COLOR));
        chatBubble.setTrlColor(jsonObject.optString("trl_color", DEFAULT_TRL_COLOR));
        return chatBubble;
    }

    public int getBubbleId() {
        return bubbleId;
    }

    public String getBubbleImg() {
        return bubbleImg;
    }

    public String getEdgePadding(){
        return edgePadding;
    }

    public int getNameColor(){
        return this.nameColor;
    }

    public String getRefBgColor() {
        return refBgColor;
    }

    public String getRefColor() {
        return refColor;
    }

    public String getRefDecColor() {
        return refDecColor;
    }

    public String getRefNameColor() {
        return refNameColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getTrlColor() {
        return trlColor;
    }

    public Boolean isLocal() {
        return this.isLocal;
    }

    public void setBubbleImg(String bubbleImg){
        this.bubbleImg = bubbleImg;
    }

    public void setEdgePadding(String padding){
        this.edgePadding = padding;
    }

    public void setIsLocal(boolean isLocal){
        this.isLocal = isLocal;
    }

    public void setNameColor(String nameColor){
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, such as
        // "#12", so a bad name_color or text_color makes parseFromJSON throw.
        this.nameColor = Color.parseColor(nameColor);
    }

    public void setRefBgColor(String refBgColor) {
        this.refBgColor = refBgColor;
    }

    public void setRefColor(String refColor) {
        this.refColor = refColor;
    }

    public void setRefDecColor(String refDecColor) {
        this.refDecColor = refDecColor;
    }

    public void setRefNameColor(String refNameColor) {
        this.refNameColor = refNameColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = Color.parseColor(textColor);
    }

    public void setTrlColor(String trlColor) {
        this.trlColor = trlColor;
    }

    public ChatBubble() {
    }

    /**
     * Built in code rather than from JSON, so isLocal is forced true and trlColor stays null.
     */
    public ChatBubble(String bubbleImg, int nameTextColor, int textColor, String refColor, String refNameColor, String refBgColor, String refDecColor) {
        this.bubbleImg = bubbleImg;
        this.isLocal = true;
        this.textColor = textColor;
        this.nameColor = nameTextColor;
        this.refColor = refColor;
        this.refNameColor = refNameColor;
        this.refBgColor = refBgColor;
        this.refDecColor = refDecColor;
    }

    /**
     * The ref colours keep their default strings here.
     */
    public ChatBubble(String bubbleImg, int nameTextColor, int textColor) {
        this.bubbleImg = bubbleImg;
        this.isLocal = true;
        this.textColor = textColor;
        this.nameColor = nameTextColor;
    }
}
