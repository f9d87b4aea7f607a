/*
 * Declares an empty view and presenter pair for the web view screen, adding nothing to the base
 * MVP types.
 */
package com.velraria.app.presenters.webview;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;

public class WebviewContract {
	
	public interface View extends MvpView {
	
	}
	
	public interface Presenter extends MvpPresenter<View> { }
	
}
