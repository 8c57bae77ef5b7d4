package attribution

import Mc.t_2
import Oc.i_2
import Oc.k_2
import Oc.o_2

import qc.E_2

interface ConversionApi {
    @o_2("/pagead/conversion/app/1.0")
    @k_2(
        "Content-Type: application/json",
        "Content-Length: 0",
    )
    /**
     * Each value is sent under the exact key in its annotation, so renaming a Kotlin parameter
     * leaves the request unchanged, but changing a key string does not.
     */
    suspend fun sendConversion(
        @i_2("User-Agent") userAgent: String,
        @i_2("X-Forwarded-For") ip: String,
        @Oc.t_2("dev_token") devToken: String,
        @Oc.t_2("link_id") linkId: String,
        @Oc.t_2("app_event_type") appEventType: String,
        @Oc.t_2("rdid") rdid: String,
        @Oc.t_2("id_type") idType: String,
        @Oc.t_2("lat") lat: String,
        @Oc.t_2("app_version") appVersion: String,
        @Oc.t_2("os_version") osVersion: String,
        @Oc.t_2("sdk_version") sdkVersion: String,
        @Oc.t_2("timestamp") timestamp: String,
        @Oc.t_2("app_event_name") appEventName: String,
    ): t_2<E_2>?
}
