/*
 * Sets up the home screen, where each of its two buttons opens the player activity on a fixed
 * lullaby ID.
 */
package com.evnotec.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.evnotec.databinding.FragmentHomeBinding
import com.evnotec.ui.base.BaseFragment
import com.evnotec.ui.player.PlayerActivity

class HomeFragment : BaseFragment<FragmentHomeBinding>() {

    override fun bindViews(inflater: LayoutInflater, container: ViewGroup?): FragmentHomeBinding {
        // Passing false leaves the view unattached, since the fragment framework adds the returned
        // root itself.
        return FragmentHomeBinding.inflate(inflater, container, false)
    }

    override fun initView(savedInstanceState: Bundle?) {

        binding.btnBlankSound.icon.setOnClickListener {

            // Opens the player on lullaby 33 with isBlankSoundList enabled.
            PlayerActivity.start(requireContext(), lullabyId = 33, isBlankSoundList = true)
        }

        binding.btnEvnotec.icon.setOnClickListener {

            // isBlankSoundList is omitted here, so the start method's default value applies.
            PlayerActivity.start(requireContext(), lullabyId = 1)
        }
    }
}
