/*
 * Presenter for an upload payment screen. It decides whether an upload is free, covered by a video
 * coupon, covered by an earlier in-app billing transaction, or still needs a purchase. Loading is
 * a chain of Firebase callbacks: profile, then contest, then billing product, then coupon query,
 * then billing transaction query, then an optional purchase. Each step stores its result in a
 * field and calls the next step. currentPaymentState derives the state only from which of those
 * fields are non-null. refreshViewInfo and notifyUploadState push that state to the view, and
 * start must run before stop so the listeners exist.
 */
package com.velraria.app.presenters.upload.payment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.core.impl.AbstractMvpPresenter;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.models.db.BillingProductDBHelper;
import com.velraria.app.models.db.BillingTransactionDBHelper;
import com.velraria.app.models.db.ContestDBHelper;
import com.velraria.app.models.db.CouponTranDBHelper;
import com.velraria.app.models.db.ProfileDBHelper;
import com.velraria.app.ui.main.BillingProvider;
import com.velraria.entities.domains.BillingProduct;
import com.velraria.entities.domains.BillingTransaction;
import com.velraria.entities.domains.Contest;
import com.velraria.entities.domains.ContestStage;
import com.velraria.entities.domains.ContestUtil;
import com.velraria.entities.domains.CouponTransaction;
import com.velraria.entities.domains.InAppPurchase;
import com.velraria.entities.domains.MiniBillingProduct;
import com.velraria.entities.domains.MiniContest;
import com.velraria.entities.domains.MiniProfile;
import com.velraria.entities.domains.Profile;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class UploadPaymentPresenter extends AbstractMvpPresenter<UploadPaymentContract.View>
		implements UploadPaymentContract.Presenter {

	/**
	 * These states are never stored; currentPaymentState recomputes one from the loaded fields
	 * each time it is needed.
	 */
	private enum PaymentState {
		Pending,
		WaitForInAppBilling,
		Free,
		CouponUsed,
		InAppBillingPaid
	}

	/**
	 * This is declared before mProfileRef, whose initializer calls getUid(); field initializers
	 * run in textual order, so moving this below it would make getUid() hit a null field.
	 */
	private AuthProvider mAuthProvider = AuthProvider.getInstance();

	private String getUid() {
		return mAuthProvider.getUid();
	}

	/**
	 * initDBListeners must run first because subscribeEvents attaches mProfileListener, which is
	 * null until initDBListeners assigns it.
	 */
	@Override
	public void start() {
		super.start();
		initDBListeners();
		subscribeEvents();
	}

	/**
	 * Both listeners are removed, but the contest reference exists only if the profile load found
	 * a non-blank contest uid.
	 */
	@Override
	public void stop() {
		unsubscribeEvents();
		super.stop();
	}

	/**
	 * A click starts a purchase only while waiting for billing, so once a coupon or paid
	 * transaction is held the button does nothing.
	 */
	@Override
	public void onBtnPayClicked() {
		PaymentState state = currentPaymentState();
		if (state == PaymentState.WaitForInAppBilling) {
			startInAppBilling();
		}
	}

	/**
	 * The view gets upload data only in the Free, CouponUsed or InAppBillingPaid states.
	 */
	@Override
	public void onFabUploadClicked() {
		if (isUploadReady() && isViewAttached()) {
			UploadPaymentInfo paymentInfo = createPaymentInfoData();
			getView().requestStartUploading(paymentInfo);
		}
	}

    /*
    Data property
     */

	private String mCouponTransactionId;
	/**
	 * These keys are set together with the matching objects below and are passed on in
	 * UploadPaymentInfo; each stays null when its route is not used.
	 */
	private String mBillingTransactionId;
	private String mBillingProductId;
	private String mContestId;

	/**
	 * Whether these objects are null or not decides the payment state; for example, a paid stage
	 * with mCouponTransaction set gives CouponUsed.
	 */
	private Profile mProfile;
	private Contest mContest;
	private CouponTransaction mCouponTransaction;
	private BillingProduct mBillingProduct;
	private BillingTransaction mBillingTransaction;

    /**
     * This returns null unless ready. Example: in the InAppBillingPaid state, paymentType is 2 and
     * mBillingTransactionId is set, while mCouponTransactionId is normally null.
     */
    private UploadPaymentInfo createPaymentInfoData() {
		if (!isUploadReady()) {
			return null;
		}
		PaymentState paymentState = currentPaymentState();
		// payment type: 0 = free, 1 = coupon, 2 = in-app billing
		int paymentType;
		switch (paymentState) {
			case CouponUsed:
				paymentType = 1;
				break;
			case InAppBillingPaid:
				paymentType = 2;
				break;
			// In practice only Free reaches this branch, because isUploadReady has already ruled
			// out Pending and WaitForInAppBilling.
			default:
				paymentType = 0;
		}
		// mProfile and mContest are non-null here because every ready state requires both.
		MiniProfile profileInfo = mProfile.createMiniProfile(getUid());
		MiniContest contestInfo = mContest.createMiniContest(mContestId);
		return new UploadPaymentInfo(paymentType, mCouponTransactionId, mBillingTransactionId,
                profileInfo, contestInfo, mContest.getCurrentStageKey());
	}

	/*
	DB Loading
	 */

	private DatabaseReference mProfileRef = ProfileDBHelper.getProfileRef(getUid());
	private ValueEventListener mProfileListener;

	private DatabaseReference mContestRef;
	private ValueEventListener mContestListener;

	private void initDBListeners() {
		// This listener is attached for a single read, so it fires once per start; the contest
		// listener it attaches stays live, so later contest edits rerun the whole chain.
		mProfileListener = new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				if (dataSnapshot.exists()) {
					Profile profile = dataSnapshot.getValue(Profile.class);
					if (profile != null) {
						mProfile = profile;
						String contestUid = mProfile.getContestUid();
						// With a blank contest uid the chain stops here and the screen stays in
						// the Pending state.
						if (StringUtils.isNotBlank(contestUid)) {
							mContestRef = ContestDBHelper.getContestRef(contestUid);
							mContestRef.addValueEventListener(mContestListener);
						}
					}
				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				Timber.w(databaseError.toException(), "Failed loading Profile");
			}
		};

		mContestListener = new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				if (dataSnapshot.exists()) {
					Contest contest = dataSnapshot.getValue(Contest.class);
					if (contest != null) {
						// The snapshot key is used as the contest id and later goes into the
						// payment info and the billing transaction.
						onContestChanged(dataSnapshot.getKey(), contest);
					}
				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				Timber.w(databaseError.toException(), "Failed loading Contest");
			}
		};
	}

	private void subscribeEvents() {
		mProfileRef.addListenerForSingleValueEvent(mProfileListener);
	}

	private void unsubscribeEvents() {
		mProfileRef.removeEventListener(mProfileListener);
		if (mContestRef != null) {
			mContestRef.removeEventListener(mContestListener);
		}
	}

	/**
	 * A contest that is not running closes the screen. A free stage needs no billing data, so the
	 * view refreshes at once; a paid stage starts the product, coupon and billing lookup.
	 */
	private void onContestChanged(String contestId, Contest contest) {
		mContestId = contestId;
		mContest = contest;
		if (!mContest.isRunning()) {
			close();
			return;
		}
		if (checkIsFreeUpload()) {
			refreshViewInfo();
		} else {
			fetchBillingInfo();
		}
	}

	private void fetchBillingInfo() {
		Timber.d("fetchBillingInfo");
		// Without a current stage there is no product to pay for, so the screen closes.
		if (mContest.getCurrentStage() == null) {
			close();
			return;
		}
		String productId = mContest.getCurrentStage().getBillingProductId();
		if (StringUtils.isBlank(productId)) {
			// Returning here leaves mBillingProduct null, so a paid stage stays Pending and the
			// progress indicator stays visible.
			Timber.e("Can not found billing product for contest: %s and stage %s",
					mContestId, mContest.getCurrentStage());
			return;
		}
		BillingProductDBHelper.getBillingProduct(productId)
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						if (dataSnapshot.exists()) {
							BillingProduct billingProduct = dataSnapshot.getValue(BillingProduct.class);
							if (billingProduct != null) {
								continueWithBillingProduct(productId, billingProduct);
							}
						}
					}

					@Override
					public void onCancelled(DatabaseError databaseError) {
						Timber.w(databaseError.toException(), "Error getBillingProduct %s", productId);
					}
				});
	}

	private void continueWithBillingProduct(String productId, BillingProduct product) {
		Timber.d("continueWithBillingProduct");
		mBillingProductId = productId;
		mBillingProduct = product;
		autoLoadCoupon();
	}

	/**
	 * A coupon is checked before billing, so a usable coupon always wins over paying.
	 * keepSynced(true) asks Firebase to keep this query's data synced locally.
	 */
	private void autoLoadCoupon() {
		Timber.d("autoLoadCoupon");
		Query query = CouponTranDBHelper.getCouponTransByProfileQuery(getUid());
		query.keepSynced(true);
		query.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				GenericTypeIndicator<Map<String, CouponTransaction>> typeIndicator =
						new GenericTypeIndicator<Map<String, CouponTransaction>>() {
						};
				Map.Entry<String, CouponTransaction> entry = null;
				if (dataSnapshot.exists()) {
					Map<String, CouponTransaction> map = dataSnapshot.getValue(typeIndicator);
					if (map != null) {
						for (Map.Entry<String, CouponTransaction> e : map.entrySet()) {
							// The first entry in map iteration order that is unused, active and a
							// video coupon is taken; the others are ignored.
							if (!e.getValue().isUsed() && e.getValue().isActive()
									&& e.getValue().isVideoCoupon()) {
								entry = e;
								break;
							}
						}
					}
				}
				if (entry != null) {
					continueWithCoupon(entry.getKey(), entry.getValue());
				} else {
					// With no usable coupon, including an empty or missing result, the next step
					// looks for an earlier paid transaction.
					autoLoadBilling();
				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				Timber.w(databaseError.toException(), "Error getFirstVideoCouponTranByUser");
			}
		});
	}

	private void continueWithCoupon(String couponTransactionId, CouponTransaction couponTransaction) {
		Timber.d("continueWithCoupon");
		mCouponTransactionId = couponTransactionId;
		mCouponTransaction = couponTransaction;
		refreshViewInfo();
	}

	/**
	 * Transactions for the current product are scanned for one of type UPLOAD_VIDEO whose videoId
	 * is blank; that one is reused instead of charging again.
	 */
	private void autoLoadBilling() {
		Timber.d("autoLoadBilling");
		BillingTransactionDBHelper.getTransactionsByBillingProductId(mBillingProductId)
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						GenericTypeIndicator<Map<String, BillingTransaction>> typeIndicator =
								new GenericTypeIndicator<Map<String, BillingTransaction>>() {
								};
						Map.Entry<String, BillingTransaction> entry = null;
						if (dataSnapshot.exists()) {
							Map<String, BillingTransaction> map = dataSnapshot.getValue(typeIndicator);
							if (map != null) {
								for (Map.Entry<String, BillingTransaction> e : map.entrySet()) {
									if (!StringUtils.equals(e.getValue().getBillingProduct().getProductType(), "UPLOAD_VIDEO")) {
										continue;
									}
									if (StringUtils.isBlank(e.getValue().getVideoId())) {
										entry = e;
										break;
									}
								}
							}
						}
						if (entry != null) {
							processWithBillingTransaction(entry.getKey(), entry.getValue());
						} else {
							// Refreshing first shows the billing section in the
							// WaitForInAppBilling state, then the purchase flow starts without
							// waiting for a click.
							refreshViewInfo();
							startInAppBilling();
						}
					}

					@Override
					public void onCancelled(DatabaseError databaseError) {
						Timber.w(databaseError.toException(), "error loading transactions by billing product");
					}
				});
	}

	private void processWithBillingTransaction(String transactionId, BillingTransaction transaction) {
		Timber.d("processWithBillingTransaction");
		mBillingTransactionId = transactionId;
		mBillingTransaction = transaction;
		refreshViewInfo();
	}

	private void startInAppBilling() {
		Timber.d("startInAppBilling");
		// With no product loaded or no view attached, nothing happens, so the pay button can try
		// again later.
		if (mBillingProduct == null || !isViewAttached()) {
			return;
		}
		String sku = mBillingProduct.getAndroidInAppSku();
		BillingProvider billingProvider = getView().getBillingProvider();
		if (billingProvider != null) {
			billingProvider.startPurchasing(sku, (responseCode, purchases) -> {
				// Only response code 0 with at least one purchase counts as success, and only the
				// first purchase is recorded.
				if (responseCode == 0 && purchases != null && purchases.size() > 0) {
					// payment successful
					onPaymentSuccess(purchases.get(0));
				} else {
					Timber.w("Error purchase: %s with response: %d", sku, responseCode);
				}
			});
		}
	}

	private void onPaymentSuccess(InAppPurchase inAppPurchase) {
		Timber.d("onPaymentSuccess: %s", inAppPurchase);
		// The saved transaction records the contest id, the current stage key, the Android
		// platform and the product id and type.
		MiniBillingProduct miniBillingProductData = new MiniBillingProduct(mBillingProductId, mBillingProduct.getProductType());
		BillingTransaction billingTransaction = BillingTransaction.create(mContestId, mContest.getCurrentStageKey(),
				BillingTransaction.PLATFORM_ANDROID, miniBillingProductData, inAppPurchase);
		BillingTransactionDBHelper.addBillingTransaction(billingTransaction, (error, ref) -> {
			if (error == null) {
				String id = ref.getKey();
				// The generated database key becomes the transaction id, which moves the state to
				// InAppBillingPaid. On error only a log line is written, and the state stays
				// WaitForInAppBilling so the pay button can retry.
				processWithBillingTransaction(id, billingTransaction);
			} else {
				Timber.w(error.toException(), "Error adding billing transaction");
			}
		});
	}

	/*
	Update View
	 */

	private void refreshViewInfo() {
		// The upload-ready flag is pushed before the attachment check; notifyUploadState does its
		// own check.
		Timber.d("refreshViewInfo");
		notifyUploadState();
		if (!isViewAttached()) {
			return;
		}
		UploadPaymentContract.View view = getView();
		view.showContestInfo(mContest.getName(), ContestUtil.formatContestStatus(mContest.getContestStatus()));
		PaymentState currentState = currentPaymentState();
		boolean pending = currentState == PaymentState.Pending;
		view.toggleProgress(pending);
		if (pending) {
			return;
		}

		// payment phrase
		if (currentState == PaymentState.Free) {
			view.showFreeUpload();
		} else {
			// mBillingProduct is non-null here because any state other than Pending or Free
			// requires it.
			view.showUploadFees(mBillingProduct.getName());
		}

		// coupon info
		boolean hasCoupon = currentState == PaymentState.CouponUsed;
		view.toggleCouponSection(hasCoupon, mCouponTransaction != null ? mCouponTransaction.getCouponCode() : null);

		// billing info
		boolean hasBillingInfo = currentState == PaymentState.WaitForInAppBilling
				|| currentState == PaymentState.InAppBillingPaid;
		view.toggleBillingSection(hasBillingInfo);
		if (hasBillingInfo) {
			boolean isPaid = currentState == PaymentState.InAppBillingPaid;
			// An order id is shown only when the state is paid and the stored transaction holds a
			// purchase.
			view.showBillingInfo(isPaid, isPaid && mBillingTransaction.getInAppPurchase() != null ?
					mBillingTransaction.getInAppPurchase().getOrderId() : null);
		}
	}

	private void notifyUploadState() {
		if (isViewAttached()) {
			boolean active = isUploadReady();
			getView().onUploadStateChanged(active);
		}
	}

	/**
	 * Checks run in priority order. Example: on a paid stage with the product, a coupon and a
	 * transaction all loaded, the result is CouponUsed, because the coupon is checked before the
	 * transaction.
	 */
	private PaymentState currentPaymentState() {
		if (mContest == null || mProfile == null || (!checkIsFreeUpload() && mBillingProduct == null)) {
			return PaymentState.Pending;
		}
		if (checkIsFreeUpload()) {
			return PaymentState.Free;
		}
		if (mCouponTransaction != null) {
			return PaymentState.CouponUsed;
		}
		if (mBillingTransaction != null) {
			return PaymentState.InAppBillingPaid;
		}
		if (mBillingProduct != null) {
			return PaymentState.WaitForInAppBilling;
		}
		return PaymentState.Pending;
	}

	private boolean isUploadReady() {
		PaymentState paymentState = currentPaymentState();
		return paymentState == PaymentState.Free
				|| paymentState == PaymentState.CouponUsed
				|| paymentState == PaymentState.InAppBillingPaid;
	}

	private boolean checkIsFreeUpload() {
		// Callers must make sure mContest is non-null; currentPaymentState does this by testing
		// mContest == null first, so the later calls here never see null.
		ContestStage stage = mContest.getCurrentStage();
		return stage != null && stage.isFreeUpload();
	}

	private void close() {
		// The view is tested for null here rather than with isViewAttached, and close is skipped
		// when there is no view.
		UploadPaymentContract.View view = getView();
		if (view != null) {
			view.close();
		}
	}
}
