// Stand-in for Glide 4's AppGlideModule (com.bumptech.glide.module), which Glide 3.8.0 (the version the app uses)
// does not have. Only the base class MyAppGlideModule extends; no annotation processor runs, so nothing reads it.
package com.bumptech.glide.module;

/**
 * Unlike Glide 4's class, this declares no methods.
 */
public abstract class AppGlideModule {
}
