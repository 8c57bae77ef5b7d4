// Stand-in for PremiumHelper (com.zipoapps.premiumhelper.PremiumHelper, not served by any registry):
// premium state, ads, analytics, rate and support dialogs. No billing, no ad network: the app is
// never premium unless a test calls setPremiumForTest, and no ad is ever loaded.
package com.zipoapps.premiumhelper

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zipoapps.ads.AdManager
import support.SupportContact

class PremiumHelper private constructor(
    val application: Application,
    val configuration: PremiumHelperConfiguration,
) {
    val adManager = AdManager(this)
    val analytics = Analytics()

    /** Premium state and its listeners. */
    val premiumStatus = PremiumStatus()

    private val preferences = application.getSharedPreferences("premium_helper_data", Context.MODE_PRIVATE)

    /** Set by ignoreNextAppStart: the next return to the app shows no ad. */
    var isAppStartIgnored = false
        private set

    fun isPremium(): Boolean = premiumStatus.isPremium

    /** Only tests call this: there is no purchase here that could make the app premium. */
    @VisibleForTesting
    fun setPremiumForTest(premium: Boolean) = premiumStatus.set(premium)

    fun isIntroComplete(): Boolean = preferences.getBoolean(KEY_INTRO_COMPLETE, false)

    fun setIntroComplete() {
        preferences.edit().putBoolean(KEY_INTRO_COMPLETE, true).apply()
    }

    fun ignoreNextAppStart() {
        isAppStartIgnored = true
    }

    /** No billing here: the offering says so and logs where it was opened from. */
    fun showPremiumOffering(activity: Activity, source: String) {
        analytics.logEvent("premium_offering_shown", Bundle().apply { putString("source", source) })
        AlertDialog.Builder(activity)
            .setTitle("Premium")
            .setMessage("Purchases are not available in this build.")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * No ad network: no interstitial is shown, the app goes on at once ([onDone] runs), as when an
     * ad fails to load. Premium users never get one either.
     */
    fun showInterstitialAd(activity: Activity, onDone: (() -> Unit)?) {
        isAppStartIgnored = false
        onDone?.invoke()
    }

    fun showInterstitialAdDelayed(activity: Activity, delayMillis: Long, onDone: (() -> Unit)?) {
        Handler(Looper.getMainLooper()).postDelayed({ showInterstitialAd(activity, onDone) }, delayMillis)
    }

    /**
     * The rate dialog: [layout] is its content; a view with id rate_dialog_positive_button opens
     * the app's store page, one with id rate_dialog_negative_button closes the dialog.
     */
    fun showRateDialog(fragmentManager: FragmentManager, layout: Int) {
        RateDialog().apply { arguments = Bundle().apply { putInt(ARG_LAYOUT, layout) } }
            .show(fragmentManager, "ph_rate_dialog")
    }

    /** The support dialog: its button sends the support e-mail. */
    fun showSupportDialog(fragmentManager: FragmentManager, email: String, vipEmail: String) {
        SupportDialog().apply {
            arguments = Bundle().apply {
                putString(ARG_EMAIL, email)
                putString(ARG_VIP_EMAIL, vipEmail)
            }
        }.show(fragmentManager, "ph_support_dialog")
    }

    class RateDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val context = requireActivity()
            val view = context.layoutInflater.inflate(requireArguments().getInt(ARG_LAYOUT), null)
            view.findViewById<View>(idOf(context, "rate_dialog_positive_button"))?.setOnClickListener {
                openStorePage(context)
                dismissAllowingStateLoss()
            }
            view.findViewById<View>(idOf(context, "rate_dialog_negative_button"))?.setOnClickListener {
                dismissAllowingStateLoss()
            }
            return AlertDialog.Builder(context).setView(view).create()
        }
    }

    class SupportDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val email = requireArguments().getString(ARG_EMAIL).orEmpty()
            val vipEmail = requireArguments().getString(ARG_VIP_EMAIL).orEmpty()
            return AlertDialog.Builder(requireActivity())
                .setTitle("Contact support")
                .setMessage(if (getInstance().isPremium()) vipEmail else email)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    SupportContact.sendEmail(requireActivity(), email, vipEmail)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
        }
    }

    /** Logs the app's analytics events (no analytics service here). */
    class Analytics {
        fun logEvent(name: String, params: Bundle?) {
            Log.i("PremiumHelper", "event $name ${params ?: ""}")
        }
    }

    class PremiumStatus {
        var isPremium = false
            private set
        private val listeners = mutableListOf<(Boolean) -> Unit>()

        /** [listener] runs on every change of the premium state. */
        fun observe(listener: (Boolean) -> Unit) {
            listeners.add(listener)
        }

        internal fun set(premium: Boolean) {
            if (premium == isPremium) return
            isPremium = premium
            listeners.toList().forEach { it(premium) }
        }
    }

    companion object {
        private const val KEY_INTRO_COMPLETE = "intro_complete"
        private const val ARG_LAYOUT = "layout"
        private const val ARG_EMAIL = "email"
        private const val ARG_VIP_EMAIL = "vip_email"
        private var instance: PremiumHelper? = null

        /** Called from Application.onCreate; a new Application starts a new state. */
        @JvmStatic
        fun initialize(application: Application, configuration: PremiumHelperConfiguration) {
            instance = PremiumHelper(application, configuration)
        }

        @JvmStatic
        fun getInstance(): PremiumHelper =
            instance ?: throw IllegalStateException("PremiumHelper.initialize was not called")

        private fun idOf(context: Context, name: String) =
            context.resources.getIdentifier(name, "id", context.packageName)

        internal fun openStorePage(context: Context) {
            val uri = "market://details?id=" + context.packageName
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
            } catch (e: ActivityNotFoundException) {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName))
                )
            }
        }
    }
}
