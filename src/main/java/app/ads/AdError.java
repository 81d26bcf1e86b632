/*
 * Holds an ad error as a code, a message, a domain and an optional cause, and converts it to a
 * c1_2 object or to JSON. The two conversions treat the cause differently: toLibraryError copies
 * one cause level, while toJson recurses through the whole chain. toString pretty-prints that JSON
 * with an indent of 2.
 */
package app.ads;

import com.google.android.gms.ads.internal.client.c1_2;

import org.json.JSONException;
import org.json.JSONObject;

public class AdError {
    private final String domain;
    private final int code;
    private final String message;
    private final AdError cause;

    public AdError(int code, String message, String domain) {
        this(code, message, domain, (AdError) null);
    }

    public AdError(int code, String message, String domain, AdError cause) {
        this.code = code;
        this.message = message;
        this.domain = domain;
        this.cause = cause;
    }

    public String getDomain() {
        return domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The cause is rebuilt with null as its own cause, so deeper chains are cut; for example A
     * caused by B caused by C yields A with cause B only.
     */
    public final c1_2 toLibraryError() {
        c1_2 cause;
        if (this.cause == null) {
            cause = null;
        } else {
            String domain = this.cause.domain;
            String message = this.cause.message;
            int code = this.cause.code;
            cause = new c1_2(code, message, domain, null, null);
        }
        int code = this.code;
        String message = this.message;
        String domain = this.domain;
        return new c1_2(code, message, domain, cause, null);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Code", code);
        json.put("Message", message);
        json.put("Domain", domain);

        if (this.cause == null) {
            // A missing cause is written as the string "null", not as JSON null, so readers always
            // find a Cause key.
            json.put("Cause", "null");
        } else {
            json.put("Cause", this.cause.toJson());
        }
        return json;
    }

    @Override
    public String toString() {
        // Returned only if building the JSON throws.
        String json = "Error forming toString output.";
        try {
            json = toJson().toString(2);
        } catch (JSONException e) {
        }
        return json;
    }
}
