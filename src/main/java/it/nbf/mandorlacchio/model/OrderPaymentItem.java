/*
 * Row of the order payment list, read from one XML element: it keeps the code and two text lines,
 * and its checked flag is set by onOpen and cleared by onClose. Rows carry no section, so
 * getSectionCode always returns the empty string.
 */
package it.nbf.mandorlacchio.model;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class OrderPaymentItem implements RowList.Row {

    String code;
    String text01;
    String text02;
    boolean checked = false;

    /**
     * The text fields have no initializer, so they hold exactly what getElementText returns for
     * each tag.
     */
    public OrderPaymentItem(BaseActivity context, XmlReader reader, Element element) {
        code = reader.getElementText(element,"AD_codice");
        text01 = reader.getElementText(element,"AD_rigatesto01");
        reader.getElementText(element,"AD_rigaparam01");
        text02 = reader.getElementText(element,"AD_rigatesto02");
        reader.getElementText(element,"AD_rigaparam02");
    }

    public String getCode() {
        return code;
    }

    public String getText01() {
        return text01;
    }

    public String getText02() {
        return text02;
    }

    /**
     * False only when code is exactly "".
     */
    public Boolean hasCode() {
        return code.equals("") == false;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public String getSectionCode() {
        return "";
    }

    @Override
    public void onOpen() {
        checked = true;
    }

    @Override
    public void onClose() {
        checked = false;
    }
}
