package com.pridavex.ubiimarketp;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's RequestOptions type, which GlideRequests stores its default options as (Glide's
 * annotation processor would generate it; here only the type is needed).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
