/*
 * Binds the layout_circular_button layout, whose ConstraintLayout root is exposed both by getRoot
 * and as circularRoot, along with a RelativeLayout frame and an ImageButton icon inside it.
 * inflate builds the layout and hands its root to bind. bind finds the two children by ID and
 * throws NullPointerException naming the first one missing.
 */
package com.evnotec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnotec.R;

public final class LayoutCircularButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView: bind casts the root once and passes it into both constructor
   * slots.
   */
  @NonNull
  public final ConstraintLayout circularRoot;

  @NonNull
  public final RelativeLayout frame;

  @NonNull
  public final ImageButton icon;

  private LayoutCircularButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout circularRoot, @NonNull RelativeLayout frame,
      @NonNull ImageButton icon) {
    this.rootView = rootView;
    this.circularRoot = circularRoot;
    this.frame = frame;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCircularButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCircularButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the new root for bind; attaching, if requested,
    // happens through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_circular_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCircularButtonBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID below.
    ConstraintLayout circularRoot = (ConstraintLayout) rootView;

    // The root is cast to ConstraintLayout above, before any lookup, so a root of another type
    // fails with ClassCastException even if frame and icon are present.
    int id;
    // frame is searched before icon, so if both are absent the message names frame.
    missingId: {
      id = R.id.frame;
      RelativeLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageButton icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new LayoutCircularButtonBinding((ConstraintLayout) rootView, circularRoot, frame,
          icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
