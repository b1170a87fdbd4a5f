/*
 * Exposes a string key; Product.removeVariantByKey matches variants by it.
 */
package it.nbf.mandorlacchio.model.cart;

public interface Keyed
{
    String getKey();
}
