/*
 * Static entry points that place one of the app's main screens into MainActivity's main_container.
 * Each method builds a FragmentNavigator.FragmentCreatorCallback that supplies a tag and a factory
 * for a new fragment, then passes it to showFragment with a back-stack flag. Only the contest
 * screens (home and a single contest) are added to the back stack; profile, explore and feed are
 * not. The tag is always the fragment class's simple name, so two calls for the same screen give
 * FragmentNavigator the same tag even when their arguments differ.
 */
package com.velraria.app.ui.main;

import android.support.v4.app.Fragment;

import com.velraria.app.R;
import com.velraria.app.ui.contests.ContestsContainerFragment;
import com.velraria.app.ui.explore.ExploreFragment;
import com.velraria.app.ui.main.feed.FeedFragment;
import com.velraria.app.ui.profilevideos.VideosFragment;
import com.velraria.app.util.FragmentNavigator;

public class MainNavigator {
    private static final String TAG = "MainNavigator";

    public static void showHomePage(MainActivity mainActivity) {
        showFragment(mainActivity, new FragmentNavigator.FragmentCreatorCallback() {
            @Override
            public String getTagName() {
                // Same tag as showContest, so the home page and a single contest are reported
                // under one tag.
                return ContestsContainerFragment.class.getSimpleName();
            }

            @Override
            public Fragment createNewInstance() {
                return ContestsContainerFragment.newInstance();
            }
        }, true);
    }

    /**
     * contestKey is declared final so the anonymous callback can read it when it creates the
     * fragment.
     */
    public static void showContest(MainActivity mainActivity, final String contestKey) {
        showFragment(mainActivity, new FragmentNavigator.FragmentCreatorCallback() {
            @Override
            public String getTagName() {
                return ContestsContainerFragment.class.getSimpleName();
            }

            @Override
            public Fragment createNewInstance() {
                return ContestsContainerFragment.newInstanceWithContest(contestKey);
            }
        }, true);
    }

    /**
     * Not added to the back stack, unlike the contest screens above.
     */
    public static void showProfilePage(MainActivity mainActivity, final String profileUid) {
        showFragment(mainActivity, new FragmentNavigator.FragmentCreatorCallback() {
            @Override
            public String getTagName() {
                return VideosFragment.class.getSimpleName();
            }

            @Override
            public Fragment createNewInstance() {
                return VideosFragment.newInstance(profileUid);
            }
        }, false);
    }

    public static void showExplorePage(MainActivity mainActivity) {
        showFragment(mainActivity, new FragmentNavigator.FragmentCreatorCallback() {
            @Override
            public String getTagName() {
                return ExploreFragment.class.getSimpleName();
            }

            @Override
            public Fragment createNewInstance() {
                return ExploreFragment.newInstance();
            }
        }, false);
    }

    /**
     * Shares ExploreFragment's tag with showExplorePage; only the factory differs, passing
     * videoKey to the new instance.
     */
    public static void showExplorePageWithVideo(MainActivity mainActivity, final String videoKey) {
        showFragment(mainActivity, new FragmentNavigator.FragmentCreatorCallback() {
            @Override
            public String getTagName() {
                return ExploreFragment.class.getSimpleName();
            }

            @Override
            public Fragment createNewInstance() {
                return ExploreFragment.newInstanceByVideo(videoKey);
            }
        }, false);
    }

    public static void showFeedPage(MainActivity mainActivity) {
        showFragment(mainActivity, new FragmentNavigator.FragmentCreatorCallback() {
            @Override
            public String getTagName() {
                return FeedFragment.class.getSimpleName();
            }

            @Override
            public Fragment createNewInstance() {
                return FeedFragment.newInstance();
            }
        }, false);
    }

    private static void showFragment(MainActivity mainActivity,
                                     FragmentNavigator.FragmentCreatorCallback callback,
                                     boolean addToBackStack) {
        // All screens go into R.id.main_container, the FrameLayout that MainActivity_ViewBinding
        // binds as mContainer.
        FragmentNavigator.showFragment(mainActivity, callback, R.id.main_container, addToBackStack);
    }
}
