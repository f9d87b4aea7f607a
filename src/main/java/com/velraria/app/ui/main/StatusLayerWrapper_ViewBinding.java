/*
 * Fills StatusLayerWrapper's contestImageView from a given source view, and clears it again on
 * unbind. Binding requires the id status_layer_profile_image to resolve to a CircleImageView
 * inside source.
 */
package com.velraria.app.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velraria.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class StatusLayerWrapper_ViewBinding implements Unbinder {
  private StatusLayerWrapper target;

  @UiThread
  public StatusLayerWrapper_ViewBinding(StatusLayerWrapper target, View source) {
    this.target = target;

    target.contestImageView = Utils.findRequiredViewAsType(source, R.id.status_layer_profile_image, "field 'contestImageView'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatusLayerWrapper target = this.target;
    // A null target means unbind already ran, so a second call throws instead of repeating the
    // clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contestImageView = null;
  }
}
