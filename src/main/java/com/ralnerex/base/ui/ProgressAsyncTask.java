package com.ralnerex.base.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.ralnerex.sideline.R;

/**
 * Async task that shows a progress dialog with a message while it runs and dismisses it once done.
 * 
 * @param <Params> The type of the parameters sent to the task.
 * @param <Progress> The type of the progress units.
 * @param <Result> The type of the result of the task.
 */
public abstract class ProgressAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final ProgressDialog dialog;
    private final int messageResId;
    private final Activity activity;

    public ProgressAsyncTask(final Activity activity) {
        this(activity, R.string.please_wait);
    }

    /**
     * @param activity The activity the progress dialog is shown in.
     * @param messageResId The message to show in the progress dialog.
     */
    public ProgressAsyncTask(final Activity activity, final int messageResId) {
        this.activity = activity;
        // The dialog is built in the constructor, so the task must be constructed on the UI thread
        // with a live activity.
        dialog = new ProgressDialog(activity);
        this.messageResId = messageResId;
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage(activity.getString(messageResId));
        dialog.show();
    }

    @Override
    protected void onPostExecute(final Result success) {
        // The dialog may already be closed, e.g. cancelled by the user. Subclasses overriding this
        // must call super, or the dialog stays up.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled task gets no onPostExecute: the dialog is closed here.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static final class ProgressDescriptor {

    }
}
