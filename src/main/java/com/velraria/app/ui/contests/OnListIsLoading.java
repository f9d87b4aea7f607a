/*
 * Single callback reporting a list's loading state as a boolean.
 */
package com.velraria.app.ui.contests;

public interface OnListIsLoading {
    void isLoading(final boolean loading);
}
