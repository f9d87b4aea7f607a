/*
 * Looks up coupons under the coupons node, either by id as a direct reference or by code as a
 * query. A code query returns every coupon whose code matches, so repeated codes give several
 * results.
 */
package com.velraria.app.models.db;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

public class CouponsDBHelper {

    public static Query getCouponsByCodeQuery(String code){
        return getRootRef().orderByChild("code").equalTo(code);
    }

    private static DatabaseReference getRootRef() {
        return FirebaseDatabase.getInstance().getReference()
                .child("coupons");
    }

    public static DatabaseReference getCoupon(String couponId) {
        return getRootRef().child(couponId);
    }
}
