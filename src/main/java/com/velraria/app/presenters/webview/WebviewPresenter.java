/*
 * Presenter for the web view screen; all of its behaviour comes from AbstractMvpPresenter.
 */
package com.velraria.app.presenters.webview;

import com.velraria.app.core.impl.AbstractMvpPresenter;

public class WebviewPresenter extends AbstractMvpPresenter<WebviewContract.View> implements WebviewContract.Presenter {
	
}
