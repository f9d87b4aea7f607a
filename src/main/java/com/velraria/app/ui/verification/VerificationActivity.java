/*
 * Runs a paged agreement flow in a pager that cannot be swiped. Each page calls onPageAgreed,
 * which moves forward, and on the last page asks for READ_PHONE_STATE. With permission, the device
 * id is read and handed to the presenter. The presenter's answer returns through
 * sendDeviceIdResult, which sets the activity result and finishes. The home button steps back one
 * page.
 */
package com.velraria.app.ui.verification;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.MenuItem;

import butterknife.BindView;

import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.impl.AbstractMvpActivity;
import com.velraria.app.presenters.verification.VerificationContract;
import com.velraria.app.presenters.verification.VerificationPresenter;

import org.apache.commons.lang3.StringUtils;

public class VerificationActivity extends AbstractMvpActivity implements VerificationContract.View,
        VerificationPageListener {

    /**
     * Matched in onRequestPermissionsResultPostResume to recognise this permission request.
     */
    private static final int RC_PERMISSION_READ_STATE = 475;

    /**
     * Result extras: the device id sent, and whether it was accepted.
     */
    public static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    public static final String KEY_IS_SUCCESS = "KEY_IS_SUCCESS";

    VerificationAdapter adapter;

    @BindView(R.id.verification_view_pager)
    CustomViewPager viewPager;

    private VerificationContract.Presenter presenter = new VerificationPresenter();

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Swiping is off, so pages change only through onPageAgreed and the home button. viewPager
        // must already be bound once super.onCreate returns.
        adapter = new VerificationAdapter(getSupportFragmentManager());
        viewPager.setEnableSwiping(false);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Detaches the adapter before the activity is torn down.
        viewPager.setAdapter(null);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_verification;
    }

    @Override
    public void onPageAgreed() {
        int currentItem = viewPager.getCurrentItem();
        // Example with getCount 3: agreeing on page 0 or 1 moves forward, and agreeing on page 2
        // requests the permission.
        if (currentItem == adapter.getCount() - 1) {
            requestPhoneState();
        } else {
            viewPager.setCurrentItem(currentItem + 1, true);
        }
    }

    private void requestPhoneState() {
        // If the permission is already granted, no system dialog is shown and the id is read at
        // once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_PHONE_STATE}, RC_PERMISSION_READ_STATE);
        } else {
            accessDeviceIdAndVerifyDB(this);
        }
    }

    @Override
    protected void onRequestPermissionsResultPostResume(int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResultPostResume(requestCode, permissions, grantResults);

        // Only a granted READ_PHONE_STATE for this request code continues. Any other outcome shows
        // the explanatory info dialog.
        if (requestCode == RC_PERMISSION_READ_STATE
                && permissions.length > 0
                && StringUtils.equals(permissions[0], Manifest.permission.READ_PHONE_STATE)
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            accessDeviceIdAndVerifyDB(this);
        } else {
            onErrorDeviceIdNotGrantedPermission();
        }
    }

    private void accessDeviceIdAndVerifyDB(Activity activity) {
        // Checks the permission again here because both the direct path and the permission-result
        // path call this method.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager manager = (TelephonyManager) activity.getSystemService(
                    Context.TELEPHONY_SERVICE);

            if (manager != null) {
                // A null or blank id stops the flow silently: nothing reaches the presenter and
                // the activity stays open.
                String deviceId = manager.getDeviceId();
                if (StringUtils.isNotBlank(deviceId)) {
                    checkDeviceIdWithDB(deviceId);
                }
            }
        }
    }

    private void checkDeviceIdWithDB(String deviceId) {
        presenter.onDeviceIdReceived(deviceId);
    }

    private void onErrorDeviceIdNotGrantedPermission() {
        showInfoDialog(R.string.verification_phone_details);
    }

    @Override
    public void sendDeviceIdResult(String deviceId, boolean isDuplicate) {
        Intent intent = new Intent();
        intent.putExtra(KEY_DEVICE_ID, deviceId);
        intent.putExtra(KEY_IS_SUCCESS, !isDuplicate);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button moves back one page instead of leaving. It is consumed even on the first
        // page.
        if (item.getItemId() == android.R.id.home) {
            navigateBackwards();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void navigateBackwards() {
        int currentItem = viewPager.getCurrentItem();
        // On the first page there is nothing to go back to, so nothing happens.
        if (currentItem != 0) {
            viewPager.setCurrentItem(currentItem - 1);
        }
    }
}
