/*
 * Supplies the main pager's three pages from a list of factories whose index order (day, category,
 * mine) matches the positions MainActivity maps to its menu ids.
 */
package com.dravozo.plusone.module

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dravozo.lib.base.BaseFragment
import com.dravozo.plusone.module.category.CategoryFragment
import com.dravozo.plusone.module.day.DayFragment
import com.dravozo.plusone.module.mine.MineFragment

class MainPagerAdapter(activity: MainActivity) : FragmentStateAdapter(activity) {
    private val fragments = arrayListOf<() -> BaseFragment>(
        { DayFragment.newInstance() },
        { CategoryFragment.newInstance() },
        { MineFragment.newInstance() }
    )

    /**
     * The count follows the factory list, so adding a page also needs a new tab mapping in
     * MainActivity.
     */
    override fun getItemCount(): Int = fragments.size

    /**
     * A new instance on every call, as the pager asks.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]()
}
