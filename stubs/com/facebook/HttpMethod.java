/* Stand-in for the Facebook SDK's HTTP method names (see com.facebook.android.Facebook). */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
