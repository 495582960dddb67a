/*
 * Binds the layout_tempo_view layout: a ConstraintLayout root holding a minus icon, a plus icon
 * and a Material Slider. inflate creates the layout and passes it to bind. bind resolves the three
 * children by ID in a fixed order and builds the binding only when all are found, so every field
 * of a returned object is non-null.
 */
package com.evnotec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.Slider;
import com.evnotec.R;

public final class LayoutTempoViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView minusIcon;

  @NonNull
  public final ImageView plusIcon;

  /**
   * The Slider from the Material Components library; it is required like the two icons, so a
   * layout without tempo_slider cannot be bound.
   */
  @NonNull
  public final Slider tempoSlider;

  private LayoutTempoViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView minusIcon,
      @NonNull ImageView plusIcon, @NonNull Slider tempoSlider) {
    this.rootView = rootView;
    this.minusIcon = minusIcon;
    this.plusIcon = plusIcon;
    this.tempoSlider = tempoSlider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTempoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTempoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's root instead of the
    // parent; a non-null parent still supplies layout params. If attachToParent is true, parent
    // must not be null or addView throws.
    View root = inflater.inflate(R.layout.layout_tempo_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTempoViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID below.
    int id;
    // Order is minus_icon, plus_icon, tempo_slider; if the layout has neither icon, only
    // minus_icon is named in the exception.
    missingId: {
      id = R.id.minus_icon;
      ImageView minusIcon = ViewBindings.findChildViewById(rootView, id);
      if (minusIcon == null) {
        break missingId;
      }

      id = R.id.plus_icon;
      ImageView plusIcon = ViewBindings.findChildViewById(rootView, id);
      if (plusIcon == null) {
        break missingId;
      }

      id = R.id.tempo_slider;
      Slider tempoSlider = ViewBindings.findChildViewById(rootView, id);
      if (tempoSlider == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after all three lookups, so missing children are
      // reported before a wrong root type would cause ClassCastException.
      return new LayoutTempoViewBinding((ConstraintLayout) rootView, minusIcon, plusIcon,
          tempoSlider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
