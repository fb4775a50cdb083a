/*
 * Splits one group's emoji ids into pages for the emoji panels. Three layouts are kept: emojiPages
 * with rows*cols ids per page, led by a mixed page when default emojis exist; ssEmojiPages with
 * cols ids each; and elEmojiPages with nine ids each, built only by the two-argument constructor.
 * setPanelNums and setDefaultEmojis rebuild the first two layouts, so their getters reflect the
 * latest grid size and defaults.
 */
package com.bravalio.platform.android.gmchatnew.model;

import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;

import java.util.ArrayList;

public class EmojiGroup{
    private ArrayList<Integer> emojis;
    private ArrayList<Integer> defaultEmojis;
    private ArrayList<ArrayList<Integer>> emojiPages;
    private ArrayList<ArrayList<Integer>> ssEmojiPages;
    private ArrayList<ArrayList<Integer>> elEmojiPages;
    private int id;
    private String icon;
    private int rows = 4;
    private int cols = 7;
    private int width;
    private int height;

    public EmojiGroup(int id, ArrayList<Integer> emojis){
        this.id = id;
        this.emojis = emojis;
        setEmojiPages();
        setSsEmojiPages();
        setElEmojiPages();
    }

    public EmojiGroup(int id, ArrayList<Integer> emojis, ArrayList<Integer> defaultEmojis) {
        this.id = id;
        this.emojis = emojis;
        this.defaultEmojis = defaultEmojis;
        setEmojiPages();
        setSsEmojiPages();
    }

    private ArrayList<Integer> getDefaultPage() {
        ArrayList<Integer> page = new ArrayList<>();
        int numbers = cols * rows;
        for(int i=0; i<numbers; i++) {
            int row = i / cols;
            int col = i % cols;
            // Each row of the default page takes three defaults, then the group's emojis for the
            // remaining columns; with 4 rows and 7 columns it reads 12 defaults and 16 emojis, for
            // example i=10 is row 1, col 3 and takes emojis[1*4+0] = emojis[4].
            if(col < 3) {
                page.add(defaultEmojis.get(row * 3 + col));
            } else {
                page.add(emojis.get(row * 4 + col - 3));
            }
        }

        return page;
    }

    private void setElEmojiPages(){
        if(elEmojiPages == null)
            elEmojiPages = new ArrayList<>();

        ArrayList<Integer> page = new ArrayList<>();
        for(int i=0; i<emojis.size(); i++){
            // Starts a new page before every ninth index, so 20 ids give pages of 9, 9 and 2; an
            // empty list still yields one empty page.
            if(i % 9 == 0 && i != 0){
                elEmojiPages.add(page);
                page = new ArrayList<>();
            }
            page.add(emojis.get(i));
        }
        elEmojiPages.add(page);
    }

    private void setEmojiPages() {
        if(emojiPages == null)
            emojiPages = new ArrayList<>();
        emojiPages.clear();

        int size = cols * rows;
        // The mixed default page, when present, is always page 0; setDefaultEmojis relies on this
        // when it replaces index 0.
        if(hasDefault()) emojiPages.add(getDefaultPage());

        ArrayList<Integer> page = new ArrayList<>();
        int pageSize = emojis.size();
        for(int i=0; i<pageSize; i++){
            // With the default 4x7 grid, 30 ids give pages of 28 and 2, after any default page.
            if(i % size == 0 && i != 0){
                emojiPages.add(page);
                page = new ArrayList<Integer>();
            }
            page.add(emojis.get(i));
        }
        emojiPages.add(page);
    }

    private void setSsEmojiPages(){
        if(ssEmojiPages == null)
            ssEmojiPages = new ArrayList<>();
        ssEmojiPages.clear();

        ArrayList<Integer> page = new ArrayList<>();
        for(int i=0; i<emojis.size(); i++){
            // One page per panel row: 15 ids with 7 columns give pages of 7, 7 and 1.
            if(i % cols == 0 && i != 0){
                ssEmojiPages.add(page);
                page = new ArrayList<Integer>();
            }
            page.add(emojis.get(i));
        }
        ssEmojiPages.add(page);
    }

    public ArrayList<ArrayList<Integer>> getElEmojiPages(){
        return this.elEmojiPages;
    }

    public ArrayList<ArrayList<Integer>> getEmojiPages(){
        return this.emojiPages;
    }

    public ArrayList<Integer> getEmojis(){
        return this.emojis;
    }

    public int getID() {
        return this.id;
    }

    public String getIcon() {
        return this.icon;
    }

    /**
     * Counts emojiPages only, including the default page if there is one.
     */
    public int getPageSize(){
        return this.emojiPages.size();
    }

    public ArrayList<ArrayList<Integer>> getSsEmojiPages(){
        return this.ssEmojiPages;
    }

    public boolean hasDefault() {
        return this.defaultEmojis != null;
    }

    public void setDefaultEmojis(ArrayList<Integer> emojis) {
        if(emojis == null) return;
        // The first defaults need a full rebuild to insert page 0; later ones only replace that
        // page.
        if(this.defaultEmojis == null) {
            this.defaultEmojis = emojis;
            setEmojiPages();
            setSsEmojiPages();
        } else {
            this.defaultEmojis = emojis;
            this.emojiPages.set(0, getDefaultPage());
            EmojiConfig.getCurGroup().equals(this);
        }
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPanelNums(int rows, int cols){
        this.rows = rows;
        this.cols = cols;
        setEmojiPages();
        setSsEmojiPages();
    }
}
