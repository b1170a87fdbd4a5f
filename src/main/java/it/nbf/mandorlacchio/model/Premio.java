/*
 * Premio is one prize row, filled from the AD_ tags of an XML element, or a placeholder made by
 * createHidden, which PremioList appends and later removes. Yes/no flags held as strings count as
 * yes only when they equal S, in either case. It serves as a RowList row with an empty section
 * code and is parceled with a fixed field order.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class Premio  implements Parcelable, RowList.Row {
    /**
     * Every text field defaults to empty, and a placeholder keeps them all empty, so hasId is
     * false for it.
     */
    private String prizeId = "";
    private String description = "";
    private String points = "";
    private String required = "";
    private String note = "";
    private String image = "";
    private String images = "";
    private String descAgg = "";
    private String category = "";
    private String withdrawal = "";
    private String withdrawalMode = "";

    /**
     * Cleared only by createHidden, and isPlaceholder reports its negation.
     */
    private boolean active = true;

    public Premio() {

    }

    /**
     * Reads eleven strings and then one byte for active, in the order writeToParcel uses.
     */
    protected Premio(Parcel in) {
        prizeId = in.readString();
        description = in.readString();
        points = in.readString();
        required = in.readString();
        note = in.readString();
        image = in.readString();
        images = in.readString();
        descAgg = in.readString();
        category = in.readString();
        withdrawal = in.readString();
        withdrawalMode = in.readString();
        active = in.readByte() != 0;
    }

    /**
     * Reads eleven tags and leaves active true, so an entry built from XML is never a placeholder.
     */
    public Premio(BaseActivity activity, XmlReader xmlReader, Element element) {
        prizeId = xmlReader.getTagValue(element, "AD_idpremio");
        description = xmlReader.getTagValue(element, "AD_descr");
        points = xmlReader.getTagValue(element, "AD_nrpunti");
        required = xmlReader.getTagValue(element, "AD_richiedi");
        note = xmlReader.getTagValue(element, "AD_note");
        image = xmlReader.getTagValue(element, "AD_immagine");
        images = xmlReader.getTagValue(element, "AD_immagini");
        descAgg = xmlReader.getTagValue(element, "AD_descragg");
        category = xmlReader.getTagValue(element, "AD_categoria");
        withdrawal = xmlReader.getTagValue(element, "AD_ritiro");
        withdrawalMode = xmlReader.getTagValue(element, "AD_modalitaritiro");
    }

    public static Premio createHidden(BaseActivity context) {
        Premio premio = new Premio();
        premio.active = false;
        return premio;
    }

    public boolean isRequired() {
        // Upper-cases before comparing, so "s" and "S" both give true, and any other value,
        // including empty, gives false.
        return this.required.toUpperCase().equals("S");
    }

    public String getDescription() {
        return this.description;
    }

    public String getDescAgg() {
        return this.descAgg;
    }

    public int describeContents() {
        return 0;
    }

    public String getPrizeId() {
        return this.prizeId;
    }

    public String getImage() {
        return this.image;
    }

    public String getImages() {
        return this.images;
    }

    public String getNote() {
        return this.note;
    }

    public String getPoints() {
        return this.points;
    }

    public String getDescriptionLabel() {
        // Returns the same description string as getDescription.
        return this.description;
    }

    public boolean isWithdrawable() {
        // Applies the same rule as isRequired to the withdrawal flag.
        return this.withdrawal.toUpperCase().equals("S");
    }

    public boolean isPlaceholder() {
        return !this.active;
    }

    public boolean hasId() {
        // PremioList relies on this check to drop entries with an empty prize id.
        return !this.prizeId.equals("");
    }

    /**
     * Every prize reports the same empty section code.
     */
    @Override
    public String getSectionCode() {
        return "";
    }

    /**
     * Nothing happens when a prize row is opened or closed.
     */
    @Override
    public void onOpen() {

    }

    @Override
    public void onClose() {

    }

    /**
     * Must mirror the Parcel constructor field for field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(prizeId);
        dest.writeString(description);
        dest.writeString(points);
        dest.writeString(required);
        dest.writeString(note);
        dest.writeString(image);
        dest.writeString(images);
        dest.writeString(descAgg);
        dest.writeString(category);
        dest.writeString(withdrawal);
        dest.writeString(withdrawalMode);
        dest.writeByte((byte) (active ? 1 : 0));
    }

    public static final Creator<Premio> CREATOR = new Creator<Premio>() {
        @Override
        public Premio createFromParcel(Parcel in) {
            return new Premio(in);
        }

        @Override
        public Premio[] newArray(int size) {
            return new Premio[size];
        }
    };
}
