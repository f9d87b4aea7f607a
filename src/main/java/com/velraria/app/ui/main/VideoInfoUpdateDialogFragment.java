/*
 * A dialog that asks for a song name and an artist for one video, then passes them with that
 * video's id to the hosting context. newInstance stores the id in the fragment's arguments, and
 * onCreate reads it back. onCreateDialog inflates the form into an AlertDialog and binds its
 * fields. The update button validates the input before notifying the listener and dismissing. The
 * listener is the context given to onAttach, used only when that context implements
 * VideoInfoUpdateListener, and it is cleared on detach.
 */
package com.velraria.app.ui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velraria.app.R;
import com.velraria.app.ui.util.InputLayoutUtil;

import org.apache.commons.lang3.StringUtils;

public class VideoInfoUpdateDialogFragment extends DialogFragment {

    /**
     * Key under which newInstance stores the video id and onCreate reads it back.
     */
    private static String KEY_VIDEO_ID = "KEY_VIDEO_ID";

    @BindView(R.id.dialog_video_info_update_tv_song_name)
    EditText editSongName;
    @BindView(R.id.dialog_video_info_update_tv_artist)
    EditText editArtist;

    private VideoInfoUpdateListener mListener;
    private String mVideoId;
    private Unbinder mUnbinder;

    public interface VideoInfoUpdateListener {
        void onValuesSet(String videoId, String songName, String artist);
    }

    @OnClick(R.id.dialog_video_info_update_btn_update)
    void onButtonUpdateClick(View v) {
        attemptUpdate();
    }

    /**
     * The framework recreates fragments through an empty public constructor, which is why the id
     * travels in the arguments rather than in a constructor parameter.
     */
    public VideoInfoUpdateDialogFragment() {

    }

    public static VideoInfoUpdateDialogFragment newInstance(String videoId) {

        Bundle bundle = new Bundle();
        bundle.putString(KEY_VIDEO_ID, videoId);

        VideoInfoUpdateDialogFragment fragment = new VideoInfoUpdateDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, mVideoId stays null and the listener receives null as the id.
        if (getArguments() != null) {
            mVideoId = getArguments().getString(KEY_VIDEO_ID);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated without a parent, because setView puts the content inside the AlertDialog.
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_uploaded_video_info_update, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.video_info_update_title)
                .setView(rootView)
                .create();

        // Binds against the inflated dialog content, since the form's fields live there.
        mUnbinder = ButterKnife.bind(this, rootView);

        return alertDialog;
    }

    private void attemptUpdate() {

        // On invalid input the dialog stays open and the offending field shows its error.
        if (validateInputs()) {

            // With no listener, the dialog still dismisses and the entered values are discarded.
            if (mListener != null) {
                mListener.onValuesSet(mVideoId, editSongName.getText().toString(), editArtist.getText().toString());
            }
            dismiss();
        }
    }

    private boolean validateInputs() {

        // isBlank also rejects whitespace-only text such as "  ". The song name is checked first,
        // so if both fields are blank only the song field shows an error and the artist field
        // keeps its earlier state.
        if (StringUtils.isBlank(editSongName.getText())) {
            InputLayoutUtil.getParent(editSongName).setError(getString(R.string.error_field_required));
            return false;
        } else {
            // A field that is now valid has its earlier error removed, so a corrected field stops
            // showing the message.
            InputLayoutUtil.getParent(editSongName).setError(null);
        }


        if (StringUtils.isBlank(editArtist.getText())) {
            InputLayoutUtil.getParent(editArtist).setError(getString(R.string.error_field_required));
            return false;
        } else {
            InputLayoutUtil.getParent(editArtist).setError(null);
        }

        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the interface is never notified, but the dialog still
        // works and dismisses.
        if (context instanceof  VideoInfoUpdateListener) {

            mListener = (VideoInfoUpdateListener) context;
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Releases the bound fields and the button's click listener when the dialog's view is torn
        // down.
        mUnbinder.unbind();
        super.onDestroyView();
    }
}
