/*
 * Shared base for status entries. It holds when a status was checked and whether notifications for
 * it were sent, and maps each to a snake_case Firebase key.
 */
package com.velraria.entities.domains.status;

import com.google.firebase.database.PropertyName;

public class BaseStatusEntity {
    private long checkedTime;
    private boolean areNotificationsSent;

    public BaseStatusEntity() {
    }

    @PropertyName("checked_time")
    public long getCheckedTime() {
        return checkedTime;
    }

    @PropertyName("checked_time")
    public void setCheckedTime(long checkedTime) {
        this.checkedTime = checkedTime;
    }

    @PropertyName("are_notifications_sent")
    public boolean isAreNotificationsSent() {
        return areNotificationsSent;
    }

    @PropertyName("are_notifications_sent")
    public void setAreNotificationsSent(boolean areNotificationsSent) {
        this.areNotificationsSent = areNotificationsSent;
    }

    /**
     * StatusStageStart, StatusStageEnd and StatusContestWinner inherit this unchanged, so their
     * profile, videos or report fields are not printed.
     */
    @Override
    public String toString() {
        return "BaseStatusEntity{" +
                "checkedTime=" + checkedTime +
                ", areNotificationsSent=" + areNotificationsSent +
                '}';
    }
}
