/*
 * Gives the wallet list a query of coupon transactions filtered by the current auth uid; the uid
 * is read on each call, so the query follows sign-in changes.
 */
package com.velraria.app.presenters.settings.wallet;

import com.google.firebase.database.Query;
import com.velraria.app.core.impl.AbstractMvpPresenter;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.models.db.CouponTranDBHelper;

public class WalletPresenter extends AbstractMvpPresenter<WalletContract.View>
        implements WalletContract.Presenter {

    @Override
    public Query getCouponsByProfileQuery() {
        return CouponTranDBHelper.getCouponTransByProfileQuery(AuthProvider.getInstance().getUid());
    }
}
