/*
 * Root status record for one contest. It nests a contest summary, a StatusStage for each of the
 * begin, semi-final and final stages, and the winner entry. It has no base class, so it carries no
 * check time or notification flag of its own; those sit inside each stage's start and end entries
 * and in the winner. Firebase fills it through the no-arg constructor and the setters, and any
 * section missing from the stored data stays null.
 */
package com.velraria.entities.domains.status;

import com.google.firebase.database.PropertyName;
import com.velraria.entities.domains.MiniContest;

public class StatusReport {
    public static final String COL_WINNER = "winner";
    private MiniContest contestInfo;
    private StatusStage stageBegin;
    private StatusStage stageSemiFinal;
    private StatusStage stageFinal;
    private StatusContestWinner winner;

    public StatusReport() {
    }

    @PropertyName("contest_info")
    public MiniContest getContestInfo() {
        return contestInfo;
    }

    @PropertyName("contest_info")
    public void setContestInfo(MiniContest contestInfo) {
        this.contestInfo = contestInfo;
    }

    @PropertyName("stage_begin")
    public StatusStage getStageBegin() {
        return stageBegin;
    }

    @PropertyName("stage_begin")
    public void setStageBegin(StatusStage stageBegin) {
        this.stageBegin = stageBegin;
    }

    @PropertyName("stage_semi_final")
    public StatusStage getStageSemiFinal() {
        return stageSemiFinal;
    }

    @PropertyName("stage_semi_final")
    public void setStageSemiFinal(StatusStage stageSemiFinal) {
        this.stageSemiFinal = stageSemiFinal;
    }

    @PropertyName("stage_final")
    public StatusStage getStageFinal() {
        return stageFinal;
    }

    @PropertyName("stage_final")
    public void setStageFinal(StatusStage stageFinal) {
        this.stageFinal = stageFinal;
    }

    @PropertyName(COL_WINNER)
    public StatusContestWinner getWinner() {
        return winner;
    }

    @PropertyName(COL_WINNER)
    public void setWinner(StatusContestWinner winner) {
        this.winner = winner;
    }

    /**
     * The nested stages print through StatusStage.toString, which prints start and end through the
     * inherited BaseStatusEntity.toString.
     */
    @Override
    public String toString() {
        return "StatusReport{" +
                "contestInfo=" + contestInfo +
                ", stageBegin=" + stageBegin +
                ", stageSemiFinal=" + stageSemiFinal +
                ", stageFinal=" + stageFinal +
                '}';
    }
}
