/*
 * Holds app-wide constant values, here a default limit of five.
 */
package it.nbf.mandorlacchio.helpers;

public final class Constants {

    public static final Integer DEFAULT_LIMIT = 5;

}
