/*
 * Redeems a typed coupon code for the signed-in user through a chain of one-shot database reads. A
 * click validates the input and looks up the coupon by code. It then reads that coupon's
 * transactions to reject a repeat redemption or a used-up allocation, checks that the coupon is
 * active, loads the user's profile, and finally writes a transaction that records a mini profile
 * of the redeemer. Each step starts the next only from its own callback, so the nesting of the
 * callbacks sets the order. Most failures end the chain with a string-resource error on the view,
 * and a successful write dismisses it.
 */
package com.velraria.app.presenters.settings.wallet;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.R;
import com.velraria.app.core.impl.AbstractMvpPresenter;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.models.db.CouponTranDBHelper;
import com.velraria.app.models.db.CouponsDBHelper;
import com.velraria.app.models.db.ProfileDBHelper;
import com.velraria.entities.domains.Coupon;
import com.velraria.entities.domains.CouponTransaction;
import com.velraria.entities.domains.MiniProfile;
import com.velraria.entities.domains.Profile;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class AddCouponCodePresenter extends AbstractMvpPresenter<AddCouponCodeContract.View>
        implements AddCouponCodeContract.Presenter {

    @Override
    public void onAddClicked() {
        attemptAddCoupon();
    }

    /**
     * Reads the view afresh on each call, so validation and the lookup query each take their own
     * read of the input.
     */
    private String getCouponCodeInput() {
        return getView().getCouponCodeInput();
    }

    /**
     * Runs the lookup only after validInputs passes, and reads the result once, so later changes
     * to the coupons never start a second redemption.
     */
    private void attemptAddCoupon() {
        if (!validInputs()) {
            return;
        }

        Query query = CouponsDBHelper.getCouponsByCodeQuery(getCouponCodeInput());
        // Keeps this location synced in the local cache, so the single read is less likely to see
        // stale offline data; the same holds for the other queries.
        query.keepSynced(true);
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists() && dataSnapshot.getChildrenCount() > 0) {
                    // Only the first matching child is used; if several coupons share a code, the
                    // rest are ignored.
                    DataSnapshot couponSnapshot = dataSnapshot.getChildren().iterator().next();
                    Coupon coupon = couponSnapshot.getValue(Coupon.class);
                    // A child whose value maps to null gets the same not-found error as an empty
                    // result.
                    if (coupon != null) {
                        Timber.d("Fetched Coupon from the database: %s - %s",
                                couponSnapshot.getKey(), coupon.getCode()
                        );
                        validateAndAddCoupon(couponSnapshot.getKey(), coupon);
                    } else {
                        showError(R.string.wallet_add_coupon_code_error_not_found);
                    }

                } else {
                    showError(R.string.wallet_add_coupon_code_error_not_found);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Timber.w(databaseError.toException(), "Error loading Coupons by code");
            }
        };

        query.addListenerForSingleValueEvent(listener);
    }

    /**
     * Enforces two limits from the coupon's transaction list: one transaction per profile, and
     * fewer than getTotalAllocate transactions in all. Example: with totalAllocate 5 and 5
     * transactions, 5 < 5 is false and the exceeded error is shown; with 4 transactions the flow
     * goes on.
     */
    private void validateAndAddCoupon(@NonNull String couponId, @NonNull Coupon coupon) {
        Query query = CouponTranDBHelper.getCouponTransactionByCouponId(couponId);
        query.keepSynced(true);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The per-user check comes first, so a user who already redeemed sees the
                // already-added error even when the coupon is also used up.
                boolean alreadyAdded = checkIsAnyCouponAdded(dataSnapshot, getProfileId());
                if (!alreadyAdded) {

                    if (dataSnapshot.getChildrenCount() < coupon.getTotalAllocate()) {
                        checkCouponActiveAndAdd(couponId, coupon);
                    } else {
                        showError(R.string.wallet_add_coupon_code_error_exceeded);
                    }
                } else {
                    showError(R.string.wallet_add_coupon_code_error_already_add);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Timber.w(databaseError.toException(), "Error on fetching coupon in transaction");
                showError(R.string.internal_error);
            }
        });
    }

    /**
     * The profile id is the auth uid, read from AuthProvider at each use rather than cached.
     */
    private String getProfileId() {
        return AuthProvider.getInstance().getUid();
    }

    /**
     * Activity is checked only after the allocation checks, so an inactive coupon with spare
     * allocation gives the not-active error. The profile must exist because the transaction stores
     * a MiniProfile of the redeemer, and checkIsAnyCouponAdded later compares its uid.
     */
    private void checkCouponActiveAndAdd(@NonNull final String couponId, @NonNull final Coupon coupon) {
        if (coupon.isActive()) {
            ProfileDBHelper.getProfileRef(getProfileId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Profile profile = dataSnapshot.getValue(Profile.class);
                    if (dataSnapshot.exists() && profile != null) {
                        MiniProfile miniProfile = profile.createMiniProfile(getProfileId());
                        Timber.d("start adding coupon: %s", coupon);
                        // The dialog is dismissed only from the write's completion with no error;
                        // a failed write leaves it open and shows the internal error.
                        CouponTranDBHelper.addCoupon(miniProfile, couponId, coupon, (databaseError, databaseReference) -> {
                            if (databaseError == null) {
                                Timber.d("Success add coupon code to the Database");
                                dismiss();
                            } else {
                                Timber.d(databaseError.toException(), "Can not add coupon code to server-side");
                                showError(R.string.internal_error);
                            }
                        });

                    } else {
                        showError(R.string.internal_error);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Timber.d(databaseError.toException(), "Error fetching Profile");
                    showError(R.string.internal_error);
                }
            });
        } else {
            showError(R.string.wallet_add_coupon_code_error_not_active);
        }
    }

    /**
     * Guards against the view having detached while the asynchronous chain was running.
     */
    private void dismiss() {
        if (isViewAttached()) {
            getView().dismiss();
        }
    }

    /**
     * Scans every transaction in turn and skips entries that fail to map. An entry with no profile
     * yields a null uid, which under StringUtils.equalsIgnoreCase matches only a null profileId;
     * non-null uids are compared ignoring case.
     */
    private static boolean checkIsAnyCouponAdded(DataSnapshot couponSnapshot, String profileId) {
        if (!couponSnapshot.exists()) {
            return false;
        }

        for (DataSnapshot ds : couponSnapshot.getChildren()) {
            CouponTransaction tran = ds.getValue(CouponTransaction.class);
            if (tran != null) {
                String _profileId = tran.getProfile() != null
                        ? tran.getProfile().getUid()
                        : null;
                if (StringUtils.equalsIgnoreCase(_profileId, profileId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Blank means null, empty or whitespace only, so a code made of spaces is rejected before any
     * database read.
     */
    private boolean validInputs() {
        if (StringUtils.isBlank(getCouponCodeInput())) {
            showError(R.string.wallet_add_coupon_code_error_missing_code);
            return false;
        }
        return true;
    }

    /**
     * Checks the view for null, so an error that arrives after the view has detached is dropped
     * without notice.
     */
    private void showError(@StringRes int strRes) {
        AddCouponCodeContract.View view = getView();
        if (view != null) {
            view.showError(strRes);
        }
    }

}
