/*
 * Shows the saved favourites in a list and keeps it in step with FavouriteViewModel's LiveData.
 * Each row shows title, author, duration and icon, deletes through the view model, and opens the
 * player in favourites mode. An empty list shows the empty-state layout, and the banner container
 * follows the view model's ad flag.
 */
package com.evnotec.ui.favourite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.evnotec.R
import com.evnotec.data.pojo.Lullaby
import com.evnotec.databinding.FragmentFavouritesBinding
import com.evnotec.databinding.ItemFavoritesBinding
import com.evnotec.ui.base.BaseAdapter
import com.evnotec.ui.base.BaseFragment
import com.evnotec.ui.player.PlayerActivity
import com.evnotec.util.extensions.addBannerAd
import com.evnotec.util.extensions.show
import java.text.DecimalFormatSymbols
import org.koin.androidx.viewmodel.ext.android.viewModel

class FavouriteFragment : BaseFragment<FragmentFavouritesBinding>() {

    private val viewModel: FavouriteViewModel by viewModel()

    /**
     * Lazy, so the adapter and its row binder are created on first use in initView, when the
     * fragment and its view model are ready.
     */
    private val adapter by lazy {
        // Rows bind to the recycled item view with ItemFavoritesBinding.bind; blank sounds show
        // the locale's infinity symbol in place of a duration, and a missing small icon falls back
        // to a bundled illustration.
        BaseAdapter<Lullaby>(R.layout.item_favorites, viewHolder = { holder, lullaby ->
            val item = ItemFavoritesBinding.bind(holder.itemView)
            item.title.text = lullaby.title
            item.author.text = lullaby.author
            item.duration.text =
                if (lullaby.isBlankSound) DecimalFormatSymbols.getInstance().infinity else lullaby.duration
            Glide.with(this).load(lullaby.smallIcon).fallback(R.drawable.illustration_2306).into(item.image)
            item.btnTrash.setOnClickListener { viewModel.removeFavSelected(lullaby.id) }
            // Next and previous stay within the favourites.
            item.btnPlay.setClickListener {
                PlayerActivity.start(requireContext(), lullaby.id, isFavouriteList = true)
            }
        })
    }

    override fun bindViews(inflater: LayoutInflater, container: ViewGroup?): FragmentFavouritesBinding {
        return FragmentFavouritesBinding.inflate(inflater, container, false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.rv.adapter = adapter
        // The suppression covers onBackPressed, which newer Android versions mark deprecated.
        @Suppress("DEPRECATION")
        binding.imgBack.setOnClickListener { requireActivity().onBackPressed() }

        // Each emission replaces the adapter's whole list, so a removal made through
        // removeFavSelected shows only once the view model publishes the new list.
        viewModel.favList.observe(viewLifecycleOwner) { list ->
            adapter.setNewList(list)
            binding.layoutEmpty.show(list.isEmpty())
        }

        // The container's visibility follows every emission, and a banner is requested only when
        // the flag is true.
        viewModel.shouldShowAdd.observe(viewLifecycleOwner) { showAd ->
            binding.adViewContainer.show(showAd)
            if (showAd) binding.adViewContainer.addBannerAd(requireActivity())
        }
    }
}
