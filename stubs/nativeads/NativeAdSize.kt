// Stand-in for PremiumHelper's native ad size (not served by any registry).
package nativeads

enum class NativeAdSize { SMALL }
