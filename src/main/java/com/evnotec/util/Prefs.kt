/*
 * Stores this app's settings, purchase state, rewarded-ad unlocks and favourites in one
 * Preferences DataStore file. Most settings have a suspend setter and a suspend getter that reads
 * one snapshot and puts a default in place of an absent key, and several also have a Flow that
 * emits again after each change to the store. Lists are stored as string sets, so duplicates are
 * dropped on write. The add, remove and toggle helpers each do one full read and then one full
 * rewrite through the shared getValue and setValue helpers.
 */
package com.evnotec.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class Prefs(private val context: Context) {

    /**
     * The store is built once for each Prefs instance over the file evnotec_prefs, and every
     * getter, setter and flow below goes through it.
     */
    private val dataStore: DataStore<Preferences> = PreferenceDataStoreFactory.create(
        produceFile = { context.preferencesDataStoreFile("evnotec_prefs") }
    )

    /**
     * The key strings are the names values are stored under, so renaming one makes older stored
     * values invisible and the getters fall back to their defaults.
     */
    private object PreferencesKeys {

        val TIMER_POSITION = floatPreferencesKey("timer_position")
        val AUDIO_REPEAT = booleanPreferencesKey("audio_repeat")
        val NO_ADS = booleanPreferencesKey("no_ads")
        val PURCHASED_SONGS = stringSetPreferencesKey("purchased_songs")
        val PACK_SELECTION_SONGS = stringSetPreferencesKey("pack_selection_songs")
        // This key backs updatePackPurchased and getPackPurchased, not a separate flag.
        val PURCHASES_PROCESSED = booleanPreferencesKey("purchases_processed")
        val REWARDED_AD_SONGS = stringSetPreferencesKey("rewarded_songs")
        val FULL = booleanPreferencesKey("full")
        val FAVORITES = stringSetPreferencesKey("favorite_ids")
        val FIRST_LAUNCH = booleanPreferencesKey("first_launch")
    }

    suspend fun updateAudioRepeat(repeat: Boolean) = setValue(key = PreferencesKeys.AUDIO_REPEAT, value = repeat)
    /**
     * The flow emits null until the key is first written, while getAudioRepeat puts
     * Constants.AUDIO_REPEAT_DEFAULT in that place.
     */
    fun audioRepeat(): Flow<Boolean?> = dataStore.data.map { it[PreferencesKeys.AUDIO_REPEAT] }
    suspend fun getAudioRepeat(): Boolean = getValue(key = PreferencesKeys.AUDIO_REPEAT) ?: Constants.AUDIO_REPEAT_DEFAULT

    suspend fun updateNoAds(noAds: Boolean) = setValue(key = PreferencesKeys.NO_ADS, value = noAds)
    fun noAds(): Flow<Boolean?> = dataStore.data.map { it[PreferencesKeys.NO_ADS] }
    /**
     * Because of the elvis, an absent key reads as false, so this getter never returns null.
     */
    suspend fun getNoAds(): Boolean? = getValue(key = PreferencesKeys.NO_ADS) ?: false

    suspend fun updateFirstLaunch(firstLaunch: Boolean) = setValue(key = PreferencesKeys.FIRST_LAUNCH, value = firstLaunch)
    /**
     * An absent key reads as true, so a fresh install counts as a first launch until false is
     * stored.
     */
    suspend fun getFirstLaunch(): Boolean = getValue(key = PreferencesKeys.FIRST_LAUNCH) ?: true

    /**
     * toSet drops duplicates, so ["a", "b", "a"] is stored as {"a", "b"}.
     */
    suspend fun updatePurchasedSongs(purchasedIds:List<String>) = setValue(key = PreferencesKeys.PURCHASED_SONGS, value = purchasedIds.toSet())
    fun purchasedSongs(): Flow<Set<String>> = dataStore.data.map { it[PreferencesKeys.PURCHASED_SONGS] ?: emptySet() }
    /**
     * A new mutable list is returned so callers can change it and pass it back to
     * updatePurchasedSongs.
     */
    suspend fun getPurchasedSongs(): MutableList<String> = getValue(key = PreferencesKeys.PURCHASED_SONGS)?.toMutableList() ?: mutableListOf()

    suspend fun updatePackSelectionSongs(purchasedIds:List<String>) = setValue(key = PreferencesKeys.PACK_SELECTION_SONGS, value = purchasedIds.toSet())
    fun packSelectionSongs(): Flow<Set<String>> = dataStore.data.map { it[PreferencesKeys.PACK_SELECTION_SONGS] ?: emptySet() }
    suspend fun getPackSelectionSongs(): MutableList<String> = getValue(key = PreferencesKeys.PACK_SELECTION_SONGS)?.toMutableList() ?: mutableListOf()

    suspend fun updatePackPurchased(packPurchased: Boolean) = setValue(key = PreferencesKeys.PURCHASES_PROCESSED, value = packPurchased)
    suspend fun getPackPurchased(): Boolean = getValue(key = PreferencesKeys.PURCHASES_PROCESSED) ?: false

    /**
     * Any change to the store triggers a new getRewardedSongs read, even a change to an unrelated
     * key.
     */
    fun rewardedSongs(): Flow<List<Pair<String, Date>>> = dataStore.data.map { getRewardedSongs() }

    /**
     * Each pair is flattened to "id-millis", so ("7", Date(1000)) is stored as "7-1000".
     * getRewardedSongs splits on "-" and rebuilds the Date from part 1.
     */
    suspend fun updateRewardedSongs(songsWithTimestamps:List<Pair<String, Date>>) = setValue(key = PreferencesKeys.REWARDED_AD_SONGS, value = songsWithTimestamps.map { "${it.first}-${it.second.time}" }.toSet())
    suspend fun getRewardedSongs(): MutableList<Pair<String, Date>> = getValue(key = PreferencesKeys.REWARDED_AD_SONGS)?.map { songInfo->
        val split = songInfo.split("-")
        split[0] to Date(split[1].toLong())
    }?.toMutableList() ?: mutableListOf()

    suspend fun removeFromRewardedSongs(songWithTimestamp: Pair<String, Date>) {
        val list = getRewardedSongs()
        // remove compares whole pairs, so both the id and the exact timestamp must match. If they
        // don't, the list is left unchanged but is still rewritten.
        list.remove(songWithTimestamp)
        updateRewardedSongs(list)
    }
    suspend fun addToRewardedSongs(songWithTimestamp: Pair<String, Date>) {
        val list = getRewardedSongs()
        // Only ids are compared, so a second reward for an id already present is ignored and the
        // first timestamp is kept.
        if (list.map { it.first }.contains(songWithTimestamp.first)) return

        list.add(songWithTimestamp)
        updateRewardedSongs(list)
    }

    suspend fun updateFullVersion(fullVersion: Boolean) {
        // Granting full version also sets no-ads, while passing false leaves no-ads as it was.
        if (fullVersion) updateNoAds(fullVersion)
        setValue(key = PreferencesKeys.FULL, value = fullVersion)
    }
    suspend fun getFullVersion(): Boolean = getValue(key = PreferencesKeys.FULL) ?: false
    fun fullVersion(): Flow<Boolean?> = dataStore.data.map { it[PreferencesKeys.FULL] }

    suspend fun updateTimerPosition(value: Float) = setValue(key = PreferencesKeys.TIMER_POSITION, value = value)
    suspend fun getTimerPosition(): Float = getValue(key = PreferencesKeys.TIMER_POSITION) ?: Constants.AUDIO_TIMER_RANGE_DEFAULT

    /**
     * Ids are kept as decimal strings and parsed back with toInt, and an absent key gives an empty
     * list.
     */
    fun favourites(): Flow<List<Int>> = dataStore.data.map { it[PreferencesKeys.FAVORITES]?.map { it.toInt() } ?: mutableListOf() }
    suspend fun updateFavorites(ids:List<Int>) = setValue(key = PreferencesKeys.FAVORITES, value = ids.map { it.toString() }.toSet())
    suspend fun getFavorites(): MutableList<Int> = getValue(key = PreferencesKeys.FAVORITES)?.map { it.toInt() }?.toMutableList() ?: mutableListOf()

    suspend fun removeFromFavourites(id: Int) {
        val list = getFavorites()
        // With an Int argument, remove deletes that element rather than an index, because Kotlin
        // keeps removeAt separate.
        list.remove(id)
        updateFavorites(list)
    }
    suspend fun addToFavourites(id: Int) {
        val list = getFavorites()
        // Returning early skips a needless rewrite when the id is already a favourite.
        if (list.contains(id)) return

        list.add(id)
        updateFavorites(list)
    }

    /**
     * Toggles membership and returns the new state. For example, with favourites [3] and id 5 the
     * list becomes [3, 5] and the result is true, and calling again with 5 gives [3] and false.
     */
    suspend fun changeFavouriteState(id: Int): Boolean {
        val list = getFavorites()
        if (!list.contains(id)) {
            list.add(id)
            updateFavorites(list)
            return true
        }
        list.remove(id)
        updateFavorites(list)
        return false
    }

    /**
     * first() takes the current snapshot instead of collecting. An absent key yields null, which
     * each getter replaces with its own default.
     */
    private suspend fun <T> getValue(key: Preferences.Key<T>): T? = dataStore.data.first().toPreferences()[key]

    private suspend fun <T> setValue(key: Preferences.Key<T>, value: T) {
        // edit replaces the whole value for the key, so set keys are always rewritten in full and
        // never merged.
        // The edit runs off the caller's context: DataStore runs the transform in it, and a caller
        // on the main thread would deadlock with the runBlocking reads and writes made there.
        withContext(Dispatchers.IO) { dataStore.edit { it[key] = value } }
    }
}
