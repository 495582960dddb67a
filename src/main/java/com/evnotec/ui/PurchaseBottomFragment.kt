package com.evnotec.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.evnotec.R
import com.evnotec.data.pojo.Lullaby
import com.evnotec.databinding.PurchaseDialogBinding
import com.evnotec.service.AudioService
import com.evnotec.ui.base.BaseBottomSheetFragment
import com.evnotec.ui.player.PlayerActivity
import com.evnotec.util.BillingManager
import com.evnotec.util.Constants
import com.evnotec.util.RewardedAdEvnotecManager
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Purchase options for one lullaby: the song, the pack of 10, the full version, or a rewarded ad.
 */
class PurchaseBottomFragment(private val lullaby: Lullaby) :
    BaseBottomSheetFragment<PurchaseDialogBinding>() {

    private val billingManager: BillingManager by inject()
    private val rewardedAdManager: RewardedAdEvnotecManager by inject()

    override fun bindView(inflater: LayoutInflater, container: ViewGroup?): PurchaseDialogBinding {
        return PurchaseDialogBinding.inflate(inflater, container, false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val packSku = Constants.BillingItems.PACK_OF_10.sku
        val fullSku = Constants.BillingItems.FULL.sku
        with(binding) {
            tvSongName.text = lullaby.title
            lullaby.thumbnailRequest(requireContext()).into(image)
            // Each price stays empty while its SKU is null or its product details are not loaded.
            tvIndividualPrice.text = price(lullaby.sku)
            tvPackPrice.text = price(packSku)
            tvFullPrice.text = price(fullSku)
            // The coins left in the pack of 10.
            tvCoinAmount.text = billingManager.lullabyCoinsAmount().toString()

            // The preview: the player already holds this song, so it plays there; from a list the
            // player opens on it and plays (a locked song plays its demo).
            btnPlay.setClickListener {
                val player = activity as? PlayerActivity
                if (player != null) AudioService.playAudio(player)
                else PlayerActivity.start(requireContext(), lullaby.id, autoPlay = true,
                    isBlankSoundList = lullaby.isBlankSound)
                dismiss()
            }

            btnBuySong.setOnClickListener {
                // A lullaby without its own SKU cannot be bought singly, so this button then does
                // nothing.
                lullaby.sku?.let { billingManager.launchBillingFlow(activity, it) }
            }
            btnBuyFull.setOnClickListener { billingManager.launchBillingFlow(activity, fullSku) }
            btnBuyPack.setOnClickListener {
                // Spend a coin if the pack is owned and not used up, otherwise buy the pack
                if (billingManager.isPackPurchased() && billingManager.lullabyCoinsAmount() > 0) {
                    // The sheet closes only when a coin is spent; while the billing flow runs it
                    // stays open.
                    billingManager.purchaseLullabyWithPack(lullaby)
                    dismiss()
                } else billingManager.launchBillingFlow(activity, packSku)
            }

            val sku = lullaby.sku
            // The ad unlocks one SKU, so a lullaby without a SKU gets no ad button.
            watchAdButton.root.isVisible = sku != null
            if (sku != null) watchAdButton.button.setOnClickListener { watchAd(sku) }
        }
    }

    /**
     * Null if the SKU is null, is not among the loaded product details, or has no one-time offer.
     */
    private fun price(sku: String?): String? =
        billingManager.productDetailsParamsList.firstOrNull { it.productId == sku }
            ?.oneTimePurchaseOfferDetails?.formattedPrice

    private fun watchAd(sku: String) {
        // Captured now because the callbacks run later, when the sheet may be detached and
        // requireActivity would throw.
        val activity = requireActivity()
        // The progress dialog can't be cancelled, so the sheet stays until the load ends
        baseActivity?.showProgressDialog()
        RewardedAd.load(
            activity,
            getString(R.string.adMobRewardedId),
            AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    baseActivity?.dismissProgressDialog()
                    // The lambda is the reward callback and runs only when the reward is earned,
                    // not when the ad closes.
                    ad.show(activity) {
                        // The activity's scope, as the sheet may be stopped behind the ad
                        activity.lifecycleScope.launch {
                            rewardedAdManager.addAudioForNHours(sku)
                            // The sheet may be gone by now; state loss is allowed because the
                            // activity may already have saved its state.
                            if (isAdded) dismissAllowingStateLoss()
                        }
                    }
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Timber.d(adError.toString())
                    baseActivity?.dismissProgressDialog()
                    Toast.makeText(activity, R.string.generic_error, Toast.LENGTH_SHORT).show()
                }
            })
    }
}
