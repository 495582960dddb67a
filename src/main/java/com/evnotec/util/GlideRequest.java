/*
 * Overrides the option, listener, thumbnail, load and clone methods of Glide's RequestBuilder so
 * that each returns GlideRequest, and a chain such as load, placeholder, override and circleCrop
 * keeps this type to its end. Each override forwards to the superclass and casts the result. The
 * cast relies on the superclass handing back this builder or a clone of it, and both have
 * GlideRequest as their runtime type. Builders start either fresh from a request manager or as a
 * copy of another builder with a new transcode class; GlideRequests creates them for callers.
 */
package com.evnotec.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * {@link RequestBuilder} whose option methods return {@link GlideRequest}, so calls can be chained
 * without losing the type.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  /**
   * Copying constructor: starts from the Glide instance, manager and request settings of other
   * while switching the result type to transcodeClass.
   */
  GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  /**
   * Fresh builder bound to requestManager, which starts and tracks the request; GlideRequests.as
   * calls this once for each new request type.
   */
  GlideRequest(
      @NonNull Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
      Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Turns this builder into one that yields the downloaded File: the copy keeps this builder's
   * settings, and DOWNLOAD_ONLY_OPTIONS, inherited from RequestBuilder, is layered on top.
   */
  @NonNull
  @Override
  protected GlideRequest<File> getDownloadOnlyRequest() {
    return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  /**
   * Scales the target size before loading: for a 400 by 300 target, 0.5 asks for 200 by 150. Glide
   * accepts only values from 0 to 1 and throws IllegalArgumentException for others.
   */
  @Override
  public @NonNull GlideRequest<TranscodeType> sizeMultiplier(
      
      float sizeMultiplier) {
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(
      
      boolean flag) {
    return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> useAnimationPool(
      
      boolean flag) {
    return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
  }

  /**
   * With the flag set, a request whose result is in no cache fails instead of fetching from the
   * source.
   */
  @Override
  public @NonNull GlideRequest<TranscodeType> onlyRetrieveFromCache(
      
      boolean flag) {
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> diskCacheStrategy(
      
      @NonNull DiskCacheStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> priority(
      
      @NonNull Priority priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> placeholder(
      
      @Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.placeholder(drawable);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> placeholder(
      
      @DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
  }

  /**
   * Shown in place of the error drawable when the model passed to load is null.
   */
  @Override
  public @NonNull GlideRequest<TranscodeType> fallback(
      
      @Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.fallback(drawable);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> fallback(
      
      @DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.fallback(resourceId);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> error(
      
      @Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.error(drawable);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> error(
      
      @DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.error(resourceId);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> theme(
      
      @Nullable Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> skipMemoryCache(
      
      boolean skip) {
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
  }

  /**
   * Fixes the loaded size in pixels instead of measuring the target view; the single-argument form
   * below asks for a square, so override(120) equals override(120, 120).
   */
  @Override
  public @NonNull GlideRequest<TranscodeType> override(
      
      int width, int height) {
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> override(
      
      int size) {
    return (GlideRequest<TranscodeType>) super.override(size);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> signature(
      
      @NonNull Key key) {
    return (GlideRequest<TranscodeType>) super.signature(key);
  }

  /**
   * Stores a typed decoder or encoder option; Y ties the value's type to the Option's, so a
   * mismatched value fails to compile.
   */
  @Override
  public @NonNull <Y> GlideRequest<TranscodeType> set(
      
      @NonNull Option<Y> option,
  
      @NonNull Y y) {
    return (GlideRequest<TranscodeType>) super.set(option, y);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> decode(
      
      @NonNull Class<?> clazz) {
    return (GlideRequest<TranscodeType>) super.decode(clazz);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> encodeFormat(
      
      @NonNull Bitmap.CompressFormat format) {
    return (GlideRequest<TranscodeType>) super.encodeFormat(format);
  }

  /**
   * Quality used when re-encoding bitmaps for the disk cache, on a 0 to 100 scale.
   */
  @Override
  public @NonNull GlideRequest<TranscodeType> encodeQuality(
      
      int quality) {
    return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
  }

  /**
   * Picks the video frame at this many microseconds into the clip; the annotation allows only
   * values from 0 up.
   */
  @Override
  public @NonNull GlideRequest<TranscodeType> frame(
      
      @IntRange(from = 0) long frameTimeMicros) {
    return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> format(
      
      @NonNull DecodeFormat format) {
    return (GlideRequest<TranscodeType>) super.format(format);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> disallowHardwareConfig(
      ) {
    return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> downsample(
      
      @NonNull DownsampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }

  /**
   * Milliseconds allowed for the network fetch; the annotation allows only values from 0 up.
   */
  @Override
  public @NonNull GlideRequest<TranscodeType> timeout(
      
      @IntRange(from = 0) int timeout) {
    return (GlideRequest<TranscodeType>) super.timeout(timeout);
  }

  /**
   * The optional variants transform only resource types that have a matching transformation and
   * leave others untouched. The plain variants, such as centerCrop below, make the load fail for
   * types they cannot transform.
   */
  @Override
  public @NonNull GlideRequest<TranscodeType> optionalCenterCrop(
      ) {
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> centerCrop(
      ) {
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> optionalFitCenter(
      ) {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> fitCenter(
      ) {
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> optionalCenterInside(
      ) {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> centerInside(
      ) {
    return (GlideRequest<TranscodeType>) super.centerInside();
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> optionalCircleCrop(
      ) {
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> circleCrop(
      ) {
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> transform(
      
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }

  /**
   * Several transformations run in the order given; a single element acts like the one-argument
   * overload, and an empty array leaves the options unchanged.
   */
  @Override
  public @NonNull GlideRequest<TranscodeType> transform(
      
      @NonNull Transformation<Bitmap>... transformations) {
    return (GlideRequest<TranscodeType>) super.transform(transformations);
  }

  @SuppressWarnings("deprecation")
  @Override
  @Deprecated
  public @NonNull GlideRequest<TranscodeType> transforms(
      
      @NonNull Transformation<Bitmap>... transformations) {
    return (GlideRequest<TranscodeType>) super.transforms(transformations);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> optionalTransform(
      
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
  }

  @Override
  public @NonNull <Y> GlideRequest<TranscodeType> optionalTransform(
      
      @NonNull Class<Y> wrappedClass,
  
      @NonNull Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(wrappedClass, transformation);
  }

  @Override
  public @NonNull <Y> GlideRequest<TranscodeType> transform(
      
      @NonNull Class<Y> wrappedClass,
  
      @NonNull Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(wrappedClass, transformation);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> dontTransform(
      ) {
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> dontAnimate(
      ) {
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }

  /**
   * After lock, any further option change throws IllegalStateException unless autoClone is set.
   * With autoClone set, each change works on a copy and returns it, which is why the casts here
   * must also hold for clones.
   */
  @Override
  public @NonNull GlideRequest<TranscodeType> lock(
      ) {
    return (GlideRequest<TranscodeType>) super.lock();
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> autoClone(
      ) {
    return (GlideRequest<TranscodeType>) super.autoClone();
  }

  /**
   * Merges options onto this builder; values set in the argument overwrite matching ones already
   * here.
   */
  @Override
  public @NonNull GlideRequest<TranscodeType> apply(
      
      @NonNull BaseRequestOptions<?> options) {
    return (GlideRequest<TranscodeType>) super.apply(options);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> transition(
      
      @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  /**
   * listener replaces every listener added so far, while addListener below appends one; passing
   * null to listener clears them.
   */
  @Override
  public @NonNull GlideRequest<TranscodeType> listener(
      
      @Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> addListener(
      
      @Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.addListener(requestListener);
  }

  /**
   * The error builder runs its own request when the main one fails, and its result is shown
   * instead.
   */
  @Override
  public @NonNull GlideRequest<TranscodeType> error(
      @Nullable RequestBuilder<TranscodeType> builder) {
    return (GlideRequest<TranscodeType>) super.error(builder);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> error( @Nullable Object model) {
    return (GlideRequest<TranscodeType>) super.error(model);
  }

  /**
   * The thumbnail request runs alongside the main one and is shown until the main result arrives.
   */
  @Override
  public @NonNull GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType> builder) {
    return (GlideRequest<TranscodeType>) super.thumbnail(builder);
  }

  @SuppressWarnings("unchecked")
  @SafeVarargs
  @Override
  public final @NonNull GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType>... builders) {
    return (GlideRequest<TranscodeType>) super.thumbnail(builders);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> thumbnail(
      @Nullable List<RequestBuilder<TranscodeType>> builders) {
    return (GlideRequest<TranscodeType>) super.thumbnail(builders);
  }

  /**
   * Loads the same model at sizeMultiplier times the target size as a preview; 0.25 with a
   * 400-pixel target gives a 100-pixel thumbnail.
   */
  @Override
  @CheckResult
  @Deprecated
  public @NonNull GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
    return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
  }

  /**
   * The Object form accepts any model with a registered loader; a null model sends the request to
   * the fallback drawable, or to the error drawable if none is set.
   */
  @Override
  public @NonNull GlideRequest<TranscodeType> load( @Nullable Object model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.load(drawable);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> load(@Nullable String string) {
    return (GlideRequest<TranscodeType>) super.load(string);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> load(@Nullable Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> load(@Nullable File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }

  /**
   * The resource ID may name either a raw or a drawable resource, as the two annotations allow.
   */
  @Override
  public @NonNull GlideRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
    return (GlideRequest<TranscodeType>) super.load(resourceId);
  }

  @SuppressWarnings("deprecation")
  @Override
  @Deprecated
  public @NonNull GlideRequest<TranscodeType> load(@Nullable URL url) {
    return (GlideRequest<TranscodeType>) super.load(url);
  }

  @Override
  public @NonNull GlideRequest<TranscodeType> load(@Nullable byte[] model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  /**
   * Returns a separate builder whose options can change without affecting this one; the cast holds
   * because clone keeps the runtime class.
   */
  @Override
  @CheckResult
  public @NonNull GlideRequest<TranscodeType> clone() {
    return (GlideRequest<TranscodeType>) super.clone();
  }
}
