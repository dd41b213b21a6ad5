/*
 * Describes one tab of the emoji panel: an icon-font code, a type that picks its content and page
 * size, and a selection flag that EmojiTabAdapter toggles. Type 0 gets the built-in EmojiData.DATA
 * with 8 per page, and types 1 and 2 get EmojiPanelManager's default custom items with 5 per page.
 * Any other type keeps null content and a page size of 0.
 */
package com.pelrofen.zdao.im.msgdetail.emoji;

import java.util.List;

public class EmojiTab {
    private int code;
    private EmojiData[] emojis;
    private List<EmojiItem> customItems;
    private int pageSize;
    private int type;
    private boolean selected;

    public EmojiTab(int code, int type) {
        this.code = code;
        this.type = type;
    }

    public static EmojiTab createTab(int code, int type) {
        EmojiTab tab = new EmojiTab(code, type);
        if (type == 0) {
            // Shares the DATA array itself rather than a copy.
            tab.emojis = EmojiData.DATA;
            tab.pageSize = 8;
        } else if (type == 1 || type == 2) {
            tab.customItems = EmojiPanelManager.getInstance().getDefaultEmojis();
            tab.pageSize = 5;
        }
        return tab;
    }

    public int getPageSize() {
        return pageSize;
    }

    public EmojiData[] getEmojis() {
        return emojis;
    }

    public List<EmojiItem> getCustomItems() {
        return customItems;
    }

    public int getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
