/*
 * Tracks temporary unlocks stored in Prefs as pairs of an id and the time of unlock. New unlocks
 * are stamped with the current time. Checking the stored list keeps the unlocks still inside the
 * AUDIO_REWARDED_AD_TIME_MS window and deletes the rest from Prefs.
 */
package com.evnotec.util

import java.util.Date
import org.koin.core.component.KoinComponent
import timber.log.Timber

class RewardedAdEvnotecManager constructor(
    private val prefs: Prefs,
) : KoinComponent {

    suspend fun checkWatchableAudiosList(
        rewardedSongs: List<Pair<String, Date>>,
    ): List<Pair<String, Date>> {
        Timber.d("checkWatchableAudiosList, rewardedSongs: $rewardedSongs")

        val now = Date()
        val watchableAudios = mutableListOf<Pair<String, Date>>()

        rewardedSongs.forEach {
            val lastSeen = it.second
            // For example, with a window of 10 units, an entry from time 100 is kept at time 105
            // and dropped at time 110.
            val isNotExpired = lastSeen.time + Constants.AUDIO_REWARDED_AD_TIME_MS > now.time
            // This holds whenever lastSeen is earlier than now plus the window.
            val isStillWatchable = now.time + Constants.AUDIO_REWARDED_AD_TIME_MS - lastSeen.time > 0
            if (isNotExpired && isStillWatchable) {
                watchableAudios.add(it)
            } else {
                // Pruning happens inside the check, so each call also removes expired entries from
                // Prefs.
                prefs.removeFromRewardedSongs(it)
            }
        }

        return watchableAudios
    }

    suspend fun addAudioForNHours(sku: String) {
        Timber.d("addAudioForNHours, sku: $sku")
        prefs.addToRewardedSongs(Pair(sku, Date()))
    }
}
