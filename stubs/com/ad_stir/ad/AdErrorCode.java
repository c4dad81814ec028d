/* Stand-in for the Adstir ad SDK's error codes. */
package com.ad_stir.ad;

public enum AdErrorCode {
    UNKNOWN
}
