/*
 * Binds the fragment_home layout to typed fields for two CircularButton controls with their
 * labels, a background MaterialButton, two MaterialTextView headings and a plain view grouping the
 * center buttons. inflate builds the tree from the layout and hands its root to bind. bind
 * performs the id lookups in a fixed order and returns a binding only when all succeed; the first
 * failure ends the search and throws with that view's resource name. The binding keeps only final
 * references into the inflated tree, with getRoot returning its top ConstraintLayout.
 */
package com.evnotec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.evnotec.R;
import com.evnotec.util.view.CircularButton;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton bgButtons;

  @NonNull
  public final CircularButton btnBlankSound;

  @NonNull
  public final CircularButton btnEvnotec;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View centerButtons;

  @NonNull
  public final MaterialTextView textHome;

  @NonNull
  public final MaterialTextView textHome2;

  @NonNull
  public final TextView tvBlankSound;

  @NonNull
  public final TextView tvEvnotec;

  /**
   * Arguments come in the same order as the lookups in bind; no validation happens here because
   * bind never passes a null.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton bgButtons, @NonNull CircularButton btnBlankSound,
      @NonNull CircularButton btnEvnotec, @NonNull View centerButtons,
      @NonNull MaterialTextView textHome, @NonNull MaterialTextView textHome2,
      @NonNull TextView tvBlankSound, @NonNull TextView tvEvnotec) {
    this.rootView = rootView;
    this.bgButtons = bgButtons;
    this.btnBlankSound = btnBlankSound;
    this.btnEvnotec = btnEvnotec;
    this.centerButtons = centerButtons;
    this.textHome = textHome;
    this.textHome2 = textHome2;
    this.tvBlankSound = tvBlankSound;
    this.tvEvnotec = tvEvnotec;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only to compute layout params; the root is added to it by
    // addView below and only when attachToParent is true, which then requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block is the single failure path: every null lookup jumps to the throw
    // below with id still set to that lookup's id.
    missingId: {
      // For example, if text_home is missing, the four lookups before it succeed, id becomes
      // R.id.text_home, the break fires, and text_home2, tv_blank_sound and tv_evnotec are never
      // searched.
      id = R.id.bg_buttons;
      MaterialButton bgButtons = ViewBindings.findChildViewById(rootView, id);
      if (bgButtons == null) {
        break missingId;
      }

      id = R.id.btn_blank_sound;
      CircularButton btnBlankSound = ViewBindings.findChildViewById(rootView, id);
      if (btnBlankSound == null) {
        break missingId;
      }

      id = R.id.btn_evnotec;
      CircularButton btnEvnotec = ViewBindings.findChildViewById(rootView, id);
      if (btnEvnotec == null) {
        break missingId;
      }

      id = R.id.center_buttons;
      View centerButtons = ViewBindings.findChildViewById(rootView, id);
      if (centerButtons == null) {
        break missingId;
      }

      id = R.id.text_home;
      MaterialTextView textHome = ViewBindings.findChildViewById(rootView, id);
      if (textHome == null) {
        break missingId;
      }

      id = R.id.text_home2;
      MaterialTextView textHome2 = ViewBindings.findChildViewById(rootView, id);
      if (textHome2 == null) {
        break missingId;
      }

      id = R.id.tv_blank_sound;
      TextView tvBlankSound = ViewBindings.findChildViewById(rootView, id);
      if (tvBlankSound == null) {
        break missingId;
      }

      id = R.id.tv_evnotec;
      TextView tvEvnotec = ViewBindings.findChildViewById(rootView, id);
      if (tvEvnotec == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view; the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new FragmentHomeBinding((ConstraintLayout) rootView, bgButtons, btnBlankSound,
          btnEvnotec, centerButtons, textHome, textHome2, tvBlankSound, tvEvnotec);
    }
    // getResourceName converts the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
