// Stand-in for xUtils3's entry point (org.xutils.x): only the HTTP manager this app calls.
package org.xutils;

import org.xutils.http.HttpManager;

public final class x {
    private static final HttpManager http = new HttpManager();

    private x() {
    }

    public static HttpManager http() {
        return http;
    }
}
