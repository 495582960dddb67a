package com.evnotec.util;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's RequestOptions type, so that GlideRequests keeps its defaults as one class.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

  /**
   * Only narrows the return type, so chained calls stay on GlideOptions.
   */
  @NonNull
  @Override
  public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
    // super returns this, or a GlideOptions clone when auto clone is on.
    return (GlideOptions) super.apply(options);
  }
}
