/*
 * Single-method callback interface whose implementers get a notification carrying no arguments and
 * returning nothing.
 */
package app.ads

interface AdsLoadedListener {
    fun onAdsLoaded()
}
