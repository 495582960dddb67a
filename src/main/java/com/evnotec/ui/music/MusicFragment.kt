/*
 * Lists catalogue lullabies through MusicAdapter, filtered by a flag from the fragment's
 * arguments, and acts on the adapter's callbacks. The view model's musicList LiveData supplies the
 * full list, which is filtered again on each emission. Its isFullVersion flow updates the
 * adapter's flag and redraws every row. Item taps open the player, the purchase action opens the
 * purchase sheet, and the favourite action goes to the view model.
 */
package com.evnotec.ui.music

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.evnotec.data.pojo.Lullaby
import com.evnotec.databinding.FragmentMusicBinding
import com.evnotec.ui.PurchaseBottomFragment
import com.evnotec.ui.base.BaseFragment
import com.evnotec.ui.player.PlayerActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Lists the catalogue's music, or its blank sounds when the navigation graph passes isBlankSound.
 */
class MusicFragment : BaseFragment<FragmentMusicBinding>(), MusicAdapter.MusicAdapterCommunicator {

    private val viewModel: MusicViewModel by viewModel()
    /**
     * Missing arguments or a missing key default to false, so the music list is shown.
     */
    private val isBlankSound by lazy { arguments?.getBoolean("isBlankSound") ?: false }
    private lateinit var adapter: MusicAdapter

    override fun bindViews(inflater: LayoutInflater, container: ViewGroup?): FragmentMusicBinding {
        return FragmentMusicBinding.inflate(inflater, container, false)
    }

    /**
     * notifyDataSetChanged is needed because a change to the full version flag can alter every row
     * at once, not just one position.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun initView(savedInstanceState: Bundle?) {
        adapter = MusicAdapter(requireContext(), this)
        binding.rv.adapter = adapter

        viewModel.musicList.observe(viewLifecycleOwner) { list ->
            adapter.setList(list.filter { if (isBlankSound) it.isBlankSound else it.isMusic })
        }

        // Collected in the view's lifecycle scope, so collection stops when the view is destroyed;
        // collectLatest drops an unfinished update when a newer value arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isFullVersion.collectLatest {
                adapter.fullVersion = it
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * isAvailable is not read here; only the id and the blank sound flag go to the player.
     */
    override fun onItemClicked(lullaby: Lullaby, isAvailable: Boolean) {
        // A locked item opens too: the player plays its demo.
        PlayerActivity.start(requireContext(), lullaby.id, isBlankSoundList = isBlankSound)
    }

    override fun onItemPurchaseClicked(lullaby: Lullaby) {
        // Shown in the child fragment manager, so the sheet is tied to this fragment.
        PurchaseBottomFragment(lullaby).show(childFragmentManager, "PurchaseBottomFragment")
    }

    override fun onFavoriteButtonClicked(id: Int) {
        viewModel.favouriteSelected(id)
    }
}
