/*
 * Shows a bottom sheet of rows, where each row displays its own position number, and reports a
 * tapped row to a listener. newInstance stores the row count in the arguments, and onViewCreated
 * reads it back to build the adapter. onAttach takes the listener from the parent fragment or,
 * failing that, from the host context, and onDetach clears it. A tap on a row passes the row's
 * adapter position to the listener and then closes the sheet.
 */
package com.velraria.app.ui.main.record;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velraria.app.R;

/**
 * A fragment that shows a list of items as a modal bottom sheet.
 * <p/>
 * <p/>
 * You can show this modal bottom sheet from your activity like this:
 * <pre>
 *     VideoSelectionListDialogFragment.newInstance(30).show(getSupportFragmentManager(), "dialog");
 * </pre>
 * <p/>
 * <p/>
 * The parent {@link Fragment}, or otherwise the host context, must implement {@link Listener}
 * to receive a callback when the user selects a list item.
 */
public class VideoSelectionListDialogFragment extends BottomSheetDialogFragment {

    /**
     * This argument key links newInstance to onViewCreated.
     */
    private static final String ARG_ITEM_COUNT = "item_count";

    /**
     * Taps are ignored while this is null, which is the case before onAttach and after onDetach.
     */
    private Listener mListener;

    @SuppressWarnings("unused")
    public static VideoSelectionListDialogFragment newInstance(int itemCount) {
        final VideoSelectionListDialogFragment fragment = new VideoSelectionListDialogFragment();
        final Bundle args = new Bundle();
        // The count is kept in the fragment arguments rather than a field, so it is still
        // available when the system recreates the fragment.
        args.putInt(ARG_ITEM_COUNT, itemCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videoselection_list_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The cast requires the inflated layout's root to be a RecyclerView, otherwise it throws
        // ClassCastException.
        final RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // getArguments() is only set when the fragment is made through newInstance. For example,
        // newInstance(30) gives rows 0 to 29.
        recyclerView.setAdapter(new VideoSelectionAdapter(getArguments().getInt(ARG_ITEM_COUNT)));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment takes precedence, so a nested sheet reports to its parent even if the
        // activity implements Listener. Either cast throws ClassCastException if the chosen object
        // does not implement Listener.
        final Fragment parent = getParentFragment();
        if (parent != null) {
            mListener = (Listener) parent;
        } else {
            mListener = (Listener) context;
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    public interface Listener {
        void onVideoSelectionClicked(int position);
    }

    /**
     * The holder is an inner class so its click handler can reach the fragment's mListener and
     * dismiss().
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_videoselection_list_dialog_item, parent, false));
            text = itemView.findViewById(R.id.text);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a
                        // layout is pending, and that value is passed on unchanged.
                        mListener.onVideoSelectionClicked(getAdapterPosition());
                        dismiss();
                    }
                }
            });
        }

    }

    private class VideoSelectionAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * The adapter has no backing data; it only knows how many rows to show.
         */
        private final int mItemCount;

        VideoSelectionAdapter(int itemCount) {
            mItemCount = itemCount;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The row text is just the index, so position 4 shows "4".
            holder.text.setText(String.valueOf(position));
        }

        @Override
        public int getItemCount() {
            return mItemCount;
        }
    }
}
