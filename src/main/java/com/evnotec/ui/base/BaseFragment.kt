/*
 * Base fragment that creates its view binding in onCreateView and calls initView from
 * onViewCreated, so binding is ready there. It also owns a lazily built progress dialog that
 * onStop closes. It exposes the host's NavController when that host is MainActivity, and logs
 * lifecycle callbacks through Timber.
 */
package com.evnotec.ui.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.viewbinding.ViewBinding
import com.evnotec.ui.main.MainActivity
import com.evnotec.util.Dialogs
import timber.log.Timber

abstract class BaseFragment<B : ViewBinding> : Fragment() {

  lateinit var binding: B

  /**
   * Uses requireContext, so the first showProgressDialog call must happen while the fragment is
   * attached.
   */
  private val dialog: Lazy<Dialog> = lazy {
    Dialogs.getProgressDialog(requireContext())
  }

  /**
   * Evaluated once, on first access; if the fragment is not then in a MainActivity, null is cached
   * for good.
   */
  val navController: Lazy<NavController?> = lazy {
    if (activity is MainActivity) (activity as MainActivity).navController else null
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    Timber.d("onCreateView")
    binding = bindViews(inflater, container)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    Timber.d("onViewCreated")

    initView(savedInstanceState)
  }

  fun showProgressDialog() {
    if (!dialog.value.isShowing) {
      dialog.value.show()
    }
  }

  private fun dismissProgressDialog() {
    // avoid creating the dialog only to dismiss it
    if (!dialog.isInitialized()) {
      return
    }
    if (dialog.value.isShowing) {
      dialog.value.dismiss()
    }
  }

  open fun onBackPressed(): Boolean {
    // Default for subclasses that do not override it.
    return false
  }

  abstract fun bindViews(inflater: LayoutInflater, container: ViewGroup?): B

  abstract fun initView(savedInstanceState: Bundle?)

  override fun onStart() {
    Timber.d("onStart")
    super.onStart()
  }

  override fun onResume() {
    Timber.d("onResume")
    super.onResume()
  }

  override fun onPause() {
    Timber.d("onPause")
    super.onPause()
  }

  override fun onStop() {
    Timber.d("onStop")
    // Closes the dialog before the superclass stop handling runs.
    dismissProgressDialog()
    super.onStop()
  }

  override fun onDestroy() {
    Timber.d("onDestroy")
    super.onDestroy()
  }
}
