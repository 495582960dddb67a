/*
 * Registers Glide's generated application module for this app.
 */
package com.evnotec.util

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule()
