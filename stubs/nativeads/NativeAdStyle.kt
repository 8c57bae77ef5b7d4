// Stand-in for PremiumHelper's native ad style (not served by any registry).
package nativeads

enum class NativeAdStyle { SHIMMER }
