package it.nbf.mandorlacchio.model;

/**
 * One row of the prize note list: the note text and its kind ("S" a note, "N" the reload row).
 */
public class NotaItem {
    private final String value;
    private final String kind;

    public NotaItem(String value, String kind) {
        this.value = value;
        this.kind = kind;
    }

    public String getValue() {
        return value;
    }

    /**
     * Same as getValue.
     */
    public String getDescription() {
        return value;
    }

    public String getKind() {
        return kind;
    }

    /**
     * Same as getKind.
     */
    public String getType() {
        return kind;
    }
}
