/*
 * Holds one news item parsed from a response: code, date, title, subtitle, description, images, a
 * read flag with its title, and an action made of type, title and parameter. parseApplicationData
 * fills every field from its matching AD_NEWS_ element. The object crosses a Parcel as the base
 * state followed by the same twelve strings, in a fixed order shared by writeToParcel and the
 * Parcel constructor.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

public class NewsDetail extends BaseResponse implements Parcelable {
    public static final Creator<NewsDetail> CREATOR = new Creator<NewsDetail>() {
        @Override
        public NewsDetail createFromParcel(Parcel in) {
            return new NewsDetail(in);
        }

        @Override
        public NewsDetail[] newArray(int size) {
            return new NewsDetail[size];
        }
    };

    /**
     * Parcel strings are read back by position, so this order must match writeToParcel exactly. A
     * new field must be added to both methods at the same position.
     */
    protected NewsDetail(Parcel source) {
        super(source);
        codice = source.readString();
        data = source.readString();
        titolo = source.readString();
        sottotitolo = source.readString();
        descr = source.readString();
        immagine = source.readString();
        immagini = source.readString();
        letto = source.readString();
        lettoTitolo = source.readString();
        azioneTipo = source.readString();
        azioneTitolo = source.readString();
        azioneParam = source.readString();
    }

    public NewsDetail(BaseActivity context) {
        super(context);
    }

    public String getLettoTitolo() {
        return lettoTitolo;
    }

    public String getSottotitolo() {
        return sottotitolo;
    }

    /**
     * Case-insensitive: s or S counts as read, and anything else, including empty, counts as not
     * read. letto must already be set by parsing or by unparceling, because toUpperCase is called
     * on it directly.
     */
    public Boolean isRead() {
        return letto.toUpperCase().equals("S");
    }

    /**
     * Tells whether the response carried a read flag at all; an empty letto means it did not.
     */
    public Boolean hasReadStatus() {
        return !letto.equals("");
    }

    public String getTitolo() {
        return titolo;
    }

    /**
     * All of these fields are null until parseApplicationData or the Parcel constructor sets them.
     */
    private String codice;
    private String data;
    private String titolo;
    private String sottotitolo;
    private String descr;
    private String immagine;
    private String immagini;
    private String letto;
    private String lettoTitolo;
    private String azioneTipo;
    private String azioneTitolo;
    private String azioneParam;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCodice() {
        return codice;
    }

    @Override
    protected void parseApplicationData(XmlReader xml, Element root) {
        codice = xml.getValue(root, "AD_NEWS_codice");
        data = xml.getValue(root, "AD_NEWS_data");
        titolo = xml.getValue(root, "AD_NEWS_titolo");
        sottotitolo = xml.getValue(root, "AD_NEWS_sottotitolo");
        descr = xml.getValue(root, "AD_NEWS_descr");
        immagine = xml.getValue(root, "AD_NEWS_immagine");
        immagini = xml.getValue(root, "AD_NEWS_immagini");
        letto = xml.getValue(root, "AD_NEWS_letto");
        lettoTitolo = xml.getValue(root, "AD_NEWS_lettotitolo");
        azioneTipo = xml.getValue(root, "AD_NEWS_azionetipo");
        azioneTitolo = xml.getValue(root, "AD_NEWS_azionetitolo");
        azioneParam = xml.getValue(root, "AD_NEWS_azioneparam");
    }

    public String getAzioneParam() {
        return azioneParam;
    }

    public String getAzioneTipo() {
        return azioneTipo;
    }

    public String getAzioneTitolo() {
        return azioneTitolo;
    }

    public String getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base state first, matching the order in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(codice);
        dest.writeString(data);
        dest.writeString(titolo);
        dest.writeString(sottotitolo);
        dest.writeString(descr);
        dest.writeString(immagine);
        dest.writeString(immagini);
        dest.writeString(letto);
        dest.writeString(lettoTitolo);
        dest.writeString(azioneTipo);
        dest.writeString(azioneTitolo);
        dest.writeString(azioneParam);
    }

    public String getDescr() {
        return descr;
    }

    public String getImmagini() {
        return immagini;
    }
}
