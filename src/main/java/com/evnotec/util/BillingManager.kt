/*
 * Keeps in-app purchase state from Google Play Billing in sync with Prefs and announces changes on
 * EventBus as "EVENT_PURCHASES_UPDATED". When the client is not ready, checkPurchases connects
 * first; a successful setup loads product details for every SKU in Constants.BillingItems, then
 * queries owned purchases, and processPurchases writes the matching entitlements.
 * productDetailsParamsList is the shared state between these steps: purchases are matched against
 * it and launchBillingFlow builds from it, so neither does anything useful until details have
 * loaded. Prefs calls are suspend functions, bridged with runBlocking, which blocks whichever
 * thread calls in.
 */
package com.evnotec.util

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.evnotec.data.pojo.Lullaby

import kotlinx.coroutines.runBlocking

import org.koin.core.component.KoinComponent

import timber.log.Timber

/**
 * Registers itself as the PurchasesUpdatedListener, so results of any flow started by
 * launchBillingFlow come back to onPurchasesUpdated.
 */
class BillingManager(context: Context, val prefs: Prefs, val eventBus: EventBus) :
    PurchasesUpdatedListener, KoinComponent {

    private var billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()
    /**
     * Every SKU declared in the BillingItems enum is queried, all as INAPP products.
     */
    private val listOfAllProducts = Constants.BillingItems.entries.map { it.sku }
    /**
     * Empty until the first successful details query, then replaced as a whole on each later
     * success.
     */
    var productDetailsParamsList = mutableListOf<ProductDetails>()

    /**
     * Only an OK setup starts the details-then-purchases chain; any other code returns silently. A
     * disconnect is only logged, and a later checkPurchases call starts a new connection once
     * isReady is false.
     */
    private fun establishConnection() {
        Timber.d("establishConnection")
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    return
                }
                queryProductDetails()
                Timber.d("onBillingSetupFinished")
            }

            override fun onBillingServiceDisconnected() {
                Timber.d("onBillingServiceDisconnected")
            }
        })
    }

    private fun queryProductDetails() {
        Timber.d("queryProductDetails")
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    listOfAllProducts.map {
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(it)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
                    }
                ).build()
        Timber.d("queryProductDetailsAsync")
        // On a failed or empty response the previous details list is kept; on success it is
        // cleared first so removed products do not linger.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { result, productDetails ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && productDetails.isNotEmpty()) {
                productDetailsParamsList.clear()
                productDetails.forEach {
                    productDetailsParamsList.add(it)
                }
                // Check for owned purchases
                if (productDetailsParamsList.size > 0) queryPurchases()
            }
        }
    }

    private fun queryPurchases() {
        // The result code is not inspected; whatever list comes back, including an empty one, goes
        // to processPurchases.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()) { _, purchasesList ->
            processPurchases(purchasesList)
        }
    }

    /**
     * runBlocking is needed because the Prefs accessors suspend; pending purchases are filtered
     * out, so only PURCHASED state grants anything.
     */
    private fun processPurchases(purchasesList: List<Purchase>?) = runBlocking {
        Timber.d("processPurchases $purchasesList")
        val ownedPurchases = purchasesList?.filter {
            it.purchaseState == Purchase.PurchaseState.PURCHASED
        }
        // No owned purchases means every stored entitlement is reset, including pack selections.
        if (ownedPurchases.isNullOrEmpty()) {
            disablePurchasedItems()
            return@runBlocking
        }

        val purchasedSongList = prefs.getPurchasedSongs().toMutableList()
        ownedPurchases.forEach { purchase ->
            val skuList = productDetailsParamsList.map { it.productId }
            // Only the first product id of each purchase is looked at, and only if that id is
            // among the loaded product details.
            if (skuList.contains(purchase.products.first()))
                when (purchase.products.first()) {
                    Constants.BillingItems.FULL.sku -> {
                        // return@forEach moves on to the next purchase, so the event fires only
                        // when the flag actually changes from false to true.
                        if (prefs.getFullVersion()) return@forEach
                        prefs.updateFullVersion(true)
                        eventBus.invokeEvent(
                            "EVENT_PURCHASES_UPDATED",
                            Constants.BillingItems.FULL.sku
                        )
                    }

                    Constants.BillingItems.PACK_OF_10.sku -> {
                        // The pack also turns on no-ads, and its own flag guards against repeating
                        // both writes and the event.
                        if (prefs.getPackPurchased()) return@forEach
                        prefs.updateNoAds(true)
                        prefs.updatePackPurchased(true)
                        eventBus.invokeEvent(
                            "EVENT_PURCHASES_UPDATED",
                            Constants.BillingItems.PACK_OF_10.sku
                        )
                    }

                    else -> {
                        // Any SKU that is neither FULL nor PACK_OF_10 is treated as a single song
                        // and added once.
                        if (!purchasedSongList.contains(purchase.products.first()))
                            purchasedSongList.add(purchase.products.first())
                    }
                }
        }
        // skip if the stored list of purchased songs is unchanged
        if (prefs.getPurchasedSongs() == purchasedSongList) return@runBlocking

        // Example: stored songs [a], owned songs a and b, so the list becomes [a, b], differs from
        // storage, is saved, and a single event is sent.
        prefs.updatePurchasedSongs(purchasedSongList)
        eventBus.invokeEvent(
            "EVENT_PURCHASES_UPDATED",
            "EVENT_PURCHASES_UPDATED"
        )
    }


    /**
     * Clears all five entitlement values; with the pack flag false, lullabyCoinsAmount then
     * returns 0.
     */
    suspend fun disablePurchasedItems() {
        prefs.updateNoAds(false)
        prefs.updateFullVersion(false)
        prefs.updatePackSelectionSongs(listOf())
        prefs.updatePurchasedSongs(listOf())
        prefs.updatePackPurchased(false)
    }

    /**
     * Only an OK result with a non-null list is handled; cancellation and errors are just logged.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        Timber.d("onPurchasesUpdated")
        when {
            billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null -> {
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            }

            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                Timber.d("User canceled purchase flow.")
            }

            else -> {
                Timber.d("Purchase error: ${billingResult.responseCode}")
            }
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        Timber.d("handlePurchase")
        // Pending purchases are skipped here; Prefs is not touched, so entitlements reach storage
        // only through processPurchases.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Acknowledge the purchase if needed
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                // Acknowledging is needed for each newly bought purchase, and it runs only when
                // isAcknowledged is false, so a repeated callback does not send it twice.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams) {
                    if (it.responseCode == BillingClient.BillingResponseCode.OK) {
                        Timber.d("Testing, to check how many purchases are logged here: purchase.quantity - ${purchase.quantity} - purchase.products.first() - ${purchase.products.first()}")
                    }
                }
            }
        }
    }

    /**
     * Consuming the token lets the same product be bought again; on success an event carrying only
     * its name is sent.
     */
    private fun consumePurchase(purchase: Purchase) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        // Define the consume listener to handle the result
        val consumeListener = ConsumeResponseListener { billingResult, outToken ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // The item was successfully consumed, notify users
                runBlocking {
                    eventBus.invokeEvent(
                        "EVENT_PURCHASES_UPDATED"
                    )
                }
            }
        }

        // Call the consume method on the BillingClient
        billingClient.consumeAsync(consumeParams, consumeListener)
    }

    // Triggers a re-check of purchases
    fun checkPurchases() {
        Timber.d("checkPurchases")
        // A ready client goes straight to the purchase query; otherwise the full connect, details
        // and purchases chain runs.
        if (billingClient.isReady) {
            queryPurchases()
        } else establishConnection()
    }


    // check if the user has purchased the 10 pack:
    fun isPackPurchased(): Boolean {
        // Blocks the calling thread until Prefs returns.
        return runBlocking {
            prefs.getPackPurchased()
        }
    }

    // return left amount of coins to spend
    fun lullabyCoinsAmount(): Int {
        return runBlocking {
            val purchaseSelectionList = prefs.getPackSelectionSongs()
            // Example: pack bought and 3 songs selected gives 10 - 3 = 7; no pack gives 0 no
            // matter how many are selected.
            if (isPackPurchased()) 10 - purchaseSelectionList.size else 0
        }
    }

    /**
     * Records a song as bought with the pack by adding its SKU to both the purchased and the pack
     * selection lists; a null SKU is logged and nothing is stored.
     */
    fun purchaseLullabyWithPack(lullaby: Lullaby) {
        runBlocking {
            val lullabySku = lullaby.sku

            if (lullabySku == null) {
                Timber.e("purchaseLullabyWithPack - lullaby.sku is null")
                return@runBlocking
            }

            // update list of purchased songs
            val purchasedList = this@BillingManager.prefs.getPurchasedSongs()

            // update list of pack selection
            val packSelectionList = this@BillingManager.prefs.getPackSelectionSongs()

            // The lists from Prefs are changed in place and written back; example: SKU x already
            // purchased but not selected only grows the selection list.
            if (!purchasedList.contains(lullabySku)) purchasedList.add(lullabySku)
            if (!packSelectionList.contains(lullabySku)) packSelectionList.add(lullabySku)

            this@BillingManager.prefs.updatePurchasedSongs(purchasedList)
            this@BillingManager.prefs.updatePackSelectionSongs(packSelectionList)
        }
    }

    /**
     * Builds flow parameters only for the product whose id equals sku; the outcome returns through
     * onPurchasesUpdated.
     */
    fun launchBillingFlow(activity: Activity?, sku: String) {
        Timber.d("launchBillingFlow - activity: $activity / sku: $sku")
        if (productDetailsParamsList.isNotEmpty()) {
            val details = productDetailsParamsList.filter { it.productId == sku }

            val billingFlowParams = BillingFlowParams.newBuilder().apply {
                setProductDetailsParamsList(
                    details.map { product ->
                        product.oneTimePurchaseOfferDetails?.let {
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(product)
                                .build()
                        }
                    }
                )
            }.build()

            // With a null activity nothing is launched and nothing is logged.
            if (activity != null) billingClient.launchBillingFlow(activity, billingFlowParams)
        } else Timber.d("productDetailsParamsList empty")
    }
}
