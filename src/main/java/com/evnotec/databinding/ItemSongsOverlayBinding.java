/*
 * Gives typed access to the item_songs_overlay layout: a CardView root plus eight children,
 * including two image cards, a favourite icon and a purchase button. inflate builds the layout and
 * passes its root to bind, which looks each child up by ID and fails with NullPointerException on
 * the first one absent. Because a binding is only built after every lookup succeeds, a caller can
 * use any public field without a null check.
 */
package com.evnotec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnotec.R;
import com.evnotec.util.view.CircularButton;

public final class ItemSongsOverlayBinding implements ViewBinding {
  /**
   * The same view bind was given, cast to CardView; getRoot returns it.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final ImageView btnFavorite;

  @NonNull
  public final CircularButton btnPurchase;

  @NonNull
  public final CardView cvImage;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imgSelected;

  @NonNull
  public final TextView title;

  private ItemSongsOverlayBinding(@NonNull CardView rootView, @NonNull TextView author,
      @NonNull ImageView btnFavorite, @NonNull CircularButton btnPurchase,
      @NonNull CardView cvImage, @NonNull TextView duration, @NonNull ImageView image,
      @NonNull ImageView imgSelected, @NonNull TextView title) {
    this.rootView = rootView;
    this.author = author;
    this.btnFavorite = btnFavorite;
    this.btnPurchase = btnPurchase;
    this.cvImage = cvImage;
    this.duration = duration;
    this.image = image;
    this.imgSelected = imgSelected;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSongsOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent layout params; the caller is responsible for adding
    // it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSongsOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params; attachToRoot is false so
    // inflate returns the inflated root, which bind needs, instead of the parent. addView below
    // attaches it when asked, and throws NullPointerException if attachToParent is true but parent
    // is null.
    View root = inflater.inflate(R.layout.item_songs_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSongsOverlayBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID below.
    int id;
    // Lookups run in alphabetical order of ID names, so when several views are absent the
    // alphabetically first is the one reported.
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.btn_favorite;
      ImageView btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btn_purchase;
      CircularButton btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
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

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.img_selected;
      ImageView imgSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgSelected == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast comes after every lookup, so a layout missing a child reports that child before a
      // root that is not a CardView could fail with ClassCastException.
      return new ItemSongsOverlayBinding((CardView) rootView, author, btnFavorite, btnPurchase,
          cvImage, duration, image, imgSelected, title);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, so
    // the message ends in id/img_selected when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
