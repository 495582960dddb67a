/*
 * Holds a shared image-loading option set, a conversion of milliseconds into whole hours and
 * leftover minutes, and a set symmetric-difference helper.
 */
package com.evnotec.util

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.evnotec.R

object Util {

    val glideOptions: RequestOptions = RequestOptions()
        .fallback(R.drawable.ic_music)
        .diskCacheStrategy(DiskCacheStrategy.DATA)

    fun getHoursAndMinutesFromMillis(millis: Long): Pair<Long, Long> {
        val hours = millis / (1000 * 60 * 60)
        // For example, 5,400,000 ms gives 1 hour and 30 minutes; leftover seconds are dropped.
        val minutes = millis % (1000 * 60 * 60) / (1000 * 60)
        return Pair(hours, minutes)
    }

}

infix fun <E> Collection<E>.symmetricDifference(other: Collection<E>): Set<E> {
    val intersect = this subtract other.toSet()
    val otherIntersect = other subtract this.toSet()
    return intersect union otherIntersect
}
