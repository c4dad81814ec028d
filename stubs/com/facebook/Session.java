/*
 * Stand-in for the Facebook SDK's Session: Facebook.getSession() hands one out while the signed-in
 * token is valid (see com.facebook.android.Facebook).
 */
package com.facebook;

public class Session {
}
