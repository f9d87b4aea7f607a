/*
 * Hosts a three-step upload flow (song info, media editing, payment) as fragments in
 * act_upload_container, with UploadProgressView showing the current step. UploadPresenter drives
 * the flow by calling the show*Step methods. The fragments report back through their Callback
 * interfaces, and this activity forwards those calls to the presenter. The media editing step is
 * opened only after storage read and write permissions are granted. sendUploadRequestBack returns
 * the UploadInfo under KEY_UPLOAD_INFO with RESULT_OK and finishes the activity.
 */
package com.velraria.app.ui.upload;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import butterknife.BindView;

import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.impl.AbstractMvpActivity;
import com.velraria.app.presenters.upload.UploadContract;
import com.velraria.app.presenters.upload.UploadInfo;
import com.velraria.app.presenters.upload.UploadPresenter;
import com.velraria.app.presenters.upload.payment.UploadPaymentInfo;
import com.velraria.app.util.FragmentNavigator;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class UploadActivity extends AbstractMvpActivity
        implements UploadContract.View, SongInfoFragment.Callback, MediaEditingFragment.Callback,
                UploadPaymentFragment.Callback,
                FragmentManager.OnBackStackChangedListener {

    /**
     * Result-intent extra under which the caller finds the UploadInfo.
     */
    public static final String KEY_UPLOAD_INFO = "KEY_UPLOAD_INFO";

    @BindView(R.id.act_upload_progress_view)
    UploadProgressView mUploadProgressView;

    private static final int PERMISSION_REQUEST_CODE = 633;
    private final UploadContract.Presenter mPresenter = new UploadPresenter();

    /**
     * Order matters: the permission result handler compares each returned permission with this
     * array by index.
     */
    private final String[] STORAGE_PERMISSIONS = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so back-stack changes made while stopped do
        // not update the progress view.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onStop() {
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        super.onStop();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_upload;
    }

    @Override
    public MvpPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void showSongInfoStep() {
        mUploadProgressView.setUploadStep(UploadProgressView.UploadStep.SongInfo);
        // Only the song info step is added to the back stack; media editing and payment are not.
        showFragment(new SongInfoFragment(), true);
    }

    @Override
    public void showMediaEditingStep() {
        ensurePermissionToShowMediaEditting();
    }

    @Override
    public void showPaymentStep(Uri outputFilePath) {
        mUploadProgressView.setUploadStep(UploadProgressView.UploadStep.Payment);
        showFragment(new UploadPaymentFragment(), false);
    }

    @Override
    public void sendUploadRequestBack(UploadInfo uploadInfo) {
        Intent intent = new Intent();
        intent.putExtra(KEY_UPLOAD_INFO, uploadInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The fragment instance is created before the call and handed back from createNewInstance,
     * tagged with its class name.
     */
    private void showFragment(final Fragment fragment, boolean addToBackStack) {
        FragmentNavigator.showFragment(this, new FragmentNavigator.FragmentCreatorCallback() {
            @Override
            public String getTagName() {
                return fragment.getClass().getName();
            }

            @Override
            public Fragment createNewInstance() {
                return fragment;
            }
        }, R.id.act_upload_container, addToBackStack);
    }

    @Override
    public void onSongInfoUpdated(String name, String performer) {
        mPresenter.onSongInfoStepUpdated(name, performer);
    }

    @Override
    public void onVideoEdited(Uri outputUri) {
        Timber.d("onVideoEdited: %s", outputUri);
        mPresenter.onMediaEditingResult(outputUri);
    }

    /**
     * One permission that is not granted is enough to return false.
     */
    private boolean isAllPermissionGranted() {
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the system advises showing a rationale for at least one of the given permissions.
     */
    private boolean shouldShowRequestPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Three paths: show the editor at once when all permissions are held, show an explanation
     * dialog whose OK requests them, or request them directly. The dialog appears only when
     * isVisible() is true; otherwise this call shows nothing.
     */
    private void ensurePermissionToShowMediaEditting() {
        if (isAllPermissionGranted()) {
            Timber.d("ensurePermissionToShowMediaEditting -> all permissions are granted, simply process ahead ");
            onPermissionGranted();
        } else if (shouldShowRequestPermissions(STORAGE_PERMISSIONS)) {
            Timber.d("ensurePermissionToShowMediaEditting -> show details dialog to explain why need permissions");
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.request_storage_permissions)
                    .setMessage(R.string.request_storage_permissions_detail)
                    .setPositiveButton(android.R.string.ok, (dialogInterface, which) -> showRequestPermissionDialog())
                    .create();
            if (isVisible()) {
                dialog.show();
            }
        } else {
            Timber.d("ensurePermissionToShowMediaEditting -> show request permission dialog for the first time");
            showRequestPermissionDialog();
        }
    }

    private void showRequestPermissionDialog() {
        ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, PERMISSION_REQUEST_CODE);
    }

    @Override
    protected void onRequestPermissionsResultPostResume(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResultPostResume(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {

            // Validate again if all request permissions are granted or not
            boolean permissionGranted = grantResults.length == STORAGE_PERMISSIONS.length;

            if (permissionGranted) {
                final int length = grantResults.length;
                for (int i = 0; i < length; i++) {
                    // Matching is by position, so a result listing the same permissions in another
                    // order also fails.
                    final boolean isRequestingPermission = StringUtils.equals(permissions[i], STORAGE_PERMISSIONS[i]);
                    if (!isRequestingPermission || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                        break;
                    }
                }
            }

            if (permissionGranted) {
                onPermissionGranted();
            } else {
                showErrorDialog(R.string.missing_storage_permissions);
            }

        }
    }

    private void onPermissionGranted() {
        showMediaEditingFragment();
    }

    private void showMediaEditingFragment() {
        mUploadProgressView.setUploadStep(UploadProgressView.UploadStep.MediaEditing);
        // Not added to the back stack, so the step before it cannot be reached through it by going
        // back.
        showFragment(new MediaEditingFragment(), false);
    }

    @Override
    public void onUploadRequested(UploadPaymentInfo uploadPaymentInfo) {
        mPresenter.onUploadRequested(uploadPaymentInfo);
    }

    @Override
    public void onBackStackChanged() {
        // Sets the step from whichever fragment is now in the container; an empty container or any
        // other fragment type leaves the step unchanged.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.act_upload_container);
        if (fragment != null) {
            if (fragment instanceof SongInfoFragment) {
                mUploadProgressView.setUploadStep(UploadProgressView.UploadStep.SongInfo);
            } else if (fragment instanceof MediaEditingFragment) {
                mUploadProgressView.setUploadStep(UploadProgressView.UploadStep.MediaEditing);
            } else if (fragment instanceof UploadPaymentFragment) {
                mUploadProgressView.setUploadStep(UploadProgressView.UploadStep.Payment);
            }
        }
    }
}
