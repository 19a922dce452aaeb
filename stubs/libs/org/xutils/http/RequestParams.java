// Stand-in for xUtils3's request parameters (org.xutils.http.RequestParams): only the members this app calls.
package org.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

public class RequestParams {
    final String uri;
    // ordered name/value pairs; repeated names are kept
    final List<Object[]> query = new ArrayList<>();
    final List<Object[]> body = new ArrayList<>();
    boolean multipart;
    int connectTimeout = 15000;
    SSLSocketFactory sslSocketFactory;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void addParameter(String name, Object value) {
        if (value != null) {
            query.add(new Object[]{name, value});
        }
    }

    public void addBodyParameter(String name, Object value, String contentType) {
        body.add(new Object[]{name, value, contentType});
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return withQuery(false);
    }

    // uri + ("?"|"&") + "k=v&..." in insertion order; values URL-encoded (UTF-8, space as %20) or raw
    String withQuery(boolean encode) {
        String u = String.valueOf(uri);
        StringBuilder sb = new StringBuilder(u);
        try {
            for (Object[] p : query) {
                sb.append(sb.length() == u.length() ? (u.contains("?") ? "&" : "?") : "&");
                String name = (String) p[0];
                String value = String.valueOf(p[1]);
                sb.append(encode ? URLEncoder.encode(name, "UTF-8").replace("+", "%20") : name).append('=')
                        .append(encode ? URLEncoder.encode(value, "UTF-8").replace("+", "%20") : value);
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
