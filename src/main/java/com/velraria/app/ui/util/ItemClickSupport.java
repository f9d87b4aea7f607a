/*
 * Turns a RecyclerView's row clicks and long clicks into callbacks that carry the adapter
 * position. The attach listener installs two shared handlers on each row as it is attached, and
 * each listener setter also installs them on the rows already on screen. The handlers look up the
 * position at the moment of the click, so a recycled row always reports its current position. The
 * state is shared with the list through its tag, and each setter returns this so calls can be
 * chained.
 */
package com.velraria.app.ui.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velraria.app.R;

/**
 * Click and long-click listeners for the rows of a RecyclerView. One instance per list, kept in the
 * list's tag item_click_support, so addTo returns the same instance on each call.
 */
public class ItemClickSupport {

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is read at click time rather than when the handler is attached, because
            // recycled rows move between positions.
            int position = mRecyclerView.getChildAdapterPosition(v);
            // NO_POSITION appears for a row that no longer maps to an adapter item, for example
            // one being removed; such clicks are ignored.
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
            }
        }
    };

    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = mRecyclerView.getChildAdapterPosition(v);
            // Returns false when there is no listener or no position, so the long click is
            // reported as not consumed; otherwise the listener's own answer decides.
            return mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION
                    && mOnItemLongClickListener.onItemLongClicked(mRecyclerView, position, v);
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // Each handler is installed only once its listener is set, so rows get no
                    // click handler until setOnItemClickListener has been called.
                    if (mOnItemClickListener != null) {
                        view.setOnClickListener(mOnClickListener);
                    }
                    if (mOnItemLongClickListener != null) {
                        view.setOnLongClickListener(mOnLongClickListener);
                    }
                }

                // Rows keep their handlers when detached; the next attach sets them again.
                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Storing this in the tag is what lets addTo find the same instance; without it, every
        // addTo call would register another attach listener.
        mRecyclerView.setTag(R.id.item_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Rows already on screen will not attach again, so they get the handlers here; a null
        // listener leaves their handlers in place, and those then do nothing.
        attachToShownRows();
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        attachToShownRows();
        return this;
    }

    private void attachToShownRows() {
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            mAttachListener.onChildViewAttachedToWindow(mRecyclerView.getChildAt(i));
        }
    }

    public interface OnItemClickListener {

        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {

        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }
}
