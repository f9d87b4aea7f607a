/*
 * Shows a modal bottom sheet with two fixed rows, a camera option at position 0 and a gallery
 * option at position 1, and reports the tapped row to a Listener before dismissing itself. The
 * listener is resolved in onAttach by casting the parent fragment if there is one, otherwise the
 * host context, so the host must implement Listener or the cast throws ClassCastException.
 * onDetach clears the listener, and after that a tap neither reports nor dismisses.
 */
package com.velraria.app.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velraria.app.R;

/**
 * <p>A fragment that shows a list of items as a modal bottom
 * sheet.</p>
 * <p>
 * <p>You can show this modal bottom sheet from your activity like this:</p>
 * <pre>
 * VideoPickerListDialogFragment.newInstance().show(getSupportFragmentManager(), "dialog");
 * </pre>
 */
public class VideoPickerListDialogFragment extends BottomSheetDialogFragment {

  /**
   * Set in onAttach and nulled in onDetach; the row click handler reads it and does nothing while
   * it is null.
   */
  private Listener mListener;

  public static VideoPickerListDialogFragment newInstance() {
    return new VideoPickerListDialogFragment();
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_videopicker_list_dialog, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // The cast requires the root view of the inflated layout to be a RecyclerView.
    final RecyclerView recyclerView = (RecyclerView) view;
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(new VideoPickerAdapter());
    recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // A parent fragment takes priority over the activity as the receiver of clicks.
    final Fragment parent = getParentFragment();
    if (parent != null) {
      mListener = (Listener) parent;
    } else {
      mListener = (Listener) context;
    }
  }

  @Override public void onDetach() {
    mListener = null;
    super.onDetach();
  }

  public interface Listener {
    void onVideoPickerClicked(int position);
  }

  private class VideoPickerAdapter extends RecyclerView.Adapter<ViewHolder> {

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
      holder.populate(position);
    }

    @Override public int getItemCount() {
      // Fixed at two so it matches the two branches in populate.
      return 2;
    }
  }

  private class ViewHolder extends RecyclerView.ViewHolder {

    private TextView mTextView;

    ViewHolder(LayoutInflater inflater, ViewGroup parent) {
      super(inflater.inflate(R.layout.fragment_videopicker_list_dialog_item, parent, false));
      mTextView = itemView.findViewById(R.id.text);
      // The click reports the holder's current adapter position, so position 0 means camera and
      // position 1 means gallery.
      mTextView.setOnClickListener(view -> {
        if (mListener != null) {
          mListener.onVideoPickerClicked(getAdapterPosition());
          dismiss();
        }
      });
    }

    public void populate(int position) {
      final Context context = mTextView.getContext();
      // Position 0 selects the camera text; any other position falls through to the gallery text.
      final String text = position == 0
          ? context.getString(R.string.media_picker_camera)
          : context.getString(R.string.media_picker_from_gallery);
      mTextView.setText(text);

      final int iconRes = position == 0
          ? R.drawable.ic_camera_black_24dp
          : R.drawable.ic_video_library_black_24dp;
      // Places the icon at the left of the text, and the zeros mean no drawable on the other three
      // sides.
      mTextView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }
  }
}
