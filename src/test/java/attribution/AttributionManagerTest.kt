/*
 * Tests AttributionManager's one-time attribution request against a local MockWebServer. The
 * manager reads a token and a link from PermissionUtils and posts them with the advertising id to
 * the server's conversion path. It reports each outcome as a named analytics event, which
 * awaitEvent finds in Robolectric's log. Once a successful answer is parsed, it sets a completion
 * flag in the default shared preferences, and later managers send nothing. A fresh manager is
 * built for each attempt, so the only state between attempts is that flag.
 */
package attribution

import android.content.Context
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.database.PermissionUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AttributionManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A new server is made for each test instance and is started and shut down around each test,
     * so request counts never carry over.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /** Robolectric has no Google Play services, so no advertising id can be had: no request. */
    @Test
    fun missingAdvertisingIdLogsInsufficientParamsAndSendsNothing() {
        PermissionUtils.putString("campaign_attribution_token", "dev-token")
        PermissionUtils.putString("campaign_attribution_link", "link-1")

        // The base URL points the manager at the mock server rather than a real endpoint.
        AttributionManager(context, server.url("/").toString()).attributeIfNeeded()

        val event = awaitEvent("campaign_insufficient_params")
        // The event reports which inputs were present: the token was there but the advertising id
        // was not.
        assertTrue(event, event.contains("rdid=false"))
        assertTrue(event, event.contains("devToken=true"))
        // No request reached the server and the completion flag stayed unset.
        assertEquals(0, server.requestCount)
        assertFalse(isCompleted())
    }

    @Test
    @Config(shadows = [PlayServicesAdId::class])
    fun failedRequestIsRetriedAndSuccessfulOneIsParsedAndSetsFlagOnce() {
        PermissionUtils.putString("campaign_attribution_token", "dev-token")
        PermissionUtils.putString("campaign_attribution_link", "link-1")
        val baseUrl = server.url("/").toString()

        // The first attempt gets an HTTP 500, which should be reported as a network error without
        // completing.
        server.enqueue(MockResponse().setResponseCode(500))
        AttributionManager(context, baseUrl).attributeIfNeeded()
        // takeRequest blocks for up to 10 seconds because the manager sends in the background. The
        // `!!` fails the test if nothing arrives.
        val first = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("POST", first.method)
        val url = first.requestUrl!!
        // All parameters travel in the query string of the POST, under the fixed path.
        assertEquals("/pagead/conversion/app/1.0", url.encodedPath)
        assertEquals("dev-token", url.queryParameter("dev_token"))
        assertEquals("link-1", url.queryParameter("link_id"))
        assertEquals("test-ad-id", url.queryParameter("rdid"))
        assertEquals("ph_open", url.queryParameter("app_event_name"))
        awaitEvent("campaign_network_error")
        // A failed attempt leaves the flag unset, so the next manager tries again.
        assertFalse(isCompleted())

        server.enqueue(MockResponse().setBody(ATTRIBUTED_BODY))
        AttributionManager(context, baseUrl).attributeIfNeeded()
        server.takeRequest(10, TimeUnit.SECONDS)!!
        val attributed = awaitEvent("campaign_attributed")
        // contains only matches the leading characters of the id from ATTRIBUTED_BODY, and the
        // campaign name is copied through as it stands.
        assertTrue(attributed, attributed.contains("ad_event_id=Q2ow"))
        assertTrue(attributed, attributed.contains("campaign_name=My App Campaign"))
        assertTrue(isCompleted())

        // A body is queued, but with the flag set the third manager must not fetch it. Waiting 2
        // seconds with no request shows this, and the count stays at the two earlier requests.
        server.enqueue(MockResponse().setBody(ATTRIBUTED_BODY))
        AttributionManager(context, baseUrl).attributeIfNeeded()
        assertNull(server.takeRequest(2, TimeUnit.SECONDS))
        assertEquals(2, server.requestCount)
    }

    /**
     * The same key the manager sets once attribution succeeds; false when it was never written.
     */
    private fun isCompleted() = PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("campaign_attribution_completed", false)

    /** The stand-in's analytics writes each event to the log; waits for [name] and returns it. */
    private fun awaitEvent(name: String): String {
        // Polls every 20 ms for up to 10 seconds. The trailing space after the name keeps one
        // event name from matching a longer name that starts with it.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            ShadowLog.getLogs().map { it.msg }.firstOrNull { it.startsWith("event $name ") }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("event $name was not logged")
    }

    /** Google Play services' answer to the advertising-id request, which Robolectric lacks. */
    @Implements(AdvertisingIdClient::class)
    class PlayServicesAdId {
        companion object {
            @JvmStatic
            @Implementation
            fun getAdvertisingIdInfo(context: Context): AdvertisingIdClient.Info =
                AdvertisingIdClient.Info("test-ad-id", false)
        }
    }

    private companion object {
        /**
         * A successful answer with one ad event, no errors and attributed set to true.
         */
        val ATTRIBUTED_BODY = """
            {"ad_events": [{"ad_event_id": "Q2owS0VR", "conversion_metric": "conversion",
              "campaign_type": "ACI", "campaign_id": 123, "campaign_name": "My App Campaign",
              "timestamp": 1432681913.123456}], "errors": [], "attributed": true}
        """.trimIndent()
    }
}
