/*
 * Walks up an EditText's view ancestors to find the TextInputLayout that encloses it.
 */
package com.velraria.app.ui.util;

import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.ViewParent;
import android.widget.EditText;

public class InputLayoutUtil {

    /**
     * The TextInputLayout around the EditText, which it wraps in an inner FrameLayout; null if none.
     */
    @Nullable
    public static TextInputLayout getParent(EditText editText) {
        ViewParent parent = editText.getParent();
        // Stops at the nearest TextInputLayout, so nested layouts resolve to the innermost one;
        // reaching the root leaves parent null, which the cast returns unchanged.
        while (parent != null && !(parent instanceof TextInputLayout)) {
            parent = parent.getParent();
        }
        return (TextInputLayout) parent;
    }

}
