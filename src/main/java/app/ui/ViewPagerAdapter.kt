package app.ui

import B3.a_2
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.dialog.InflatedRootFragment
import app.dialog.InflatedRootFragmentV
import app.dialog.InflatedRootFragmentW

class ViewPagerAdapter(fa: FragmentActivity) : a_2(fa) {
    override fun getItemCount(): Int = 3

    override fun h(position: Int): Fragment {
        return when (position) {
            // Positions 0 to 2 must match getItemCount(); any other position throws.
            0 -> InflatedRootFragment()
            1 -> InflatedRootFragmentV()
            2 -> InflatedRootFragmentW()
            else -> throw IllegalArgumentException()
        }
    }
}
