/*
 * Ordered list of menu entries that PopupListMenu's adapter reads by position.
 */
package com.pelrofen.zdao.webview.menu;

import android.content.Context;

import java.util.ArrayList;

public class MenuItemList {
    private ArrayList<MenuItem2> items = new ArrayList<>();

    public MenuItemList(Context context){

    }
    public void add(MenuItem2 item) {
        items.add(item);
    }

    public int getCount(){
        return items.size();
    }

    public MenuItem2 getItem(int position){
        return items.get(position);
    }

    /**
     * A null entry gives -1, and a position outside the list throws from ArrayList.get.
     */
    public int getItemId(int position){
        MenuItem2 item = items.get(position);
        if(item == null){
            return -1;
        }
        return item.getId();
    }
}
