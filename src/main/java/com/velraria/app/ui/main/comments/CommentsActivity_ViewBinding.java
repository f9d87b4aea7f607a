/*
 * Binds the six CommentsActivity views into the activity's fields and connects the message field
 * and send button to the activity's onMessageTextChanged and onSendClicked. It keeps both of those
 * views and the text watcher in its own fields, so unbind can remove the listeners and clear every
 * reference. Each lookup is required and throws if the id is missing or the view has the wrong
 * type.
 */
package com.velraria.app.ui.main.comments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class CommentsActivity_ViewBinding implements Unbinder {
  private CommentsActivity target;

  private View view2131361799;

  private TextWatcher view2131361799TextWatcher;

  private View view2131361798;

  @UiThread
  public CommentsActivity_ViewBinding(CommentsActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentsActivity_ViewBinding(final CommentsActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.act_comments_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.act_comments_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The untyped view is fetched first, then cast, so the same instance can be stored for
    // listener removal in unbind.
    view = Utils.findRequiredView(source, R.id.act_comments_edit_message, "field 'mEditText' and method 'onMessageTextChanged'");
    target.mEditText = Utils.castView(view, R.id.act_comments_edit_message, "field 'mEditText'", EditText.class);
    view2131361799 = view;
    // Only onTextChanged is forwarded to the activity; the before and after callbacks are left
    // empty.
    view2131361799TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onMessageTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131361799TextWatcher);
    view = Utils.findRequiredView(source, R.id.act_comments_button_send, "field 'mButtonSend' and method 'onSendClicked'");
    target.mButtonSend = Utils.castView(view, R.id.act_comments_button_send, "field 'mButtonSend'", Button.class);
    view2131361798 = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession, so
    // one tap produces one onSendClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSendClicked(clicked);
      }
    });
    // Required like the others, so the activity layout must contain this id even though it is a
    // row-style name.
    target.mCountTv = Utils.findRequiredViewAsType(source, R.id.row_comments_cat_count_tv, "field 'mCountTv'", TextView.class);
    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressbar'", ProgressBar.class);
  }

  @Override
  @CallSuper public void unbind() {
    CommentsActivity target = this.target;
    // Calling unbind a second time throws because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mEditText = null;
    target.mButtonSend = null;
    target.mCountTv = null;
    target.mProgressbar = null;

    ((TextView) view2131361799).removeTextChangedListener(view2131361799TextWatcher);
    // The watcher has already been removed from the edit text, so clearing these references leaves
    // no callback into the activity.
    view2131361799TextWatcher = null;
    view2131361799 = null;

    // Clearing the click listener stops the button from calling the unbound activity.
    view2131361798.setOnClickListener(null);
    view2131361798 = null;
  }
}
