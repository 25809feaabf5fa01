/*
 * Issues a GET through WebServiceHelper using the settings in WebServiceInfo and wraps the outcome
 * in a Response. A returned entity becomes SUCCESS with its body as the response text. No entity
 * becomes FAILED with a connection message. cancel aborts the held HttpGet when one is present.
 */
package com.evsatix.pinoy.webservice.command;

import com.evsatix.pinoy.data.Response;
import com.evsatix.pinoy.enums.Status;
import com.evsatix.pinoy.interfaces.OnServiceListener;
import com.evsatix.pinoy.interfaces.WebCommand;
import com.evsatix.pinoy.webservice.WebServiceHelper;
import com.evsatix.pinoy.webservice.WebServiceInfo;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class GetCommand implements WebCommand {
	private WebServiceInfo wsInfo;
	private HttpGet get;
	
	public GetCommand(WebServiceInfo wsInfo) {
		this.wsInfo = wsInfo;
	}

	@Override
	public Response execute() throws IOException, UnknownHostException, Exception {
		Response r = new Response();
		HttpEntity entity = getHttpEntity();

		// A null entity is reported as a failed connection rather than thrown; exceptions raised
		// by the helper still reach the caller.
		if (entity != null) {
			// Reads the whole body into a string, using the entity's charset or ISO-8859-1 when
			// none is declared.
			String json = EntityUtils.toString(entity);
			r.setStatus(Status.SUCCESS);
			r.setResponse(json);
		} else {
			r.setStatus(Status.FAILED);
			r.setMessage("Failed to connect to server");
		}
		return r;
	}
	
	@Override
	public void cancel() {
		// Without a held HttpGet, cancel does nothing.
		if(get!=null){
			get.abort();
		}
	}
	
	public HttpEntity getHttpEntity() throws IOException, UnknownHostException, Exception {
		return WebServiceHelper.getHttpEntity(wsInfo, get);
	}
	
	@Override
	public void setProgessListener(OnServiceListener listener) {
	}
	
}
