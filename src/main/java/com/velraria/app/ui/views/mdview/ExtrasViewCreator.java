/*
 * Supplies the overlay view for a player and fills it from a video, which may be null.
 */
package com.velraria.app.ui.views.mdview;

import android.support.annotation.Nullable;
import android.view.View;

import com.velraria.entities.domains.Video;

public interface ExtrasViewCreator {
  View getView();
  void bindExtrasView(@Nullable Video video);
}
