/* Stand-in for the legacy Facebook SDK's FacebookError (see Facebook). */
package com.facebook.android;

/**
 * Unlike the legacy SDK, this lacks the message-only constructor.
 */
public class FacebookError extends RuntimeException {
    private final String errorType;
    private final int errorCode;

    public FacebookError(String message, String errorType, int errorCode) {
        super(message);
        this.errorType = errorType;
        this.errorCode = errorCode;
    }

    public String getErrorType() {
        return errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
