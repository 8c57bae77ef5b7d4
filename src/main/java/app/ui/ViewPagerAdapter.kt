/*
 * Supplies ViewPager2 with three fixed pages, creating a new fragment for each page position.
 */
package app.ui

import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.dialog.SplashImageFragment
import app.dialog.BannerImageFragment
import app.dialog.PhotoImageFragment

class ViewPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
    /**
     * Must stay equal to the number of handled positions in createFragment, which covers 0 through
     * 2.
     */
    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment {
        // Any position outside 0..2 throws IllegalArgumentException.
        return when (position) {
            0 -> SplashImageFragment()
            1 -> BannerImageFragment()
            2 -> PhotoImageFragment()
            else -> throw IllegalArgumentException()
        }
    }
}
