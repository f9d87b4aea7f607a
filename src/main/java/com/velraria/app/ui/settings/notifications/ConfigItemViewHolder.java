/*
 * Shows one notification setting as a title and a switch, and passes each toggle to the bound
 * ConfigItem through onSwitchCheckedChanged. During bind the listener is removed before the switch
 * is set, so loading a value is not reported as a user change. The listener is also attached and
 * removed as the row enters and leaves the window.
 */
package com.velraria.app.ui.settings.notifications;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.velraria.app.R;
import com.velraria.app.presenters.settings.notifications.ConfigItem;
import com.velraria.app.ui.util.StandardViewHolder;

public class ConfigItemViewHolder extends StandardViewHolder<ConfigItem> implements CompoundButton.OnCheckedChangeListener{

    @BindView(R.id.row_notifications_setting_tv_title)
    TextView mTvTitle;

    @BindView(R.id.row_notifications_setting_switch)
    Switch mSwitch;

    /**
     * Set in bind and read by onCheckedChanged, so a toggle always goes to the item last bound to
     * this row.
     */
    private ConfigItem mConfigItem;

    public ConfigItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(ConfigItem configItem){
        mConfigItem = configItem;
        mTvTitle.setText(mConfigItem.getTitleResId());
        // Removing the listener first keeps setChecked from calling onSwitchCheckedChanged on a
        // newly bound item with a value it already holds.
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch.setChecked(mConfigItem.isEnabled());
        // Restored so later user toggles reach the item.
        mSwitch.setOnCheckedChangeListener(this);
    }

    public void onViewAttachedToWindow(){
        mSwitch.setOnCheckedChangeListener(this);
    }

    public void onViewDetachedFromWindow(){
        mSwitch.setOnCheckedChangeListener(null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mConfigItem.onSwitchCheckedChanged(isChecked);
    }
}
