/*
 * Wraps a WebCommand in a network task. The listener set through setOnServiceListener is passed to
 * the command just before it runs. It also receives the command's Response on success, keyed by
 * the request token given to the constructor.
 */
package com.evsatix.pinoy.webservice;

import android.content.Context;

import com.evsatix.pinoy.data.Response;
import com.evsatix.pinoy.interfaces.OnServiceListener;
import com.evsatix.pinoy.interfaces.WebCommand;

import java.io.IOException;
import java.net.UnknownHostException;

public class WebServiceRequest extends NetworkTask<Void, Void, Response> {

	WebCommand command;

	public WebServiceRequest(Context context, int requestToken, WebCommand command) {
		super(context, requestToken);
		this.command = command;
	}

	@Override
	public void abort() {
		if (this.command != null) {
			this.command.cancel();
		}
		super.abort();
	}

	public void setOnServiceListener(OnServiceListener listener) {
		this.mListener = listener;
	}

	@Override
	public Response doNetworkTask() throws IOException, UnknownHostException, Exception {
		// Whatever listener is set at run time is the one used; a null command throws here.
		command.setProgessListener(mListener);
		return command.execute();
	}

	@Override
	public void onPostSuccess(Response result, int requestToken) {
		if (mListener != null)
			mListener.onServiceCallback(result, requestToken);
	}
}
