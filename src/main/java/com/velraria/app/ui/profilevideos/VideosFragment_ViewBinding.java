/*
 * Connects VideosFragment's annotated view fields and its settings click handler to views in the
 * layout, and undoes all of it on unbind.
 */
package com.velraria.app.ui.profilevideos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velraria.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VideosFragment_ViewBinding implements Unbinder {
  private VideosFragment target;
  
  /**
   * Kept so unbind can detach the click listener from the settings button.
   */
  private View view7f0a00fa;
  
  @UiThread
  public VideosFragment_ViewBinding(final VideosFragment target, View source) {
    this.target = target;
    
    View view;
    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type.
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.frag_profile_image_view, "field 'circleImageView'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.frag_profile_tv_name, "field 'tvName'", TextView.class);
    target.tvCountContests = Utils.findRequiredViewAsType(source, R.id.frag_profile_tv_count_contests, "field 'tvCountContests'", TextView.class);
    target.tvCountVideos = Utils.findRequiredViewAsType(source, R.id.frag_profile_tv_count_videos, "field 'tvCountVideos'", TextView.class);
    target.tvCountWins = Utils.findRequiredViewAsType(source, R.id.frag_profile_tv_count_wins, "field 'tvCountWins'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.frag_profile_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The settings button is found once as a plain View, so it can be both cast into the field and
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.frag_profile_btm_settings, "field 'mButtonSettings' and method 'onBtnSettingsClicked'");
    target.mButtonSettings = Utils.castView(view, R.id.frag_profile_btm_settings, "field 'mButtonSettings'", ImageButton.class);
    view7f0a00fa = view;
    // The debouncing listener drops rapid repeat clicks before forwarding to onBtnSettingsClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSettingsClicked(p0);
      }
    });
  }
  
  @Override
  @CallSuper
  public void unbind() {
    VideosFragment target = this.target;
    // A second unbind throws, since the first one already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    // Clearing the fields leaves the fragment holding no views once its view is gone.
    target.circleImageView = null;
    target.tvName = null;
    target.tvCountContests = null;
    target.tvCountVideos = null;
    target.tvCountWins = null;
    target.mRecyclerView = null;
    target.mButtonSettings = null;
    
    view7f0a00fa.setOnClickListener(null);
    view7f0a00fa = null;
  }
}
