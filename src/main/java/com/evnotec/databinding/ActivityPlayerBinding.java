/*
 * Binds the activity_player layout, the largest screen here, to one typed field per required view:
 * an ad view, sliders, a waveform seek bar, several CircularButton controls, text fields and an
 * included loading layout. inflate builds the tree from the layout resource and hands its root to
 * bind. bind runs a fixed sequence of id lookups, builds the binding only when every one succeeds,
 * and otherwise throws naming the first absent view. Instances hold no state beyond final view
 * references, so a binding is only as long-lived as the view tree it was built from.
 */
package com.evnotec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.evnotec.R;
import com.evnotec.util.view.CircularButton;
import com.masoudss.lib.WaveformSeekBar;

/**
 * Every field is final and set once by the private constructor, which only bind calls, so callers
 * obtain instances solely through inflate or bind.
 */
public final class ActivityPlayerBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; it is the one view field kept private, since
   * ViewBinding exposes it through that method.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final ImageView backgroundIllustration;

  @NonNull
  public final MaterialButton bgButtons;

  @NonNull
  public final CircularButton btnAirplaneMode;

  @NonNull
  public final CircularButton btnBack;

  @NonNull
  public final CircularButton btnBackwards;

  @NonNull
  public final CircularButton btnFavorite;

  @NonNull
  public final CircularButton btnForwards;

  @NonNull
  public final CircularButton btnLightBulb;

  @NonNull
  public final CircularButton btnPlayPause;

  @NonNull
  public final CircularButton btnPurchase;

  @NonNull
  public final CircularButton btnSpeaker;

  @NonNull
  public final CircularButton btnTriangle;

  @NonNull
  public final View dividerNav;

  @NonNull
  public final ImageView imgSpeakerFull;

  @NonNull
  public final ImageView imgSpeakerLow;

  @NonNull
  public final ImageView imgTempoFast;

  @NonNull
  public final ImageView imgTempoSlow;

  @NonNull
  public final View layoutDark;

  /**
   * Unlike the other fields this holds a nested binding for an included layout rather than a view,
   * so the loading layout's own children are reached through it, not through this class.
   */
  @NonNull
  public final ViewLoadingBinding loadingView;

  @NonNull
  public final SwitchCompat swRepeat;

  @NonNull
  public final Slider tempoSlider;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvRepeat;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final TextView tvTrialDuration;

  @NonNull
  public final Slider volumeSlider;

  @NonNull
  public final WaveformSeekBar waveform;

  /**
   * Parameters arrive in the same order bind finds them; the constructor performs no checks of its
   * own and relies on bind having rejected any null before calling it.
   */
  private ActivityPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull ImageView backgroundIllustration, @NonNull MaterialButton bgButtons,
      @NonNull CircularButton btnAirplaneMode, @NonNull CircularButton btnBack,
      @NonNull CircularButton btnBackwards, @NonNull CircularButton btnFavorite,
      @NonNull CircularButton btnForwards, @NonNull CircularButton btnLightBulb,
      @NonNull CircularButton btnPlayPause, @NonNull CircularButton btnPurchase,
      @NonNull CircularButton btnSpeaker, @NonNull CircularButton btnTriangle,
      @NonNull View dividerNav, @NonNull ImageView imgSpeakerFull,
      @NonNull ImageView imgSpeakerLow, @NonNull ImageView imgTempoFast,
      @NonNull ImageView imgTempoSlow, @NonNull View layoutDark,
      @NonNull ViewLoadingBinding loadingView, @NonNull SwitchCompat swRepeat,
      @NonNull Slider tempoSlider, @NonNull TextView tvAuthor, @NonNull TextView tvCurrentTime,
      @NonNull TextView tvRepeat, @NonNull TextView tvTitle, @NonNull TextView tvTotalTime,
      @NonNull TextView tvTrialDuration, @NonNull Slider volumeSlider,
      @NonNull WaveformSeekBar waveform) {
    this.rootView = rootView;
    this.adView = adView;
    this.backgroundIllustration = backgroundIllustration;
    this.bgButtons = bgButtons;
    this.btnAirplaneMode = btnAirplaneMode;
    this.btnBack = btnBack;
    this.btnBackwards = btnBackwards;
    this.btnFavorite = btnFavorite;
    this.btnForwards = btnForwards;
    this.btnLightBulb = btnLightBulb;
    this.btnPlayPause = btnPlayPause;
    this.btnPurchase = btnPurchase;
    this.btnSpeaker = btnSpeaker;
    this.btnTriangle = btnTriangle;
    this.dividerNav = dividerNav;
    this.imgSpeakerFull = imgSpeakerFull;
    this.imgSpeakerLow = imgSpeakerLow;
    this.imgTempoFast = imgTempoFast;
    this.imgTempoSlow = imgTempoSlow;
    this.layoutDark = layoutDark;
    this.loadingView = loadingView;
    this.swRepeat = swRepeat;
    this.tempoSlider = tempoSlider;
    this.tvAuthor = tvAuthor;
    this.tvCurrentTime = tvCurrentTime;
    this.tvRepeat = tvRepeat;
    this.tvTitle = tvTitle;
    this.tvTotalTime = tvTotalTime;
    this.tvTrialDuration = tvTrialDuration;
    this.volumeSlider = volumeSlider;
    this.waveform = waveform;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent layout params and is never attached; the caller adds
    // it to a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with attachToRoot false gives the root params matching parent
    // without adding it; the addView below then attaches it only on request, which requires parent
    // to be non-null in that case.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block lets every failed lookup jump straight to the shared error path below,
    // skipping all later lookups and the constructor call.
    missingId: {
      // id is reassigned before each lookup, so after a break it names the view that was missing.
      // For example, if btn_back is absent, id equals R.id.btn_back when the break runs, the
      // message names that resource, and btn_backwards onward are never searched.
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.background_illustration;
      ImageView backgroundIllustration = ViewBindings.findChildViewById(rootView, id);
      if (backgroundIllustration == null) {
        break missingId;
      }

      id = R.id.bg_buttons;
      MaterialButton bgButtons = ViewBindings.findChildViewById(rootView, id);
      if (bgButtons == null) {
        break missingId;
      }

      id = R.id.btn_airplane_mode;
      CircularButton btnAirplaneMode = ViewBindings.findChildViewById(rootView, id);
      if (btnAirplaneMode == null) {
        break missingId;
      }

      id = R.id.btn_back;
      CircularButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_backwards;
      CircularButton btnBackwards = ViewBindings.findChildViewById(rootView, id);
      if (btnBackwards == null) {
        break missingId;
      }

      id = R.id.btn_favorite;
      CircularButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btn_forwards;
      CircularButton btnForwards = ViewBindings.findChildViewById(rootView, id);
      if (btnForwards == null) {
        break missingId;
      }

      id = R.id.btn_light_bulb;
      CircularButton btnLightBulb = ViewBindings.findChildViewById(rootView, id);
      if (btnLightBulb == null) {
        break missingId;
      }

      id = R.id.btn_play_pause;
      CircularButton btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btn_purchase;
      CircularButton btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.btn_speaker;
      CircularButton btnSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeaker == null) {
        break missingId;
      }

      id = R.id.btn_triangle;
      CircularButton btnTriangle = ViewBindings.findChildViewById(rootView, id);
      if (btnTriangle == null) {
        break missingId;
      }

      id = R.id.divider_nav;
      View dividerNav = ViewBindings.findChildViewById(rootView, id);
      if (dividerNav == null) {
        break missingId;
      }

      id = R.id.img_speaker_full;
      ImageView imgSpeakerFull = ViewBindings.findChildViewById(rootView, id);
      if (imgSpeakerFull == null) {
        break missingId;
      }

      id = R.id.img_speaker_low;
      ImageView imgSpeakerLow = ViewBindings.findChildViewById(rootView, id);
      if (imgSpeakerLow == null) {
        break missingId;
      }

      id = R.id.img_tempo_fast;
      ImageView imgTempoFast = ViewBindings.findChildViewById(rootView, id);
      if (imgTempoFast == null) {
        break missingId;
      }

      id = R.id.img_tempo_slow;
      ImageView imgTempoSlow = ViewBindings.findChildViewById(rootView, id);
      if (imgTempoSlow == null) {
        break missingId;
      }

      id = R.id.layout_dark;
      View layoutDark = ViewBindings.findChildViewById(rootView, id);
      if (layoutDark == null) {
        break missingId;
      }

      // The included layout's root is found like any other view first, so a missing include is
      // reported by its own id, loading_view.
      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The wrap happens only after the null check, so ViewLoadingBinding.bind always receives a
      // view that was actually found; the resulting binding, not the raw view, is what the
      // constructor stores.
      ViewLoadingBinding binding_loadingView = ViewLoadingBinding.bind(loadingView);

      id = R.id.sw_repeat;
      SwitchCompat swRepeat = ViewBindings.findChildViewById(rootView, id);
      if (swRepeat == null) {
        break missingId;
      }

      id = R.id.tempo_slider;
      Slider tempoSlider = ViewBindings.findChildViewById(rootView, id);
      if (tempoSlider == null) {
        break missingId;
      }

      id = R.id.tv_author;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_repeat;
      TextView tvRepeat = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeat == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_total_time;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.tv_trial_duration;
      TextView tvTrialDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvTrialDuration == null) {
        break missingId;
      }

      id = R.id.volume_slider;
      Slider volumeSlider = ViewBindings.findChildViewById(rootView, id);
      if (volumeSlider == null) {
        break missingId;
      }

      id = R.id.waveform;
      WaveformSeekBar waveform = ViewBindings.findChildViewById(rootView, id);
      if (waveform == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only here, after all lookups succeed; a layout whose
      // root is another type would throw ClassCastException at this point instead of the
      // missing-view error.
      return new ActivityPlayerBinding((ConstraintLayout) rootView, adView, backgroundIllustration,
          bgButtons, btnAirplaneMode, btnBack, btnBackwards, btnFavorite, btnForwards, btnLightBulb,
          btnPlayPause, btnPurchase, btnSpeaker, btnTriangle, dividerNav, imgSpeakerFull,
          imgSpeakerLow, imgTempoFast, imgTempoSlow, layoutDark, binding_loadingView, swRepeat,
          tempoSlider, tvAuthor, tvCurrentTime, tvRepeat, tvTitle, tvTotalTime, tvTrialDuration,
          volumeSlider, waveform);
    }
    // Reached only by a break, so id is the first missing view's id; its resource name makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
