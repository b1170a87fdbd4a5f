/*
 * Response type that holds three message lines taken from the application data of a server reply.
 * parseApplicationData, its override of a BaseResponse hook, stores the three texts and passes the
 * same element to SpUtility.saveCardPrefs. For parceling, the superclass state is written first
 * and the three strings after it, and the Parcel constructor reads them back in that same order
 * after super(in).
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class MessageInfo extends BaseResponse implements Parcelable {

    private String message01 = "";
    private String message02 = "";
    private String message03 = "";

    public MessageInfo(BaseActivity context) {
        super(context);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Saves card preferences from the same element after reading the messages, so parsing a reply
     * into this type also updates them.
     */
    @Override
    protected void parseApplicationData(XmlReader reader, Element msgElement) {
        message01 = reader.getElementText(msgElement,"AD_messaggio01");
        message02 = reader.getElementText(msgElement,"AD_messaggio02");
        message03 = reader.getElementText(msgElement,"AD_messaggio03");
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first; the constructor below calls super(in) before reading the
        // strings, and both orders must stay aligned.
        super.writeToParcel(dest,flags);
        dest.writeString(this.message01);
        dest.writeString(this.message02);
        dest.writeString(this.message03);
    }

    protected MessageInfo(Parcel in) {
        super(in);
        this.message01 = in.readString();
        this.message02 = in.readString();
        this.message03 = in.readString();
    }

    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel source) {
            return new MessageInfo(source);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };
}
