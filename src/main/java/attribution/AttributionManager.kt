/*
 * Sends a one-time app conversion event named "ph_open" and reports each outcome as an event
 * through PermissionUtils.logEvent. attributeIfNeeded launches makeRequest on an IO coroutine, and
 * its exception handler turns any thrown error into a campaign_attribution_crash event.
 * makeRequest stops early once a shared-preferences flag is set. Otherwise it gathers the stored
 * token and link id, the advertising id, a microsecond timestamp, a user agent and a local IPv4
 * address, and calls ConversionApi through Retrofit. Any 2xx response sets the flag before the
 * body is read, so later calls skip the request even if parsing then fails.
 */
package attribution

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import kotlinx.coroutines.Dispatchers

import app.database.PermissionUtils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.core.os.bundleOf
import androidx.preference.PreferenceManager

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException

import java.io.IOException
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import okhttp3.OkHttpClient
import okhttp3.ResponseBody

/**
 * The paths in ConversionApi start with '/', so Retrofit keeps only the scheme and host of baseUrl
 * and ignores any path on it.
 */
class AttributionManager(
    private val context: Context,
    private val baseUrl: String = "https://www.googleadservices.com/",
) {
    companion object {
        /**
         * Shows the JSON shape that parseAttributionResponse reads: the "attributed" flag and the
         * "ad_events" array.
         */
        private val sampleResponse =
            """
            {
              "ad_events": [{
                "ad_event_id": "Q2owS0VRancwZHk0QlJDdXVMX2U1TQ",
                "conversion_metric": "conversion",
                "interaction_type": "engagement",
                "campaign_type": "ACI",
                "campaign_id": 123456789,
                "campaign_name": "My App Campaign",
                "ad_type": "ClickToDownload",
                "external_customer_id": 123456789,
                "location": 21144,
                "network_type": "Search",
                "network_subtype": "GoogleSearch",
                "video_id": null,
                "keyword": null,
                "match_type": null,
                "placement": null,
                "ad_group_id": null,
                "ad_group_name": "",
                "creative_id": null,
                "timestamp": 1432681913.123456
              }],
              "errors": [],
              "attributed": true
            }
            """.trimIndent()
    }

    /**
     * Catches whatever escapes the launched coroutine, such as network exceptions or JSON parsing
     * errors. It logs only the exception's toString and does not rethrow, and it does not touch
     * the completion flag.
     */
    private val exceptionHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(
                context: CoroutineContext,
                exception: Throwable,
            ) {
                logEvent(
                    "campaign_attribution_crash",
                    bundleOf(
                        "msg" to exception.toString(),
                    ),
                )
            }
        }

    /**
     * Returns at once. A fresh scope on Dispatchers.IO is created for each call and is not tied to
     * any lifecycle; the decision whether to send is made inside makeRequest.
     */
    fun attributeIfNeeded() {
        CoroutineScope(Dispatchers.IO).launch(exceptionHandler) {
            makeRequest()
        }
    }

    /**
     * For example, package com.example.app on Android 13 with locale en_US gives
     * "com.example.app/Android 13 (Android 13; en_US; <model>; Build/<id>)".
     */
    private fun buildUserAgent(): String {
        val androidVersion = "Android ${Build.VERSION.RELEASE}"
        return "${context.packageName}/${androidVersion} ($androidVersion; ${Locale.getDefault()}; ${Build.MODEL}; Build/${Build.ID})"
    }

    /**
     * AdvertisingIdClient blocks, so this must run off the main thread. Every failure is printed
     * and turned into null, which makeRequest then reports as a missing rdid.
     */
    private fun getAdvertisingId(): String? {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context.applicationContext).id
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * ResponseBody.string() consumes the stream, so the body can be read only once.
     */
    private fun readResponseBody(
        response: Response<ResponseBody>,
    ): String? {
        return response.body()?.string()
    }

    /**
     * Returns the first non-loopback address whose text has no ':' (IPv4), in interface
     * enumeration order. It returns "" if none is found or an exception occurs. A non-loopback
     * address with a null hostAddress also ends the search with "".
     */
    private fun getLocalIpAddress(): String {
        try {
            val interfaces: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in interfaces) {
                val addrs = Collections.list(intf.inetAddresses)
                for (addr in addrs) {
                    if (!addr.isLoopbackAddress) {
                        val hostAddress = addr.hostAddress ?: return ""
                        val isIPv4 = hostAddress.indexOf(':') < 0
                        if (isIPv4) return hostAddress
                    }
                }
            }
        } catch (ignored: Exception) {
        }
        return ""
    }

    /**
     * A missing key makes getString throw, which yields "". Numbers are turned into text, so
     * campaign_id 123456789 becomes "123456789".
     */
    private fun getJsonString(
        json: JSONObject,
        name: String,
    ): String {
        return try {
            json.getString(name)
        } catch (e: Exception) {
            Log.d("AttributionManager", "getStringFromJson: ${e.message}")
            ""
        }
    }

    // Microseconds since the epoch, with a '.' after the seconds part
    private fun createTimestamp(): String {
        // For example, 1234567890123 ms becomes 1234567890123000 and then "1234567890.123000".
        // Index 10 marks the end of the seconds only while the seconds count has ten digits.
        val ts = (System.currentTimeMillis() * 1000).toString()
        val valueBuilder = StringBuilder(ts)
        valueBuilder.insert(10, '.')
        return valueBuilder.toString()
    }

    private suspend fun makeRequest() {
        if (isAttributionCompleted()
        ) {
            return
        }

        // Both values default to "" when unset, which leads to the insufficient-params path below.
        val devToken = PermissionUtils.getString("campaign_attribution_token", "")
        val linkId = PermissionUtils.getString("campaign_attribution_link", "")
        val gaid = getAdvertisingId()
        val timestamp = createTimestamp()
        val userAgent = buildUserAgent()
        val ip = getLocalIpAddress()
        val versionName =
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA).versionName

        // The logged booleans show which of the three required inputs was missing. The completion
        // flag stays unset, so a later call tries again.
        if (gaid.isNullOrEmpty() ||
            devToken!!.isEmpty() ||
            linkId!!.isEmpty()
        ) {
            logEvent(
                "campaign_insufficient_params",
                bundleOf(
                    "rdid" to !gaid.isNullOrEmpty(),
                    "devToken" to (devToken!!.isNotEmpty()),
                    "linkId" to (linkId!!.isNotEmpty()),
                ),
            )
            return
        }

        // A new client is built for each request, with 30-second connect, read and write timeouts.
        val api =
            Retrofit
                .Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(
                    OkHttpClient
                        .Builder()
                        .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                        .readTimeout(30000L, TimeUnit.MILLISECONDS)
                        .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                        .build(),
                ).build()
                .create(ConversionApi::class.java)

        // Logged before the request, whatever its outcome.
        logEvent("ph_open")

        // The arguments follow ConversionApi's parameter order: "custom" is app_event_type,
        // "advertisingid" is id_type and "0" is lat. versionName is sent as both app_version and
        // sdk_version.
        val response =
            api
                .sendConversion(
                    userAgent,
                    ip,
                    devToken,
                    linkId,
                    "custom",
                    gaid,
                    "advertisingid",
                    "0",
                    versionName ?: "",
                    Build.VERSION.RELEASE,
                    versionName ?: "",
                    timestamp,
                    "ph_open",
                )
        if (response != null && response.isSuccessful) {
            // The flag is set before the body is checked, so any 2xx response ends all future
            // attempts, even one with an empty or malformed body.
            markAttributionCompleted()

            val body = readResponseBody(response)

            // An empty body logs the HTTP status message in place of the content.
            if (body.isNullOrEmpty()) {
                logEvent(
                    "campaign_bad_response",
                    bundleOf(Pair("response", response.message())),
                )
                return
            }

            logEvent(
                "campaign_valid_response",
                bundleOf(Pair("response", body)),
            )
            parseAttributionResponse(body)
        } else {
            // A non-2xx or null response leaves the flag unset, so the next attributeIfNeeded call
            // sends again.
            logEvent(
                "campaign_network_error",
                bundleOf(Pair("response", response?.message())),
            )
        }
    }

    private fun parseAttributionResponse(
        body: String,
    ) {
        // Malformed JSON, or a missing "attributed" or "ad_events" key, throws here and reaches
        // exceptionHandler after the flag is already set.
        val root = JSONObject(body)

        if (root.getBoolean("attributed")) {
            val adEvents = root.getJSONArray("ad_events")
            if (adEvents.length() > 0) {
                // Only the first ad event is reported; any others are ignored.
                val adEvent = adEvents[0] as JSONObject
                logEvent(
                    "campaign_attributed",
                    bundleOf(
                        "ad_event_id" to getJsonString(adEvent, "ad_event_id"),
                        "conversion_metric" to getJsonString(adEvent, "conversion_metric"),
                        "timestamp" to getJsonString(adEvent, "timestamp"),
                        "campaign_type" to getJsonString(adEvent, "campaign_type"),
                        "campaign_id" to getJsonString(adEvent, "campaign_id"),
                        "campaign_name" to getJsonString(adEvent, "campaign_name"),
                        "ad_type" to getJsonString(adEvent, "ad_type"),
                        "external_customer_id" to getJsonString(adEvent, "external_customer_id"),
                        "location" to getJsonString(adEvent, "location"),
                        "network_type" to getJsonString(adEvent, "network_type"),
                        "location" to getJsonString(adEvent, "location"),
                        "network_subtype" to getJsonString(adEvent, "network_subtype"),
                        "location" to getJsonString(adEvent, "location"),
                        "ad_group_id" to getJsonString(adEvent, "ad_group_id"),
                    ),
                )
            }
        } else {
            // Logged when the server answers with attributed=false. The flag is already set, so no
            // retry follows.
            logEvent("campaign_not_attributed")
        }
    }

    private fun isAttributionCompleted(): Boolean {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        // False until markAttributionCompleted has stored true under the same key.
        return sp.getBoolean("campaign_attribution_completed", false)
    }

    private fun markAttributionCompleted() {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        // apply() writes asynchronously; the in-memory preferences see the new value at once.
        sp
            .edit()
            .putBoolean("campaign_attribution_completed", true)
            .apply()
    }

    private fun logEvent(
        name: String,
        bundle: Bundle? = null,
    ) {
        PermissionUtils.logEvent(name, bundle)
    }
}
