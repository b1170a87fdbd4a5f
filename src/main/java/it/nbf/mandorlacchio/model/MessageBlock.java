/*
 * A response that keeps three message strings, taken from the AD_messaggio01 to AD_messaggio03
 * tags of the application data. It can be parceled together with the state that its BaseResponse
 * parent writes.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class MessageBlock extends BaseResponse implements Parcelable {

    private String messageOne = "";
    private String messageTwo = "";
    private String messageThree = "";

    public MessageBlock(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public MessageBlock(Parcel in) {
        // The parent reads its part of the parcel first, because writeToParcel writes the parent
        // part before the three messages.
        super(in);
        messageOne = in.readString();
        messageTwo = in.readString();
        messageThree = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageBlock> CREATOR = new Creator<MessageBlock>() {
        @Override
        public MessageBlock createFromParcel(Parcel in) {
            return new MessageBlock(in);
        }

        @Override
        public MessageBlock[] newArray(int size) {
            return new MessageBlock[size];
        }
    };

    @Override
    protected void parseApplicationData(XmlReader xmlReader, Element dataDoc) {
        // Each call overwrites all three messages with the tag values of the given element.
        messageOne = xmlReader.getTagValue(dataDoc, "AD_messaggio01");
        messageTwo = xmlReader.getTagValue(dataDoc, "AD_messaggio02");
        messageThree = xmlReader.getTagValue(dataDoc, "AD_messaggio03");
    }

    public String getMessageOne()
    {
        return messageOne;
    }
    public String getMessageTwo()
    {
        return messageTwo;
    }
    public String getMessageThree()
    {
        return messageThree;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The super call must come first so that the order matches the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.messageOne);
        dest.writeString(this.messageTwo);
        dest.writeString(this.messageThree);
    }
}
