/*
 * Shows the settings menu as a list and turns the presenter's decisions into UI actions. The
 * presenter supplies the menu items through populateMenu and receives taps by list position; it
 * then calls back one of the view methods here to open a sub-screen, a browser page, an error
 * dialog or the sign-out confirmation. Sub-screens open only when the host is SettingsActivity,
 * and the sign-out answer returns through the ConfirmDialogFragment listener.
 */
package com.velraria.app.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.base.AbstractActivity;
import com.velraria.app.presenters.settings.SettingsContract;
import com.velraria.app.presenters.settings.SettingsPresenter;
import com.velraria.app.ui.authentication.AuthenticationActivity;
import com.velraria.app.ui.util.BrowserUtil;
import com.velraria.app.ui.util.ConfirmDialogFragment;
import com.velraria.app.ui.util.ItemClickSupport;

import timber.log.Timber;

public class SettingsFragment extends AbstractSettingsMvpFragment
        implements SettingsContract.View,
                   ConfirmDialogFragment.Listener
{
  /**
   * Request code sent along with this fragment as the dialog's target.
   */
  private static final int ConfirmDialogRequestCode = 480;
  
  private final SettingsContract.Presenter mPresenter;
  
  @BindView(R.id.fragment_settings_recycler_view)
  RecyclerView mRecyclerView;
  
  private SettingsRecyclerAdapter mAdapter;
  
  public SettingsFragment() {
    // Held by the fragment instance, so it outlives view destruction and recreation.
    mPresenter = new SettingsPresenter();
  }
  
  public static SettingsFragment newInstance() {
    return new SettingsFragment();
  }
  
  @Override
  public MvpPresenter getPresenter() {
    return mPresenter;
  }
  
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    
    setupRecyclerView();
  }
  
  private void setupRecyclerView() {
    // The adapter starts empty and shows no rows until populateMenu supplies items.
    mAdapter = new SettingsRecyclerAdapter();
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    
    // Taps are reported by adapter position, i.e. the index into the array last given to
    // populateMenu.
    ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        SettingsFragment.this.onSettingsItemClicked(position);
      }
    });
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    releaseRecyclerView();
  }
  
  private void releaseRecyclerView() {
    // A new adapter is built in the next onViewCreated and stays empty until populateMenu is
    // called again.
    mRecyclerView.setAdapter(null);
  }
  
  private void onSettingsItemClicked(int position) {
    Timber.d("onSettingsItemClicked: %d", position);
    mPresenter.onMenuClicked(position);
  }
  
  @Override
  protected int getLayoutResourceId() {
    return R.layout.fragment_settings;
  }
  
  @Override
  public void populateMenu(SettingsPresenter.SettingsMenuItem[] menuItems) {
    mAdapter.setItems(menuItems);
  }
  
  @Override
  public void showEditProfileScreen() {
    // Ignored for any other host; the instanceof test is also false when detached.
    if (getActivity() != null && getActivity() instanceof SettingsActivity) {
      SettingsNavigator.showEditProfileScreen((SettingsActivity) getActivity());
    }
  }
  
  @Override
  public void showNotificationsSettingsScreen() {
    if (getActivity() != null && getActivity() instanceof SettingsActivity) {
      SettingsNavigator.showNotificationsSettingsScreen((SettingsActivity) getActivity());
    }
  }
  
  @Override
  public void presentBrowser(String url, int titleResId) {
    BrowserUtil.showLink(getContext(), url, titleResId);
  }
  
  @Override
  public void clearAndShowAuthScreen() {
    Intent intent = new Intent(getContext(), AuthenticationActivity.class);
    // NEW_TASK with CLEAR_TASK drops every activity in the current task, so Back cannot return to
    // these screens.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
  }
  
  @Override
  public void showError(int errorMessageResId) {
    FragmentActivity activity = getActivity();
    // Errors are shown only when hosted by an AbstractActivity; otherwise they are dropped.
    if (activity instanceof AbstractActivity) {
      ((AbstractActivity) activity).showErrorDialog(errorMessageResId);
    }
  }
  
  @Override
  public void setTitle(@StringRes int title) {
    setToolbarTitle(title);
  }
  
  @Override
  public void showWalletManagerScreen() {
    if (getActivity() != null && getActivity() instanceof SettingsActivity) {
      SettingsNavigator.showWalletManagerScreen((SettingsActivity) getActivity());
    }
  }
  
  @Override
  public void showConfirmLogOutDialog() {
    ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
        R.string.settings_logout,
        R.string.settings_signout_confirm_message);
    
    // The dialog gets this fragment as its target, the usual route back to
    // ConfirmDialogFragment.Listener.
    dialog.setTargetFragment(this, ConfirmDialogRequestCode);
    dialog.show(getFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
  }
  
  @Override
  public void onConfirmDialogDismissed(boolean isConfirmed) {
    // A false result does nothing; only confirmation reaches the presenter.
    if (isConfirmed) {
      mPresenter.onSignOutConfirmed();
    }
  }
  
  /**
   * Inner, not static, so it can use the fragment's layout inflater.
   */
  class SettingsRecyclerAdapter extends RecyclerView.Adapter<SettingsMenuViewHolder> {
    private SettingsPresenter.SettingsMenuItem[] mItems;
    
    void setItems(SettingsPresenter.SettingsMenuItem[] menuItems) {
      mItems = menuItems;
      // Rebinds every row, since the whole array may have changed.
      notifyDataSetChanged();
    }
    
    @NonNull
    @Override
    public SettingsMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // attachToRoot is false because RecyclerView adds the row itself.
      View v = getLayoutInflater().inflate(R.layout.row_setting_menu, parent, false);
      return new SettingsMenuViewHolder(v);
    }
    
    @Override
    public void onBindViewHolder(@NonNull SettingsMenuViewHolder holder, int position) {
      holder.populate(mItems[position], position);
    }
    
    @Override
    public int getItemCount() {
      // Zero rows until setItems has been called with a non-null array.
      return mItems != null ? mItems.length : 0;
    }
    
  }
}
