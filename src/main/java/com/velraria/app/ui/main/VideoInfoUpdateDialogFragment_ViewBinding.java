/*
 * Binds the dialog's two EditTexts and its update button to VideoInfoUpdateDialogFragment,
 * searching a source view that the caller supplies; the fragment passes its inflated dialog
 * layout. A debounced click listener on the button calls onButtonUpdateClick with the clicked
 * view. unbind clears both fields, detaches the listener, and throws if called again.
 */
package com.velraria.app.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class VideoInfoUpdateDialogFragment_ViewBinding implements Unbinder {
  private VideoInfoUpdateDialogFragment target;

  /**
   * Kept so unbind can remove the listener from the update button.
   */
  private View updateButtonView;

  @UiThread
  public VideoInfoUpdateDialogFragment_ViewBinding(final VideoInfoUpdateDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.editSongName = Utils.findRequiredViewAsType(source, R.id.dialog_video_info_update_tv_song_name, "field 'editSongName'", EditText.class);
    target.editArtist = Utils.findRequiredViewAsType(source, R.id.dialog_video_info_update_tv_artist, "field 'editArtist'", EditText.class);
    view = Utils.findRequiredView(source, R.id.dialog_video_info_update_btn_update, "method 'onButtonUpdateClick'");
    updateButtonView = view;
    // The debounced listener ignores a click that arrives right after another one, so a double tap
    // does not run the update twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonUpdateClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoInfoUpdateDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editSongName = null;
    target.editArtist = null;

    // With the listener removed, the button can no longer call into a fragment whose fields are
    // now null.
    updateButtonView.setOnClickListener(null);
    updateButtonView = null;
  }
}
