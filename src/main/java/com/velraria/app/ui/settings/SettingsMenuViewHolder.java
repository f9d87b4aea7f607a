/*
 * Binds one settings menu item into a row view.
 */
package com.velraria.app.ui.settings;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velraria.app.R;
import com.velraria.app.presenters.settings.SettingsPresenter;

/**
 * RecyclerView Holder Class for Menu
 */

public class SettingsMenuViewHolder extends RecyclerView.ViewHolder {
  public SettingsMenuViewHolder(View itemView) {
    super(itemView);
  }
  
  public void populate(SettingsPresenter.SettingsMenuItem item, int position) {
    // Only a TextView row is filled; any other root view is left unchanged. Highlighted items are
    // drawn in dandelion, the rest in white.
    if (itemView instanceof TextView) {
      TextView textView = (TextView) itemView;
      textView.setText(item.getTitleResId());
      textView.setTextColor(
              ContextCompat.getColor(itemView.getContext(),
                                     item.isHighlight() ? R.color.dandelion : R.color.white));
    }
  }
}
