/*
 * Represents one audio track mapped by Gson from the listed JSON keys, together with mutable
 * client-side flags for selection, favourites, purchases and rewarded-ad unlocks. Rewarded-ad
 * helpers measure a fixed window from rewardedAdStartDate. Thumbnail helpers either decode a
 * bundled asset or hand a URL to Glide.
 */
package com.evnotec.data.pojo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.gson.annotations.SerializedName
import com.evnotec.util.Constants
import com.evnotec.util.extensions.assetsToBitmap
import java.util.Date

data class Lullaby(
        @SerializedName("id") val id: Int,
        @SerializedName("title") val title: String,
        @SerializedName("file_name") val file_name: String,
        @SerializedName("author") val author: String,
        @SerializedName("image") val image: String?,
        @SerializedName("small_image") val thumbnail: String?,
        @SerializedName("duration") val duration: String?,
        @SerializedName("durationInMillis") val durationInMillis: Long? = 0,
        @SerializedName("song") val song: String?,
        @SerializedName("sku") val sku: String?,
        @SerializedName("type") val type: String,
        @SerializedName("isFree") val isFree: Boolean,
        var selected: Boolean = false,
        var isFavourite: Boolean = false,
        var isPurchased: Boolean = false,
        var isAvailableFromRewardedAd: Boolean = false,
        var rewardedAdStartDate: Date? = null,
        var smallIcon: Bitmap? = null
) {

    /**
     * The match against the companion constants is exact and case-sensitive, so a type such as
     * "music" counts as neither music nor blank sound.
     */
    val isMusic: Boolean
        get() = type == TYPE_MUSIC

    val isBlankSound: Boolean
        get() = type == TYPE_BLANK_SOUND

    /**
     * Positive while the unlock window is open and negative once it has passed; throws if
     * rewardedAdStartDate is null.
     */
    fun getMillisUntilExpiration(): Long {
        return getRewardAdExpirationDateTimeInMillis() - System.currentTimeMillis()
    }

    /**
     * Start time plus the window length; for example, a start of 1,000 ms with a 600,000 ms window
     * expires at 601,000 ms.
     */
    fun getRewardAdExpirationDateTimeInMillis(): Long {
        return rewardedAdStartDate!!.time + Constants.AUDIO_REWARDED_AD_TIME_MS
    }

    fun rewardedAdLullabyValid(): Boolean {
        val currentDateTime = Date()

        // Short-circuiting means rewardedAdStartDate is read only when isAvailableFromRewardedAd
        // is true, but then it must be non-null. The second clause requires the window not to have
        // ended. The third holds only when the start is less than one window ahead of now.
        if (isAvailableFromRewardedAd
                && rewardedAdStartDate!!.time + Constants.AUDIO_REWARDED_AD_TIME_MS > currentDateTime.time
                && currentDateTime.time + Constants.AUDIO_REWARDED_AD_TIME_MS - rewardedAdStartDate!!.time > 0) {
            return true
        }

        return false
    }

    fun thumbnailRequest(context: Context): RequestBuilder<Drawable> {
        // Thumbnails without "https" are bundled assets; others are loaded from their URL
        return if (thumbnail != null && !thumbnail.contains("https"))
            Glide.with(context).load(thumbnail.assetsToBitmap(context))
        else
            Glide.with(context).load(thumbnail)
    }

    /**
     * Returns null without a thumbnail and decodes again on every call, whereas loadSmallIcon
     * caches its result.
     */
    fun thumbnailBitmap(context: Context): Bitmap? {
        return thumbnail?.assetsToBitmap(context)
    }

    fun loadSmallIcon(context: Context) {
        // Decodes once and keeps the bitmap, so later calls do nothing while smallIcon is set.
        if (smallIcon == null) {
            thumbnail?.let {
                smallIcon = it.assetsToBitmap(context)
            }
        }
    }

    companion object {
        const val TYPE_MUSIC = "MUSIC"
        const val TYPE_BLANK_SOUND = "BLANK_SOUND"
    }

}
