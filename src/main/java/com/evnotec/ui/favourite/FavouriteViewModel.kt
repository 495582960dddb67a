/*
 * Exposes to the UI the favourite lullabies and whether ads are due, both as LiveData. Init starts
 * three coroutines in viewModelScope: one maps the no-ads preference, one refilters the full
 * lullaby list on each favourites emission, and one reads favourites once. removeFavSelected only
 * updates prefs and never touches the displayed list itself.
 */
package com.evnotec.ui.favourite

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnotec.data.pojo.Lullaby
import com.evnotec.util.EvnotecDataLoader
import com.evnotec.util.Prefs
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber

class FavouriteViewModel(
    private val prefs: Prefs,
    private val evnotecDataLoader: EvnotecDataLoader
) :
    ViewModel() {
    /**
     * Starts empty, so observers get an empty list before any load finishes.
     */
    private val _favList = MutableLiveData<List<Lullaby>>(mutableListOf())
    val favList: LiveData<List<Lullaby>> = _favList

    private val _shouldShowAdd = MutableLiveData<Boolean>()
    val shouldShowAdd: LiveData<Boolean> = _shouldShowAdd

    init {
        Timber.d("FavouriteViewModel init")

        viewModelScope.launch {
            prefs.noAds().collectLatest {
                Timber.d("noAds updated")
                // Ads are due unless no-ads is owned; a null counts as not owned.
                _shouldShowAdd.value = it != true
            }
        }

        viewModelScope.launch {
            prefs.favourites().collectLatest {
                Timber.d("favourites list updated")

                // Keeps catalogue order and drops stored ids with no match: ids [3,1] over items
                // 1,2,3 gives items 1 then 3.
                _favList.value = evnotecDataLoader.allLullabyList.filter { item ->
                    it.contains(item.id)
                }
            }
        }

        // This one-off read and the collector both write _favList, so whichever finishes last sets
        // the value.
        viewModelScope.launch {
            val list = prefs.getFavorites()
            _favList.value = evnotecDataLoader.allLullabyList.filter { item ->
                list.contains(item.id)
            }
        }

    }


    fun removeFavSelected(id: Int) {
        viewModelScope.launch {
            prefs.removeFromFavourites(id)
        }
    }
}
