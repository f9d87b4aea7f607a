package com.velraria.app.ui.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.impl.AbstractMvpFragment;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.models.db.NotificationsDbHelper;
import com.velraria.app.presenters.notifications.NotificationsContract;
import com.velraria.app.presenters.notifications.NotificationsPresenter;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.app.ui.main.comments.CommentsActivity;
import com.velraria.app.ui.settings.SettingsActivity;
import com.velraria.app.ui.util.ItemClickSupport;
import com.velraria.entities.domains.NotificationItem;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class NotificationsFragment extends AbstractMvpFragment implements NotificationsContract.View {


    @BindView(R.id.row_notifications_cat_mark_as_read)
    TextView mMarkAsRead;

    @BindView(R.id.row_notifications_cat_new_count_tv)
    TextView mNewCountTv;

    @BindView(R.id.row_notifications_cat_past_count_tv)
    TextView mPastCountTv;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressbar;

    @BindView(R.id.notifications_new_recycler_view)
    RecyclerView mNewRecyclerView;

    @BindView(R.id.notifications_old_recycler_view)
    RecyclerView mOldRecyclerView;

    @BindView(R.id.notifications_new_layout_empty)
    View mViewEmptyNew;

    @BindView(R.id.notifications_layout_empty_past)
    View mViewEmptyPast;

    private FirebaseRecyclerAdapter<NotificationItem, NotificationItemViewHolder> mAdapterOld;
    private FirebaseRecyclerAdapter<NotificationItem, NotificationItemViewHolder> mAdapterNew;

    private final NotificationsContract.Presenter mPresenter = new NotificationsPresenter();
    private final int OLD_NOTIFICATIONS_KEY = 1;
    private final int NEW_NOTIFICATIONS_KEY = 2;
    private ArrayList<Integer> mSelectedPositions = new ArrayList<>();

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }


    @OnClick(R.id.row_notifications_cat_mark_as_read)
    void setMarkAsRead() {
        markAsRead();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupNewNotificationsRecyclerView();
        setupOldNotificationsRecyclerView();
        mMarkAsRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markAsRead();
            }
        });
    }

    private void setupNewNotificationsRecyclerView() {
        String currentUserUid = AuthProvider.getInstance().getUid();
        Query newNotifications = FirebaseDatabase.getInstance().getReference()
                .child("notifications")
                .child(currentUserUid)
                .orderByChild("is_read")
                .equalTo(false);

        setupRecyclerView(mNewRecyclerView);
        mAdapterNew = setupAdapter(newNotifications, mNewRecyclerView, NEW_NOTIFICATIONS_KEY);
    }

    private void setupOldNotificationsRecyclerView() {
        String currentUserUid = AuthProvider.getInstance().getUid();
        Query oldNotifications = FirebaseDatabase.getInstance().getReference()
                .child("notifications")
                .child(currentUserUid)
                .orderByChild("is_read")
                .equalTo(true);

        setupRecyclerView(mOldRecyclerView);
        mAdapterOld = setupAdapter(oldNotifications, mOldRecyclerView, OLD_NOTIFICATIONS_KEY);
    }

    private void onNotificationClicked(int itemPosition,
                                       FirebaseRecyclerAdapter<NotificationItem, NotificationItemViewHolder> adapter) {
        if (adapter == null) {
            return;
        }
        NotificationItem notificationItem = adapter.getItem(itemPosition);
        if (notificationItem.getData() == null || notificationItem.getData().isEmpty()) {
            return;
        }
        if (notificationItem.getData().containsKey("video_key")) {
            String videoKey = notificationItem.getData().get("video_key");
            switch (notificationItem.getKey()) {
                case "VIDEO_COMMENTED":
                    showComments(videoKey);
                    break;
                case "VIDEO_LIKED":
                    showVideoOnExplore(videoKey);
                    break;
            }
        } else if (notificationItem.getData().containsKey("contest_key")) {
            switch (notificationItem.getKey()) {
                case "CONTEST_UPLOAD_REMIND":
                    showContest(notificationItem.getData().get("contest_key"));
                    break;
                case "CONTEST_WINNER":
                    showProfilePage(AuthProvider.getInstance().getCurrentUser().getUid());
                    break;

            }
        }
    }

    void showProfilePage(String uid) {
        startActivity(new Intent(getActivity(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("kss", "eps")
                .putExtra("epk", uid)
        );
    }

    void showWalletPage() {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        intent.putExtra(SettingsActivity.KEY_STARTUP_SCREEN, SettingsActivity.WALLET_SCREEN);
        startActivity(intent);
        getActivity().finish();
    }

    void showExplorePage() {
        if (getContext() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("kss", "ees");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        getActivity().finish();

    }

    private void onNotificationLongClick(int itemPosition,
                                         FirebaseRecyclerAdapter<NotificationItem, NotificationItemViewHolder> adapter,
                                         View view) {
        if (adapter == null) {
            return;
        }
        selectNotifications(itemPosition, view);
    }

    private void selectNotifications(int itemPosition, View view) {
        if (!mSelectedPositions.contains(itemPosition)) {
            view.setBackgroundColor(getResources().getColor(R.color.dark_off_white));
            mSelectedPositions.add(itemPosition);
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.white));
            if (mSelectedPositions.size() > 0) {
                mSelectedPositions.remove(Integer.valueOf(itemPosition));
            }
        }
    }

    private void markAsRead() {
        if (mSelectedPositions.size() <= 0) {
            return;
        }

        for (Integer position : mSelectedPositions) {
            NotificationItem item = mAdapterNew.getItem(position);
            item.setRead(true);
            NotificationsDbHelper.updateNotificationInDb(item);
        }
        mAdapterNew.notifyDataSetChanged();
        mAdapterOld.notifyDataSetChanged();
        mSelectedPositions.clear();
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // Set up Layout Manager, reverse layout
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    private FirebaseRecyclerAdapter<NotificationItem, NotificationItemViewHolder> setupAdapter(Query query,
                                                                                               RecyclerView recyclerView,
                                                                                               int key) {
        FirebaseRecyclerOptions<NotificationItem> options = new FirebaseRecyclerOptions.Builder<NotificationItem>()
                .setQuery(query, NotificationItem.class)
                .build();

        FirebaseRecyclerAdapter<NotificationItem, NotificationItemViewHolder> adapter =
                new FirebaseRecyclerAdapter<NotificationItem, NotificationItemViewHolder>(options) {

                    @Override
                    protected void onBindViewHolder(@NonNull NotificationItemViewHolder holder, int position, @NonNull NotificationItem notificationItem) {
                        holder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                        holder.populate(notificationItem, getRef(position).getKey());
                    }

                    @Override
                    @NonNull
                    public NotificationItem getItem(int position) {
                        return super.getItem(position);
                    }

                    @NonNull
                    @Override
                    public NotificationItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        return new NotificationItemViewHolder(LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.row_notification, parent, false));
                    }

                    @Override
                    public void onDataChanged() {
                        super.onDataChanged();
                        if (key == NEW_NOTIFICATIONS_KEY) {
                            Timber.d("onDataChanged New: %s", getItemCount());
                            mNewCountTv.setText(String.format("%s New notifications", getItemCount()));
                            toggleEmptyLayout(getItemCount() == 0, mViewEmptyNew, mNewRecyclerView);
                            mMarkAsRead.setVisibility(getItemCount() > 0 ? View.VISIBLE : View.GONE);
                        } else if (key == OLD_NOTIFICATIONS_KEY) {
                            toggleEmptyLayout(getItemCount() == 0, mViewEmptyPast, mOldRecyclerView);
                            Timber.d("onDataChanged Old: %s", getItemCount());
                            mPastCountTv.setText(R.string.past_notifications_title);
                        }
                        showProgressbar(false);

                    }
                };

        recyclerView.setAdapter(adapter);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener((recyclerView1, position, v) -> {
            onNotificationClicked(position, adapter);
        });

        if (key == NEW_NOTIFICATIONS_KEY) {
            ItemClickSupport.addTo(recyclerView).setOnItemLongClickListener((recyclerView1, position, v) -> {
                onNotificationLongClick(position, adapter, v);
                return true;
            });
        }
        return adapter;
    }


    private void showContest(String contestKey) {
        Timber.d("show contest: %s", contestKey);
        startActivity(new Intent(getActivity(), MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("kss", "ecs")
                .putExtra("eck", contestKey)
        );
        getActivity().finish();
    }

    private void showComments(String videoKey) {
        if (StringUtils.isNoneBlank(videoKey) && getContext() != null) {
            startActivity(new Intent(getContext(), CommentsActivity.class)
                    .putExtra(CommentsActivity.KEY_VIDEO_UID, videoKey));
            getActivity().finish();
        }
    }

    private void showVideoOnExplore(String videoKey) {
        if (StringUtils.isNoneBlank(videoKey) && getContext() != null) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("kss", "ees");
            intent.putExtra("evk", videoKey);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showProgressbar(true);
        toggleEmptyLayout(false, mViewEmptyNew, mNewRecyclerView);
        toggleEmptyLayout(false, mViewEmptyPast, mOldRecyclerView);
        mAdapterNew.startListening();
        mAdapterOld.startListening();
    }

    private void toggleEmptyLayout(boolean emptyList, View viewEmpty, RecyclerView recyclerView) {
        Timber.d("toggleEmptyLayout: %s", emptyList);
        if (emptyList) {
            if (viewEmpty.getVisibility() != View.VISIBLE) {
                viewEmpty.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            if (viewEmpty.getVisibility() != View.GONE) {
                viewEmpty.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mAdapterNew.stopListening();
        mAdapterOld.stopListening();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseRecyclerView();
    }

    private void releaseRecyclerView() {
        mNewRecyclerView.setAdapter(null);
        mOldRecyclerView.setAdapter(null);
    }

    @Override
    public MvpPresenter getPresenter() {
        return mPresenter;
    }


    private void showProgressbar(boolean show) {
        mProgressbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_notifications;
    }
}
