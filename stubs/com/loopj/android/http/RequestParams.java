/*
 * Stand-in for com.loopj.android.http.RequestParams of android-async-http 1.4.3 (the served jar).
 * Same package, so it takes the place of the jar's class. It keeps the jar's API and adds
 * getValue(String), which the app calls and no published version has. Written for this project;
 * the multipart body is built with httpmime.
 */
package com.loopj.android.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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
 * Request parameters: text values, lists of values and files or streams. Sent as a query string
 * (GET) or as a form body, which becomes multipart/form-data when a file or stream is present.
 */
public class RequestParams {

    private static final String ENCODING = "UTF-8";

    protected ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<String, String>();
    protected ConcurrentHashMap<String, FileWrapper> fileParams = new ConcurrentHashMap<String, FileWrapper>();
    protected ConcurrentHashMap<String, ArrayList<String>> urlParamsWithArray = new ConcurrentHashMap<String, ArrayList<String>>();

    public RequestParams() {
    }

    public RequestParams(Map<String, String> source) {
        for (Map.Entry<String, String> entry : source.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public RequestParams(String key, String value) {
        put(key, value);
    }

    /**
     * Alternating keys and values: ("a", 1, "b", "x").
     */
    public RequestParams(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Supplied arguments must be even");
        }
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
        }
    }

    /**
     * A null key or value is ignored.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, File file) throws FileNotFoundException {
        put(key, new FileInputStream(file), file.getName());
    }

    public void put(String key, ArrayList<String> values) {
        if (key != null && values != null) {
            urlParamsWithArray.put(key, values);
        }
    }

    public void put(String key, InputStream stream) {
        put(key, stream, null);
    }

    public void put(String key, InputStream stream, String fileName) {
        put(key, stream, fileName, null);
    }

    public void put(String key, InputStream stream, String fileName, String contentType) {
        if (key != null && stream != null) {
            fileParams.put(key, new FileWrapper(stream, fileName, contentType));
        }
    }

    public void remove(String key) {
        urlParams.remove(key);
        fileParams.remove(key);
        urlParamsWithArray.remove(key);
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
        for (Map.Entry<String, ArrayList<String>> entry : urlParamsWithArray.entrySet()) {
            for (String value : entry.getValue()) {
                append(sb, entry.getKey(), value);
            }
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
     * The text values, each value of a list as its own pair under the same key.
     */
    protected List<BasicNameValuePair> getParamsList() {
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        for (Map.Entry<String, ArrayList<String>> entry : urlParamsWithArray.entrySet()) {
            for (String value : entry.getValue()) {
                list.add(new BasicNameValuePair(entry.getKey(), value));
            }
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
