/*
 * Backs the player screen. It reads the entry id and list flags from the launching Intent, loads
 * that entry through the data loader, and exposes the entry, its playable length and its
 * downloaded file with icon as StateFlows. Init coroutines mirror preference flows for ads, full
 * version, repeat, purchases, favourites and rewarded entries into fields that later checks read.
 * An entry plays in full when it is free, purchased, covered by full version or unlocked by a
 * valid rewarded ad, and otherwise gets the demo length. Next and previous step through entries
 * until one qualifies, then load it the same way as the first entry.
 */
package com.evnotec.ui.player

import android.content.Intent
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnotec.data.pojo.Lullaby
import com.evnotec.ui.main.EvnotecRepository
import com.evnotec.util.Constants
import com.evnotec.util.EvnotecDataLoader
import com.evnotec.util.Prefs
import com.evnotec.util.RewardedAdEvnotecManager
import java.io.File
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import timber.log.Timber

class PlayerViewModel(
    private val intent: Intent,
    private val prefs: Prefs,
    private val rewardedAdManager: RewardedAdEvnotecManager,
    private val evnotecDataLoader: EvnotecDataLoader,
    private val evnotecRepository: EvnotecRepository,
) : ViewModel() {

    /**
     * The collectors change this entry's flags in place. Because the reference stays the same, the
     * StateFlow does not emit again for those changes.
     */
    private val _lullaby = MutableStateFlow<Lullaby?>(null)
    val lullaby = _lullaby.asStateFlow()
    /**
     * Stays 0 until loadLullaby computes it for the first entry.
     */
    private val _globalAudioDurationMillis = MutableStateFlow(0L)
    val globalAudioDurationMillis = _globalAudioDurationMillis.asStateFlow()
    private val _shouldShowAdd = MutableStateFlow(false)
    val shouldShowAdd: StateFlow<Boolean> = _shouldShowAdd.asStateFlow()
    /**
     * Stays (null, null) until the repository returns a file for an entry.
     */
    private val _audioFileAndImage = MutableStateFlow<Pair<File?, Bitmap?>>(Pair(null, null))
    val audioFileAndImage = _audioFileAndImage.asStateFlow()
    var autoPlay: Boolean = false
    private var isFavouriteList: Boolean = false
    private var isBlankList: Boolean = false
    // Favourite and blank lists always repeat
    private val audioRepeating: Boolean get() = if (isFavouriteList || isBlankList) true else _audioRepeating

    val isAudioDownloading = evnotecRepository.downloading

    private var _audioRepeating: Boolean = false
    private val purchasedList = mutableListOf<String>()
    /**
     * Pairs of sku and date, as returned by checkWatchableAudiosList. Used to mark entries
     * unlocked by a rewarded ad.
     */
    private var rewardedAdAudioList= listOf<Pair<String, Date>>()
    private var isFullVersion = false

    init {
        Timber.d("PlayerViewModel init")

        viewModelScope.launch {
            prefs.noAds().collectLatest { noAds ->
                Timber.d("noAds updated")
                // Ads are due unless no-ads is owned; a null pref value counts as not owned.
                _shouldShowAdd.value = noAds != true
            }
        }

        viewModelScope.launch {
            prefs.fullVersion().collectLatest { fullVersion ->
                Timber.d("fullVersion updated")
                // A null value counts as not owning the full version.
                isFullVersion = fullVersion ?: false
            }
        }

        viewModelScope.launch {
            prefs.audioRepeat().collectLatest { audioRepeat ->
                Timber.d("audioRepeat updated")
                _audioRepeating = audioRepeat ?: false
            }
        }

        viewModelScope.launch {
            prefs.purchasedSongs().collectLatest { purchasedSongs ->
                Timber.d("purchasedSongs list updated")
                // Clearing first makes the list mirror the latest emission instead of collecting
                // old entries.
                purchasedList.clear()
                purchasedList.addAll(purchasedSongs)
            }
        }

        viewModelScope.launch {
            prefs.favourites().collectLatest { favourites ->
                Timber.d("favourites list updated")
                // Check selected one
                _lullaby.value?.isFavourite = favourites.contains(_lullaby.value?.id)
            }
        }

        viewModelScope.launch {
            prefs.rewardedSongs().collectLatest { rewardedSongs ->
                Timber.d("rewarded songs list updated")
                rewardedAdAudioList = rewardedAdManager.checkWatchableAudiosList(rewardedSongs)
                // When the current sku has a rewarded pair, the entry is marked and takes the date
                // from the first matching pair.
                if (rewardedAdAudioList.map { it.first }.contains(lullaby.value?.sku)) {
                    _lullaby.value?.isAvailableFromRewardedAd = true
                    _lullaby.value?.rewardedAdStartDate = rewardedAdAudioList.find { it.first == lullaby.value!!.sku }!!.second
                }
            }
        }

        viewModelScope.launch {
            // Falls back to id 5 when the extra is missing.
            val lullabyId = intent.getIntExtra(Constants.LULLABY_ID, 5)
            autoPlay = intent.getBooleanExtra(Constants.AUTOPLAY, false)
            isFavouriteList = intent.getBooleanExtra(Constants.FAVOURITE_LIST, false)
            isBlankList = intent.getBooleanExtra(Constants.BLANK_LIST, false)

            // The list flags are read before this call because the loader takes them as arguments.
            val lullaby = evnotecDataLoader.loadLullabyById(lullabyId, isFavouriteList, isBlankList)

            // Check selected one
            if (rewardedAdAudioList.map { it.first }.contains(lullaby!!.sku)) {
                lullaby.isAvailableFromRewardedAd = true
                lullaby.rewardedAdStartDate = rewardedAdAudioList.find { it.first == lullaby.sku }!!.second
            }

            loadLullaby(lullaby)
        }

    }

    /**
     * Publishes the entry at once, then sets the length and fetches the file in separate
     * coroutines, so either may finish first.
     */
    private fun loadLullaby(lullaby: Lullaby) {
        _lullaby.value = lullaby
        viewModelScope.launch {
            // Timer position is stored in minutes
            _globalAudioDurationMillis.value =
            if (lullaby.isFree || isSongPurchased(lullaby.sku) || lullaby.rewardedAdLullabyValid()) prefs.getTimerPosition().toLong() * 1000L * 60L
            else Constants.DEMO_AUDIO_DURATION_SECONDS * 1000L
        }

        // If getFile returns null, the pair is left unchanged and still holds the previous entry's
        // file.
        viewModelScope.launch(Dispatchers.IO) {
            lullaby.let { l ->
                evnotecRepository.getFile(l)?.let { file ->
                    _audioFileAndImage.value = Pair(file, l.smallIcon)
                }
            }
        }

    }

    /**
     * The default argument uses the current entry's sku, and a null sku gives false. With full
     * version owned, every non-null sku counts as purchased.
     */
    fun isSongPurchased(sku: String? = _lullaby.value?.sku): Boolean {
        return if (sku == null) false
        else runBlocking {
            isFullVersion || purchasedList.contains(sku)
        }
    }

    /**
     * Read on each call, from the list flags and the latest repeat pref.
     */
    fun isAudioRepeating() = audioRepeating

    fun isSongFree(): Boolean {
        return _lullaby.value?.isFree ?: false
    }

    fun isSongMusic(): Boolean {
        return _lullaby.value?.isMusic ?: false
    }

    fun loadNextFreeOrPurchasedLullaby() {
        // Starts from the current id, or from 0 when no entry is loaded.
        var lullaby = evnotecDataLoader.loadAnotherLullaby(_lullaby.value?.id ?:0, EvnotecDataLoader.Direction.NEXT, isFavouriteList, isBlankList)

        if (rewardedAdAudioList.map { it.first }.contains(lullaby.sku)) {
            lullaby.isAvailableFromRewardedAd = true
            lullaby.rewardedAdStartDate = rewardedAdAudioList.find { it.first == lullaby.sku }!!.second
        }
        // Keep stepping forward until a free, purchased or still-valid rewarded entry is reached,
        // marking each later candidate's rewarded state as the first one's was above.
        while (!lullaby.isFree && !isSongPurchased(lullaby.sku) && !lullaby.rewardedAdLullabyValid()) {
            // Each step starts from the last candidate's id rather than the current entry's id.
            lullaby = evnotecDataLoader.loadAnotherLullaby(lullaby.id, EvnotecDataLoader.Direction.NEXT, isFavouriteList, isBlankList)
            rewardedAdAudioList.find { it.first == lullaby.sku }?.let {
                lullaby.isAvailableFromRewardedAd = true
                lullaby.rewardedAdStartDate = it.second
            }
        }
        loadLullaby(lullaby)
    }

    fun favouriteSelected() {
        viewModelScope.launch {
            // Only toggles the stored favourite. The favourites collector then updates isFavourite
            // on the loaded entry.
            _lullaby.value?.id?.let{ id -> prefs.changeFavouriteState(id)}
        }
    }

    /**
     * Same as loadNextFreeOrPurchasedLullaby, but it moves in the PREVIOUS direction.
     */
    fun loadPreviousFreeOrPurchasedLullaby() {
        var lullaby = evnotecDataLoader.loadAnotherLullaby(_lullaby.value?.id ?:0, EvnotecDataLoader.Direction.PREVIOUS, isFavouriteList, isBlankList)

        if (rewardedAdAudioList.map { it.first }.contains(lullaby.sku)) {
            lullaby.isAvailableFromRewardedAd = true
            lullaby.rewardedAdStartDate = rewardedAdAudioList.find { it.first == lullaby.sku }!!.second
        }
        while (!lullaby.isFree && !isSongPurchased(lullaby.sku) && !lullaby.rewardedAdLullabyValid()) {
            lullaby = evnotecDataLoader.loadAnotherLullaby(lullaby.id, EvnotecDataLoader.Direction.PREVIOUS, isFavouriteList, isBlankList)
            rewardedAdAudioList.find { it.first == lullaby.sku }?.let {
                lullaby.isAvailableFromRewardedAd = true
                lullaby.rewardedAdStartDate = it.second
            }
        }
        loadLullaby(lullaby)
    }

    fun modifyRepeatSelected(isEnabled: Boolean) {
        viewModelScope.launch {
            // Writes the pref only. _audioRepeating changes when the audioRepeat collector sees
            // the new value, and favourite and blank lists repeat whatever it holds.
            prefs.updateAudioRepeat(isEnabled)
        }
    }

}
