/*
 * Turns the catalogue JSON in Constants.EVNOTEC_LIST into Lullaby objects and keeps them in
 * allLullabyList. The constructor blocks until that list is parsed and every item has loaded its
 * small icon. The lookup methods first build a working list: the favourites taken from Prefs, or
 * else either the blank sounds or the music. They then pick an item from it by position, by id, or
 * as the next or previous neighbour of an id, wrapping around at either end.
 */
package com.evnotec.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evnotec.data.pojo.Lullaby
import java.io.IOException
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import timber.log.Timber

class EvnotecDataLoader constructor(
    private val context: Context,
    private val prefs: Prefs
) {
    /**
     * Gson needs this runtime Type to know the element type of the list, because the generic type
     * is erased.
     */
    private val evnotecListType = object : TypeToken<List<Lullaby?>?>() {}.type
    val allLullabyList = mutableListOf<Lullaby>()

    init {
        // Blocking here means the constructor returns only once allLullabyList is filled, so
        // lookups made right after construction see the whole catalogue.
        runBlocking {
            loadData()
        }
    }

    /**
     * Keeps catalogue order rather than the order of the favourite ids, and drops favourite ids
     * that match no loaded item.
     */
    private fun getFavEvnotecList(): MutableList<Lullaby> {
        return runBlocking {
            val favList = prefs.getFavorites()
            allLullabyList.filter {
                favList.contains(
                    it.id
                )
            }.toMutableList()
        }
    }


    private suspend fun loadData() {
        withContext(Dispatchers.IO) {
            val json = Constants.EVNOTEC_LIST
            // Clearing first keeps a repeated load from duplicating entries.
            allLullabyList.clear()
            allLullabyList.addAll(Gson().fromJson(json, evnotecListType))

            allLullabyList.forEach {
                it.loadSmallIcon(context)
            }
            Timber.d(allLullabyList.toString())
        }
    }

    /**
     * Returns null after printing the stack trace when the asset cannot be opened or read.
     */
    private fun getJsonFromAssets(context: Context, fileName: String): String? {
        return try {
            val stream = context.assets.open(fileName)
            val bytes = ByteArray(stream.available())
            stream.read(bytes)
            stream.close()
            String(bytes, Charset.defaultCharset())
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    fun loadLullabyByPosition(
        pos: Int, isFromFavs: Boolean = false, isBlankSound: Boolean = false
    ): Pair<Lullaby?, Int> {
        // The favourites list ignores isBlankSound, so favourites can mix blank sounds and music.
        val lullabyList =
            if (isFromFavs) {
                getFavEvnotecList()
            } else {
                allLullabyList.filter { if (isBlankSound) it.isBlankSound else it.isMusic }
            }

        return when {
            lullabyList.isEmpty() -> {
                Timber.d("Evnotec list is empty, cannot load song!")
                Pair(null, 0)
            }
            // The wrap is not modular: with 5 items, both pos 5 and pos 9 give (item 0, 0), and
            // pos -1 gives (item 4, 4).
            pos >= lullabyList.size -> {
                Timber.d("Evnotec position is at the end, starting from the beginning.")
                Pair(lullabyList[0], 0)
            }
            pos < 0 -> {
                Timber.d("Evnotec position is at the start, starting from the end.")
                Pair(lullabyList[lullabyList.size - 1], lullabyList.size - 1)
            }
            else -> {
                lullabyList.forEachIndexed { index, lullaby ->
                    if (index == pos) {
                        return Pair(lullaby, index)
                    }
                }
                Pair(null, 0)
            }
        }
    }

    /**
     * Returns the first item with a matching id, or null when the working list is empty or holds
     * no such id.
     */
    suspend fun loadLullabyById(
        id: Int, isFromFavs: Boolean = false, isBlankSound: Boolean = false
    ): Lullaby? {
        val lullabyList =
            if (isFromFavs) getFavEvnotecList() else allLullabyList.filter {
                if (isBlankSound) it.isBlankSound else it.isMusic
            }
        return when {
            lullabyList.isEmpty() -> {
                Timber.d("Evnotec list is empty, cannot load song!")
                null
            }
            else -> {
                lullabyList.forEach {
                    if (it.id == id) {
                        return it
                    }
                }
                null
            }
        }
    }

    enum class Direction {
        NEXT, PREVIOUS
    }

    fun loadAnotherLullaby(
        id: Int,
        direction: Direction,
        isFromFavs: Boolean = false,
        isBlankSound: Boolean = false
    ): Lullaby {
        val lullabyList =
            if (isFromFavs) getFavEvnotecList() else allLullabyList.filter {
                if (isBlankSound) it.isBlankSound else it.isMusic
            }
        when {
            lullabyList.isEmpty() -> {
                // Unlike the other lookups, an empty list throws instead of returning null.
                throw  Throwable("Evnotec list is empty, cannot load song!")
            }
            else -> {
                // If the id is not in the working list, the first item is returned whatever the
                // direction.
                val index = lullabyList.indexOfFirst { it.id == id }
                if (index == -1) {
                    Timber.d("Evnotec not found, starting from the beginning.")
                    return lullabyList[0]
                    //todo: what to do here?! is it an issue in loop or shuffle?!?!
                }
                return when (direction) {
                    Direction.NEXT -> {
                        // For example, with 3 items, NEXT from index 2 wraps to index 0, and
                        // PREVIOUS from index 0 wraps to index 2.
                        val newIndex = index + 1
                        if (newIndex >= lullabyList.size) lullabyList[0] else lullabyList[newIndex]
                    }
                    Direction.PREVIOUS -> {
                        val newIndex = index - 1
                        if (newIndex < 0) lullabyList[lullabyList.size - 1] else lullabyList[newIndex]
                    }
                }
            }
        }
    }
}
