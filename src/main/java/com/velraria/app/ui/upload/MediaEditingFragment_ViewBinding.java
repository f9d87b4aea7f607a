/*
 * Connects MediaEditingFragment's view fields and button click handlers to views found by id under
 * the given root view, and undoes that in unbind. Every lookup is required, so a missing id fails
 * while the binding is being built. The camera and gallery buttons are also kept here so unbind
 * can remove their listeners.
 */
package com.velraria.app.ui.upload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velraria.app.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

public class MediaEditingFragment_ViewBinding implements Unbinder {
  private MediaEditingFragment target;

  /**
   * view7f090240 holds the camera button and view7f090241 the gallery button; both are set to null
   * in unbind.
   */
  private View view7f090240;

  private View view7f090241;

  @UiThread
  public MediaEditingFragment_ViewBinding(final MediaEditingFragment target, View source) {
    this.target = target;

    target.mLayoutPicker = Utils.findRequiredView(source, R.id.fragment_upload_editing_layout_picker, "field 'mLayoutPicker'");
    target.mLayoutEditing = Utils.findRequiredView(source, R.id.fragment_upload_editing_layout_editing, "field 'mLayoutEditing'");
    target.mViewProgress = Utils.findRequiredView(source, R.id.fragment_upload_editing_layout_progress, "field 'mViewProgress'");
    target.mVideoTrimmer = Utils.findRequiredViewAsType(source, R.id.fragment_upload_editing_video_trimmer, "field 'mVideoTrimmer'", K4LVideoTrimmer.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fragment_upload_editing_fab_camera, "method 'onFabCameraClicked'");
    view7f090240 = view;
    // The debouncing listener filters rapid repeat taps before forwarding the click to the
    // fragment handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabCameraClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_upload_editing_fab_gallery, "method 'onFabGalleryClicked'");
    view7f090241 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabGalleryClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaEditingFragment target = this.target;
    // unbind works only once: it nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutPicker = null;
    target.mLayoutEditing = null;
    target.mViewProgress = null;
    target.mVideoTrimmer = null;

    // Listeners are removed so the buttons no longer hold a reference to the fragment.
    view7f090240.setOnClickListener(null);
    view7f090240 = null;
    view7f090241.setOnClickListener(null);
    view7f090241 = null;
  }
}
