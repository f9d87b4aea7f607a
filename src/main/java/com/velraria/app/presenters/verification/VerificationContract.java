/*
 * Declares the view and presenter pair for checking a device id: the presenter receives an id and
 * the view is told whether it already exists.
 */
package com.velraria.app.presenters.verification;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;

public class VerificationContract {
	
	public interface View extends MvpView {
		void sendDeviceIdResult(String deviceId, boolean isExisted);
	}
	
	public interface Presenter extends MvpPresenter<View> { void onDeviceIdReceived(String deviceId); }
	
}
