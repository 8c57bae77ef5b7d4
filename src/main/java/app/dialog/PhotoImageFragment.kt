/*
 * Shows a fixed photo image layout as a plain fragment. Its binding is created lazily, once, from
 * the fragment's own layoutInflater, and onCreateView returns that binding's root without using
 * its own arguments.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ui.binding.PhotoImageBinding

class PhotoImageFragment : Fragment() {

    private val binding: PhotoImageBinding by lazy { inflateBinding() }

    private fun inflateBinding(): PhotoImageBinding {
        return PhotoImageBinding.inflate(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return binding.root
    }
}
