/*
 * Holds one coupon's details read from a response's application data and builds display text from
 * them. parseApplicationData copies XML values into the private string fields, the getters hand
 * them back, and getFullAddress and getSummary join the non-empty ones into one string. Every
 * field starts as an empty string, so before parsing the getters return empty strings and the
 * joining methods return an empty string.
 */
package it.nbf.mandorlacchio.model;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class Coupon extends BaseResponse {
    public Coupon(BaseActivity parent) {
        super(parent);
    }

    /**
     * Appends the city, then the province in brackets, then the address after a dash, skipping
     * each empty part; city Pisa and province PI with no address give "Pisa (PI) " with its
     * trailing space.
     */
    public String getFullAddress() {
        String res = "";

        res += (city.equals("")) ? "" : city + " ";
        res += (province.equals("")) ? "" : "(" + province + ") ";
        res += (address.equals("")) ? "" : " - " + address;

        return res;
    }

    public String getPickupMode() {
        return pickupMode;
    }

    public String getUsageMode() {
        return usageMode;
    }

    public String getPdv() {
        return pdv;
    }

    public String getStatus() {
        return status;
    }

    public String getValidityType() {
        return validityType;
    }

    public String getPickupValidTo() {
        return pickupValidTo;
    }

    public String getPickupValidFrom() {
        return pickupValidFrom;
    }

    public String getUsageValidTo() {
        return usageValidTo;
    }

    public String getUsageValidFrom() {
        return usageValidFrom;
    }

    @Override
    protected void parseApplicationData(XmlReader reader, Element xe) {
        reader.readValue(xe, "AD_COUP_codice");
        reader.readValue(xe, "AD_COUP_titolo");
        reader.readValue(xe, "AD_COUP_sottotitolo");
        reader.readValue(xe, "AD_COUP_barcode");
        reader.readValue(xe, "AD_COUP_tipo");
        reader.readValue(xe, "AD_COUP_prezzointero");
        reader.readValue(xe, "AD_COUP_prezzoscontato");
        reader.readValue(xe, "AD_COUP_pubblicita");
        reader.readValue(xe, "AD_COUP_percsconto");
        description = reader.readValue(xe, "AD_COUP_descr");
        pickupMode = reader.readValue(xe, "AD_COUP_modalitaritiro");
        usageMode = reader.readValue(xe, "AD_COUP_modalitautilizzo");
        conditions = reader.readValue(xe, "AD_COUP_condizioni");
        pdv = reader.readValue(xe, "AD_COUP_pdv");
        category = reader.readValue(xe, "AD_COUP_categoria");
        issueDate = reader.readValue(xe, "AD_COUP_emissione");
        companyName = reader.readValue(xe, "AD_COUP_ragsoc");
        address = reader.readValue(xe, "AD_COUP_indirizzo");
        reader.readValue(xe, "AD_COUP_cap");
        city = reader.readValue(xe, "AD_COUP_citta");
        province = reader.readValue(xe, "AD_COUP_prov");
        phone = reader.readValue(xe, "AD_COUP_tel");
        reader.readValue(xe, "AD_COUP_fax");
        email = reader.readValue(xe, "AD_COUP_email");
        url = reader.readValue(xe, "AD_COUP_url");
        pickupValidFrom = reader.readValue(xe, "AD_COUP_validitaritirodal");
        pickupValidTo = reader.readValue(xe, "AD_COUP_validitaritiroal");
        usageValidFrom = reader.readValue(xe, "AD_COUP_validitautilizzodal");
        usageValidTo = reader.readValue(xe, "AD_COUP_validitautilizzoal");
        validityType = reader.readValue(xe, "AD_COUP_tipologiavalidita");
        validityDays = reader.readValue(xe, "AD_COUP_giornivalidita");
        status = reader.readValue(xe, "AD_COUP_statocoupon");
        reader.readValue(xe, "AD_COUP_immagine");
    }

    public String getCategory() {
        return category;
    }

    public String getConditions() {
        return conditions;
    }

    /**
     * Builds the contact block with one line per non-empty part in a fixed order: company name,
     * full address, phone, email, URL. Each kept part ends with a newline, so a non-empty result
     * always ends with one, and a coupon with all of them empty yields "".
     */
    public String getSummary() {
        String res = "";

        res += (companyName.equals("")) ? "" : companyName + "\n";
        // getFullAddress is computed twice here, once for the test and once for the text; it only
        // reads fields, so both calls give the same string.
        res += (getFullAddress().equals("")) ? "" : getFullAddress() + "\n";
        res += (phone.equals("")) ? "" : phone + "\n";
        res += (email.equals("")) ? "" : email + "\n";
        res += (url.equals("")) ? "" : url + "\n";

        return res;
    }

    public String getDescription() {
        return description;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getValidityDays() {
        return validityDays;
    }

    /**
     * Defaults of "" let the equals tests in getFullAddress and getSummary run before any parsing.
     */
    private String description = "", pickupMode = "", usageMode = "", conditions = "", pdv = "", category = "", issueDate = "", companyName = "", address = "", city = "", province = "", phone = "", email = "", url = "",
            pickupValidFrom = "", pickupValidTo = "", usageValidFrom = "", usageValidTo = "", validityType = "", validityDays = "", status = "";
}
