/*
 * Holds one purchasable product as stored in the Firebase Realtime Database, with @PropertyName
 * mapping each property to its snake_case key. Each new instance records its creation time, and
 * toString shows the name and price.
 */
package com.velraria.entities.domains;

import com.google.firebase.database.PropertyName;
import com.velraria.entities.util.DateTimeUtil;

public class BillingProduct {

  private String mAndroidInAppSku;
  private String mIosInAppSku;
  private double mPrice;
  private String mName;
  private long mCreatedAt;
  private String mProductType;

  /**
   * Firebase maps a record through this no-arg constructor, so the creation time defaults to now;
   * when the stored record has a created_at key, the setter call that follows replaces it.
   */
  public BillingProduct() {
    setCreatedAt(DateTimeUtil.getCurrentUnixEpoch());
  }
  /**
   * The getter and setter both carry the same key, android_inapp_sdu. Both must keep the same
   * annotation, or reads and writes would use different keys.
   */
  @PropertyName("android_inapp_sdu")
  public String getAndroidInAppSku() {
    return mAndroidInAppSku;
  }

  @PropertyName("android_inapp_sdu")
  public void setAndroidInAppSku(String androidInAppSku) {
    mAndroidInAppSku = androidInAppSku;
  }

  @PropertyName("ios_inapp_sdu")
  public String getIosInAppSku() {
    return mIosInAppSku;
  }

  @PropertyName("ios_inapp_sdu")
  public void setIosInAppSku(String iosInAppSku) {
    mIosInAppSku = iosInAppSku;
  }

  public double getPrice() {
    return mPrice;
  }

  public void setPrice(double price) {
    mPrice = price;
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    mName = name;
  }

  @PropertyName("created_at")
  public long getCreatedAt() {
    return mCreatedAt;
  }

  @PropertyName("created_at")
  public void setCreatedAt(long createdAt) {
    mCreatedAt = createdAt;
  }

  @PropertyName("product_type")
  public String getProductType() {
    return mProductType;
  }

  @PropertyName("product_type")
  public void setProductType(String productType) {
    mProductType = productType;
  }

  /**
   * Equal to the key on getProductType and setProductType; keep the two in step if either changes.
   */
  public static final String COL_PRODUCT_TYPE = "product_type";

  @Override
  public String toString() {
    // For name "Gold" and price 4.99 this gives "Gold - 4.99".
    return String.format("%s - %s", getName(), getPrice());
  }
}
