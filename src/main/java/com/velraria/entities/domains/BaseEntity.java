/*
 * Gives every stored entity a created_at field, mapped through the annotated getter and setter
 * pair.
 */
package com.velraria.entities.domains;

import com.google.firebase.database.PropertyName;
import com.velraria.entities.util.DateTimeUtil;

/**
 * Parent of the stored entities. created_at holds the creation time in seconds; it defaults to
 * now and a stored value replaces it on load.
 */
public class BaseEntity {
    private long mCreatedAt;

    public BaseEntity() {
        // Objects read without a created_at key keep this load-time value, because only keys
        // present in the data reach the setter.
        mCreatedAt = DateTimeUtil.getCurrentUnixEpoch();
    }

    @PropertyName("created_at")
    public long getCreatedAt() {
        return mCreatedAt;
    }

    @PropertyName("created_at")
    public void setCreatedAt(long createdAt) {
        mCreatedAt = createdAt;
    }
}
