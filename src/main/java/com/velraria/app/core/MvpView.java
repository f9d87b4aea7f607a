package com.velraria.app.core;

/**
 * <p>
 * Base interface for a MVP view (passive). It will be used with a {@link MvpPresenter} which orchestrates it
 */
public interface MvpView {


}
