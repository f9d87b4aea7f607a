/*
 * Describes a contest: display text, prize, three stage slots, suspended users and a stored
 * integer status. The status methods read that integer through ContestUtil.intToContestStatus. So
 * isRunning, getCurrentStage and the countdown reflect the last value stored or set by
 * refreshStatus, not the clock. refreshStatus recomputes the status from the begin stage's times.
 * Parceling copies only the scalar fields, so the prize, stages and suspended users are null after
 * unparceling.
 */
package com.velraria.entities.domains;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.velraria.entities.util.DateTimeUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Contest extends BaseEntity implements Parcelable {

  public static final String KEY_STAGE_BEGIN = "stage_begin";
  public static final String KEY_STAGE_SEMI_FINAL = "stage_semi_final";
  public static final String KEY_STAGE_FINAL = "stage_final";

  public Contest() {
  }

  private String name;
  private double prizeAmount;
  private String prizeCurrency;
  private String desc;
  private String infoUrl;
  private String imageUri;
  private WinnerPrize mPrize;
  private int freeGiftPerStage;
  private String giftBillingProductId;
  /**
   * Holds ContestUtil's integer codes; only 0, 1 and 6 map to distinct statuses, and any other
   * value reads as Soon.
   */
  private int currentStatus;

  @Exclude
  public boolean isRunning() {
    return getContestStatus() == ContestStatus.Running;
  }

  @Exclude
  public boolean IsIdle() {
    return isActive() && !isRunning();
  }

  /**
   * True for Soon and Running, the two cases where getRemainingSecondsToNextStep counts toward a
   * start or end time.
   */
  @Exclude
  public boolean shouldShowCountDown() {
    return !isEnded();
  }

  /**
   * With the three enum values, active here is the same as Running.
   */
  @Exclude
  public boolean isActive() {
    return getContestStatus() != ContestStatus.Soon
        && getContestStatus() != ContestStatus.Ended;
  }

  @Exclude
  public boolean isEnded() {
    return getContestStatus() == ContestStatus.Ended;
  }

  /**
   * Every status resolves to the begin stage key.
   */
  @Exclude
  public String getCurrentStageKey() {
    ContestStatus status = getContestStatus();
    switch (status) {
      case Running:
        return KEY_STAGE_BEGIN;

      case Soon:
      default:
        return KEY_STAGE_BEGIN;
    }
  }

  /**
   * Derived from the stored integer, so it lags the clock until refreshStatus runs.
   */
  @Exclude
  public ContestStatus getContestStatus() {
    return ContestUtil.intToContestStatus(getCurrentStatus());
  }

  public WinnerPrize getPrize() {
    return mPrize;
  }

  public void setPrize(WinnerPrize prize) {
    mPrize = prize;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  @PropertyName("info_url")
  public String getInfoUrl() {
    return infoUrl;
  }

  @PropertyName("info_url")
  public void setInfoUrl(String infoUrl) {
    this.infoUrl = infoUrl;
  }

  @PropertyName("image_uri")
  public String getImageUri() {
    return imageUri;
  }

  @PropertyName("image_uri")
  public void setImageUri(String imageUri) {
    this.imageUri = imageUri;
  }

  /**
   * The stage keys equal the KEY_STAGE_* constants above.
   */
  @PropertyName("stage_begin")
  public ContestStage getStageBegin() {
    return stageBegin;
  }

  @PropertyName("stage_begin")
  public void setStageBegin(ContestStage stageBegin) {
    this.stageBegin = stageBegin;
  }

  @PropertyName("stage_semi_final")
  public ContestStage getStageSemiFinal() {
    return stageSemiFinal;
  }

  @PropertyName("stage_semi_final")
  public void setStageSemiFinal(ContestStage stageSemiFinal) {
    this.stageSemiFinal = stageSemiFinal;
  }

  @PropertyName("stage_final")
  public ContestStage getStageFinal() {
    return stageFinal;
  }

  @PropertyName("stage_final")
  public void setStageFinal(ContestStage stageFinal) {
    this.stageFinal = stageFinal;
  }

  @PropertyName("free_gift_per_stage")
  public int getFreeGiftPerStage() {
    return freeGiftPerStage;
  }

  @PropertyName("free_gift_per_stage")
  public void setFreeGiftPerStage(int freeGiftPerStage) {
    this.freeGiftPerStage = freeGiftPerStage;
  }

  @PropertyName("gift_billing_product_id")
  public String getGiftBillingProductId() {
    return giftBillingProductId;
  }

  @PropertyName("gift_billing_product_id")
  public void setGiftBillingProductId(String giftBillingProductId) {
    this.giftBillingProductId = giftBillingProductId;
  }

  @PropertyName("current_status")
  public int getCurrentStatus() {
    return currentStatus;
  }

  @PropertyName("current_status")
  public void setCurrentStatus(int currentStatus) {
    this.currentStatus = currentStatus;
  }

  @PropertyName("prize_amount")
  public double getPrizeAmount() {
    return prizeAmount;
  }

  @PropertyName("prize_amount")
  public void setPrizeAmount(double prizeAmount) {
    this.prizeAmount = prizeAmount;
  }

  @PropertyName("prize_currency")
  public String getPrizeCurrency() {
    return prizeCurrency;
  }

  @PropertyName("prize_currency")
  public void setPrizeCurrency(String prizeCurrency) {
    this.prizeCurrency = prizeCurrency;
  }

  private ContestStage stageBegin;

  private ContestStage stageSemiFinal;

  private ContestStage stageFinal;

  /**
   * Map of user keys to Boolean flags; it is null when the record has no suspended_users key.
   */
  @PropertyName("suspended_users")
  public Map<String, Boolean> getSuspendedUsers() {
    return mSuspendedUsers;
  }

  @PropertyName("suspended_users")
  public void setSuspendedUsers(Map<String, Boolean> suspendedUsers) {
    mSuspendedUsers = suspendedUsers;
  }

  private Map<String, Boolean> mSuspendedUsers;

  /**
   * Counts against the begin stage only: Running gives end minus now, and Soon gives start minus
   * now. Example: start 1000, now 900 and status Soon give 100. The stored status can lag the
   * clock, so the result can be negative, for example when the status is still Soon after the
   * start time. Stage times are subtracted from DateTimeUtil.getCurrentUnixEpoch directly, so they
   * must use its unit.
   */
  @Exclude
  public long getRemainingSecondsToNextStep() {

    if (getStageBegin() == null) {
      return 0L;
    }

    long currentUnixEpoch = DateTimeUtil.getCurrentUnixEpoch();
    ContestStatus status = getContestStatus();
    switch (status) {
      case Running:
        return getStageBegin().getEndTime() - currentUnixEpoch;
      case Soon:
        return getStageBegin().getStartTime() - currentUnixEpoch;

      case Ended:
        return 0L;
    }
    return 0L;
  }

  /**
   * Only Running has a current stage, and it is always the begin stage.
   */
  @Exclude
  public ContestStage getCurrentStage() {
    ContestStatus status = getContestStatus();
    switch (status) {
      case Running:
        return getStageBegin();

      case Ended:
      case Soon:
        return null;
    }
    return null;
  }

  /**
   * final leads to semi-final, and semi-final leads to begin; begin or an unknown key gives null.
   * A null stageKey throws NullPointerException, as a switch on a null String does.
   */
  @Exclude
  public static String getPreviousStageKey(String stageKey) {
    switch (stageKey) {
      case KEY_STAGE_FINAL: return KEY_STAGE_SEMI_FINAL;
      case KEY_STAGE_SEMI_FINAL: return KEY_STAGE_BEGIN;
      default:
        return null;
    }
  }

  /**
   * Codes for Currency.getInstance, as used by ContestUtil.formatCurrency.
   */
  @Exclude
  public static List<String> getListCurrencies() {
    return Arrays.asList("USD", "INR", "ILS", "EUR", "VND");
  }

  /**
   * Copies the name and description, with the id supplied by the caller.
   */
  @Exclude
  public MiniContest createMiniContest(String contestId) {
    return new MiniContest(contestId, getName(), getDesc());
  }

  /**
   * Stores the recomputed code only when it differs, and returns true in that case so the caller
   * can tell the stored status changed. Example: begin stage 100..200, now 150 and stored 0 give
   * Running, code 1, and return true.
   */
  @Exclude
  public boolean refreshStatus() {
    ContestStatus contestStatus = ContestUtil.calculateContestStatus(this);
    int newStatus = ContestUtil.contestStatusToInt(contestStatus);
    if(newStatus != getCurrentStatus()) {
      setCurrentStatus(newStatus);
      return true;
    }
    return false;
  }

  /**
   * Reads in exactly the order writeToParcel writes. Any new parcelled field must go into both at
   * the same position, or every later value shifts.
   */
  protected Contest(Parcel in) {
    name = in.readString();
    prizeAmount = in.readDouble();
    prizeCurrency = in.readString();
    desc = in.readString();
    infoUrl = in.readString();
    imageUri = in.readString();
    freeGiftPerStage = in.readInt();
    giftBillingProductId = in.readString();
    currentStatus = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeDouble(prizeAmount);
    dest.writeString(prizeCurrency);
    dest.writeString(desc);
    dest.writeString(infoUrl);
    dest.writeString(imageUri);
    dest.writeInt(freeGiftPerStage);
    dest.writeString(giftBillingProductId);
    dest.writeInt(currentStatus);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Parcelable requires this static CREATOR to rebuild instances and arrays.
   */
  public static final Creator<Contest> CREATOR = new Creator<Contest>() {
    @Override
    public Contest createFromParcel(Parcel in) {
      return new Contest(in);
    }

    @Override
    public Contest[] newArray(int size) {
      return new Contest[size];
    }
  };

}
