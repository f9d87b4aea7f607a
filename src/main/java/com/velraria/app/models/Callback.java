/*
 * Generic single-method listener handed a possibly null value on each change.
 */
package com.velraria.app.models;

import android.support.annotation.Nullable;

public interface Callback<T> {
    void onChanged(@Nullable T data);
}
