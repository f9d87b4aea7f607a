/*
 * Hosts a three-page tutorial in a ViewPager filled with TutorialPageFragment instances, with a
 * circle indicator that follows the pager. Each page change updates the skip button and reports
 * the position and page count to the presenter. Each page's continue button calls back into
 * onContinueClicked, which either advances the pager or, on the last page, tells the presenter the
 * tutorial is done. The presenter picks the exit by calling navigateToAuthentication or
 * navigateToMain, and both finish this activity.
 */
package com.velraria.app.ui.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.impl.AbstractMvpActivity;
import com.velraria.app.presenters.tutorial.TutorialContract;
import com.velraria.app.presenters.tutorial.TutorialPresenter;
import com.velraria.app.ui.authentication.AuthenticationActivity;
import com.velraria.app.ui.main.MainActivity;

import me.relex.circleindicator.CircleIndicator;

public class TutorialActivity extends AbstractMvpActivity implements TutorialContract.View,
    TutorialPageFragment.TutorialPageListener, ViewPager.OnPageChangeListener {

  @BindView(R.id.tutorial_viewpager) ViewPager viewPager;
  @BindView(R.id.tutorial_indicator) CircleIndicator circleIndicator;
  @BindView(R.id.tutorial_button_skip) Button btnSkip;

  private final TutorialContract.Presenter mPresenter = new TutorialPresenter();



  /**
   * Skip clicks go straight to the presenter, which decides which screen comes next.
   */
  @OnClick(R.id.tutorial_button_skip) void onBtnSkipClick(View view) {
    mPresenter.onBtkSkipClicked();
  }

  @Override public MvpPresenter getPresenter() {
    return mPresenter;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final TutorialPagerAdapter adapter =
        new TutorialPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(adapter);
    viewPager.addOnPageChangeListener(this);
    circleIndicator.setViewPager(viewPager);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    viewPager.removeOnPageChangeListener(this);
  }

  @Override protected int getLayoutResID() {
    return R.layout.activity_tutorial;
  }

  @Override public void showPageAt(int position) {
    viewPager.setCurrentItem(position);
  }

  @Override public void navigateToAuthentication() {
    startActivity(new Intent(this, AuthenticationActivity.class));
    // Finishing takes the tutorial off the back stack, so pressing Back on the next screen does
    // not return here.
    finish();
  }

  @Override public void navigateToMain() {
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }

  // region ------------------------------------------PAGE VIEW LISTENER IMPLEMENTATION ---------------------------------

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override public void onPageSelected(int position) {
    // With the adapter's count of 3, positions 0 and 1 show the skip button and position 2, the
    // last page, hides it. The same count is passed on to the presenter.
    final int adapterCount = viewPager.getAdapter().getCount();
    if(position < adapterCount - 1) btnSkip.setVisibility(View.VISIBLE);
    else btnSkip.setVisibility(View.GONE);
    mPresenter.onCurrentPageChanged(position, adapterCount);
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  // endregion

  @Override public void onContinueClicked() {
    // On position 2 of 3, continue ends the tutorial through the presenter; on positions 0 and 1
    // it scrolls one page forward with animation.
    final int position = viewPager.getCurrentItem();
    final int count = viewPager.getAdapter().getCount();
    if(position == count -1) mPresenter.onViewPagerFinished();
    else viewPager.setCurrentItem(position + 1, true);
  }

// region ------------------------------------------------ TUTORIAL PAGER ADAPTER----------------------------------------

  public class TutorialPagerAdapter extends FragmentPagerAdapter {

    /**
     * Constructor
     *
     * @param fm the fragment manager to be passed to the super constructor
     */
    public TutorialPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public Fragment getItem(int position) {
      // FragmentPagerAdapter calls this only for positions that have no fragment yet. The position
      // passed in selects the page's content inside TutorialPageFragment.
      return TutorialPageFragment.newInstance(position);
    }

    @Override public int getCount() {
      // Fixed page count. Both the skip-button rule and the last-page check in onContinueClicked
      // read it, and TutorialPageFragment only has content for positions 0 to 2.
      return 3;
    }
  }

  // endregion


}
