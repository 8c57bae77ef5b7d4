/*
 * Declares the Retrofit POST that reports one app conversion event. The request has no body: all
 * data travels in the User-Agent and X-Forwarded-For headers and in query parameters. The suspend
 * call returns the raw Response, so the caller checks the status and reads the body itself.
 */
package attribution

import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

import okhttp3.ResponseBody

interface ConversionApi {
    @POST("/pagead/conversion/app/1.0")
    @Headers(
        "Content-Type: application/json",
        "Content-Length: 0",
    )
    suspend fun sendConversion(
        @Header("User-Agent") userAgent: String,
        @Header("X-Forwarded-For") ip: String,
        @Query("dev_token") devToken: String,
        @Query("link_id") linkId: String,
        @Query("app_event_type") appEventType: String,
        @Query("rdid") rdid: String,
        @Query("id_type") idType: String,
        @Query("lat") lat: String,
        @Query("app_version") appVersion: String,
        @Query("os_version") osVersion: String,
        @Query("sdk_version") sdkVersion: String,
        @Query("timestamp") timestamp: String,
        @Query("app_event_name") appEventName: String,
    ): Response<ResponseBody>?
}
