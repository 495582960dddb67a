package com.evnotec.ui.music

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnotec.data.pojo.Lullaby
import com.evnotec.util.EvnotecDataLoader
import com.evnotec.util.Prefs
import com.evnotec.util.RewardedAdEvnotecManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber

class MusicViewModel(
    private val prefs: Prefs,
    private val rewardedAdManager: RewardedAdEvnotecManager,
    private val evnotecDataLoader: EvnotecDataLoader
) : ViewModel() {

    private val _musicList = MutableLiveData<List<Lullaby>>(mutableListOf())
    val musicList: LiveData<List<Lullaby>> = _musicList

    private val _isFullVersion = MutableStateFlow(false)
    val isFullVersion: StateFlow<Boolean> = _isFullVersion.asStateFlow()

    init {
        Timber.d("MusicViewModel init")

        viewModelScope.launch {
            // Until the load at the end of init assigns the list, it is empty, so an emission
            // arriving earlier changes nothing and is not replayed onto the loaded items.
            prefs.packSelectionSongs().collectLatest { packSkus ->
                Timber.d("packSelectionSongs list updated")
                val newList = mutableListOf<Lullaby>()
                _musicList.value?.let { list ->
                    list.forEach {
                        // Items are changed in place; only the outer list is new, so the LiveData
                        // publishes a different list reference while observers see the same
                        // Lullaby objects.
                        it.apply {
                            // The purchased flag is rebuilt from this set alone, replacing
                            // whatever the purchasedSongs collector last set, so the later
                            // emission of the two decides the flag.
                            isPurchased = false
                            if (it.sku in packSkus) {
                                it.isPurchased = true
                            }
                        }
                        newList.add(it)
                    }
                }
                _musicList.value = newList
            }
        }

        viewModelScope.launch {
            prefs.fullVersion().collectLatest {
                Timber.d("fullVersion updated")
                // A null preference counts as not full version.
                _isFullVersion.value = it ?: false
            }
        }

        viewModelScope.launch {
            prefs.favourites().collectLatest { favouriteIds ->
                Timber.d("favourites list updated")
                val newList = mutableListOf<Lullaby>()
                _musicList.value?.let { list ->
                    list.forEach {
                        it.apply {
                            isFavourite = false
                            if (it.id in favouriteIds) {
                                it.isFavourite = true
                            }
                        }
                        newList.add(it)
                    }
                }
                _musicList.value = newList
            }
        }
        viewModelScope.launch {
            prefs.purchasedSongs().collectLatest { purchasedSkus ->
                Timber.d("purchasedSongs list updated")
                val newList = mutableListOf<Lullaby>()
                _musicList.value?.let { list ->
                    list.forEach {
                        it.apply {
                            // The purchased flag is rebuilt from this set alone, replacing
                            // whatever the packSelectionSongs collector last set.
                            isPurchased = false
                            if (it.sku in purchasedSkus) {
                                it.isPurchased = true
                            }
                        }
                        newList.add(it)
                    }
                }
                _musicList.value = newList
            }
        }
        viewModelScope.launch {
            prefs.rewardedSongs().collectLatest { rewardedSongs ->
                Timber.d("rewarded songs list updated")
                // Only songs the ad manager reports as watchable are marked. Songs dropped from
                // that result lose the flag but keep their old rewardedAdStartDate.
                val watchableRewarded =
                    rewardedAdManager.checkWatchableAudiosList(rewardedSongs)
                val newList = mutableListOf<Lullaby>()
                _musicList.value?.let { list ->
                    list.forEach {
                        it.apply {
                            isAvailableFromRewardedAd = false
                            if (it.sku in watchableRewarded.map { it.first }) {
                                isAvailableFromRewardedAd = true
                                // The sku was just found among the first elements of this list, so
                                // find returns a match here.
                                rewardedAdStartDate = watchableRewarded.find { rewardedSku ->
                                    rewardedSku.first == it.sku
                                }!!.second
                            }
                        }
                        newList.add(it)
                    }
                }
                _musicList.value = newList
            }
        }

        // The first load applies favourites, purchased songs (pack songs are among them) and
        // rewarded songs, as their flows may have emitted before the list was assigned.
        viewModelScope.launch {
            val newList = evnotecDataLoader.allLullabyList
            val favList = prefs.getFavorites()
            val purchasedList = prefs.getPurchasedSongs()
            val rewardedList = rewardedAdManager.checkWatchableAudiosList(prefs.getRewardedSongs())
            newList.forEach { item ->
                if (item.id in favList) {
                    item.isFavourite = true
                }
                if (item.sku in purchasedList) {
                    item.isPurchased = true
                }
                rewardedList.find { it.first == item.sku }?.let {
                    item.isAvailableFromRewardedAd = true
                    item.rewardedAdStartDate = it.second
                }
            }
            _musicList.value = newList
            Timber.d("Music list loaded ${newList.size}")
        }
    }

    fun getSelectedEvnotec() : List<Lullaby> {
        // Returns an empty list while no list has been set.
        return musicList.value?.filter { it.selected } ?: mutableListOf()
    }
    fun favouriteSelected(id: Int) {
        viewModelScope.launch {
            // The stored favourites change and the favourites collector then refreshes the list;
            // nothing here updates the item directly.
            prefs.changeFavouriteState(id)
        }
    }

}
