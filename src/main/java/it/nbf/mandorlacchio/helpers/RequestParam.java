package it.nbf.mandorlacchio.helpers;

/**
 * One extra field of a host request: HostCallTask appends it to the body as key=value, with only
 * the value URL-encoded.
 */
public class RequestParam {
    /**
     * The key is sent without encoding, so it should hold only characters allowed in a form field
     * name.
     */
    private final String key;
    private final String value;

    public RequestParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
