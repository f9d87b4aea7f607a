/*
 * Holds a coupon record: display name, code, allocation count, expiry, product type and creation
 * time. isActive compares the expiry with the current time, and getFormattedLocalExpiredDate
 * formats it through DateTimeUtil. Unlike the billing entities, no creation time is set on
 * construction, so it stays 0 unless the record holds one.
 */
package com.velraria.entities.domains;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.velraria.entities.util.DateTimeUtil;

import java.util.Calendar;

public class Coupon {

  public static final String KEY_CODE = "code";
  public static final String STATUS_ACTIVE = "ACTIVE";
  public static final String STATUS_EXPIRED = "EXPIRED";

  /**
   * The same type strings that BillingTransaction.isUsed tests.
   */
  public static final String TYPE_UPLOAD_VIDEO = "UPLOAD_VIDEO";
  public static final String TYPE_SEND_GIFT = "SEND_GIFT";

  private String mDisplayName;
  private String mCode;
  private int mTotalAllocate;
  private long mExpiredDate;
  private String mProductType;
  private long createdAt;

  @PropertyName("display_name")
  public String getDisplayName() {
    return mDisplayName;
  }

  @PropertyName("display_name")
  public void setDisplayName(String displayName) {
    mDisplayName = displayName;
  }

  public String getCode() {
    return mCode;
  }

  public void setCode(String code) {
    mCode = code;
  }

  @PropertyName("total_allocate")
  public int getTotalAllocate() {
    return mTotalAllocate;
  }

  @PropertyName("total_allocate")
  public void setTotalAllocate(int totalAllocate) {
    mTotalAllocate = totalAllocate;
  }

  @PropertyName("expired_date")
  public long getExpiredDate() {
    return mExpiredDate;
  }

  @PropertyName("expired_date")
  public void setExpiredDate(long expiredDate) {
    mExpiredDate = expiredDate;
  }

  @PropertyName("product_type")
  public String getProductType() {
    return mProductType;
  }

  @PropertyName("product_type")
  public void setProductType(String productType) {
    mProductType = productType;
  }

  @PropertyName("created_at")
  public long getCreatedAt() {
    return createdAt;
  }

  @PropertyName("created_at")
  public void setCreatedAt(long createdAt) {
    this.createdAt = createdAt;
  }

  /**
   * The expiry is multiplied by 1000 to compare with milliseconds, so it is held in seconds;
   * expiry 10 becomes 10000 ms. The coupon stays active through that exact millisecond, and an
   * unset expiry of 0 reads as inactive.
   */
  @Exclude
  public boolean isActive() {
    long expiredDate = getExpiredDate() * 1000;
    return expiredDate >= Calendar.getInstance().getTimeInMillis();
  }

  /**
   * Passes the stored seconds value, with no conversion to milliseconds.
   */
  @Exclude
  public String getFormattedLocalExpiredDate() {
    return DateTimeUtil.formatUnixEpochDateOnly(getExpiredDate());
  }

  @Override
  public String toString() {
    return "Coupon{" +
        "mDisplayName='" + mDisplayName + '\'' +
        ", mCode='" + mCode + '\'' +
        ", mTotalAllocate=" + mTotalAllocate +
        ", mExpiredDate=" + mExpiredDate +
        ", mProductType='" + mProductType + '\'' +
        ", mCreatedAt=" + createdAt +
        '}';
  }
}
