// Stand-in for xUtils (not served): a synchronous answer, its status and body.
package com.lidroid.xutils.http;

import java.io.IOException;

public class ResponseStream {
    private final int statusCode;
    private final String body;

    public ResponseStream(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String readString() throws IOException {
        return body;
    }

    /** The body was read whole when the answer came, so there is nothing left to release. */
    public void close() throws IOException {
    }
}
