/*
 * Subclasses AppGlideModule without overriding anything, so Glide keeps its default options.
 */
package com.pridavex.ubiimarketp;

import com.bumptech.glide.module.AppGlideModule;

public class MyGlideModule extends AppGlideModule {
}
