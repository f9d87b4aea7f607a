package com.velraria.app.core;

/**
 * <p>
 * Every presenter in the app must either implement this interface or extend AbstractMvpPresenter
 */
public interface MvpPresenter<V extends MvpView> {
    /**
     * Method that control the lifecycle of the view.
     * This should be the first method that has to be called once the
     * presenter is instatiated
     *
     * @param view {@link MvpView} that is talking to the presenter
     */
    void onCreate(V view);

    /**
     * Will be called if the view has been destroyed. Typically this method will be
     * invoked from <code>Activity.onDestroy()</code> or <code>Fragment.onDestroyView()</code>
     */
    void onDestroy();

    /**
     * @return The current attached view or null
     */
    V getView();

    /**
     * Tells if a view is attached or not.
     *
     * @return true if a view is attached, otherwise false
     */
    boolean isViewAttached();

    // helpers methods to not pollute Presenter classes with Log instruction
    void start();

    /**
     * start() and stop() pair with the host's onStart and onStop in the base activities and
     * fragments. AbstractMvpPresenter only logs in them.
     */
    void stop();

}
