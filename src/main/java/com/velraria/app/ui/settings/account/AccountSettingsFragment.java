/*
 * Shows the user's name, email and avatar above a list of linked social accounts, as the view side
 * of an account-settings presenter. The presenter is made with the fragment and handed to the base
 * class through getPresenter. The list adapter exists only between onViewCreated and
 * onDestroyView. Within that window, setTitle, setUserInfo and refreshAccounts are the contract
 * calls that fill the screen.
 */
package com.velraria.app.ui.settings.account;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.presenters.settings.account.AccountSettingsContract;
import com.velraria.app.presenters.settings.account.AccountSettingsPresenter;
import com.velraria.app.ui.settings.AbstractSettingsMvpFragment;
import com.velraria.app.ui.util.StandardRecyclerAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AccountSettingsFragment extends AbstractSettingsMvpFragment implements AccountSettingsContract.View {
    /**
     * Created once per fragment object, so the same presenter survives view destruction and
     * recreation while the fragment instance lives.
     */
    private final AccountSettingsContract.Presenter mPresenter = new AccountSettingsPresenter();

    /**
     * Null until setupRecyclerView runs in onViewCreated, so refreshAccounts must not be called
     * before the view exists.
     */
    private StandardRecyclerAdapter<AccountSettingsPresenter.SocialAccount, SocialAccountViewHolder> mAdapter;

    @BindView(R.id.fragment_account_settings_tv_name)
    TextView mTvName;

    @BindView(R.id.fragment_account_settings_tv_email)
    TextView mTvEmail;

    @BindView(R.id.fragment_account_settings_circle_image)
    CircleImageView mCircleImageView;

    @BindView(R.id.fragment_account_settings_recycler_accounts)
    RecyclerView mRecyclerView;

    public static AccountSettingsFragment newInstance() {
        return new AccountSettingsFragment();
    }

    @Override
    public MvpPresenter getPresenter() {
        return mPresenter;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The list is built only after the base class has handled the new view, because
        // setupRecyclerView uses the bound mRecyclerView.
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
    }

    private void setupRecyclerView(){
        // Each row is inflated from the given row layout and wrapped in a SocialAccountViewHolder,
        // which then receives its item in onBindViewHolder.
        mAdapter = new StandardRecyclerAdapter<AccountSettingsPresenter.SocialAccount, SocialAccountViewHolder>(R.layout.row_account_settings_social) {

            @Override
            protected SocialAccountViewHolder createViewHolderFromView(View view) {
                return new SocialAccountViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull SocialAccountViewHolder holder, @NonNull AccountSettingsPresenter.SocialAccount item, int position) {
                holder.bind(item);
            }

            @Override
            public void onViewAttachedToWindow(@NonNull SocialAccountViewHolder holder) {
                // Forwarding attach and detach lets each holder keep its switch listener only
                // while the row is on screen.
                super.onViewAttachedToWindow(holder);
                holder.onViewAttachedToWindow();
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull SocialAccountViewHolder holder) {
                super.onViewDetachedFromWindow(holder);
                holder.onViewDetachedFromWindow();
            }

        };
        mRecyclerView.setAdapter(mAdapter);
        // Vertical and not reversed, so accounts appear top to bottom in list order.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the adapter from the RecyclerView so the destroyed view no longer holds it; the
        // next onViewCreated builds a fresh one.
        releaseRecyclerView();
    }

    private void releaseRecyclerView(){
        mRecyclerView.setAdapter(null);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_account_settings;
    }

    @Override
    public void setTitle(@StringRes int titleResId) {
        setToolbarTitle(titleResId);
    }

    @Override
    public void setUserInfo(String name, String email, Uri picture) {
        mTvName.setText(name);
        mTvEmail.setText(email);

        // With a picture, Glide loads it tied to this fragment's lifecycle. With null, any pending
        // load into the avatar is cancelled first, so a slower earlier request cannot later
        // overwrite the blank image, and resource 0 leaves the view empty.
        if(picture != null){
            Glide.with(this)
                    .load(picture)
                    .into(mCircleImageView);
        }
        else{
            Glide.with(this).clear(mCircleImageView);
            mCircleImageView.setImageResource(0);
        }
    }

    @Override
    public void refreshAccounts(ArrayList<AccountSettingsPresenter.SocialAccount> accounts) {
        // Replaces the whole list with the given accounts rather than merging them.
        mAdapter.setItems(accounts);
    }

}
