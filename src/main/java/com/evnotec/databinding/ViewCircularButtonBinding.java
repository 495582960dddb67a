/*
 * Binds the circular-button layout: view_circular_button is inflated and three child views are
 * looked up by ID and kept, with the root, in final fields. Both inflate overloads end in bind. A
 * layout missing any of those IDs fails with a NullPointerException naming the first one absent,
 * checked in the order background, btn, frame_btn.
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

public final class ViewCircularButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final ImageButton btn;

  @NonNull
  public final RelativeLayout frameBtn;

  private ViewCircularButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull View background, @NonNull ImageButton btn, @NonNull RelativeLayout frameBtn) {
    this.rootView = rootView;
    this.background = background;
    this.btn = btn;
    this.frameBtn = frameBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCircularButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCircularButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added afterwards, so the parent still supplies layout
    // params while bind sees the layout's own root; attachToParent true with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.view_circular_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCircularButtonBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can name it in the exception.
    int id;
    // The labeled block lets each failed lookup jump straight to the shared error path after it;
    // reaching the return means all three views were found.
    missingId: {
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.btn;
      ImageButton btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.frame_btn;
      RelativeLayout frameBtn = ViewBindings.findChildViewById(rootView, id);
      if (frameBtn == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new ViewCircularButtonBinding((ConstraintLayout) rootView, background, btn, frameBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
