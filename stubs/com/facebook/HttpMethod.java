/* Stand-in for HttpMethod (com.facebook.android:facebook-core, which needs Facebook's servers). */
package com.facebook;

public enum HttpMethod {
    GET,
    POST
}
