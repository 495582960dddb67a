/*
 * Base bottom sheet fragment that takes its view binding from bindView, exposes it only while the
 * view exists and clears it in onDestroyView. After the view is created it records the hosting
 * activity and calls initView. When the dialog is shown it opens the sheet fully expanded and
 * makes its container transparent. Subclasses supply bindView and initView.
 */
package com.evnotec.ui.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evnotec.R
import com.evnotec.util.extensions.currentWindowMetricsPointCompat
import timber.log.Timber

abstract class BaseBottomSheetFragment<T : ViewBinding> : BottomSheetDialogFragment() {

  private var _binding: T? = null
  var baseActivity: BaseActivity<T>? = null

  // This property is only valid between onCreateView and
  // onDestroyView.
  protected val binding get() = _binding!!

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // bindView is declared to return plain ViewBinding, so the result is cast to the fragment's
    // type T.
    _binding = bindView(inflater, container) as T

    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    Timber.d("onViewCreated")
    // The host activity must be a BaseActivity, otherwise this cast throws before initView runs.
    baseActivity = activity as BaseActivity<T>
    initView(savedInstanceState)
  }

  override fun onDestroyView() {
    // Cleared so the fragment does not hold views after they are destroyed; binding throws if read
    // after this.
    _binding = null
    super.onDestroyView()
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    // The sheet's views only exist once the dialog is shown, so expansion and styling run in this
    // listener.
    dialog.setOnShowListener {
      val bottomSheetDialog = it as BottomSheetDialog
      setDialogExpanded(bottomSheetDialog)
      val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
      // Makes Material's sheet container transparent so only the inflated layout's own background
      // shows.
      bottomSheet?.setBackgroundResource(android.R.color.transparent)
    }
    return dialog
  }

  private fun setDialogExpanded(bottomSheetDialog: BottomSheetDialog) {
    val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
    bottomSheet.setBackgroundResource(android.R.color.transparent)
    val behavior = BottomSheetBehavior.from<View>(bottomSheet)
    // Opens the sheet at full height instead of its initial peek height.
    behavior.state = BottomSheetBehavior.STATE_EXPANDED
  }

  private fun getWindowHeight(): Int {
    val manager = requireActivity().windowManager
    return manager.currentWindowMetricsPointCompat().y
  }

  protected abstract fun bindView(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

  protected abstract fun initView(savedInstanceState: Bundle?)
}
