/*
 * Hosts the tabbed main screen: it wires the bottom navigation bar to a NavController, picks a
 * left or right slide animation from the previously selected tab, enlarges the selected tab's icon
 * and handles back presses. On start it also decides whether to show an interstitial ad while a
 * loading overlay covers the screen. The overlay is hidden when the ad is dismissed or fails, when
 * ads are off, on first launch, or when a 10-second timer fires. The showAd flag is shared by the
 * timer, the load callback and hideLoadingView, so the ad is shown at most once and never after
 * the overlay is gone.
 */
package com.evnotec.ui.main

import android.os.Bundle
import android.util.TypedValue
import android.widget.Toast
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.evnotec.R
import com.evnotec.databinding.ActivityMainBinding
import com.evnotec.ui.base.BaseActivity
import com.evnotec.util.CountDownTimer
import com.evnotec.util.Prefs
import com.evnotec.util.extensions.hide
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoinScope
import timber.log.Timber

class MainActivity : BaseActivity<ActivityMainBinding>() {

    override fun bindViews(): ActivityMainBinding = ActivityMainBinding.inflate(layoutInflater)

    /**
     * Resolved from the Koin scope on first use, which happens in setupInterstitial.
     */
    private val prefs: Prefs by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoinScope().get() }

    /**
     * True only during the 2-second window after a first back press on the home tab.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * One instance is kept so that the delayed cancel in onBackPressed cancels the same toast that
     * was shown.
     */
    private val exitToast: Toast by lazy {
        Toast.makeText(this, resources.getString(R.string.back_to_exit), Toast.LENGTH_SHORT)
    }

    /**
     * Converts dp to pixels for the current density, truncating; at density 2.0 this gives 64 px
     * here and 48 px on the next line.
     */
    private val dp32toInt by lazy { TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, resources.displayMetrics).toInt() }
    private val dp24toInt by lazy { TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt() }

    /**
     * Used when moving to a tab further right: the new screen slides in from the right and the old
     * one leaves to the left, with pops reversed.
     */
    private val rightNavAnim by lazy {
        NavOptions.Builder()
            .setLaunchSingleTop(true)
            .setRestoreState(true)
            .setEnterAnim(R.anim.slide_in_right)
            .setExitAnim(R.anim.slide_out_left)
            .setPopEnterAnim(R.anim.slide_in_left)
            .setPopExitAnim(R.anim.slide_out_right)
            .build()
    }

    /**
     * Mirror of rightNavAnim, used when moving to a tab further left.
     */
    private val leftNavAnim by lazy {
        NavOptions.Builder()
            .setLaunchSingleTop(true)
            .setRestoreState(true)
            .setEnterAnim(R.anim.slide_in_left)
            .setExitAnim(R.anim.slide_out_right)
            .setPopEnterAnim(R.anim.slide_in_right)
            .setPopExitAnim(R.anim.slide_out_left)
            .build()
    }

    private var mInterstitialAd: InterstitialAd? = null

    // Whether the interstitial may still be shown; cleared once the loading view is hidden
    private var showAd = true

    /**
     * Holds the tab currently shown; it drives the same-tab check and the animation direction, and
     * starts at home to match the initial destination.
     */
    private var previousSelectedItem: Int = R.id.navigation_home

    lateinit var navController: NavController

    /**
     * Bounds how long the loading overlay waits for an ad; the block hides it only while showAd is
     * still true, so it does nothing once the ad was shown or the overlay was already hidden.
     */
    private val adLoadingCdTimer = CountDownTimer(
        millisInFuture = 10000
    ) {
        if (showAd) {
            hideLoadingView()
        }
    }

    /**
     * Declares all five tabs as top-level destinations, so none of them is treated as having a
     * parent to navigate up to.
     */
    private val appBarConfiguration by lazy {
        AppBarConfiguration.Builder(
            setOf(
                R.id.navigation_home,
                R.id.navigation_music,
                R.id.navigation_sounds,
                R.id.navigation_favourites,
                R.id.navigation_settings
            )
        )
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen must be installed before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        // Enlarges the icon of the tab selected at startup.
        changeItemIconSize(binding.bottomNavView.selectedItemId)

        lifecycleScope.launch {
            setupInterstitial()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        navController = findNavController(R.id.nav_host_fragment)
        binding.bottomNavView.setupWithNavController(navController)
        binding.bottomNavView.itemIconTintList = null
        // This listener replaces the one installed by setupWithNavController, so every tab change
        // goes through the manual navigate calls below with direction-aware animations.
        binding.bottomNavView.setOnItemSelectedListener { item ->
            Timber.d("Navigating to: ${item.title}")

            // Returning true keeps the item selected without navigating again to the screen
            // already shown.
            if (item.itemId == previousSelectedItem) {
                Timber.d("navigation not possible to same destination")
                return@setOnItemSelectedListener true
            }

            // Tabs are ordered home, music, sounds, favourites, settings, and the animation
            // follows that order; for example, music to favourites slides right, while settings to
            // sounds slides left. Home is always reached with leftNavAnim and settings with
            // rightNavAnim, since nothing lies beyond them.
            when (item.itemId) {
                R.id.navigation_home -> navController.navigate(R.id.navigation_home, null, leftNavAnim)
                R.id.navigation_music -> {
                    when (previousSelectedItem) {
                        R.id.navigation_sounds, R.id.navigation_favourites, R.id.navigation_settings -> navController.navigate(
                            R.id.navigation_music, null, leftNavAnim)
                        R.id.navigation_home -> navController.navigate(R.id.navigation_music, null, rightNavAnim)
                    }
                }
                R.id.navigation_sounds -> {
                    when (previousSelectedItem) {
                        R.id.navigation_home, R.id.navigation_music -> navController.navigate(
                            R.id.navigation_sounds, null, rightNavAnim)
                        R.id.navigation_favourites, R.id.navigation_settings -> navController.navigate(
                            R.id.navigation_sounds, null, leftNavAnim)
                    }
                }
                R.id.navigation_favourites -> {
                    when (previousSelectedItem) {
                        R.id.navigation_home, R.id.navigation_music, R.id.navigation_sounds -> navController.navigate(
                            R.id.navigation_favourites, null, rightNavAnim)
                        R.id.navigation_settings -> navController.navigate(
                            R.id.navigation_favourites, null, leftNavAnim)
                    }
                }
                R.id.navigation_settings -> navController.navigate(R.id.navigation_settings, null, rightNavAnim)
            }

            // Updated only after navigating, so the next selection is compared against this tab.
            previousSelectedItem = item.itemId
            changeItemIconSize(previousSelectedItem)

            true
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // From any other tab, back returns to home instead of popping the back stack.
        if (previousSelectedItem != R.id.navigation_home) {
            previousSelectedItem = R.id.navigation_home
            navController.navigate(R.id.navigation_home, null, leftNavAnim)
            changeItemIconSize(previousSelectedItem)
        } else if (doubleBackToExitPressedOnce) {
            finish()
        } else {
            doubleBackToExitPressedOnce = true
            exitToast.show()
            // After 2 seconds the toast is cancelled and the flag is reset, so only a second press
            // within that window finishes the activity.
            lifecycleScope.launch {
                delay(2000)
                exitToast.cancel()
                doubleBackToExitPressedOnce = false
            }
        }
    }

    private fun changeItemIconSize(selectedItemId: Int){
        // Resets every icon to 24 dp, then sets the selected item's view to 32 dp; the !! throws
        // if no item view has that id.
        lifecycleScope.launch {
            binding.bottomNavView.itemIconSize = dp24toInt
            binding.bottomNavView.findViewById<BottomNavigationItemView>(selectedItemId)!!.setIconSize(dp32toInt)
        }
    }

    /**
     * Clearing showAd here stops both the timer and an ad that finishes loading later from acting
     * once the overlay is gone.
     */
    internal fun hideLoadingView(){
        binding.clLoading.hide()
        showAd = false
    }

    private suspend fun setupInterstitial() {
        // Only an explicit true skips ads; any other value continues to the first-launch check.
        if(prefs.getNoAds() == true){
            hideLoadingView()
            return
        }

        if (!prefs.getFirstLaunch()) {
            // The timer is started before the load request, so the overlay stays up for at most
            // about 10 seconds even if neither load callback arrives.
            adLoadingCdTimer.start()
            InterstitialAd.load(
                this,
                getString(R.string.adMobInterstitialId),
                AdRequest.Builder().build(),
                object : InterstitialAdLoadCallback() {
                    // A failed load hides the overlay at once and stops the timer, so its block
                    // never runs.
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Timber.d(adError.toString())
                        mInterstitialAd = null
                        hideLoadingView()
                        adLoadingCdTimer.cancel()
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        Timber.d("Ad was loaded.")
                        mInterstitialAd = interstitialAd
                        setupFullScreenContentCallback()
                        // The ad is shown only if the overlay is still up; if the timer already
                        // hid it, the loaded ad is kept but not shown.
                        if (showAd) {
                            showAd = false
                            mInterstitialAd?.show(this@MainActivity)
                            adLoadingCdTimer.cancel()
                        }
                    }
                })
        } else {
            // On the first launch no ad is loaded, and the flag is cleared so that later launches
            // request one.
            hideLoadingView()
            prefs.updateFirstLaunch(false)
        }
    }

    /**
     * Registers show callbacks on the loaded ad; it does nothing if no ad is held.
     */
    fun setupFullScreenContentCallback() {
        if (mInterstitialAd != null) {
            mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    // Called when a click is recorded for an ad.
                    Timber.d("Ad was clicked.")
                }

                override fun onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    // Set the ad reference to null so you don't show the ad a second time.
                    Timber.d("Ad dismissed fullscreen content.")
                    // Dropping the reference after dismissal prevents the same ad from being shown
                    // twice, and hiding the overlay reveals the app.
                    mInterstitialAd = null
                    hideLoadingView()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when ad fails to show.
                    Timber.e("Ad failed to show fullscreen content.")
                    // A failed show is handled like a dismissal: the ad is discarded and the
                    // overlay removed.
                    mInterstitialAd = null
                    hideLoadingView()
                }

                override fun onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    Timber.d("Ad recorded an impression.")
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Timber.d("Ad showed fullscreen content.")
                }
            }
        }
    }
}
