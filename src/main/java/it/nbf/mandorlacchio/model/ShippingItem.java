/*
 * Represents one selectable shipping option read from an AD_item element, with a code and two
 * lines of text. Selection is kept in the row itself: onOpen sets it and onClose clears it.
 */
package it.nbf.mandorlacchio.model;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

public class ShippingItem implements RowList.Row {
    String textLine1;
    String textLine2;
    String code;
    boolean selected = false;

    public ShippingItem(BaseActivity context, XmlReader xml, Element item) {
        code = xml.getValue(item, "AD_codice");
        textLine1 = xml.getValue(item, "AD_rigatesto01");
        xml.getValue(item, "AD_rigaparam01");
        textLine2 = xml.getValue(item, "AD_rigatesto02");
        xml.getValue(item, "AD_rigaparam02");
    }

    public String getCode() {
        return code;
    }

    public String getTextLine1() {
        return textLine1;
    }

    public String getTextLine2() {
        return textLine2;
    }

    /**
     * An empty AD_codice means the option has no code.
     */
    public Boolean hasCode() {
        return !code.equals("");
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public String getSectionCode() {
        return "";
    }

    @Override
    public void onOpen() {
        selected = true;
    }

    @Override
    public void onClose() {
        selected = false;
    }
}
