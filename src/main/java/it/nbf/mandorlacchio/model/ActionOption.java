package it.nbf.mandorlacchio.model;

/**
 * One choice offered in an option dialog: a code the caller acts on and the label shown.
 */
public class ActionOption {
    private final String code;
    private final String label;

    public ActionOption(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Same as getLabel.
     */
    public String getName() {
        return label;
    }

    /**
     * Same as getLabel.
     */
    public String getText() {
        return label;
    }
}
