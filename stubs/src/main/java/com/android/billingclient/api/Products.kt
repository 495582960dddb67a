// Stand-in for Google Play Billing (not served here): products and purchases, with a fixed price per product id.
package com.android.billingclient.api

import java.util.Locale

class ProductDetails(val productId: String) {
    val name get() = productId
    val title get() = productId
    /**
     * Prices are fixed by id here rather than read from Play.
     */
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails? = OneTimePurchaseOfferDetails(
        when (productId) { "full" -> 9_990_000L; "pack_of_10" -> 4_990_000L; else -> 990_000L }
    )

    class OneTimePurchaseOfferDetails(val priceAmountMicros: Long) {
        val formattedPrice get() = String.format(Locale.US, "$%.2f", priceAmountMicros / 1e6)
    }
}

class Purchase(val products: List<String>, val purchaseToken: String) {
    val purchaseState get() = PurchaseState.PURCHASED
    val quantity get() = 1
    var isAcknowledged = false

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}
