/*
 * Base of a request whose subclass supplies the blocking work and the success handling. AsyncTask
 * calls the steps in order: onPreExecute shows the dialog, doInBackground checks connectivity and
 * then runs the work, keeping any failure in mException, and onPostExecute picks exactly one
 * outcome from that field. Keeping the failure instead of throwing it lets the listeners run on
 * the UI thread, with the dialog already closed. abort cancels with interruption, and then
 * onCancelled runs in place of onPostExecute and only closes the dialog.
 */
package com.evsatix.pinoy.webservice;

import android.accounts.NetworkErrorException;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evsatix.pinoy.data.constants.Message;
import com.evsatix.pinoy.interfaces.OnServiceListener;

/**
 * Runs doNetworkTask() off the UI thread and hands the result to onPostSuccess on the UI thread.
 * No network goes to the OnNetworkUnavailableListener (or, without one, the OnExceptionListener);
 * an exception of the task goes to the OnExceptionListener. A progress dialog, if set, is shown
 * while the task runs.
 */
public abstract class NetworkTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private static final String TAG = "NetworkTask";

    protected Context mContext;
    protected OnServiceListener mListener;
    /**
     * An id the caller chooses, handed back in onPostSuccess so one listener can tell several
     * requests apart.
     */
    private int mRequestToken;
    private ProgressDialog mProgressDialog;
    private OnExceptionListener mExceptionListener;
    private OnNetworkUnavailableListener mNetworkListener;
    /**
     * Set on the worker thread and read in onPostExecute, which AsyncTask runs afterwards. Null
     * means the work succeeded, even when its result is null.
     */
    private Exception mException;

    public interface OnExceptionListener {
        void onException(Exception e);
    }

    public interface OnNetworkUnavailableListener {
        void onNetworkException(NetworkErrorException e);
    }

    protected NetworkTask(Context context, int requestToken) {
        mContext = context;
        mRequestToken = requestToken;
    }

    /**
     * Runs on the worker thread; any exception it throws is caught and reported, never thrown out
     * of the task.
     */
    public abstract Result doNetworkTask() throws Exception;

    public abstract void onPostSuccess(Result result, int requestToken);

    public void setOnServiceListener(OnServiceListener listener) {
        mListener = listener;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        mExceptionListener = listener;
    }

    public void setOnNetworkUnavailableListener(OnNetworkUnavailableListener listener) {
        mNetworkListener = listener;
    }

    /**
     * The dialog cannot be cancelled, so Back does not hide it while the request runs; set it
     * before execute, since onPreExecute is where it is shown.
     */
    public void setProgressDialog(String title, String message) {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false);
    }

    public void setProgressDialog(ProgressDialog dialog) {
        mProgressDialog = dialog;
    }

    public void abort() {
        cancel(true);
    }

    @Override
    protected void onPreExecute() {
        // The isShowing check keeps a dialog shared with another running request from being shown
        // twice.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    protected Result doInBackground(Params... params) {
        // Checked first, so no request is tried offline; the null result is ignored because the
        // NetworkErrorException decides the outcome.
        if (!WebServiceHelper.isNetworkAvailable(mContext)) {
            mException = new NetworkErrorException(Message.NO_CONNECTION);
            return null;
        }
        try {
            return doNetworkTask();
        } catch (Exception e) {
            Log.d(TAG, "request " + mRequestToken + " failed: " + e);
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        // The dialog is closed before any callback, so it is already gone when a listener or
        // onPostSuccess runs.
        dismissDialog();
        // A network failure goes to the network listener when one is set. Any other stored
        // exception, or a network failure without that listener, goes to the exception listener
        // and is dropped when there is none. onPostSuccess runs only when no exception was stored.
        if (mException instanceof NetworkErrorException && mNetworkListener != null) {
            mNetworkListener.onNetworkException((NetworkErrorException) mException);
        } else if (mException != null) {
            if (mExceptionListener != null) {
                mExceptionListener.onException(mException);
            }
        } else {
            onPostSuccess(result, mRequestToken);
        }
    }

    @Override
    protected void onCancelled() {
        dismissDialog();
    }

    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
