/*
 * Adds nothing to RequestOptions; it gives Glide's request options a type in this package.
 */
package com.velraria.app.util;

import com.bumptech.glide.request.RequestOptions;

@SuppressWarnings("deprecation")
public final class GlideOptions extends RequestOptions implements Cloneable {
}
