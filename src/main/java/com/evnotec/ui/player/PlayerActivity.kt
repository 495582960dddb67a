/*
 * Runs the full-screen player for a single lullaby or sound, handing playback to AudioService and
 * reflecting PlayerViewModel state in the UI. initView starts the service with
 * audioProgressListener, then collects the view-model flows for ads, global sound duration, the
 * current lullaby, the downloaded audio file and the download spinner. The lullaby flow redraws
 * titles, background and trial state, and the file flow loads that audio into the service,
 * auto-playing when viewModel.autoPlay is set. Service callbacks drive the play/pause button, time
 * labels and waveform. A natural stop skips to the next lullaby unless the sleep timer ended
 * playback, which the timerHasFinished flag tracks between onTimerFinish and onAudioStop.
 */
package com.evnotec.ui.player

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.evnotec.R
import com.evnotec.data.pojo.Lullaby
import com.evnotec.databinding.ActivityPlayerBinding
import com.evnotec.service.AudioService
import com.evnotec.service.ProgressListener
import com.evnotec.ui.PurchaseBottomFragment
import com.evnotec.ui.base.BaseActivity
import com.evnotec.util.Constants
import com.evnotec.util.CountDownTimer
import com.evnotec.util.Dialogs
import com.evnotec.util.extensions.addBannerAd
import com.evnotec.util.extensions.decreaseValue
import com.evnotec.util.extensions.hide
import com.evnotec.util.extensions.increaseValue
import com.evnotec.util.extensions.invisible
import com.evnotec.util.extensions.isEmulator
import com.evnotec.util.extensions.openAirplaneModeSettings
import com.evnotec.util.extensions.show
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

class PlayerActivity : BaseActivity<ActivityPlayerBinding>() {
    /**
     * Koin builds the view model with the launching intent, so it can read the extras that start()
     * puts in.
     */
    private val viewModel: PlayerViewModel by viewModel { parametersOf(intent) }
    private var audioTrialDialog: MaterialDialog? = null
    private var purchaseDialog: MaterialDialog? = null
    /**
     * Mirrors the service callbacks (true after onAudioStart, false after pause or stop); the
     * repeat switch uses it to decide whether to restart playback.
     */
    private var isPlaying: Boolean = false
    /**
     * Set by onTimerFinish just before the audio is stopped; onAudioStop consumes and clears it,
     * and onAudioStart also clears it.
     */
    private var timerHasFinished: Boolean = false
    /**
     * Records that loadInterstitial cleared viewModel.autoPlay to keep audio from starting under
     * the ad.
     */
    private var autoPlayPausedForAd = false
    /**
     * loadInterstitial shows this ad only while it is non-null.
     */
    private var mAdManagerInterstitialAd: AdManagerInterstitialAd? = null
    /**
     * Trial expiry countdown; at most one is kept, and it is cancelled whenever a new one is
     * created, the lullaby leaves trial mode, or the activity is destroyed.
     */
    private var countDownTimer: CountDownTimer? = null

    private val audioManager: AudioManager by lazy {
        getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Tracks the audio duration time in a pair(minutes, seconds)
     *
     * */
    private var audioDurationTime: Pair<Long, Long> = 0L to 0L

    override fun bindViews() = ActivityPlayerBinding.inflate(layoutInflater)

    /**
     * The service is started with the progress listener before initViewModel subscribes to the
     * flows that load and may auto-play audio.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Start the audio service
        AudioService.startService(this@PlayerActivity, audioProgressListener)

        initViewModel()
        initListeners()
        initTempoSeekBar()
        initVolumeSeekBar()
        setupBottomPadding()
        initViewData()
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            checkNotificationPermission()
        }
    }

    private fun initViewModel() {
        // Observe if we are displaying Ads
        lifecycleScope.launch {
            // Each branch copies the current ConstraintLayout params, so other constraints are
            // kept and only the ratio, anchor or height changes.
            viewModel.shouldShowAdd.collectLatest { shouldShowAdd ->
                if (shouldShowAdd) {
                    binding.adView.show()
                    binding.adView.addBannerAd(this@PlayerActivity)
                    binding.adView.layoutParams = ConstraintLayout.LayoutParams(
                        binding.adView.layoutParams as ConstraintLayout.LayoutParams
                    ).apply {
                        // "H,16:9" makes height follow width, e.g. a 360 px wide banner becomes
                        // 360 * 9 / 16 = 202.5 px tall.
                        dimensionRatio = "H,16:9"
                        topToBottom = R.id.btn_back
                    }
                } else {
                    binding.adView.layoutParams = ConstraintLayout.LayoutParams(
                        binding.adView.layoutParams as ConstraintLayout.LayoutParams
                    ).apply {
                        // Clearing the ratio and returning to wrap-content undoes the banner
                        // sizing before the view is hidden.
                        dimensionRatio = null
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    binding.adView.hide()
                }
            }
        }

        lifecycleScope.launch {
            // The duration also goes to the service, and it is split for the sound total label,
            // e.g. 125000 ms gives 2 minutes and 125 % 60 = 5 seconds, shown as "2:05".
            viewModel.globalAudioDurationMillis.collectLatest { duration ->
                AudioService.setGlobalAudioDuration(duration)
                // Initialize Audio duration for Sounds
                val minutes = TimeUnit.MILLISECONDS.toMinutes(duration)
                val seconds = (TimeUnit.MILLISECONDS.toSeconds(duration) % 60)
                audioDurationTime = minutes to seconds
            }
        }

        lifecycleScope.launch {
            viewModel.lullaby.collectLatest { lullaby ->
                loadLullabyUI(lullaby ?: return@collectLatest)
                purchaseDialog?.dismiss()
            }
        }

        lifecycleScope.launch {
            viewModel.audioFileAndImage.collectLatest { fileAndImage ->
                loadAudioFile(fileAndImage?.first ?: return@collectLatest, fileAndImage?.second)
            }
        }
        lifecycleScope.launch {
            viewModel.isAudioDownloading.collectLatest { isDownloading ->
                binding.loadingView.root.isVisible = isDownloading
            }
        }
    }

    private fun initListeners() {
        binding.btnBack.icon.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.btnFavorite.icon.setOnClickListener {
            // The heart flips at once, as in the lists; the stored favourite follows.
            binding.btnFavorite.icon.isSelected = !binding.btnFavorite.icon.isSelected
            lifecycleScope.launch { viewModel.favouriteSelected() }
        }
        binding.btnAirplaneMode.icon.setOnClickListener { openAirplaneModeSettings() }
        binding.btnLightBulb.icon.setOnClickListener { binding.layoutDark.show() }
        binding.layoutDark.setOnClickListener { binding.layoutDark.hide() }
        // Show the purchase bottom sheet for the current lullaby
        binding.btnPurchase.icon.setOnClickListener {
            val lullaby = this.viewModel.lullaby.value!!
            PurchaseBottomFragment(lullaby).show(
                supportFragmentManager,
                "PurchaseBottomFragment"
            )
        }

        binding.btnPlayPause.icon.setOnClickListener {
            // The icon's selected state stands for "playing": it sends the opposite command, then
            // flips locally, and the service callbacks later set it to the real state.
            if (binding.btnPlayPause.icon.isSelected) AudioService.pauseAudio(this@PlayerActivity)
            else AudioService.playAudio(this@PlayerActivity)
            binding.btnPlayPause.icon.isSelected = !binding.btnPlayPause.icon.isSelected
        }

        // Handle tempo
        binding.btnTriangle.icon.setOnClickListener {
            Timber.d("Triangle clicked")
            // Update UI
            binding.btnSpeaker.selected(false)
            binding.btnTriangle.selected(true)
            binding.volumeSlider.invisible()
            binding.imgSpeakerFull.invisible()
            binding.imgSpeakerLow.invisible()
            binding.tempoSlider.show()
            binding.imgTempoFast.show()
            binding.imgTempoSlow.show()
        }

        // Handle volume
        binding.btnSpeaker.icon.setOnClickListener {
            Timber.d("Speaker clicked")
            // Update UI
            binding.btnSpeaker.selected(true)
            binding.btnTriangle.selected(false)
            binding.tempoSlider.invisible()
            binding.imgTempoFast.invisible()
            binding.imgTempoSlow.invisible()
            binding.volumeSlider.show()
            binding.imgSpeakerFull.show()
            binding.imgSpeakerLow.show()
        }

        // Repeat is stored in the view model and the service. While playing, a pause then play
        // rebuilds the player so the new loop setting takes effect.
        binding.swRepeat.setOnCheckedChangeListener { v, checked ->
            viewModel.modifyRepeatSelected(checked)
            AudioService.modifyAudioLooping(checked)

            // When repeat changes, force creation of a new player by pausing and selecting again
            if (isPlaying) {
                // Pause the audio for changing loop duration
                AudioService.pauseAudio(this)
                // Play the new audio
                AudioService.playAudio(this@PlayerActivity)
            }
        }

        binding.imgSpeakerLow.setOnClickListener {
            binding.volumeSlider.decreaseValue()
        }

        binding.imgSpeakerFull.setOnClickListener {
            binding.volumeSlider.increaseValue()
        }

        binding.imgTempoSlow.setOnClickListener {
            binding.tempoSlider.decreaseValue()
        }

        binding.imgTempoFast.setOnClickListener {
            binding.tempoSlider.increaseValue()
        }

        // Selects lullaby/sound from the next position in the list
        binding.btnForwards.setClickListener {
            // The next item auto-plays only if the current one was playing when the button was
            // pressed; the current audio is stopped before the next one is requested.
            viewModel.autoPlay = binding.btnPlayPause.icon.isSelected
            AudioService.stopAudio(this)
            viewModel.loadNextFreeOrPurchasedLullaby()
        }

        // Selects lullaby/sound from the previous position in the list
        binding.btnBackwards.setClickListener {
            viewModel.autoPlay = binding.btnPlayPause.icon.isSelected
            AudioService.stopAudio(this)
            viewModel.loadPreviousFreeOrPurchasedLullaby()
        }
    }

    private fun initViewData() {
        // Runs after initListeners, so if this changes the switch state the listener above also
        // fires and pushes the same value back to the view model and service.
        binding.swRepeat.isChecked = viewModel.isAudioRepeating()
    }

    private fun initTempoSeekBar() {
        // Every slider change, from the user or from code, is sent straight to the service as the
        // new tempo.
        binding.tempoSlider.addOnChangeListener { slider, value, fromUser ->
            Timber.d("Tempo changed to: $value")
            AudioService.setTempo(this@PlayerActivity, value)
        }
    }

    private fun initVolumeSeekBar() {
        // The slider range matches the music stream's index range (the minimum is only queryable
        // from API 28, otherwise 0), so a slider value is a volume index; e.g. with max 15 the
        // slider runs 0..15.
        binding.volumeSlider.valueFrom =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) audioManager.getStreamMinVolume(
                AudioManager.STREAM_MUSIC
            )
                .toFloat() else 0F
        binding.volumeSlider.valueTo =
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
        binding.volumeSlider.value =
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat()

        binding.volumeSlider.addOnChangeListener { slider, value, fromUser ->
            Timber.d("Volume changed to: $value")
            // Flags 0 changes the volume without showing the system volume panel or playing a
            // sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value.toInt(), 0);
        }
    }

    /**
     * Volume keys return false, so the system still handles them as usual; the slider is only
     * re-synced from the stream volume.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> {
                binding.volumeSlider.value =
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat()
                false
            }

            else -> {
                super.onKeyDown(keyCode, event)
            }
        }
    }

    private fun setupBottomPadding() {
        // Reads the platform integer config_navBarInteractionMode by name; getIdentifier returns 0
        // when the resource is absent.
        val resourceId = resources.getIdentifier("config_navBarInteractionMode", "integer", "android")
        if (resourceId != 0) {
            val navBarMode = resources.getInteger(resourceId)
            // The divider is hidden only with gesture navigation and is shown for every other mode
            // or when the value is unavailable.
            if (navBarMode == 2) { // 2 is gesture navigation
                binding.dividerNav.hide()
            } else {
                binding.dividerNav.show()
            }
        } else {
            // show when navbar mode not found
            binding.dividerNav.show()
        }
    }

    /**
     * Redraws everything that depends on the current lullaby. It is called for each lullaby the
     * view model emits.
     */
    private fun loadLullabyUI(lullaby: Lullaby) {

        // Load background
        Glide.with(this@PlayerActivity)
            .asBitmap().load(lullaby.image ?: "").transition(
                BitmapTransitionOptions.withCrossFade(
                    DrawableCrossFadeFactory.Builder()
                        .setCrossFadeEnabled(true).build()
                )
            )
            .fallback(R.drawable.illustration_2306)
            .error(R.drawable.illustration_2306)
            .centerCrop().diskCacheStrategy(
                DiskCacheStrategy.ALL
            ).addListener(object : RequestListener<Bitmap> {
                // Returning false from both callbacks lets Glide go on and set the result or error
                // drawable on the target.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean = false

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean = false
            }).into(binding.backgroundIllustration)
        // Handle repeat
        binding.swRepeat.show(lullaby.isMusic)
        binding.tvRepeat.show(lullaby.isMusic)

        binding.tvTitle.text = lullaby.title
        binding.tvAuthor.text = lullaby.author
        binding.tvCurrentTime.text = "0:00"
        binding.btnFavorite.icon.isSelected = lullaby.isFavourite

        // Handle audio duration
        if (lullaby.isMusic) binding.tvTotalTime.text = lullaby.duration
        else {
            val minutes = audioDurationTime.first
            val seconds = audioDurationTime.second
            binding.tvTotalTime.text =
                "${minutes}${if (seconds < 10) ":0" else ":"}${seconds}"
        }

        // Handle ui if the lullaby is premium
        if (!lullaby.isFree && !viewModel.isSongPurchased()) {
            // Desaturate the background: 85% for a valid rewarded-ad lullaby, fully otherwise
            binding.backgroundIllustration.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply {
                setSaturation(if (lullaby.rewardedAdLullabyValid()) 0.15f else 0f)
            })
            // Hide the light bulb if premium
            binding.btnLightBulb.hide()
            binding.btnAirplaneMode.hide()
            binding.btnFavorite.invisible()
        } else {
            // Apply 0% gray-scale to the background if the lullaby is purchased or free
            binding.backgroundIllustration.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply {
                // Saturation 1 is the identity matrix, which removes any grey filter left from a
                // previous premium lullaby.
                setSaturation(1f)
            })
            binding.btnLightBulb.show()
            binding.btnAirplaneMode.show()
            binding.btnFavorite.show()
        }

        // Handle trial modes
        if (lullaby.isAvailableFromRewardedAd && !viewModel.isSongPurchased()) {
            binding.tvTrialDuration.show()
            setupTrialLullabyTimer(lullaby)
        } else {
            binding.tvTrialDuration.hide()
            countDownTimer?.cancel()
            countDownTimer = null
        }

    }

    /**
     * Starts a countdown to the lullaby's expiry that ticks every 1000 ms. The label shows hours
     * and minutes derived from the total minutes, e.g. minutes = 135 gives 135 / 60 = 2 and 135 %
     * 60 = 15. When the countdown finishes, the label is hidden.
     */
    private fun setupTrialLullabyTimer(lullaby: Lullaby) {
        // Cancels the previous timer so that switching evnotec never leaves two timers writing
        // to the same label.
        countDownTimer?.cancel()
        countDownTimer = CountDownTimer(
            countdownInterval = 1000,
            millisInFuture = lullaby.getMillisUntilExpiration(),
            onTickCallback = { minutes, seconds ->
                // Update your countdown timer text view with the remaining time
                Timber.d("Minutes: $minutes, Seconds: $seconds")
                binding.tvTrialDuration.text =
                    getString(R.string.expires_in_h_m, minutes / 60, minutes % 60)
            },
            onFinishCallback = {
                // Handle when the timer reaches 0 here
                Timber.d("Countdown finished")
                binding.tvTrialDuration.hide()
            }
        )

        // Start the timer
        countDownTimer?.start()
    }

    /**
     * The title and author are read back from the labels set by loadLullabyUI, and the looping
     * flag is passed at load time. Playback starts right away only when autoPlay is set.
     */
    private suspend fun loadAudioFile(file: File?, bitmap: Bitmap?) {
        AudioService.loadAudio(
            context = this@PlayerActivity,
            file = file?.path ?: "",
            name = binding.tvTitle.text.toString(),
            description = binding.tvAuthor.text.toString(),
            audioImage = bitmap,
            looping = viewModel.isAudioRepeating()
        )
        if (viewModel.autoPlay) AudioService.playAudio(this@PlayerActivity)

        // Waveform work is switched to the main dispatcher because it touches views. It is hidden
        // on emulators and for sounds.
        withContext(Dispatchers.Main) {
            if (isEmulator() || !viewModel.isSongMusic()) {
                binding.waveform.hide()
            } else {
                binding.waveform.show()
                file?.absolutePath?.let {
                    binding.waveform.setSampleFrom(path = it)
                    // A 0..100 range matches the percentage from
                    // calculateWaveformProgressPercentage.
                    binding.waveform.maxProgress = 100f
                    binding.waveform.progress = 0F
                }
            }
        }
    }

    /**
     * Shows a prepared interstitial ad, if one exists, and first clears autoPlay so that audio
     * loaded while the ad is open does not start on its own.
     */
    fun loadInterstitial() {
        if (mAdManagerInterstitialAd != null) {
            // Hold back autoplay while the ad is shown
            if (viewModel.autoPlay) {
                viewModel.autoPlay = false
                autoPlayPausedForAd = true
            }
            mAdManagerInterstitialAd?.show(this)
        } else {
            Timber.d("The interstitial ad wasn't ready yet.")
        }
    }

    /**
     * Stops the service together with the screen, cancels the trial countdown so no tick touches
     * the views after destroy, and dismisses open dialogs before the window goes away.
     */
    override fun onDestroy() {
        // Stop backgound audio
        AudioService.stopService(this)
        countDownTimer?.cancel()
        audioTrialDialog?.dismiss()
        purchaseDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Receives playback events from AudioService and keeps the buttons, labels, waveform and local
     * flags in step with them.
     */
    private val audioProgressListener = object : ProgressListener {
        override fun onAudioStart(duration: Long) {
            Timber.d("Audio duration $duration")
            // Init play/pause button state
            binding.btnPlayPause.icon.isSelected = true
            this@PlayerActivity.isPlaying = true
            // A stop of the sleep timer reports no onAudioStop, so its flag is cleared when playback
            // starts again and the next natural end skips forward.
            this@PlayerActivity.timerHasFinished = false

            // Show the total duration for music
            if (viewModel.isSongMusic()) {
                // For music the real duration replaces the text from the lullaby data, e.g. 61000
                // ms gives "1:01".
                val minutes = TimeUnit.MILLISECONDS.toMinutes(duration)
                val seconds = (TimeUnit.MILLISECONDS.toSeconds(duration) % 60)
                binding.tvTotalTime.text = "$minutes${if (seconds < 10L) ":0" else ":"}$seconds"
            }
        }

        override fun onAudioPause() {
            Timber.d("Audio pauses playing")
            this@PlayerActivity.isPlaying = false
            binding.btnPlayPause.icon.isSelected = false
        }

        // Resets the button and elapsed label. Unless the sleep timer caused the stop, it loads
        // the next free or purchased lullaby with autoplay on.
        override fun onAudioStop() {
            Timber.d("Audio stops playing")
            this@PlayerActivity.isPlaying = false
            // Init play/pause button state
            binding.btnPlayPause.icon.isSelected = false
            binding.tvCurrentTime.text = "0:00"
            // A stop that comes from the sleep timer must not auto-advance.
            if (!this@PlayerActivity.timerHasFinished) {
                // Auto skip forward to the next lullaby
                viewModel.autoPlay = true
                viewModel.loadNextFreeOrPurchasedLullaby()
            } else this@PlayerActivity.timerHasFinished = false
        }

        // The flag is set before stopAudio so that a resulting onAudioStop does not auto-advance.
        override fun onTimerFinish() {
            Timber.d("onTimerFinish")
            this@PlayerActivity.timerHasFinished = true
            AudioService.stopAudio(this@PlayerActivity)
            // The expired-trial dialog is only shown for paid evnotec that are not purchased.
            // Any earlier dialog is dismissed first so two never stack.
            if (!viewModel.isSongFree() && !viewModel.isSongPurchased()) {
                binding.tvCurrentTime.text = "0:00"
                audioTrialDialog?.dismiss()
                audioTrialDialog = Dialogs.getAudioTrialExpiredDialog(this@PlayerActivity)
                audioTrialDialog?.show()
            }
        }

        override fun onBufferStart() {
            Timber.d("Buffer started")
        }

        override fun onBufferEnd() {
            Timber.d("Buffer ended")
        }

        // Only the button is reset; the error text is logged and not shown.
        override fun onAudioError(error: String?) {
            Timber.d("Error $error")
            binding.btnPlayPause.icon.isSelected = false
        }

        // Music derives minutes and seconds from the elapsed milliseconds, while sounds display
        // the minutes and seconds values that the service passes in.
        override fun elapsedTimeInMillis(
            currentTimeInMillis: Long,
            totalTimeInMillis: Long,
            seconds: Long,
            minutes: Long
        ) {
            binding.waveform.progress =
                calculateWaveformProgressPercentage(currentTimeInMillis, totalTimeInMillis)
            if (viewModel.isSongMusic()) {
                val minutes = TimeUnit.MILLISECONDS.toMinutes(currentTimeInMillis)
                val seconds = (TimeUnit.MILLISECONDS.toSeconds(currentTimeInMillis) % 60)
                binding.tvCurrentTime.text =
                    "$minutes${if (seconds < 10L) ":0" else ":"}$seconds"
            } else {
                // Handle  sounds
                binding.tvCurrentTime.text =
                    "$minutes${if (seconds < 10L) ":0" else ":"}$seconds"
            }
        }
    }

    /**
     *  Calculates percentage of waveform to show as progress
     *  @param time elapsed time in millis
     *  @param duration audio duration in millis
     * */
    private fun calculateWaveformProgressPercentage(time: Long, duration: Long): Float {
        // A zero duration returns 0 and avoids division by zero.
        if (duration == 0L) return 0f
        // While repeating, the elapsed time wraps each loop, e.g. 250000 ms of a 100000 ms track
        // gives 50000, i.e. 50.0; without repeat, 30000 of 120000 gives 25.0.
        val newTime = if (viewModel.isAudioRepeating()) time % duration else time
        val percent = (newTime * 100).toFloat() / duration
        Timber.d("percent: $percent - TIME: $newTime - DURATION: $duration")
        return percent
    }

    companion object {
        /**
         * Starts the player for one lullaby id; the flags are put in as extras, default to false,
         * and are read by the view model through the intent.
         */
        fun start(
            context: Context, lullabyId: Int,
            autoPlay: Boolean = false, isFavouriteList: Boolean = false,
            isBlankSoundList: Boolean = false,
        ) {
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra(Constants.LULLABY_ID, lullabyId)
            intent.putExtra(Constants.AUTOPLAY, autoPlay)
            intent.putExtra(Constants.FAVOURITE_LIST, isFavouriteList)
            intent.putExtra(Constants.BLANK_LIST, isBlankSoundList)
            context.startActivity(intent)
        }
    }

    /**
     * Lazy, so registration happens on first use from initView via checkNotificationPermission;
     * result launchers must be registered before the activity is started.
     */
    private val requestNotificationPermission: ActivityResultLauncher<String> by lazy {
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                Timber.d(" Post notification permission granted!")
            } else {
                Timber.d("Post notification permission denied!")
            }
        }
    }

    /**
     * Requests the permission only when it is missing and no rationale is due; when a rationale is
     * due, nothing is requested or shown.
     */
    fun checkNotificationPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED &&
            !ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            )
        )
            requestNotificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
}
