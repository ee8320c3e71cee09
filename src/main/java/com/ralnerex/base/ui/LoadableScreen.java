package com.ralnerex.base.ui;

/**
 * Contract to be implemented by any concept able to show some loading.
 * 
 */
public interface LoadableScreen {

    /**
     * Show loading indicator or hide it.
     * 
     * @param visible true for showing, false for hiding.
     */
    void showLoading(boolean visible);

}
