/*
 * Declares the app's Glide module so Glide's annotation processor generates its API.
 */
package com.belnelix.xiaoqingshu.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * With no overrides, Glide keeps its default options.
 */
@GlideModule
public class MyAppGlideModule extends AppGlideModule {
}
