/*
 * Lists notification settings as rows of switches, as the view side of a notifications presenter.
 * The presenter is made with the fragment and given to the base class through getPresenter. The
 * adapter is built in onViewCreated, and refreshCollection replaces its items. Each ConfigItem
 * reports its own switch changes through its holder, so the fragment does not handle toggles
 * itself.
 */
package com.velraria.app.ui.settings.notifications;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.presenters.settings.notifications.ConfigItem;
import com.velraria.app.presenters.settings.notifications.NotificationsSettingsContract;
import com.velraria.app.presenters.settings.notifications.NotificationsSettingsPresenter;
import com.velraria.app.ui.settings.AbstractSettingsMvpFragment;
import com.velraria.app.ui.util.StandardRecyclerAdapter;

import java.util.ArrayList;

public class NotificationsSettingsFragment extends AbstractSettingsMvpFragment implements NotificationsSettingsContract.View {

    /**
     * One presenter per fragment object, kept across view recreation.
     */
    private final NotificationsSettingsContract.Presenter mPresenter = new NotificationsSettingsPresenter();

    /**
     * Stays null until onViewCreated, so refreshCollection needs the view to have been created.
     */
    private StandardRecyclerAdapter<ConfigItem, ConfigItemViewHolder> mAdapter;

    @BindView(R.id.fragment_notifications_settings_recycler_view)
    RecyclerView mRecyclerView;

    public static NotificationsSettingsFragment newInstance() {
        return new NotificationsSettingsFragment();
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

    private void setupRecyclerView(){
        // Rows are inflated from the config row layout and bound through
        // ConfigItemViewHolder.bind.
        mAdapter = new StandardRecyclerAdapter<ConfigItem, ConfigItemViewHolder>(R.layout.row_notifications_settings_config) {
            @Override
            protected ConfigItemViewHolder createViewHolderFromView(View view) {
                return new ConfigItemViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull ConfigItemViewHolder holder, @NonNull ConfigItem item, int position) {
                holder.bind(item);
            }

            @Override
            public void onViewAttachedToWindow(@NonNull ConfigItemViewHolder holder) {
                // Attach and detach are forwarded so each holder's switch listener exists only
                // while its row is visible.
                super.onViewAttachedToWindow(holder);
                holder.onViewAttachedToWindow();
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull ConfigItemViewHolder holder) {
                super.onViewDetachedFromWindow(holder);
                holder.onViewDetachedFromWindow();
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // Vertical, not reversed, with a divider between rows added next.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

    }

    @Override
    public void refreshCollection(ArrayList<ConfigItem> items) {
        // Replaces the whole list with the given items.
        mAdapter.setItems(items);
    }

    @Override
    public void setTitle(@StringRes int titleResId) {
        setToolbarTitle(titleResId);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_notifications_settings;
    }
}
