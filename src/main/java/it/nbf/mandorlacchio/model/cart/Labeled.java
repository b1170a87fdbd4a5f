/*
 * Exposes a display label, implemented by OptionGroup and OptionValue.
 */
package it.nbf.mandorlacchio.model.cart;

public interface Labeled{
    public String getLabel();
}
