/*
 * One contest stage window: start and end times, a free-upload flag, a billing product id and a
 * passing percent, each stored under a snake_case key.
 */
package com.velraria.entities.domains;

import com.google.firebase.database.PropertyName;

public class ContestStage {

  /**
   * ContestUtil.calculateContestStatus compares these with DateTimeUtil.getCurrentUnixEpoch.
   * Before the start the contest is Soon, from start through end inclusive it is Running, and
   * after the end it is Ended.
   */
  private long mStartTime;
  private long mEndTime;
  private boolean isFreeUpload;
  private String billingProductId;
  private double mPassingPercent;

  public ContestStage() {
  }

  @PropertyName("start_time")
  public long getStartTime() {
    return mStartTime;
  }

  @PropertyName("start_time")
  public void setStartTime(long startTime) {
    mStartTime = startTime;
  }

  @PropertyName("end_time")
  public long getEndTime() {
    return mEndTime;
  }

  @PropertyName("end_time")
  public void setEndTime(long endTime) {
    mEndTime = endTime;
  }

  /**
   * Without the shared annotation, Firebase would derive the key freeUpload from the setter name
   * rather than is_free_upload.
   */
  @PropertyName("is_free_upload")
  public boolean isFreeUpload() {
    return isFreeUpload;
  }

  @PropertyName("is_free_upload")
  public void setFreeUpload(boolean freeUpload) {
    isFreeUpload = freeUpload;
  }

  @PropertyName("billing_product_id")
  public String getBillingProductId() {
    return billingProductId;
  }

  @PropertyName("billing_product_id")
  public void setBillingProductId(String billingProductId) {
    this.billingProductId = billingProductId;
  }

  @PropertyName("passing_percent")
  public double getPassingPercent() {
    return mPassingPercent;
  }

  @PropertyName("passing_percent")
  public void setPassingPercent(double passingPercent) {
    mPassingPercent = passingPercent;
  }

  @Override
  public String toString() {
    return "ContestStage{" +
        "mStartTime=" + mStartTime +
        ", mEndTime=" + mEndTime +
        ", isFreeUpload=" + isFreeUpload +
        ", billingProductId='" + billingProductId + '\'' +
        ", mPassingPercent=" + mPassingPercent +
        '}';
  }
}
