/*
 * Shows one social account row with an icon, a title and an enabled switch. A user toggle opens a
 * not-supported error and flips the switch back to the bound value. Changes made by code pass
 * through setCheckedSilently, which sets a flag so onCheckedChanged ignores them. The switch
 * listener is attached only while the row is in the window.
 */
package com.velraria.app.ui.settings.account;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.velraria.app.R;
import com.velraria.app.core.base.AbstractActivity;
import com.velraria.app.presenters.settings.account.AccountSettingsPresenter;
import com.velraria.app.ui.util.StandardViewHolder;

public class SocialAccountViewHolder extends StandardViewHolder<AccountSettingsPresenter.SocialAccount> implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.row_account_setting_social_icon)
    ImageView mIcon;

    @BindView(R.id.row_account_setting_social_tv_title)
    TextView mTextViewTitle;

    @BindView(R.id.row_account_setting_social_switch)
    Switch mSwitchEnabled;

    /**
     * The enabled value from the last bind, restored whenever the user flips the switch.
     */
    private boolean mCachedSwitchEnabled;
    /**
     * True only while setCheckedSilently is running.
     */
    private boolean mIgnoreCheckedChanged;

    public SocialAccountViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(AccountSettingsPresenter.SocialAccount account){
        mCachedSwitchEnabled = account.isEnabled();
        mIcon.setImageResource(account.getIconResId());
        mTextViewTitle.setText(account.getTitleResId());
        // Set silently, so rebinding a recycled row while its listener is attached does not raise
        // the error.
        setCheckedSilently(mCachedSwitchEnabled);
        if(account.getSocialNetwork() == AccountSettingsPresenter.SocialNetwork.Twiter){
            // Only the Twiter network gets a blue multiply tint on its icon.
            mIcon.setColorFilter(ContextCompat.getColor(mIcon.getContext(), R.color.tw__blue_default), PorterDuff.Mode.MULTIPLY);
        }
        else{
            // Transparent colour under SRC_ATOP leaves the icon unchanged, replacing any tint left
            // from an earlier Twiter row that used this recycled holder.
            mIcon.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void onViewAttachedToWindow(){
        mSwitchEnabled.setOnCheckedChangeListener(this);
    }

    public void onViewDetachedFromWindow(){
        mSwitchEnabled.setOnCheckedChangeListener(null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The revert below calls back into this method with the flag set, so it ends there instead
        // of looping or showing a second error.
        if(!mIgnoreCheckedChanged){
            showError(R.string.error_feature_not_supported);
            setCheckedSilently(mCachedSwitchEnabled);
        }
    }

    private void setCheckedSilently(boolean checked){
        mIgnoreCheckedChanged = true;
        mSwitchEnabled.setChecked(checked);
        mIgnoreCheckedChanged = false;
    }

    private void showError(int messageResId){
        // Without an AbstractActivity context no dialog is shown, but the switch is still reverted
        // by the caller.
        if(itemView != null && itemView.getContext() != null && itemView.getContext() instanceof AbstractActivity){
            AbstractActivity activity = (AbstractActivity) itemView.getContext();
            activity.showErrorDialog(messageResId);
        }
    }

}
