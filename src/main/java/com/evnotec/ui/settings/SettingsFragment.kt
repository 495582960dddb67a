/*
 * Fragment that shows a Compose settings screen with purchase buttons for the full version, a
 * shutdown-timer slider, a repeat switch, a contact button, privacy and terms links, and the app
 * version. Screen state is held in MutableState fields on the fragment. Coroutines started in init
 * fill those fields from Prefs and keep the full-version flag in sync with a flow. The composables
 * pick up the same state objects through remember, so later loads recompose the UI. User edits
 * update the state first and then persist it through Prefs in lifecycleScope. The view is a bare
 * ComposeView made in onCreateView and filled in onViewCreated.
 */
package com.evnotec.ui.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.evnotec.BuildConfig
import com.evnotec.R
import com.evnotec.ui.compose.AppTheme
import com.evnotec.util.BillingManager
import com.evnotec.util.Constants
import com.evnotec.util.Prefs
import com.evnotec.util.extensions.SliderWithLabel
import com.evnotec.util.extensions.openEmail
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Owns the settings state, so it outlives view recreation and is shared by every composition of
 * the screen.
 */
class SettingsFragment : Fragment() {

    /**
     * Assigned in onCreateView and read in onViewCreated; reading it before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var layout: ComposeView

    /**
     * Koin's inject is lazy, so neither dependency is resolved until first use, which is inside
     * the init coroutines.
     */
    private val billingManager by inject<BillingManager>()
    private val prefs by inject<Prefs>()

    // setting timer
    private val timerPosition = mutableStateOf(Constants.AUDIO_TIMER_RANGE_DEFAULT)

    // for full version
    val fullVersion = mutableStateOf(false)

    // repeat single lullaby
    private val repeat = mutableStateOf(false)
    /**
     * Float range shared by the slider's limits; the min and max labels read the same constants
     * but truncate them with toInt, so a fractional bound shows rounded down.
     */
    private val timerRange by lazy { Constants.AUDIO_TIMER_RANGE_START..Constants.AUDIO_TIMER_RANGE_END }

    /**
     * Runs at construction, before any view exists, and after the state fields above are
     * initialised in declaration order; moving this block above those fields would touch them
     * before they are set.
     */
    init {
        // read saved settings
        lifecycleScope.launch {
            // Both reads run one after the other in a single coroutine, so the UI shows the
            // defaults until the stored values arrive and then recomposes.
            timerPosition.value = prefs.getTimerPosition()
            repeat.value = prefs.getAudioRepeat()
        }

        // full version flow
        lifecycleScope.launch {
            // collectLatest keeps collecting for as long as the fragment's lifecycleScope lives,
            // and each emission overwrites the flag; a null value maps to false, which keeps the
            // purchase section visible.
            prefs.fullVersion().collectLatest {
                Timber.d("fullVersion updated")
                fullVersion.value = it ?: false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // requireContext throws when the fragment is detached; onCreateView is only reached once
        // it is attached.
        layout = ComposeView(requireContext())
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Content is set again for each new view, but it reads the fragment-level state, so values
        // loaded earlier are shown straight away.
        layout.setContent {
            ShowPreview()
        }
    }

    /**
     * Entry composable that wraps the screen in the app theme and a surface with rounded top
     * corners.
     */
    @Composable
    fun ShowPreview() {
        AppTheme {
            RoundedBorderView {
                ContentOfScreen()
            }
        }
    }

    @Composable
    private fun RoundedBorderView(content: @Composable () -> Unit) {
        // Only the top corners use this radius; the bottom corners stay square.
        val radius = dimensionResource(R.dimen.bg_corner_radius)
        Surface(
            shape = RoundedCornerShape(topStart = radius, topEnd = radius),
            color = AppTheme.colors.backgroundPrimary,
            content = content
        )
    }

    /**
     * Compose functions
     */
    @Composable
    internal fun ContentOfScreen() {
        // Scrollable column that stacks the sections in order: logo, price view, timer, repeat
        // switch, contact button, legal links and version.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // the banner
            Image(
                painter = painterResource(id = R.drawable.logonobackground),
                contentDescription = "",
                modifier = Modifier
                    .size(160.dp)
                    .offset(y = 12.dp)
                    .zIndex(1f),
                contentScale = ContentScale.Crop
            )

            // the price view
            PriceView()

            // the timer
            Spacer(modifier = Modifier.height(30.dp))
            // Heading for the slider; TimerView below reads and writes timerPosition.
            Text(
                text = stringResource(R.string.shutdown_timer),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.subtitle
            )
            TimerView()
            Spacer(modifier = Modifier.height(20.dp))
            // Heading for the repeat switch, which is backed by the repeat state.
            Text(
                text = stringResource(R.string.repeat_single_lullaby),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.subtitle
            )
            SwitchView()

            // contact email
            Spacer(modifier = Modifier.height(20.dp))
            // Opens a mail composer addressed to the contact constant, with the subject taken from
            // string resources when the button is tapped.
            Button(
                colors = ButtonDefaults.textButtonColors(
                    backgroundColor = AppTheme.colors.sunsetStrip
                ),
                modifier = Modifier
                    .fillMaxWidth(0.8f),
                shape = RoundedCornerShape(32.dp),
                onClick = {
                    openEmail(
                        requireContext(),
                        Constants.CONTACT_US_EMAIL,
                        requireContext().getString(R.string.contact_email_subject)
                    )
                }
            ) {
                // button text
                Text(
                    text = stringResource(R.string.contact_email),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.subtitle
                )
            }

            // the Privacy Policy and Terms & Conditions
            Spacer(modifier = Modifier.height(20.dp))
            // Row of two links that both go through openWebPage.
            TermsConditionsView()

            // the version number
            Spacer(modifier = Modifier.height(20.dp))
            // The version string resource is formatted with BuildConfig.VERSION_NAME, so it tracks
            // the build's version name.
            Text(
                text = stringResource(
                    R.string.version_number,
                    BuildConfig.VERSION_NAME
                ),
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.subtitle
            )
            Spacer(modifier = Modifier.height(10.dp))

        }
    }

    @Composable
    private fun PriceView() {
        // The lambda returns the fragment's own MutableState object, so updates from the flow in
        // init drive this composable.
        val fullVersionState = rememberSaveable { fullVersion }
        // Shown only while the full version is not owned; TweenSpec(0, 0) gives a zero-length
        // fade, so it appears at once, while hiding uses AnimatedVisibility's default exit.
        AnimatedVisibility(
            visible = !(fullVersionState.value),
            enter = fadeIn(animationSpec = TweenSpec(0, 0))
        ) {
            // Both buttons start the billing flow for the same FULL sku with requireActivity,
            // which throws if the fragment has no activity; the second button is shifted up 24dp
            // so it overlaps the bottom of the first.
            Column(
                modifier = Modifier
                    .padding(start = 20.dp, end = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // the banner button
                Button(
                    colors = ButtonDefaults.textButtonColors(
                        backgroundColor = AppTheme.colors.orangeFlame
                    ),
                    shape = RoundedCornerShape(28.dp),
                    onClick = {
                        billingManager.launchBillingFlow(
                            requireActivity(),
                            Constants.BillingItems.FULL.sku
                        )
                    }
                ) {
                    // button text
                    Text(
                        text = stringResource(R.string.complete_bundle),
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.extraBoldButtonText
                    )
                }

                // the purchase button
                Button(
                    colors = ButtonDefaults.textButtonColors(
                        backgroundColor = AppTheme.colors.sunsetStrip
                    ),
                    modifier = Modifier
                        .fillMaxWidth(0.3f)
                        .height(48.dp)
                        .offset(y = (-24).dp),
                    shape = RoundedCornerShape(32.dp),
                    onClick = {
                        billingManager.launchBillingFlow(
                            requireActivity(),
                            Constants.BillingItems.FULL.sku
                        )
                    }
                ) {
                    // button text
                    Text(
                        text = stringResource(R.string.purchase_now),
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.extraBoldButtonText
                    )
                }
            }
        }
    }

    @Composable
    private fun TimerView() {
        // Same object as timerPosition, so values loaded in init move the slider and drags update
        // the fragment state.
        val sliderPosition: MutableState<Float> = remember { timerPosition }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // min
            Text(
                text = "${Constants.AUDIO_TIMER_RANGE_START.toInt()} ${stringResource(R.string.min)}",
                modifier = Modifier
                    .padding(top = 24.dp),
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.caption
            )

            // currently selected timer position
            SliderWithLabel(
                sliderPosition.value,
                timerRange,
                color = AppTheme.colors.sunsetStrip,
                labelSufix = stringResource(R.string.space_min)
            ) {
                // keep the selected position and save it
                sliderPosition.value = it
                // The state is set first so the slider follows the finger, and then a separate
                // coroutine is started for each change to save the value.
                lifecycleScope.launch { prefs.updateTimerPosition(it) }
            }

            // max
            Text(
                text = "${Constants.AUDIO_TIMER_RANGE_END.toInt()} ${stringResource(R.string.min)}",
                modifier = Modifier
                    .padding(top = 24.dp),
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.caption
            )
        }
    }

    @Composable
    private fun SwitchView() {
        // Same object as the repeat field, so the stored value loaded in init sets the switch's
        // starting position.
        val checkedState: MutableState<Boolean> = remember { repeat }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // off
            Text(
                text = stringResource(R.string.evnotec_off),
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.caption
            )

            // switch
            Switch(
                checked = checkedState.value,
                onCheckedChange = {
                    checkedState.value = it
                    lifecycleScope.launch { prefs.updateAudioRepeat(it) }
                },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = AppTheme.colors.sunsetStrip,
                    checkedTrackColor = AppTheme.colors.sunsetStrip,
                    uncheckedThumbColor = AppTheme.colors.sunsetStrip,
                    uncheckedTrackColor = AppTheme.colors.sunsetStrip
                )
            )

            // on
            Text(
                text = stringResource(R.string.evnotec_on),
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.caption
            )
        }
    }

    @Composable
    private fun TermsConditionsView() {
        // Each link is a ClickableText whose handler ignores the click offset and opens one
        // constant URL.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // first text
            ClickableText(
                text = AnnotatedString(stringResource(R.string.privacy_policy)),
                style = TextStyle(
                    color = AppTheme.colors.textPrimary,
                    fontSize = AppTheme.typography.subtitle.fontSize,
                    fontFamily = AppTheme.typography.subtitle.fontFamily
                ),
                onClick = {
                    openWebPage(requireContext(), Constants.PRIVACY_POLICY_URL)
                }
            )

            // middle line
            Text(
                text = "|",
                modifier = Modifier
                    .padding(start = 10.dp, end = 10.dp),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.subtitle
            )

            // second text
            ClickableText(
                text = AnnotatedString(stringResource(R.string.terms_and_conditions)),
                style = TextStyle(
                    color = AppTheme.colors.textPrimary,
                    fontSize = AppTheme.typography.subtitle.fontSize,
                    fontFamily = AppTheme.typography.subtitle.fontFamily
                ),
                onClick = {
                    openWebPage(requireContext(), Constants.TERMS_OF_USE_URL)
                }
            )
        }
    }

    /**
     * private functions
     */
    private fun openWebPage(context: Context, url: String) {
        // The constant URL is wrapped in an ACTION_VIEW intent without any check here that it is
        // well formed.
        val webpage: Uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        try {
            // Wraps the intent in a system chooser with no title; if no app can handle it,
            // ActivityNotFoundException is caught and only printed, so the tap has no visible
            // effect.
            val chooser = Intent.createChooser(intent, null)
            context.startActivity(chooser)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
