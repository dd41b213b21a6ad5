package com.pelrofen.zdao.search

import androidx.fragment.app.Fragment
import androidx.fragment.app.j
import androidx.fragment.app.m
import com.pelrofen.zdao.search.fragment.BusinessFragment

/**
 * 搜索的TabPagerAdapter
 */
class SearchTabPagerAdapter(fm: j, private val fragments: List<BusinessFragment>,
        private val titles: List<String>) : m(fm) {
    /**
     * The page count follows the fragment list, so titles must hold at least as many entries.
     */
    override fun e(): Int {
        return fragments.size
    }

    /**
     * Titles are matched to fragments by index.
     */
    override fun g(position: Int): CharSequence {
        return titles[position]
    }

    override fun v(position: Int): Fragment {
        return fragments[position]
    }

}
