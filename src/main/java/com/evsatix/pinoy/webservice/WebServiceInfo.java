package com.evsatix.pinoy.webservice;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What a web command sends: the url, its parameters in order and, for a multipart upload, the
 * file and the name of its part.
 */
public class WebServiceInfo {

    private String mUrl;
    private List<NameValuePair> mParams = new ArrayList<>();
    private String mMultipartName;
    private File mUploadFile;

    public WebServiceInfo(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void addParam(String name, String value) {
        mParams.add(new BasicNameValuePair(name, value));
    }

    public List<NameValuePair> getParams() {
        return mParams;
    }

    public String getMultipartName() {
        return mMultipartName;
    }

    public void setMultipartName(String name) {
        mMultipartName = name;
    }

    public File getUploadFile() {
        return mUploadFile;
    }

    public void setUploadFile(File file) {
        mUploadFile = file;
    }
}
