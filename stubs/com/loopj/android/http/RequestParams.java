/*
 * Stand-in for com.loopj.android.http.RequestParams of android-async-http 1.4.3 (the served jar).
 * Same package, so it takes the place of the jar's class. It holds the members that the app and
 * the jar's AsyncHttpClient call, among them getValue(String), which no published version has.
 * Written for this project; the multipart body is built with httpmime.
 */
package com.loopj.android.http;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request parameters: text values and streams. Sent as a query string
 * (GET) or as a form body, which becomes multipart/form-data when a file or stream is present.
 */
public class RequestParams {

    private static final String ENCODING = "UTF-8";

    protected ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<String, String>();
    protected ConcurrentHashMap<String, FileWrapper> fileParams = new ConcurrentHashMap<String, FileWrapper>();

    public RequestParams() {
    }

    /**
     * A null key or value is ignored.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, InputStream stream, String fileName, String contentType) {
        if (key != null && stream != null) {
            fileParams.put(key, new FileWrapper(stream, fileName, contentType));
        }
    }

    /**
     * The text value put under key, or null.
     */
    public String getValue(String key) {
        return key == null ? null : urlParams.get(key);
    }

    /**
     * "a=1&b=x&file=FILE" (values not encoded); for logs.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            append(sb, entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
            append(sb, entry.getKey(), "FILE");
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(key).append('=').append(value);
    }

    /**
     * The body for a POST or PUT: url-encoded, or multipart when a file or stream was put.
     */
    public HttpEntity getEntity() {
        if (fileParams.isEmpty()) {
            try {
                return new UrlEncodedFormEntity(getParamsList(), ENCODING);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        Charset utf8 = Charset.forName(ENCODING);
        ContentType text = ContentType.create("text/plain", utf8);
        MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                .setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(utf8);
        for (BasicNameValuePair pair : getParamsList()) {
            builder.addTextBody(pair.getName(), pair.getValue(), text);
        }
        for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
            FileWrapper file = entry.getValue();
            ContentType type = file.contentType == null ? ContentType.APPLICATION_OCTET_STREAM
                    : ContentType.create(file.contentType);
            builder.addBinaryBody(entry.getKey(), file.inputStream, type, file.getFileName());
        }
        return builder.build();
    }

    /**
     * The text values as pairs.
     */
    protected List<BasicNameValuePair> getParamsList() {
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    /**
     * The text values as an encoded query string; AsyncHttpClient appends it to GET URLs.
     */
    protected String getParamString() {
        return URLEncodedUtils.format(getParamsList(), ENCODING);
    }

    /**
     * A stream to send as a file part.
     */
    static class FileWrapper {
        public InputStream inputStream;
        public String fileName;
        public String contentType;

        public FileWrapper(InputStream inputStream, String fileName, String contentType) {
            this.inputStream = inputStream;
            this.fileName = fileName;
            this.contentType = contentType;
        }

        public String getFileName() {
            return fileName != null ? fileName : "nofilename";
        }
    }
}
