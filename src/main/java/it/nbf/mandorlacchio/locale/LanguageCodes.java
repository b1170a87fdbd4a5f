package it.nbf.mandorlacchio.locale;

/**
 * Elenco statico delle lingue e dei relativi codici
 */

public final class LanguageCodes {

    /**
     * The two arrays are parallel: the name at index i goes with the code at index i, so both must
     * keep the same length and order.
     */
    public static final String[] languageNames = { "Italiano" };
    public static final String[] languageCodes = { "IT" };

}
