/*
 * Defines the two interfaces for a video's comment screen: the presenter takes the video id, text
 * changes and send clicks, and tells the view to clear its input and enable or disable the send
 * button.
 */
package com.velraria.app.presenters.main.comments;

import com.google.firebase.database.Query;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;

public class CommentsContract {

    public interface View extends MvpView {

        void clearMessageInput();
        void toggleButtonSendEnabled(final boolean enabled);
    }

    public interface Presenter extends MvpPresenter<View> {

        void onCreate(final String videoId);

        void onSendClicked();

        void onMessageTextChanged(final String text);

        Query getQuery();
    }

}
