/*
 * Fills one wallet row from a coupon transaction. populate stores the transaction and starts a
 * single read of the matching coupon. When that read returns a coupon, the coupon is stored and
 * its code, name, type and expiry date, along with the transaction's status, are written into the
 * row. The row colour depends on whether the transaction is active. Because the read is
 * asynchronous and holders are reused, a reply is applied only if the holder still shows the
 * transaction it was requested for.
 */
package com.velraria.app.ui.settings.wallet;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.R;
import com.velraria.app.models.db.CouponsDBHelper;
import com.velraria.entities.domains.Coupon;
import com.velraria.entities.domains.CouponTransaction;

import timber.log.Timber;

public class CouponTransactionViewHolder extends RecyclerView.ViewHolder  {

    @BindView(R.id.row_wallet_coupon_tv_code)
    TextView tvCode;

    @BindView(R.id.row_wallet_coupon_tv_display_name)
    TextView tvName;

    @BindView(R.id.row_wallet_coupon_tv_expiry_date)
    TextView tvExpiryDate;

    @BindView(R.id.row_wallet_coupon_tv_type)
    TextView tvType;

    @BindView(R.id.row_wallet_coupon_tv_status)
    TextView tvStatus;

    private CouponTransaction mCouponTransaction;
    private Coupon mCoupon;

    public CouponTransactionViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public void populate(CouponTransaction couponTransaction) {
        // Stored before the read starts so the callback can compare it with the transaction it
        // captured; a later populate call replaces it and turns older replies into no-ops.
        mCouponTransaction = couponTransaction;
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node or a failed conversion leaves the row as it was, and so does a read
                // for a transaction the row no longer shows.
                if (dataSnapshot.exists() && mCouponTransaction == couponTransaction) {
                    Coupon coupon = dataSnapshot.getValue(Coupon.class);
                    if (coupon != null) {
                        setCoupon(coupon);
                        reloadData();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed or cancelled read is only logged at debug level, and the row keeps what
                // it showed before.
                Timber.d(databaseError.toException(), "Error on fetching coupon");
            }
        };
        // A single-value listener fires once and then detaches, so nothing stays attached after
        // the reply arrives.
        CouponsDBHelper.getCoupon(couponTransaction.getCouponId()).addListenerForSingleValueEvent(listener);
    }

    private void setCoupon(Coupon coupon) {
        this.mCoupon = coupon;
    }

    private void reloadData() {
        if (mCoupon == null) {
            return;
        }
        // Active transactions get green and all others red; for example, isActive false puts
        // coupon_red on both the code background and the status text.
        boolean isActive = mCouponTransaction.isActive();
        int color  = ContextCompat.getColor(itemView.getContext(), isActive ? R.color.coupon_green : R.color.coupon_red);
        tvCode.setText(mCoupon.getCode());
        tvCode.setBackgroundColor(color);
        tvName.setText(mCoupon.getDisplayName());
        tvType.setText(tvType.getContext().getString(R.string.coupon_type_fmt, mCoupon.getProductType()));
        tvExpiryDate.setText(tvExpiryDate.getContext().getString(R.string.coupon_expiry_date_fmt, mCoupon.getFormattedLocalExpiredDate()));
        String status = mCouponTransaction.getFormattedStatus();
        tvStatus.setText(status);
        tvStatus.setTextColor(color);
    }
}
