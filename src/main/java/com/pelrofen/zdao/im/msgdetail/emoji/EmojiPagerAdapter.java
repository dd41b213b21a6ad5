/*
 * Hands a prebuilt list of emoji page fragments to a pager, one page per entry in list order, so
 * positions follow the order createPages produced.
 */
package com.pelrofen.zdao.im.msgdetail.emoji;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class EmojiPagerAdapter extends FragmentPagerAdapter {
    private List<EmojiPageFragment> pages;

    public EmojiPagerAdapter(FragmentManager fm, List<EmojiPageFragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the existing fragment instance, so the listener createPages set on it stays
        // attached.
        return this.pages.get(position);
    }
}
