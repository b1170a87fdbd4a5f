/*
 * Builds a coupon record from one XML element by reading a fixed set of child tags through
 * XmlReader, and exposes the values through read-only getters. The XML constructor sets every text
 * field, then replaces the literal "//" in the four validity-date fields with the empty string.
 * The no-argument constructor leaves the text fields at their initializers, and placeholder() uses
 * it to produce an instance whose real flag is false. Nothing changes an instance after
 * construction, so each getter returns what the constructor stored.
 */
package it.nbf.mandorlacchio.model;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class Coupon2 {

    /**
     * The only text field without an initializer: it stays null unless the XML constructor sets
     * it, and hasCode() calls equals on it.
     */
    private String code;
    private String title = "";
    private String subtitle = "";
    private String barcode = "";
    private String type = "";
    private String priceFull = "";
    private String priceDiscounted = "";
    private String advertising = "";
    private String discountPercent = "";
    private String withdrawFrom = "";
    private String withdrawTo = "";
    private String useFrom = "";
    private String useTo = "";
    private String zipCode = "";
    private String city = "";
    private String province = "";
    private String description = "";
    private String pointOfSale = "";
    private String image = "";
    private String images = "";
    private String url = "";
    private String couponStatus = "";
    /**
     * True for every coupon except those from placeholder(); isReal() returns it and
     * isPlaceholder() returns its negation.
     */
    private boolean real = true;

    public Coupon2() {

    }

    /**
     * Each field takes the text of the child tag named in its call; the date cleanup below runs
     * only after all four dates have been read.
     */
    public Coupon2(BaseActivity context, XmlReader reader, Element element) {
        code = reader.getElementText(element, "AD_codice");
        title = reader.getElementText(element, "AD_titolo");
        subtitle = reader.getElementText(element, "AD_sottotitolo");
        barcode = reader.getElementText(element, "AD_barcode");
        type = reader.getElementText(element, "AD_tipo");
        priceFull = reader.getElementText(element, "AD_prezzointero");
        priceDiscounted = reader.getElementText(element, "AD_prezzoscontato");
        advertising = reader.getElementText(element, "AD_pubblicita");
        discountPercent = reader.getElementText(element, "AD_percsconto");
        withdrawFrom = reader.getElementText(element, "AD_validitaritirodal");
        withdrawTo = reader.getElementText(element, "AD_validitaritiroal");
        useFrom = reader.getElementText(element, "AD_validitautilizzodal");
        useTo = reader.getElementText(element, "AD_validitautilizzoal");
        zipCode = reader.getElementText(element, "AD_cap");
        city = reader.getElementText(element, "AD_citta");
        province = reader.getElementText(element, "AD_prov");
        description = reader.getElementText(element, "AD_descr");
        pointOfSale = reader.getElementText(element, "AD_pdv");
        image = reader.getElementText(element, "AD_immagine");
        images = reader.getElementText(element, "AD_immagini");
        url = reader.getElementText(element, "AD_url");
        couponStatus = reader.getElementText(element, "AD_statocoupon");

        // "//" stands for an empty date
        withdrawFrom = withdrawFrom.equals("//") ? "" : withdrawFrom;
        // Each of these lines compares the whole value, so only the exact text "//" becomes "" and
        // any other text is kept unchanged; equals is called on the value just read, so this
        // assumes getElementText returned a string and not null.
        withdrawTo = withdrawTo.equals("//") ? "" : withdrawTo;
        useFrom = useFrom.equals("//") ? "" : useFrom;
        useTo = useTo.equals("//") ? "" : useTo;
    }

    /**
     * Returns a coupon with every field at its default and the real flag set to false, which
     * makes isPlaceholder() true and isReal() false.
     */
    public static Coupon2 placeholder(BaseActivity context) {
        Coupon2 coupon = new Coupon2();
        coupon.real = false;
        return coupon;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returned as the raw text of the AD_immagini tag; no splitting into separate entries happens
     * here.
     */
    public String getImages() {
        return images;
    }

    public String getPointOfSale() {
        return pointOfSale;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public String getPriceFull() {
        return priceFull;
    }

    public String getPriceDiscounted() {
        return priceDiscounted;
    }

    public String getProvince() {
        return province;
    }

    public String getAdvertising() {
        return advertising;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns "" when the source tag held "//", because the constructor cleared that value.
     */
    public String getUseTo() {
        return useTo;
    }

    /**
     * This is always the opposite of isReal().
     */
    public boolean isPlaceholder() {
        return real == false;
    }

    public boolean isReal() {
        return real;
    }

    /**
     * True when code is non-empty, e.g. "" gives false and "A1" gives true; code must have been
     * set by the XML constructor, since a placeholder leaves it null.
     */
    public boolean hasCode() {
        return !code.equals("");
    }

}
