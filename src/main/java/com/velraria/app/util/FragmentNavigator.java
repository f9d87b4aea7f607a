/*
 * Shows a fragment in one container of an activity, using the callback's tag both to find it and
 * to name it. A call returns early when a visible fragment already has that tag. Otherwise it may
 * clear the back stack, hides the keyboard and replaces the container content with a new instance.
 */
package com.velraria.app.util;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class FragmentNavigator {

    private static final String TAG = "FragmentNavigator";

    /**
     * getTagName is read on every call; createNewInstance runs only when no visible fragment has
     * that tag.
     */
    public interface FragmentCreatorCallback {
        String getTagName();

        Fragment createNewInstance();
    }

    public static void showFragment(@NonNull AppCompatActivity activity, FragmentCreatorCallback creatorCallback, @IdRes int containerViewId, boolean asRootFragment) {
        final String fragmentTag = creatorCallback.getTagName();
        Timber.i("%s showFragment: %s as root: %s", activity.getClass().getSimpleName(), fragmentTag, asRootFragment);

        FragmentManager manager = activity.getSupportFragmentManager();
        if (isFragmentVisible(manager, fragmentTag)) {
            // Fragment is visible, no more actions
            Timber.d("Fragment is already visible, no more action.");
            return;
        }

        if (asRootFragment) {
            // A root fragment starts a fresh history: every back stack entry is popped
            // synchronously before the replace, and the root itself is not added to the stack.
            while (manager.getBackStackEntryCount() != 0) {
                manager.popBackStackImmediate();
            }
        }

        DroidUtil.hideKeyboard(activity);

        Fragment fragment = creatorCallback.createNewInstance();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(containerViewId, fragment, fragmentTag);
        if (!asRootFragment) {
            // Other fragments are pushed under their tag, so Back restores the previous content.
            transaction.addToBackStack(fragmentTag);
        }

        transaction.commit();
    }

    private static boolean isFragmentVisible(@NonNull FragmentManager manager, String fragmentTag) {
        List<Fragment> fragments = manager.getFragments();
        if (fragments != null) {
            // Only visible fragments count, so a hidden or detached fragment with the same tag
            // does not stop a new one from being created.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && fragment.isVisible()) {
                    if (StringUtils.equals(fragmentTag, fragment.getTag())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
