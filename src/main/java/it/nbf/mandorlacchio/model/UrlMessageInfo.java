/*
 * Response type that holds three message lines and a URL from the application data of a server
 * reply. parseApplicationData, its override of a BaseResponse hook, stores the four texts and
 * passes the same element to SpUtility.saveCardPrefs. For parceling, superclass state comes first
 * and the four strings follow, and the Parcel constructor reads them in that order after
 * super(in).
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class UrlMessageInfo extends BaseResponse implements Parcelable {

    private String message01 = "";
    private String message02 = "";
    private String message03 = "";
    private String url = "";

    public UrlMessageInfo(BaseActivity context) {
        super(context);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the same three message tags as MessageInfo plus AD_url, then saves card preferences
     * from the same element.
     */
    @Override
    protected void parseApplicationData(XmlReader reader, Element msgElement) {
        message01 = reader.getElementText(msgElement,"AD_messaggio01");
        message02 = reader.getElementText(msgElement,"AD_messaggio02");
        message03 = reader.getElementText(msgElement,"AD_messaggio03");
        url = reader.getElementText(msgElement,"AD_url");
        SpUtility.saveCardPrefs(getContext(),reader,msgElement);
    }

    public String getMessage01() {
        return message01;
    }

    public String getMessage02() {
        return message02;
    }

    public String getMessage03() {
        return message03;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must mirror the Parcel constructor: superclass fields, then message01 to
        // message03, then url.
        super.writeToParcel(dest, flags);
        dest.writeString(this.message01);
        dest.writeString(this.message02);
        dest.writeString(this.message03);
        dest.writeString(this.url);
    }

    protected UrlMessageInfo(Parcel in) {
        super(in);
        this.message01 = in.readString();
        this.message02 = in.readString();
        this.message03 = in.readString();
        this.url = in.readString();
    }

    public static final Creator<UrlMessageInfo> CREATOR = new Creator<UrlMessageInfo>() {
        @Override
        public UrlMessageInfo createFromParcel(Parcel source) {
            return new UrlMessageInfo(source);
        }

        @Override
        public UrlMessageInfo[] newArray(int size) {
            return new UrlMessageInfo[size];
        }
    };
}
