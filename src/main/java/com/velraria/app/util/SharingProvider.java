/*
 * Turns a video id into a short Firebase Dynamic Link and offers it through the system share
 * chooser. shareVideo saves the context, shows a progress dialog and starts the asynchronous
 * build. The completion listener then hides the dialog and, on success, formats the message and
 * opens the chooser, after which clean clears the saved context.
 */
package com.velraria.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.velraria.app.Constants;
import com.velraria.app.R;

import timber.log.Timber;

public class SharingProvider {

    private static final String DEEP_LINK_FORMAT = Constants.SharingLinkPrefix + "%s";

    private ProgressDialogFragment mDialog;
    private Context mContext;

    /**
     * Runs when the link task finishes. The dialog is hidden on failure too; a failure is only
     * logged and leaves mContext set.
     */
    private OnCompleteListener<ShortDynamicLink> completeListener = task -> {
        hideDialog();
        if (task.isSuccessful()) {
            onLinkGenerateCompleted(task.getResult());
        } else {
            Timber.w(task.getException(), "Error generating dynamic shortlink");
        }
    };

    /**
     * Each call replaces the saved context and the dialog.
     */
    public void shareVideo(Context context, String videoId) {
        mContext = context;

        showDialog(context);
        // With an Activity, the Tasks API drops the listener once that activity stops, so no share
        // happens after it leaves the screen.
        if (context instanceof Activity){
            generateShareLink(videoId).addOnCompleteListener((Activity)context, completeListener);
        } else{
            generateShareLink(videoId).addOnCompleteListener(completeListener);
        }
    }

    private boolean isStopped() {
        return mContext == null;
    }

    private void onLinkGenerateCompleted(ShortDynamicLink shortLink) {
        // This is true after clean, so a late or repeated completion opens no chooser.
        if (isStopped()) {
            return;
        }

        String linkValue = shortLink.getShortLink().toString();
        String message = mContext.getString(R.string.share_video_message_fmt, linkValue);
        showShareIntent(mContext, message);
        clean();
    }

    private void clean() {
        mContext = null;
        hideDialog();
    }

    private void showDialog(Context context) {
        hideDialog();
        mDialog = new ProgressDialogFragment();
        // Only an AppCompatActivity gets a visible dialog. Otherwise mDialog stays unshown and
        // hideDialog skips it.
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            mDialog.show(activity.getSupportFragmentManager(), "ProgressDialogFragment");
        }
    }

    private void hideDialog() {
        // DialogFragment.dismiss commits a transaction, which throws once state is saved, so
        // dismissal is skipped in that case.
        if (mDialog != null && !mDialog.isStateSaved() && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
            mDialog.dismiss();
        }
    }

    private Task<ShortDynamicLink> generateShareLink(String videoId){
        DynamicLink.Builder dynamicLinkBuilder = createShareLinkBuilder(videoId);
        return dynamicLinkBuilder.buildShortDynamicLink();
    }

    public static void showShareIntent(Context context, String shareMsg){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
        intent.setType("text/plain");
        Intent chooser = Intent.createChooser(intent, context.getResources().getText(R.string.send_to));
        // Outside an activity the chooser needs a task of its own.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static DynamicLink.Builder createShareLinkBuilder(String videoId) {
        // For video id abc, the deep link is the sharing prefix followed by abc, with no encoding
        // applied.
        String link = String.format(DEEP_LINK_FORMAT, videoId);
        return FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(link))
                .setDomainUriPrefix(Constants.getDynamicLinkDomain())
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build());
    }
}
