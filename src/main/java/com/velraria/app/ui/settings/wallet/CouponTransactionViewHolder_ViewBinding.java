/*
 * Looks up the five text views of a wallet row and assigns them to the view holder's fields;
 * unbind sets those fields back to null. No listeners are attached, so unbinding only clears
 * references, and a second unbind throws.
 */
package com.velraria.app.ui.settings.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class CouponTransactionViewHolder_ViewBinding implements Unbinder {
    private CouponTransactionViewHolder target;

    @UiThread
    public CouponTransactionViewHolder_ViewBinding(CouponTransactionViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not a TextView, naming the field
        // in the message.
        target.tvCode = Utils.findRequiredViewAsType(source, R.id.row_wallet_coupon_tv_code, "field 'tvCode'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.row_wallet_coupon_tv_display_name, "field 'tvName'", TextView.class);
        target.tvExpiryDate = Utils.findRequiredViewAsType(source, R.id.row_wallet_coupon_tv_expiry_date, "field 'tvExpiryDate'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.row_wallet_coupon_tv_type, "field 'tvType'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.row_wallet_coupon_tv_status, "field 'tvStatus'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CouponTransactionViewHolder target = this.target;
        // A null target means unbind already ran, so a repeat call stops here rather than clearing
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCode = null;
        target.tvName = null;
        target.tvExpiryDate = null;
        target.tvType = null;
        target.tvStatus = null;
    }
}
