/*
 * Sends one form POST through the shared client and turns the reply body into a Response. The
 * upload command reuses the same body conversion. The request is kept in a field so cancel can
 * abort it while it runs.
 */
package com.evsatix.pinoy.webservice.command;

import com.evsatix.pinoy.data.Response;
import com.evsatix.pinoy.data.constants.Message;
import com.evsatix.pinoy.enums.Status;
import com.evsatix.pinoy.interfaces.OnServiceListener;
import com.evsatix.pinoy.interfaces.WebCommand;
import com.evsatix.pinoy.webservice.WebServiceHelper;
import com.evsatix.pinoy.webservice.WebServiceInfo;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

/**
 * POSTs the info's parameters form-encoded and returns the body as the response string.
 */
public class PostCommand implements WebCommand {

    private WebServiceInfo wsInfo;
    private HttpPost post;

    public PostCommand(WebServiceInfo wsInfo) {
        this.wsInfo = wsInfo;
    }

    @Override
    public Response execute() throws Exception {
        // A new request is made on each call; cancel before execute finds null and does nothing.
        post = new HttpPost(wsInfo.getUrl());
        post.setEntity(new UrlEncodedFormEntity(wsInfo.getParams(), "UTF-8"));
        return toResponse(WebServiceHelper.getHttpClient().execute(post).getEntity());
    }

    @Override
    public void cancel() {
        if (post != null) {
            post.abort();
        }
    }

    /**
     * A form post reports no progress, so the listener is not kept.
     */
    @Override
    public void setProgessListener(OnServiceListener listener) {
    }

    /**
     * SUCCESS with the body as string, or FAILED when there is no body.
     */
    static Response toResponse(HttpEntity entity) throws Exception {
        Response r = new Response();
        if (entity != null) {
            r.setStatus(Status.SUCCESS);
            r.setResponse(EntityUtils.toString(entity, "UTF-8"));
        } else {
            r.setStatus(Status.FAILED);
            r.setMessage(Message.FAILED_TO_CONNECT);
        }
        return r;
    }
}
