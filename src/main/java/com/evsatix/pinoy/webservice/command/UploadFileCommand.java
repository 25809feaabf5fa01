/*
 * Builds a multipart/form-data request by hand. execute writes every text part and the file part's
 * headers into one head byte array and the closing boundary into a tail, and the inner entity
 * writes head, file bytes and tail in that order. The length is known before writing, so the
 * entity reports an exact Content-Length. The post is kept so cancel can abort it, and a listener
 * set before execute gets percentage steps while the body is written.
 */
package com.evsatix.pinoy.webservice.command;

import com.evsatix.pinoy.data.Response;
import com.evsatix.pinoy.interfaces.OnServiceListener;
import com.evsatix.pinoy.interfaces.WebCommand;
import com.evsatix.pinoy.webservice.WebServiceHelper;
import com.evsatix.pinoy.webservice.WebServiceInfo;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * POSTs a multipart form: the info's parameters as text parts and its upload file under the
 * multipart name. Progress goes to the listener as increments of a 0-100 bar.
 */
public class UploadFileCommand implements WebCommand {

    private static final String CRLF = "\r\n";

    private WebServiceInfo wsInfo;
    private HttpPost post;
    private OnServiceListener listener;

    public UploadFileCommand(WebServiceInfo wsInfo) {
        this.wsInfo = wsInfo;
    }

    @Override
    public Response execute() throws Exception {
        // The boundary must not occur inside any part; the current time in milliseconds makes a
        // new one for each request.
        String boundary = "----PinoyBoundary" + System.currentTimeMillis();
        StringBuilder head = new StringBuilder();
        for (NameValuePair param : wsInfo.getParams()) {
            head.append("--").append(boundary).append(CRLF)
                    .append("Content-Disposition: form-data; name=\"").append(param.getName()).append("\"").append(CRLF)
                    .append(CRLF)
                    .append(param.getValue() == null ? "" : param.getValue()).append(CRLF);
        }
        File file = wsInfo.getUploadFile();
        // With no file only text parts are sent, and the tail then has no leading CRLF, because no
        // file bytes need ending.
        if (file != null) {
            head.append("--").append(boundary).append(CRLF)
                    .append("Content-Disposition: form-data; name=\"").append(wsInfo.getMultipartName())
                    .append("\"; filename=\"").append(file.getName()).append("\"").append(CRLF)
                    .append("Content-Type: application/octet-stream").append(CRLF)
                    .append(CRLF);
        }
        String tail = (file != null ? CRLF : "") + "--" + boundary + "--" + CRLF;

        post = new HttpPost(wsInfo.getUrl());
        // Head and tail become bytes here, so getContentLength counts bytes rather than
        // characters; a name with non-ASCII letters takes more bytes than characters.
        post.setEntity(new MultipartEntity(head.toString().getBytes("UTF-8"), file, tail.getBytes("UTF-8"),
                "multipart/form-data; boundary=" + boundary));
        return PostCommand.toResponse(WebServiceHelper.getHttpClient().execute(post).getEntity());
    }

    @Override
    public void cancel() {
        if (post != null) {
            post.abort();
        }
    }

    @Override
    public void setProgessListener(OnServiceListener listener) {
        this.listener = listener;
    }

    /**
     * The body: text parts, the file streamed in chunks, the closing boundary.
     */
    private class MultipartEntity extends AbstractHttpEntity {

        private byte[] head, tail;
        private File file;

        MultipartEntity(byte[] head, File file, byte[] tail, String contentType) {
            this.head = head;
            this.file = file;
            this.tail = tail;
            setContentType(contentType);
        }

        @Override
        public long getContentLength() {
            // Must equal the bytes writeTo writes; file.length() is read at that moment, so the
            // file must not change during the upload.
            return head.length + (file != null ? file.length() : 0) + tail.length;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            // The head counts as sent from the start. For example, with a head of 1,000 bytes, a
            // 9,000-byte file and a tail of 100, the first 4,096-byte chunk gives sent 5,096 of
            // 10,100, which is 50 percent; the tail shows only in the final step to 100.
            long total = getContentLength();
            long sent = head.length;
            int percent = 0;
            out.write(head);
            if (file != null) {
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        sent += read;
                        // The product sent * 100 is taken in long before the cast, so it does not
                        // overflow int on large files.
                        percent = progress(percent, (int) (sent * 100 / total));
                    }
                } finally {
                    // Closed in finally, so a failed write, such as one on an aborted request,
                    // does not leave the file open.
                    in.close();
                }
            }
            out.write(tail);
            out.flush();
            // Reports whatever remains up to 100. The steps of one upload therefore always add up
            // to exactly 100, and a body with no file sends a single step of 100.
            progress(percent, 100);
        }

        /**
         * Sends only the rise since the last report and returns the new level; a level that has
         * not risen sends nothing.
         */
        private int progress(int before, int now) {
            if (listener != null && now > before) {
                listener.onProgressUpdate(now - before);
            }
            return now;
        }

        @Override
        public InputStream getContent() {
            // The body exists only as written output; HttpClient sends it through writeTo.
            throw new UnsupportedOperationException("write the multipart body with writeTo");
        }

        @Override
        public boolean isRepeatable() {
            // writeTo opens the file again on each call, so the body can be written more than
            // once, for example on a retry.
            return true;
        }

        @Override
        public boolean isStreaming() {
            // Not a one-shot stream: the body is rebuilt from the byte arrays and the file.
            return false;
        }
    }
}
