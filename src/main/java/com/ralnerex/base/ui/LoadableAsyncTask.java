package com.ralnerex.base.ui;

import android.os.AsyncTask;

/**
 * This subclass of async task shows the loading of the received loadable screen before the task runs and, optionally, hides it once the task ends.
 * 
 * @param <Params> The type of the parameters sent to the task.
 * @param <Progress> The type of the progress units.
 * @param <Result> The type of the result of the task.
 */
public abstract class LoadableAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * The loading screen that will be shown/hidden while task executes.
     */
    private final LoadableScreen loadableScreen;
    /**
     * Whether the loading screen should be hidden after the task completes.
     */
    private final boolean hideLoadingOnSuccess;

    public LoadableAsyncTask(final LoadableScreen loadableScreen) {
        this(loadableScreen, true);
    }

    /**
     * Instantiate this task by specifying whether the loading screen should be hidden after task completes or not.
     * 
     */
    public LoadableAsyncTask(final LoadableScreen loadableScreen, final boolean hideLoadingOnSuccess) {
        this.loadableScreen = loadableScreen;
        this.hideLoadingOnSuccess = hideLoadingOnSuccess;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the indicator is visible before loading
        // starts.
        loadableScreen.showLoading(true);
    }

    @Override
    protected void onPostExecute(final Result result) {
        super.onPostExecute(result);

        // With false, the indicator stays visible after completion and the caller must hide it.
        // onPostExecute is not called for a cancelled task, so cancelling also leaves it shown.
        if (hideLoadingOnSuccess) {
            loadableScreen.showLoading(false);
        }
    }

}
