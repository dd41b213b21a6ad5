/*
 * Serves a fixed set of fragment pages and their tab titles from two parallel lists, both indexed
 * by the same position.
 */
package com.pelrofen.zdao.search

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.pelrofen.zdao.search.fragment.BusinessFragment

/**
 * 搜索的TabPagerAdapter
 */
class SearchTabPagerAdapter(fm: FragmentManager, private val fragments: List<BusinessFragment>,
        private val titles: List<String>) : FragmentPagerAdapter(fm) {
    /**
     * The page count comes only from fragments, so titles needs at least as many entries or
     * getPageTitle throws for the later positions.
     */
    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

}
