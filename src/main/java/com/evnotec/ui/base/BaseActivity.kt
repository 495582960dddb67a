/*
 * Base activity that inflates a subclass-supplied view binding, sets its root as the content view
 * and then hands control to initView. Because binding is assigned before initView runs, subclasses
 * can use it there. The activity also keeps one lazily built progress dialog, closes it in onStop,
 * and asks the injected BillingManager to check purchases on every resume.
 */
package com.evnotec.ui.base

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.evnotec.util.BillingManager
import com.evnotec.util.Dialogs
import org.koin.android.ext.android.inject

@Suppress("DEPRECATION")
abstract class BaseActivity<B : ViewBinding> : AppCompatActivity() {

  lateinit var binding: B
  private val billingManager: BillingManager by inject()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = bindViews()
    setContentView(binding.root)
    initView(savedInstanceState = savedInstanceState)
  }

  /**
   * Built on the first showProgressDialog call, so an activity that never shows progress never
   * creates a dialog.
   */
  private val dialog: Lazy<Dialog> = lazy { Dialogs.getProgressDialog(this) }

  open fun showProgressDialog() {
    if (!dialog.value.isShowing) {
      dialog.value.show()
    }
  }

  open fun dismissProgressDialog() {
    if (!dialog.isInitialized()) {
      return
    }
    if (dialog.value.isShowing) {
      dialog.value.dismiss()
    }
  }

  abstract fun bindViews(): B

  override fun onStop() {
    super.onStop()
    // Closes a progress dialog left open once the activity is no longer visible.
    dismissProgressDialog()
  }

  abstract fun initView(savedInstanceState: Bundle?)

  override fun onResume() {
    super.onResume()
    // Runs on every return to the foreground, not only on first creation.
    billingManager.checkPurchases()
  }
}
