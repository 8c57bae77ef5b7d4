/*
 * Shows a fixed banner image layout as a plain fragment. The binding is inflated lazily on first
 * access with the fragment's own inflater, so onCreateView leaves its inflater and container
 * unused.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ui.binding.BannerImageBinding

class BannerImageFragment : Fragment() {

    private val binding: BannerImageBinding by lazy { inflateBinding() }

    private fun inflateBinding(): BannerImageBinding {
        return BannerImageBinding.inflate(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return binding.root
    }
}
