/*
 * Parses a response that carries card data, a counted set of extra parameters and two message
 * texts. The card fields are saved to preferences through SpUtility, and the extra parameters are
 * copied into preferences under numbered keys. The two messages are kept on the object, which can
 * be passed through a Parcel.
 */
package it.nbf.mandorlacchio.model;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

public class MessagesParser extends BaseResponse implements Parcelable {
    public static final Creator<MessagesParser> CREATOR = new Creator<MessagesParser>() {
        @Override
        public MessagesParser createFromParcel(Parcel in) {
            return new MessagesParser(in);
        }

        @Override
        public MessagesParser[] newArray(int size) {
            return new MessagesParser[size];
        }
    };

    /**
     * Must read in the same order as writeToParcel: the base state, then message1, then message2.
     */
    protected MessagesParser(Parcel source) {
        super(source);
        message1 = source.readString();
        message2 = source.readString();
    }

    private String message1;
    private String message2;

    public MessagesParser(BaseActivity context) {
        super(context);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected void parseApplicationData(XmlReader xml, Element root) {

        // salva in memoria i dati della card
        SpUtility.saveCardPrefs(getContext(), xml, root);

        // parsing dei parametri extra
        SharedPreferences.Editor pref = getContext().getPreferences().edit();
        int extraNum;

        try {
            // ricopia tutte le extraparam, quante ne indica AD_PARAM_num
            pref.putString("pref_extranumparam", xml.getValue(root, "AD_PARAM_num"));

            // A missing or non-numeric AD_PARAM_num makes parseInt throw, and the outer catch then
            // skips the loop. The raw count already put above is still applied. A count of zero or
            // less runs no iterations.
            extraNum = Integer.parseInt(xml.getValue(root, "AD_PARAM_num"));
            for (int i = 0; i < extraNum; i++) {
                try {
                    // The index i+1 is zero-padded to two digits. For example, with AD_PARAM_num
                    // equal to 3, the keys pref_extraparam01 to 03 receive AD_PARAM_extra01 to 03.
                    pref.putString("pref_extraparam" + String.format(Locale.ITALY, "%02d", (i + 1)), xml.getValue(root, "AD_PARAM_extra" + String.format(Locale.ITALY, "%02d", (i + 1))));
                } catch (Exception exc) {
                    // sopprima
                }
            }
        } catch (Exception ex) {
            // sopprima
        }
        // This line is reached even when parsing failed, so whatever was put before the failure is
        // kept.
        pref.apply();

        // The messages are read after the preference block, so they are set even when that block
        // failed.
        message1 = xml.getValue(root, "AD_messaggio01");
        message2 = xml.getValue(root, "AD_messaggio02");
    }

    public String getMessage1() {
        return message1;
    }

    public String getMessage2() {
        return message2;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.message1);
        dest.writeString(this.message2);
    }
}
