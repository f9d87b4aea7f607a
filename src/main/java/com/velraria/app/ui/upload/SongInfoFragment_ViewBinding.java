/*
 * Binds SongInfoFragment's two text fields and its Next button by id, with a TextWatcher on each
 * field and a click listener on the button. unbind detaches them and clears the fragment's fields.
 * Each view is kept here alongside its watcher because removing a TextWatcher needs the same
 * instance that was added.
 */
package com.velraria.app.ui.upload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class SongInfoFragment_ViewBinding implements Unbinder {
  private SongInfoFragment target;

  /**
   * Each text view is paired with the watcher added to it: view7f090247 with the name watcher and
   * view7f090248 with the performer watcher. view7f090246 holds the Next button.
   */
  private View view7f090247;

  private TextWatcher view7f090247TextWatcher;

  private View view7f090248;

  private TextWatcher view7f090248TextWatcher;

  private View view7f090246;

  @UiThread
  public SongInfoFragment_ViewBinding(final SongInfoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing, and castView fails if the view is not a
    // TextView. The description names both the field and the method bound to this view.
    view = Utils.findRequiredView(source, R.id.fragment_song_info_tv_name, "field 'mTvName' and method 'onTvNameChanged'");
    target.mTvName = Utils.castView(view, R.id.fragment_song_info_tv_name, "field 'mTvName'", TextView.class);
    view7f090247 = view;
    // Only onTextChanged forwards to the fragment; the before and after hooks are left empty.
    view7f090247TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTvNameChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f090247TextWatcher);
    view = Utils.findRequiredView(source, R.id.fragment_song_info_tv_performer, "field 'mTvPerformer' and method 'onTvPerformerChanged'");
    target.mTvPerformer = Utils.castView(view, R.id.fragment_song_info_tv_performer, "field 'mTvPerformer'", TextView.class);
    view7f090248 = view;
    view7f090248TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTvPerformerChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f090248TextWatcher);
    // Next uses a debouncing click listener, and onBtnNextClicked takes no arguments, so the
    // clicked view is not passed on.
    view = Utils.findRequiredView(source, R.id.fragment_song_info_btn_next, "field 'btnNext' and method 'onBtnNextClicked'");
    target.btnNext = Utils.castView(view, R.id.fragment_song_info_btn_next, "field 'btnNext'", Button.class);
    view7f090246 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnNextClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SongInfoFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTvPerformer = null;
    target.btnNext = null;

    ((TextView) view7f090247).removeTextChangedListener(view7f090247TextWatcher);
    view7f090247TextWatcher = null;
    view7f090247 = null;
    ((TextView) view7f090248).removeTextChangedListener(view7f090248TextWatcher);
    view7f090248TextWatcher = null;
    view7f090248 = null;
    view7f090246.setOnClickListener(null);
    view7f090246 = null;
  }
}
