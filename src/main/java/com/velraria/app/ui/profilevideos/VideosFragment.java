/*
 * Shows one user's profile: name, avatar, contest and video counts, plus a vertical video feed
 * built on the player from the base fragment. The presenter fills the view through the
 * ProfileVideosContract methods, while the feed adapter reports video count changes here, which
 * are forwarded to the presenter. The adapter is created with the view, listens only between
 * onStart and onStop, and is detached when the view is destroyed.
 */
package com.velraria.app.ui.profilevideos;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.presenters.profilevideos.ProfileVideosContract;
import com.velraria.app.presenters.profilevideos.ProfileVideosPresenter;
import com.velraria.app.ui.common.AbstractExoMvpFragment;
import com.velraria.app.ui.common.AuthorizedUtil;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.app.ui.settings.SettingsActivity;
import com.velraria.app.util.ImageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class VideosFragment
  extends AbstractExoMvpFragment
  implements ProfileVideosContract.View, VideosFeedListener {
  /**
   * Key under which newInstance stores the uid that getProfileUid reads.
   */
  private static final String KEY_PROFILE_UID = "KEY_PROFILE_UID";
  
  private final ProfileVideosContract.Presenter mPresenter = new ProfileVideosPresenter();
  
  @BindView(R.id.frag_profile_recycler_view)
  RecyclerView mRecyclerView;
  
  @BindView(R.id.frag_profile_tv_name)
  TextView tvName;
  
  @BindView(R.id.frag_profile_image_view)
  CircleImageView circleImageView;
  
  @BindView(R.id.frag_profile_tv_count_contests)
  TextView tvCountContests;
  
  @BindView(R.id.frag_profile_tv_count_videos)
  TextView tvCountVideos;
  
  @BindView(R.id.frag_profile_tv_count_wins)
  TextView tvCountWins;
  
  @BindView(R.id.frag_profile_btm_settings)
  ImageButton mButtonSettings;
  
  private VideosFeedAdapter mAdapter;
  
  /**
   * Starts settings with no extra, so SettingsActivity shows only its settings list.
   */
  @OnClick(R.id.frag_profile_btm_settings)
  void onBtnSettingsClicked(View v) {
    startActivity(new Intent(getContext(), SettingsActivity.class));
  }
  
  public VideosFragment() {
  }
  
  /**
   * The uid goes into the arguments bundle, which the framework restores when it recreates the
   * fragment.
   */
  public static VideosFragment newInstance(String uid) {
    Bundle arguments = new Bundle();
    arguments.putString(KEY_PROFILE_UID, uid);
    
    VideosFragment fragment = new VideosFragment();
    fragment.setArguments(arguments);
    return fragment;
  }
  
  @Override
  public MvpPresenter getPresenter() {
    return mPresenter;
  }
  
  @Override
  public String getProfileUid() {
    // Null when the fragment was built with the bare constructor instead of newInstance.
    if (getArguments() != null) {
      return getArguments().getString(KEY_PROFILE_UID);
    }
    return null;
  }
  
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    
    setupRecyclerView();
  }
  
  private void setupRecyclerView() {
    // With reverseLayout true, adapter position 0 sits at the bottom and later items stack above
    // it.
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true);
    layoutManager.setStackFromEnd(true);
    mRecyclerView.setLayoutManager(layoutManager);
    // onStart uses mAdapter, so it must exist first; onViewCreated always runs before onStart.
    mAdapter = new VideosFeedAdapter(
            getPlayer(),
            mPresenter.getVideoQuery(),
            null);
    
    mRecyclerView.setAdapter(mAdapter);
  }
  
  @Override
  public void onStart() {
    super.onStart();
    
    if (getActivity() instanceof MainActivity) {
      MainActivity mainActivity = (MainActivity) getActivity();
      mainActivity.setToolbarTitle(R.string.main_my_profile_title);
      mainActivity.setToolbarSubtitle("");
      mainActivity.hideMenuIconAndShowBackNav();
    }
    
    // Paired with onStop, so the adapter reports changes only while the fragment is started.
    mAdapter.startListening();
    mAdapter.setListener(this);
  }
  
  @Override
  public void onStop() {
    super.onStop();
    mAdapter.stopListening();
    mAdapter.setListener(null);
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    releaseRecyclerView();
  }
  
  private void releaseRecyclerView() {
    // A fresh adapter is made in the next onViewCreated.
    mRecyclerView.setAdapter(null);
  }
  
  @Override
  public void toggleSettingButton(boolean visible) {
    // GONE, not INVISIBLE, so a hidden button takes no layout space.
    mButtonSettings.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
  
  @Override
  public void updateProfileInfo(String name, String imageUrl) {
    tvName.setText(name);
    ImageUtil.loadImageUrl(imageUrl, circleImageView);
    
    // When the login check fails, name and picture are already set but the toolbar is left alone.
    if (!AuthorizedUtil.ensureUserIsLoggedIn(getActivity())) return;
    // Only another user's name replaces the title; for the signed-in user the onStart title stays.
    if (!name.equals(AuthProvider.getInstance().getCurrentUser().getDisplayName())) {
      setToolbarTitle(name);
    }
  }
  
  @Override
  public void updateCountVideos(int videosCount) {
    tvCountVideos.setText(String.valueOf(videosCount));
  }
  
  @Override
  public void onVideoChanged(int videosCount) {
    // The count goes to the presenter rather than straight into tvCountVideos.
    mPresenter.onVideoChanged(videosCount);
  }
  
  @Override
  public void onContestCountChanged(int contestsCount) {
    tvCountContests.setText(String.valueOf(contestsCount));
  }
  
  private void setToolbarTitle(String name) {
    if (getActivity() instanceof MainActivity) {
      ((MainActivity) getActivity()).setToolbarTitle(name);
    }
  }
  
  @Override
  protected int getLayoutResourceId() {
    return R.layout.fragment_profile_insta;
  }
}
