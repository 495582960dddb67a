/*
 * Shows a list of lullabies where each row's look depends on whether the track is unlocked. A
 * track is unlocked when it is free, purchased, covered by `fullVersion`, or unlocked by a valid
 * rewarded ad. `setList` hands a list to `ListAdapter`, which diffs it with `callback` and binds
 * rows through `setupData`. Taps on a row, its purchase icon or its favorite button go to
 * `communicator`. `fullVersion` is read only when a row binds, so rows already on screen keep
 * their old look until they are bound again.
 */
package com.evnotec.ui.music

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evnotec.R
import com.evnotec.data.pojo.Lullaby
import com.evnotec.databinding.ItemSongsOverlayBinding
import com.evnotec.util.extensions.dp
import com.evnotec.util.extensions.hide
import com.evnotec.util.extensions.show
import java.text.DecimalFormatSymbols
import timber.log.Timber

class MusicAdapter(
    val context: Context,
    val communicator: MusicAdapterCommunicator
) :
    ListAdapter<Lullaby, MusicAdapter.ItemViewHolder>(callback) {
    /**
     * Both text sizes are resolved once, on first use, through `context.dp`, and then reused for
     * every row.
     */
    val infiniteAudioDurationTextSize by lazy {
        context.dp(R.dimen.infinite_audio_duration_text_size)
    }
    val defaultAudioDurationTextSize by lazy {
        context.dp(R.dimen.audio_duration_text_size)
    }

    /**
     * Any one of the four unlock conditions in `setupData` makes a track available, so this flag
     * unlocks every track.
     */
    var fullVersion: Boolean = false

    init {
        setList(emptyList())
    }

    fun setList(value: List<Lullaby>) {
        Timber.d("List loaded items: ${value.size}")
        submitList(value)
    }

    fun getList(): List<Lullaby> = currentList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding =
            ItemSongsOverlayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.setupData(getItem(position))
    }


    inner class ItemViewHolder(val binding: ItemSongsOverlayBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Holders are reused, so every branch sets the visibility, icon, padding and color filter
         * it relies on. Otherwise one row's state would leak into the next.
         */
        fun setupData(lullaby: Lullaby) {
            Glide.with(context)
                .load(lullaby.smallIcon)
                .fallback(R.drawable.illustration_2306)
                .into(binding.image)
            binding.title.text = lullaby.title

            if (lullaby.isBlankSound) {
                binding.duration.text = DecimalFormatSymbols.getInstance().infinity
                binding.duration.textSize = infiniteAudioDurationTextSize
            } else {
                binding.duration.text = lullaby.duration
                binding.duration.textSize = defaultAudioDurationTextSize
            }

            if (lullaby.author.isEmpty()) {
                binding.author.visibility = View.GONE
            } else {
                binding.author.text = lullaby.author
                binding.author.visibility = View.VISIBLE
            }

            // Example: a track that is not free and not purchased, with `fullVersion` false and a
            // valid reward, is available. The same track with the reward expired is locked.
            val isAvailable =
                (lullaby.isFree || lullaby.isPurchased || fullVersion || lullaby.rewardedAdLullabyValid())

            // This is true only when the reward is the sole reason the track is unlocked. It
            // therefore implies `isAvailable`, and it is only checked inside that branch.
            val isRewardAble =
                lullaby.rewardedAdLullabyValid() && !lullaby.isFree && !lullaby.isPurchased && !fullVersion

            if (isAvailable) {
                if (isRewardAble) {
                    binding.btnPurchase.show()
                    binding.btnPurchase.updateIcon(R.drawable.lock_with_clock)
                    binding.btnPurchase.padding = 0
                } else {
                    binding.btnPurchase.hide()
                }

                binding.btnFavorite.show(lullaby.isFree || lullaby.isPurchased || fullVersion)

                // Tracks unlocked only by a reward are partly desaturated (0.35). Tracks that are
                // fully owned keep full color (1).
                binding.image.colorFilter =
                    ColorMatrixColorFilter(ColorMatrix().apply {
                        setSaturation(
                            if (
                                lullaby.rewardedAdLullabyValid() && !lullaby.isFree && !lullaby.isPurchased && !fullVersion
                            ) 0.35f else 1f
                        )
                    })
            } else {
                // Locked tracks get the plain lock icon with padding and a fully gray image. The
                // favorite button is hidden, so only owned tracks can be marked favorite.
                binding.btnPurchase.updateIcon(R.drawable.ic_lock)
                binding.btnPurchase.padding =
                    context.resources.getDimension(R.dimen.purchase_icon_padding).toInt()
                binding.btnPurchase.show(!lullaby.selected)

                binding.btnFavorite.hide()

                binding.image.colorFilter =
                    ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
            }

            // The selected row never shows the purchase icon. This also covers the reward-lock
            // icon shown in the available branch.
            if (binding.btnPurchase.visibility == View.VISIBLE && lullaby.selected) {
                binding.btnPurchase.hide()
            }

            binding.btnFavorite.isSelected = lullaby.isFavourite

            // Every click handler ignores rows whose `song` is null.
            binding.btnPurchase.icon.setOnClickListener {
                if (lullaby.song != null)
                    communicator.onItemPurchaseClicked(lullaby)
            }

            binding.root.setOnClickListener {
                if (lullaby.song != null)
                    communicator.onItemClicked(lullaby, isAvailable)
            }

            binding.btnFavorite.setOnClickListener {
                if (lullaby.song != null) {
                    // The button is toggled before the communicator is told, so its state flips
                    // immediately without waiting for a new list.
                    binding.btnFavorite.isSelected = !binding.btnFavorite.isSelected
                    communicator.onFavoriteButtonClicked(lullaby.id)
                }
            }
        }
    }

    interface MusicAdapterCommunicator {
        fun onItemClicked(lullaby: Lullaby, isAvailable: Boolean)
        fun onItemPurchaseClicked(lullaby: Lullaby)
        fun onFavoriteButtonClicked(id: Int)
    }

    companion object {
        val callback = object : DiffUtil.ItemCallback<Lullaby>() {
            override fun areItemsTheSame(oldItem: Lullaby, newItem: Lullaby): Boolean {
                return oldItem.id == newItem.id
            }

            // This always returns false, so each submitted list rebinds every row whose id
            // matches. That picks up changed fields such as `isFavourite` or `selected`.
            override fun areContentsTheSame(oldItem: Lullaby, newItem: Lullaby): Boolean {
                return false
            }
        }
    }
}
