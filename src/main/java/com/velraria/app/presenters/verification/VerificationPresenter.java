/*
 * Checks whether any profile in the Firebase Realtime Database already carries a given device id,
 * and reports the answer to the attached view. onDeviceIdReceived starts a one-shot query on the
 * profiles node filtered by device_id. The listener turns the match count into a boolean and hands
 * it to processResult.
 */
package com.velraria.app.presenters.verification;

import android.support.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.core.impl.AbstractMvpPresenter;

import timber.log.Timber;

public class VerificationPresenter extends AbstractMvpPresenter<VerificationContract.View> implements VerificationContract.Presenter {
	
	@Override
	public void onDeviceIdReceived(String deviceId) {
		Timber.i("start checkDeviceIdWithDB: %s", deviceId);
		
		DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("profiles");
		// Keeps the profiles node synced locally, so this and later queries can be answered from
		// the local copy.
		ref.keepSynced(true);
		
		ref.orderByChild("device_id").equalTo(deviceId).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
				Timber.d("Count existed accounts with device_id: %d - %s", dataSnapshot.getChildrenCount(), deviceId);
				// Any match counts: two profiles with the same id still give true, and zero
				// matches give false.
				boolean isExisted = dataSnapshot.getChildrenCount() > 0;
				
				processResult(deviceId, isExisted);
			}
			
			@Override
			public void onCancelled(@NonNull DatabaseError databaseError) {
				// A cancelled or denied query is only logged, so the view never receives a result
				// for that id.
				Timber.w(databaseError.toException());
			}
		});
	}
	
	private void processResult(String deviceId, boolean isExisted) {
		// The answer arrives asynchronously, so the view may have detached by then; in that case
		// the result is dropped.
		if (isViewAttached()) {
			getView().sendDeviceIdResult(deviceId, isExisted);
		}
	}
	
}
