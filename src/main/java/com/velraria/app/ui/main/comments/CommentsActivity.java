/*
 * Lists the comments of one video and lets a signed-in user send new ones. onCreate redirects to
 * sign-in when needed, passes the video uid from the intent to the presenter, sets up the toolbar,
 * and builds a FirebaseRecyclerAdapter from the presenter's query. The adapter listens for data
 * only between onStart and onStop, and each data change refreshes the count label and hides the
 * progress bar. Text edits and send clicks go to the presenter, which drives the view through
 * toggleButtonSendEnabled and clearMessageInput.
 */
package com.velraria.app.ui.main.comments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.impl.AbstractMvpActivity;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.presenters.main.comments.CommentsContract;
import com.velraria.app.presenters.main.comments.CommentsPresenter;
import com.velraria.app.ui.authentication.AuthenticationActivity;
import com.velraria.entities.domains.Comment;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class CommentsActivity extends AbstractMvpActivity implements CommentsContract.View {

  /**
   * Intent extra key for the video uid, which must be non-blank for the presenter to receive it.
   */
  public static final String KEY_VIDEO_UID = "COL_VIDEO_ID";

  @BindView(R.id.act_comments_toolbar) Toolbar mToolbar;
  @BindView(R.id.act_comments_recycler_view) RecyclerView mRecyclerView;
  @BindView(R.id.act_comments_edit_message) EditText mEditText;
  @BindView(R.id.act_comments_button_send) Button mButtonSend;
  @BindView(R.id.row_comments_cat_count_tv) TextView mCountTv;
  @BindView(R.id.progress_bar) ProgressBar mProgressbar;

  /**
   * One presenter per activity instance, returned from getPresenter to the base activity.
   */
  private final CommentsContract.Presenter mPresenter = new CommentsPresenter();

  private FirebaseRecyclerAdapter<Comment, CommentViewHolder> mFirebaseRecyclerAdapter;

  @OnClick(R.id.act_comments_button_send)
  void onSendClicked(View view) {
    mPresenter.onSendClicked();
  }

  @OnTextChanged(R.id.act_comments_edit_message)
  void onMessageTextChanged(CharSequence s, int start, int before, int count) {
    // A null CharSequence reaches the presenter as null rather than as an empty string.
    mPresenter.onMessageTextChanged(s != null ? s.toString() : null);
  }

  @Override public MvpPresenter getPresenter() {
    return mPresenter;
  }

  @Override protected int getLayoutResID() {
    return R.layout.activity_comments;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The user must be signed in; otherwise go to the authentication screen.
    if (!AuthProvider.getInstance().isSignedIn()) {
      Timber.i("User doesn't login yet. Close the activity: %s", this.getClass().getSimpleName());
      navigateToAuthentication();
      // Returning here skips the toolbar and list setup, so the adapter is never created on this
      // path.
      return;
    }

    if (getIntent() != null && getIntent().hasExtra(KEY_VIDEO_UID)) {
      String videoUid = getIntent().getStringExtra(KEY_VIDEO_UID);
      if (StringUtils.isNotBlank(videoUid)) {
        // When the extra is missing or blank the presenter's onCreate is not called, yet
        // setupRecyclerView still asks it for a query.
        mPresenter.onCreate(videoUid);
      }
    }

    // setup toolbar
    setSupportActionBar(mToolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    // The up arrow simply finishes this activity.
    mToolbar.setNavigationOnClickListener(view -> finish());

    setupRecyclerView();
  }

  private void setupRecyclerView() {
    // The bar stays visible until the adapter's first onDataChanged hides it.
    showProgressBar(true);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

    setTitle(R.string.comments_title);

    // Each child under the presenter's query is deserialized into a Comment.
    FirebaseRecyclerOptions<Comment> options = new FirebaseRecyclerOptions.Builder<Comment>()
        .setQuery(mPresenter.getQuery(), Comment.class)
        .build();

    mFirebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Comment, CommentViewHolder>(options) {

      @Override public @NonNull CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.row_comment, parent, false));
      }

      @Override public void onDataChanged() {
        super.onDataChanged();
        // The label is the item count, a space, then the comments title string; three items give
        // "3 " followed by that string.
        mCountTv.setText(String.valueOf(getItemCount()) + " " + getString(R.string.comments_title));
        showProgressBar(false);
      }

      @Override protected void onBindViewHolder(@NonNull CommentViewHolder viewHolder, int position, @NonNull Comment model) {
        viewHolder.populate(model);
      }
    };

    mRecyclerView.setAdapter(mFirebaseRecyclerAdapter);
  }

  @Override protected void onStart() {
    super.onStart();
    // The FirebaseUI adapter delivers data only while listening, and this start pairs with the
    // stop in onStop.
    mFirebaseRecyclerAdapter.startListening();
  }

  @Override protected void onStop() {
    super.onStop();
    mFirebaseRecyclerAdapter.stopListening();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    releaseRecyclerView();
  }

  private void releaseRecyclerView() {
    // Detaching the adapter lets the RecyclerView drop its reference to it when the activity is
    // destroyed.
    mRecyclerView.setAdapter(null);
  }

  @Override public void toggleButtonSendEnabled(boolean enabled) {
    // A disabled button is shown at half alpha and stops taking clicks, but it stays in the
    // layout.
    mButtonSend.setAlpha(enabled ? 1f : 0.5f);
    mButtonSend.setClickable(enabled);
  }

  @Override public void clearMessageInput() {
    mEditText.setText("");
  }

  // region. Private Methods

  private void navigateToAuthentication() {
    Intent intent = new Intent(this, AuthenticationActivity.class);
    // These flags clear the current task, so the sign-in screen becomes the only activity and back
    // does not return here.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    this.finish();
  }

  private void showProgressBar(boolean isShow) {
    // INVISIBLE keeps the bar's layout space, so hiding it does not shift the other views.
    mProgressbar.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
  }

  // endregion
}
