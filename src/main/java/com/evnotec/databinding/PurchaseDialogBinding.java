/*
 * Binds the purchase_dialog layout: a ScrollView root with buttons, a circular play button, image
 * views, three card views, many text views, a guideline and an included layout wrapped in its own
 * binding. inflate creates the view tree and passes its root to bind. bind finds all twenty-seven
 * children by ID, then builds the binding through the private constructor. The first child not
 * found ends binding with a NullPointerException naming its ID, so a returned binding never holds
 * a null field. The included child is found as a plain view and then handed to
 * ViewPurchaseButtonBinding.bind, which builds the nested binding.
 */
package com.evnotec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.evnotec.R;
import com.evnotec.util.view.CircularButton;

public final class PurchaseDialogBinding implements ViewBinding {
  /**
   * The ScrollView that bind received, returned by getRoot. Callers use it as the content view to
   * show the whole dialog.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnBuyFull;

  @NonNull
  public final MaterialButton btnBuyPack;

  @NonNull
  public final MaterialButton btnBuySong;

  @NonNull
  public final CircularButton btnPlay;

  @NonNull
  public final TextView gopro;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imgCoin;

  @NonNull
  public final CardView purchaseFullView;

  @NonNull
  public final CardView purchasePackView;

  @NonNull
  public final CardView purchaseRedView;

  @NonNull
  public final TextView tvCoinAmount;

  @NonNull
  public final TextView tvFullDescription;

  @NonNull
  public final TextView tvFullDescription1;

  @NonNull
  public final TextView tvFullDescription2;

  @NonNull
  public final TextView tvFullPrice;

  @NonNull
  public final TextView tvFullTitle;

  @NonNull
  public final TextView tvIndividualPrice;

  @NonNull
  public final TextView tvOneTimePayment;

  @NonNull
  public final TextView tvPackDescription;

  @NonNull
  public final TextView tvPackDescription1;

  @NonNull
  public final TextView tvPackDescription2;

  @NonNull
  public final TextView tvPackPrice;

  @NonNull
  public final TextView tvPackTitle;

  @NonNull
  public final TextView tvPreview;

  @NonNull
  public final TextView tvSongName;

  @NonNull
  public final Guideline verticalGuideline;

  /**
   * A nested binding rather than a view: bind finds the view with ID watch_ad_button and wraps it
   * with ViewPurchaseButtonBinding.bind, so its inner views are reached through this object.
   */
  @NonNull
  public final ViewPurchaseButtonBinding watchAdButton;

  /**
   * Only bind calls this, after all lookups and the nested bind succeeded, so no argument is null.
   */
  private PurchaseDialogBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnBuyFull,
      @NonNull MaterialButton btnBuyPack, @NonNull MaterialButton btnBuySong,
      @NonNull CircularButton btnPlay, @NonNull TextView gopro, @NonNull ImageView image,
      @NonNull ImageView imgCoin, @NonNull CardView purchaseFullView,
      @NonNull CardView purchasePackView, @NonNull CardView purchaseRedView,
      @NonNull TextView tvCoinAmount, @NonNull TextView tvFullDescription,
      @NonNull TextView tvFullDescription1, @NonNull TextView tvFullDescription2,
      @NonNull TextView tvFullPrice, @NonNull TextView tvFullTitle,
      @NonNull TextView tvIndividualPrice, @NonNull TextView tvOneTimePayment,
      @NonNull TextView tvPackDescription, @NonNull TextView tvPackDescription1,
      @NonNull TextView tvPackDescription2, @NonNull TextView tvPackPrice,
      @NonNull TextView tvPackTitle, @NonNull TextView tvPreview, @NonNull TextView tvSongName,
      @NonNull Guideline verticalGuideline, @NonNull ViewPurchaseButtonBinding watchAdButton) {
    this.rootView = rootView;
    this.btnBuyFull = btnBuyFull;
    this.btnBuyPack = btnBuyPack;
    this.btnBuySong = btnBuySong;
    this.btnPlay = btnPlay;
    this.gopro = gopro;
    this.image = image;
    this.imgCoin = imgCoin;
    this.purchaseFullView = purchaseFullView;
    this.purchasePackView = purchasePackView;
    this.purchaseRedView = purchaseRedView;
    this.tvCoinAmount = tvCoinAmount;
    this.tvFullDescription = tvFullDescription;
    this.tvFullDescription1 = tvFullDescription1;
    this.tvFullDescription2 = tvFullDescription2;
    this.tvFullPrice = tvFullPrice;
    this.tvFullTitle = tvFullTitle;
    this.tvIndividualPrice = tvIndividualPrice;
    this.tvOneTimePayment = tvOneTimePayment;
    this.tvPackDescription = tvPackDescription;
    this.tvPackDescription1 = tvPackDescription1;
    this.tvPackDescription2 = tvPackDescription2;
    this.tvPackPrice = tvPackPrice;
    this.tvPackTitle = tvPackTitle;
    this.tvPreview = tvPreview;
    this.tvSongName = tvSongName;
    this.verticalGuideline = verticalGuideline;
    this.watchAdButton = watchAdButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root without parent layout params; the caller must attach it or use it as
    // a dialog's content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the ScrollView root rather than the parent; passing
    // parent still gives the root matching layout params. addView attaches the root only when
    // asked, and needs a non-null parent then.
    View root = inflater.inflate(R.layout.purchase_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID below.
    int id;
    // Lookups follow alphabetical order of the ID names, from btn_buy_full to watch_ad_button.
    // When several views are absent, the alphabetically first is reported. For example, if only
    // tv_preview is missing, twenty-three lookups succeed first and the message names tv_preview.
    missingId: {
      id = R.id.btn_buy_full;
      MaterialButton btnBuyFull = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyFull == null) {
        break missingId;
      }

      id = R.id.btn_buy_pack;
      MaterialButton btnBuyPack = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyPack == null) {
        break missingId;
      }

      id = R.id.btn_buy_song;
      MaterialButton btnBuySong = ViewBindings.findChildViewById(rootView, id);
      if (btnBuySong == null) {
        break missingId;
      }

      id = R.id.btn_play;
      CircularButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.gopro;
      TextView gopro = ViewBindings.findChildViewById(rootView, id);
      if (gopro == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.img_coin;
      ImageView imgCoin = ViewBindings.findChildViewById(rootView, id);
      if (imgCoin == null) {
        break missingId;
      }

      id = R.id.purchase_full_view;
      CardView purchaseFullView = ViewBindings.findChildViewById(rootView, id);
      if (purchaseFullView == null) {
        break missingId;
      }

      id = R.id.purchase_pack_view;
      CardView purchasePackView = ViewBindings.findChildViewById(rootView, id);
      if (purchasePackView == null) {
        break missingId;
      }

      id = R.id.purchase_red_view;
      CardView purchaseRedView = ViewBindings.findChildViewById(rootView, id);
      if (purchaseRedView == null) {
        break missingId;
      }

      id = R.id.tv_coin_amount;
      TextView tvCoinAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinAmount == null) {
        break missingId;
      }

      id = R.id.tv_full_description;
      TextView tvFullDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFullDescription == null) {
        break missingId;
      }

      id = R.id.tv_full_description1;
      TextView tvFullDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (tvFullDescription1 == null) {
        break missingId;
      }

      id = R.id.tv_full_description2;
      TextView tvFullDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (tvFullDescription2 == null) {
        break missingId;
      }

      id = R.id.tv_full_price;
      TextView tvFullPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvFullPrice == null) {
        break missingId;
      }

      id = R.id.tv_full_title;
      TextView tvFullTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFullTitle == null) {
        break missingId;
      }

      id = R.id.tv_individual_price;
      TextView tvIndividualPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvIndividualPrice == null) {
        break missingId;
      }

      id = R.id.tv_one_time_payment;
      TextView tvOneTimePayment = ViewBindings.findChildViewById(rootView, id);
      if (tvOneTimePayment == null) {
        break missingId;
      }

      id = R.id.tv_pack_description;
      TextView tvPackDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPackDescription == null) {
        break missingId;
      }

      id = R.id.tv_pack_description1;
      TextView tvPackDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPackDescription1 == null) {
        break missingId;
      }

      id = R.id.tv_pack_description2;
      TextView tvPackDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPackDescription2 == null) {
        break missingId;
      }

      id = R.id.tv_pack_price;
      TextView tvPackPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPackPrice == null) {
        break missingId;
      }

      id = R.id.tv_pack_title;
      TextView tvPackTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPackTitle == null) {
        break missingId;
      }

      id = R.id.tv_preview;
      TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvPreview == null) {
        break missingId;
      }

      id = R.id.tv_song_name;
      TextView tvSongName = ViewBindings.findChildViewById(rootView, id);
      if (tvSongName == null) {
        break missingId;
      }

      // A Guideline is a layout helper with no visible content, yet bind still requires it, so a
      // layout without vertical_guideline cannot be bound.
      id = R.id.vertical_guideline;
      Guideline verticalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline == null) {
        break missingId;
      }

      // Only the included layout's root is looked up here, as a plain View. The missing-ID check
      // below therefore covers that root alone, not the views inside it.
      id = R.id.watch_ad_button;
      View watchAdButton = ViewBindings.findChildViewById(rootView, id);
      if (watchAdButton == null) {
        break missingId;
      }
      // The nested bind runs after the root of the include is found and before the outer binding
      // is built; whatever it requires of its view is checked in that call, not by this block's
      // throw.
      ViewPurchaseButtonBinding binding_watchAdButton = ViewPurchaseButtonBinding.bind(watchAdButton);

      // The ScrollView cast comes after every lookup, so a missing child is reported before a
      // wrong root type would fail with ClassCastException.
      return new PurchaseDialogBinding((ScrollView) rootView, btnBuyFull, btnBuyPack, btnBuySong,
          btnPlay, gopro, image, imgCoin, purchaseFullView, purchasePackView, purchaseRedView,
          tvCoinAmount, tvFullDescription, tvFullDescription1, tvFullDescription2, tvFullPrice,
          tvFullTitle, tvIndividualPrice, tvOneTimePayment, tvPackDescription, tvPackDescription1,
          tvPackDescription2, tvPackPrice, tvPackTitle, tvPreview, tvSongName, verticalGuideline,
          binding_watchAdButton);
    }
    // id still holds the ID of the lookup that broke out of the block; getResourceName turns it
    // into a readable name of the form package:id/entry for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
