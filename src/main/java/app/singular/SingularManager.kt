/*
 * Starts the Singular SDK and reports ad and purchase revenue to it. initializeSingular launches
 * setup on the given coroutine scope and waits for the app instance id, which it sets as the
 * custom user id. onPaidAdImpression and trackPurchase call Singular directly and do not wait for
 * that setup. The configuration flag gates initialization and ad revenue, but not purchase
 * tracking.
 */
package app.singular

import app.billing.Purchase
import app.config.Configuration
import kotlinx.coroutines.CoroutineScope
import android.app.Application
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.singular.sdk.Singular
import com.singular.sdk.SingularAdData
import com.singular.sdk.SingularConfig
import com.zipoapps.ads.PaidImpressionData
import app.logging.Logger
import app.analytics.AppInstanceIdProvider
import kotlinx.coroutines.launch
import app.core.PhConfigKeys
import app.core.SingularStrings

class SingularManager(
    private val application: Application,
    private val phScope: CoroutineScope,
    private val configuration: Configuration,
    private val appInstanceId: AppInstanceIdProvider
) {

    /**
     * Read from configuration on every access, so a changed value applies from the next call.
     */
    private val isEnabled: Boolean
        get() = configuration.get(PhConfigKeys.PH_SINGULAR_ENABLED)

    fun initializeSingular() {
        if (!isEnabled) {
            Logger.info("[SingularManager] initializeSingular() called. Singular disabled by configuration.")
            return
        }

        try {
            // The id fetch suspends inside the scope, so this method returns before the SDK is
            // initialized.
            phScope.launch {
                Logger.info("[SingularManager] Starting to fetch userId")
                val userId = appInstanceId.fetchAppInstanceId()
                Logger.info("[SingularManager] userId fetched, value=$userId")
                val config = SingularConfig(
                    application.getString(SingularStrings.apiKey),
                    application.getString(SingularStrings.secret)
                ).withCustomUserId(userId)

                Singular.init(application, config)
                Logger.info("[SingularManager] SDK initialized successfully")
            }
        } catch (e: Exception) {
            Logger.info("[SingularManager] SDK initialization failed:${e.message}")
        }
    }

    fun onPaidAdImpression(paidImpressionData: PaidImpressionData) {
        if (!isEnabled) {
            Logger.info("[SingularManager] onPaidAdImpression() called. Singular disabled by configuration.")
            return
        }

        // Zero or negative revenue, such as 0.0, is dropped before any ad data is built.
        val revenue = paidImpressionData.revenue
        if (revenue <= 0.0) {
            Logger.info("[SingularManager] onPaidAdImpression() called. Revenue <= 0. Return.")
            return
        }

        // The when must cover every AdNetwork value, so adding a network means adding its name
        // here.
        val network = when (paidImpressionData.network) {
            Configuration.AdNetwork.ADMOB -> "AdMob"
            Configuration.AdNetwork.APPLOVIN -> "AppLovin"
        }

        val singularAdData = SingularAdData(
            network, paidImpressionData.currencyCode, revenue
        ).apply {
            withAdUnitId(paidImpressionData.adUnitId)
            // A missing network name is sent as "unknown".
            withNetworkName(paidImpressionData.networkName ?: "unknown")
            withAdType(paidImpressionData.adType.toString())
            put("premium_helper_version", "5.2.1")
        }

        Singular.adRevenue(singularAdData)
    }

    fun trackPurchase(purchase: Purchase) {
        // Any missing product, offer or pricing phase ends tracking without sending a report.
        val productDetails = purchase.productDetails ?: return

        // One-time products use their single offer price. Other products use the first pricing
        // phase of the first subscription offer.
        val (currency, amount) = if (productDetails.productType == BillingClient.ProductType.INAPP) {
            val offerDetails = productDetails.oneTimePurchaseOfferDetails ?: return
            offerDetails.priceCurrencyCode to offerDetails.priceAmountMicros
        } else {
            val offerDetails = productDetails.subscriptionOfferDetails?.firstOrNull() ?: return
            val pricingPhase = offerDetails.pricingPhases?.pricingPhaseList?.firstOrNull() ?: return
            // Amounts are in micros, so 4_990_000 becomes 4.99 when divided below.
            pricingPhase.priceCurrencyCode to pricingPhase.priceAmountMicros
        }

        // Prices are reported in micros.
        Singular.revenue(currency, amount / 1_000_000.0, purchase, mapOf("premium_helper_version" to "5.2.1"))
    }
}
