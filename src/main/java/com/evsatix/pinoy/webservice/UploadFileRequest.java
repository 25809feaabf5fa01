/*
 * Runs a WebCommand off the caller as a network task and returns its Response. doNetworkTask gives
 * the command the current listener for progress, then executes it. onPostSuccess hands the result
 * to that listener together with the request token.
 */
package com.evsatix.pinoy.webservice;

import android.content.Context;

import com.evsatix.pinoy.data.Response;
import com.evsatix.pinoy.interfaces.OnServiceListener;
import com.evsatix.pinoy.interfaces.WebCommand;

import java.io.IOException;
import java.net.UnknownHostException;

public class UploadFileRequest extends NetworkTask<Void, Void, Response> {

	private WebCommand command;

	public UploadFileRequest(Context context, int requestToken, WebCommand command) {
		super(context, requestToken);
		this.command = command;
	}

	/**
	 * Cancels the command before the base abort so that its own HTTP work is also stopped.
	 */
	public void abort() {
		if (command != null) {
			command.cancel();
		}
		super.abort();
	}

	@Override
	public void setOnServiceListener(OnServiceListener listener) {
		this.mListener = listener;
	}

	@Override
	public Response doNetworkTask() throws UnknownHostException, IOException, Exception {
		// A null command fails here with a NullPointerException.
		command.setProgessListener(mListener);
		return this.command.execute();

	}

	@Override
	public void onPostSuccess(Response result, int requestToken) {
		// With no listener set, the result is dropped.
		if (mListener != null)
			mListener.onServiceCallback(result, requestToken);
	}

}
