/*
 * Collects a song name and a performer, and enables Next only while both are non-blank. Validation
 * reruns on every text change in either field and on each onStart. Next passes both strings to a
 * host that implements Callback.
 */
package com.velraria.app.ui.upload;

import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.impl.AbstractMvpFragment;

import org.apache.commons.lang3.StringUtils;

public class SongInfoFragment extends AbstractMvpFragment {

    @BindView(R.id.fragment_song_info_tv_name)
    TextView mTvName;

    @BindView(R.id.fragment_song_info_tv_performer)
    TextView mTvPerformer;

    @BindView(R.id.fragment_song_info_btn_next)
    Button btnNext;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_song_info;
    }

    @Override
    public MvpPresenter getPresenter() {
        return null;
    }

    /**
     * Both text handlers run the same check, so editing either field re-evaluates both fields.
     */
    @OnTextChanged(R.id.fragment_song_info_tv_name)
    void onTvNameChanged(CharSequence text, int start, int before, int count) {
        validateButtonEnabled();
    }

    @OnTextChanged(R.id.fragment_song_info_tv_performer)
    void onTvPerformerChanged(CharSequence text, int start, int before, int count) {
        validateButtonEnabled();
    }

    @OnClick(R.id.fragment_song_info_btn_next)
    void onBtnNextClicked() {
        // The callback is looked up on getContext(); if that is not a Callback, the click does
        // nothing. Text is passed as typed, without trimming.
        if (getContext() instanceof Callback) {
            ((Callback)getContext())
                    .onSongInfoUpdated(mTvName.getText().toString(), mTvPerformer.getText().toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the initial state, e.g. disabled when both fields start empty.
        validateButtonEnabled();
    }

    private void validateButtonEnabled() {
        // isNotBlank treats null, empty and whitespace-only text as blank, so a name of "  " keeps
        // Next disabled.
        boolean valid = StringUtils.isNotBlank(mTvName.getText()) && StringUtils.isNotBlank(mTvPerformer.getText());
        btnNext.setEnabled(valid);
    }

    public interface Callback {
        void onSongInfoUpdated(String name, String performer);
    }
}
