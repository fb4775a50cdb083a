/*
 * Holds the help center's navigation state in static fields shared by every caller in the process:
 * the root, current, current-parent and target documents, plus the tab titles built from the
 * current document's siblings. setCurDocument(HelpDocument) records a document and rebuilds the
 * tabs only when its parent differs from the stored one. setCurDocument(int) switches among
 * siblings of that stored parent without touching the tabs. isRoot reports whether navigation sits
 * at top level, and clear returns every field to its initial value.
 */
package com.bravalio.platform.android.helpcenter;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helpcenter.model.HelpDocument;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

public class GameHelpCenter {

    public static HelpDocument rootDocument = null;
    /**
     * Remembered parent of the last document passed to setCurDocument(HelpDocument); it both
     * detects a parent change and serves as the menu source for the index overload.
     */
    private static HelpDocument curDocument = null;
    private static HelpDocument parentDocument = null;
    public static HelpDocument targetDocument = null;
    public static String targetTitle = null;
    public static int targetId = -9999;
    // 顶部 tab 字段
    private static ArrayList<String> tabList = new ArrayList<String>();
    /**
     * Selected tab index; -1 until a caller sets one, and again after clear.
     */
    private static int curTab = -1;

    public static HelpDocument getCurDocument() {
        return curDocument;
    }

    /**
     * curDocument must be assigned before updateTabList runs, because the rebuild reads
     * curDocument's parent; parentDocument is stored only after the comparison so the change can
     * still be detected.
     */
    public static void setCurDocument(HelpDocument document) {
        curDocument = document;
        XinydUtils.logD("HelpCenter: Cur " + document.getTitle());
        // 父文档变化时更新 tabList
        if (parentDocument != document.getParent()) {
            updateTabList();
        }
        parentDocument = document.getParent();
    }

    /**
     * Picks the sibling at index from the stored parent's menu; tabs stay as they are since the
     * parent is unchanged. With no stored parent nothing happens, and an out-of-range index is
     * caught and printed, leaving curDocument as it was.
     */
    public static void setCurDocument(int index) {
        try {
            if (parentDocument != null) {
                curDocument = parentDocument.getMenu().getMenuList().get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getCurTab() {
        return curTab;
    }

    public static void setCurTab(int tab) {
        curTab = tab;
    }

    /**
     * Returns the live list, so a caller holding it sees later clears and rebuilds.
     */
    public static ArrayList<String> getTabList() {
        return tabList;
    }

    public static void updateTabList() {
        // Cleared first so titles from a previous parent never linger; the list stays empty when
        // there is no current document or it has no parent.
        tabList.clear();
        if (curDocument != null && curDocument.getParent() != null) {
            ArrayList<HelpDocument> list = curDocument.getParent().getMenu().getMenuList();
            for (int i = 0; i < list.size(); i++) {
                HelpDocument document = list.get(i);
                String title = document.getTitle();
                XinydUtils.logD("HelpCenter updateTabList: " + title);
                // Except for "ar_SA", one marker is removed per title: "[?]" if present, otherwise
                // "[!]". Every occurrence of that marker goes, e.g. "A[?]B[?]" becomes "AB", but
                // "A[?]B[!]" becomes "AB[!]".
                if (!Constant.language.equals("ar_SA")) {
                    if (title.contains("[?]")) {
                        title = title.replace("[?]", "");
                    } else if (title.contains("[!]")) {
                        title = title.replace("[!]", "");
                    }
                }
                XinydUtils.logD("HelpCenter updateTabList after: " + title);
                tabList.add(title);
            }
        }
    }

    public static boolean isRoot() {
        // Missing state counts as top level, as do a current document equal to the root or the
        // target, or one with no parent.
        if (rootDocument == null || curDocument == null) {
            return true;
        }
        if (rootDocument == curDocument || curDocument == targetDocument
                || curDocument.getParent() == null) {
            return true;
        } else {
            return false;
        }
    }

    public static void clear() {
        rootDocument = null;
        curDocument = null;
        parentDocument = null;
        targetDocument = null;
        targetTitle = null;
        targetId = -9999;
        tabList.clear();
        curTab = -1;
    }

}
