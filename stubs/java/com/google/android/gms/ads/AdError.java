// Stand-in (Mobile Ads): the newer SDK's AdError, absent from play-services-ads 19.0.1 on the class path.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
