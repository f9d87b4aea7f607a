/*
 * Records one purchase tied to a contest and stage: the platform, a summary of the product bought,
 * the store purchase, and the video or gift it was spent on. create fills the contest, stage,
 * platform, product and purchase, while video_id or gift_id are set later. isUsed checks whether
 * that later link exists for the product's type. Methods marked @Exclude are computed and are not
 * written to the database.
 */
package com.velraria.entities.domains;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.velraria.entities.util.DateTimeUtil;

import org.apache.commons.lang3.StringUtils;

public class BillingTransaction {

  /**
   * Values for the platform property.
   */
  public static String PLATFORM_IOS = "ios";
  public static String PLATFORM_ANDROID = "android";
  /**
   * Child path inside a transaction record: the id under the billing_product key written by
   * getBillingProduct.
   */
  public static String BILLING_ID_PATH = "billing_product/id";
  private String mContestId;
  private String mContestStageKey;
  private String mPlatform;
  private MiniBillingProduct mBillingProduct;
  private InAppPurchase mInAppPurchase;
  private String mVideoId;
  private String mGiftId;
  private long mCreatedAt;

  /**
   * Like BillingProduct, the creation time defaults to now and is replaced by a stored created_at
   * when Firebase maps a record.
   */
  public BillingTransaction() {
    setCreatedAt(DateTimeUtil.getCurrentUnixEpoch());
  }

  @PropertyName("contest_stage_key")
  public String getContestStageKey() {
    return mContestStageKey;
  }

  @PropertyName("contest_stage_key")
  public void setContestStageKey(String contestStageKey) {
    mContestStageKey = contestStageKey;
  }

  public String getPlatform() {
    return mPlatform;
  }

  public void setPlatform(String platform) {
    mPlatform = platform;
  }

  @PropertyName("contest_id")
  public String getContestId() {
    return mContestId;
  }

  @PropertyName("contest_id")
  public void setContestId(String contestId) {
    mContestId = contestId;
  }

  @PropertyName("video_id")
  public String getVideoId() {
    return mVideoId;
  }

  @PropertyName("video_id")
  public void setVideoId(String videoId) {
    mVideoId = videoId;
  }

  @PropertyName("gift_id")
  public String getGiftId() {
    return mGiftId;
  }

  @PropertyName("gift_id")
  public void setGiftId(String giftId) {
    mGiftId = giftId;
  }

  @PropertyName("created_at")
  public long getCreatedAt() {
    return mCreatedAt;
  }

  @PropertyName("created_at")
  public void setCreatedAt(long createdAt) {
    mCreatedAt = createdAt;
  }

  @PropertyName("billing_product")
  public MiniBillingProduct getBillingProduct() {
    return mBillingProduct;
  }

  @PropertyName("billing_product")
  public void setBillingProduct(MiniBillingProduct billingProduct) {
    mBillingProduct = billingProduct;
  }

  @PropertyName("in_app_purchase")
  public InAppPurchase getInAppPurchase() {
    return mInAppPurchase;
  }

  @PropertyName("in_app_purchase")
  public void setInAppPurchase(InAppPurchase inAppPurchase) {
    mInAppPurchase = inAppPurchase;
  }

  /**
   * A transaction counts as used once the item its product type pays for is attached. UPLOAD_VIDEO
   * needs a non-blank video id, and SEND_GIFT needs a non-blank gift id. Any other type, a null
   * type or a missing product gives false; StringUtils.equals takes a null type without throwing.
   * Example: type SEND_GIFT with gift id " " gives false, since isNotBlank rejects whitespace.
   */
  @Exclude
  public boolean isUsed() {
    String billingProductType = null;
    if(getBillingProduct() != null) {
      billingProductType = getBillingProduct().getProductType();
    }

    if(StringUtils.equals("UPLOAD_VIDEO", billingProductType)) {
      return StringUtils.isNotBlank(getVideoId());
    }

    if (StringUtils.equals("SEND_GIFT", billingProductType)) {
      return StringUtils.isNotBlank(getGiftId());
    }
    return false;
  }

  /**
   * Video and gift ids stay null here, so isUsed is false for a new transaction. createdAt comes
   * from the constructor.
   */
  public static BillingTransaction create(String contestId,
      String contestStageKey,
      String platform,
      MiniBillingProduct miniBillingProduct,
      InAppPurchase inAppPurchase) {

    BillingTransaction transaction = new BillingTransaction();
    transaction.setContestId(contestId);
    transaction.setContestStageKey(contestStageKey);
    transaction.setPlatform(platform);
    transaction.setBillingProduct(miniBillingProduct);
    transaction.setInAppPurchase(inAppPurchase);
    return transaction;
  }

  /**
   * Returns null when no purchase is attached; callers must handle that.
   */
  @Exclude
  public String getSku() {
    return getInAppPurchase() != null? getInAppPurchase().getSku() : null;
  }
}
