/*
 * Holds typed references to the views of the item_favorites layout, so callers reach each child
 * without their own lookups. A binding comes either from inflate, which builds the layout and
 * passes its root on, or from bind called directly on a root that already exists. bind resolves
 * eight child views by ID and only then calls the private constructor, so every public field of a
 * returned object is non-null. The root must be a CardView, because bind casts it after the
 * lookups.
 */
package com.evnotec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnotec.R;
import com.evnotec.util.view.CircularButton;

public final class ItemFavoritesBinding implements ViewBinding {
  /**
   * The layout's top view, the same object bind received; getRoot returns it so the whole item can
   * be attached or shown.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final CircularButton btnPlay;

  @NonNull
  public final ImageButton btnTrash;

  @NonNull
  public final CardView cvImage;

  @NonNull
  public final TextView duration;

  @NonNull
  public final Guideline horizontalGuideline;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, and only after all eight lookups succeeded, so none of the arguments is
   * null.
   */
  private ItemFavoritesBinding(@NonNull CardView rootView, @NonNull TextView author,
      @NonNull CircularButton btnPlay, @NonNull ImageButton btnTrash, @NonNull CardView cvImage,
      @NonNull TextView duration, @NonNull Guideline horizontalGuideline, @NonNull ImageView image,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.author = author;
    this.btnPlay = btnPlay;
    this.btnTrash = btnTrash;
    this.cvImage = cvImage;
    this.duration = duration;
    this.horizontalGuideline = horizontalGuideline;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent, and the caller must add it to
    // a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so inflate returns the layout's own root
    // rather than the parent, while a non-null parent still supplies layout params; addView then
    // does the attaching. When attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavoritesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID below.
    int id;
    // Each failed lookup breaks out of this block and skips the return, so the throw below sees id
    // still holding the ID that was not found. For example, if author and btn_play exist but
    // btn_trash does not, the message names btn_trash.
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.btn_play;
      CircularButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_trash;
      ImageButton btnTrash = ViewBindings.findChildViewById(rootView, id);
      if (btnTrash == null) {
        break missingId;
      }

      id = R.id.cv_image;
      CardView cvImage = ViewBindings.findChildViewById(rootView, id);
      if (cvImage == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.horizontal_guideline;
      Guideline horizontalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemFavoritesBinding((CardView) rootView, author, btnPlay, btnTrash, cvImage,
          duration, horizontalGuideline, image, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
