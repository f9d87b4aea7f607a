/*
 * Builds the reference billing_products/<id>; no read or write happens until the caller attaches a
 * listener or writes.
 */
package com.velraria.app.models.db;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class BillingProductDBHelper {
    public static DatabaseReference getBillingProduct(String billingProductId) {
        return FirebaseDatabase.getInstance().getReference()
                .child("billing_products")
                .child(billingProductId);
    }
}
