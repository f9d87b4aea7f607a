/*
 * Callback pair reporting whether a list is empty or loading; ContestsFragment implements it.
 */
package com.velraria.app.ui.contests;

public interface OnListEmpty {
    void isListEmpty(final boolean empty);
    void setIsLoading(final boolean isLoading);
}
