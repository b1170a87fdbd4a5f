/*
 * Holds one reference entry read from a response element: card id, client description, cell, email
 * and the AD_foglia value. A placeholder built by createPlaceholder has every field empty and
 * present set to false, so list code can tell it apart from a real entry.
 */
package it.nbf.mandorlacchio.model;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

public class Reference {

    /**
     * Returns an entry with empty strings and present set to false, so hasIdCard also returns
     * false for it.
     */
    public static Reference createPlaceholder(BaseActivity context) {
        Reference ret = new Reference();
        ret.present = false;
        return ret;
    }

    private String idCard = "";
    private String clientDesc = "";
    private String cell = "";
    private String email = "";
    private String leaf = "";
    /**
     * Set to false only by createPlaceholder.
     */
    private boolean present = true;

    public Reference() {
        super();
    }

    public Reference(BaseActivity context, XmlReader xml, Element root) {
        idCard = xml.getValue(root, "AD_idcard");
        clientDesc = xml.getValue(root, "AD_clientedescr");
        cell = xml.getValue(root, "AD_cell");
        email = xml.getValue(root, "AD_email");
        leaf = xml.getValue(root, "AD_foglia");
    }

    public String getCell() {
        return cell;
    }

    public String getClientDesc() {
        return clientDesc;
    }

    public String getEmail() {
        return email;
    }

    public String getLeaf() {
        return leaf;
    }

    public String getIdCard() {
        return idCard;
    }

    public boolean isAbsent() {
        return !this.present;
    }

    public boolean isPresent() {
        return this.present;
    }

    /**
     * ReferenceListParser keeps only entries for which this returns true.
     */
    public boolean hasIdCard() {
        return !idCard.equals("");
    }

}
