/*
 * Status entry for the end of a stage: the inherited check time and notification flag, plus the
 * report of that stage's results, stored under report.
 */
package com.velraria.entities.domains.status;

import com.google.firebase.database.PropertyName;

public class StatusStageEnd extends BaseStatusEntity {

    public static final String COL_REPORT = "report";
    private StatusStageEndReport report;

    public StatusStageEnd() {
    }

    @PropertyName(COL_REPORT)
    public StatusStageEndReport getReport() {
        return report;
    }

    @PropertyName(COL_REPORT)
    public void setReport(StatusStageEndReport report) {
        this.report = report;
    }
}
