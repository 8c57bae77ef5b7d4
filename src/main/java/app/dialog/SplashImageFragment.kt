/*
 * Shows a fixed splash image layout as a plain fragment. The binding is inflated lazily on first
 * access from the fragment's layoutInflater, and onCreateView hands back its root, ignoring the
 * passed inflater and container.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ui.binding.SplashImageBinding

class SplashImageFragment : Fragment() {

    private val binding: SplashImageBinding by lazy { inflateBinding() }

    private fun inflateBinding(): SplashImageBinding {
        return SplashImageBinding.inflate(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return binding.root
    }
}
