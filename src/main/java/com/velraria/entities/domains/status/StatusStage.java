/*
 * Pairs the start and end status entries of one contest stage.
 */
package com.velraria.entities.domains.status;

import com.google.firebase.database.PropertyName;

public class StatusStage {
    public static final String COL_END = "end";
    private StatusStageStart start;
    private StatusStageEnd end;

    public StatusStage() {
    }

    /**
     * This has no key annotation, so Firebase uses the bean name start, matching the plain key
     * that end gets through COL_END.
     */
    public StatusStageStart getStart() {
        return start;
    }

    public void setStart(StatusStageStart start) {
        this.start = start;
    }

    @PropertyName(COL_END)
    public StatusStageEnd getEnd() {
        return end;
    }

    @PropertyName(COL_END)
    public void setEnd(StatusStageEnd end) {
        this.end = end;
    }

    @Override
    public String toString() {
        return "StatusStage{" +
                "start=" + start +
                ", end=" + end +
                '}';
    }
}
