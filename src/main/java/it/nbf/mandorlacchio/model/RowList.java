/*
 * An indexed list of rows, each with a section code and open and close hooks.
 */
package it.nbf.mandorlacchio.model;

public interface RowList {
    Row get(int position);

    int size();

    interface Row {
        String getSectionCode();

        void onOpen();

        void onClose();
    }
}
