/*
 * Parcelable carrier of the booking form's input: a booking code sent to the host, a title, an
 * enabled flag and a source type. It is created from a menu item or with the Activity-only
 * constructor, passed as an intent extra between the two booking activities, and rebuilt from a
 * Parcel through CREATOR.
 */
package it.nbf.mandorlacchio.ui.booking;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.MenuItemParam;

/**
 * Parametri di input per BookingFormActivity
 */

@SuppressWarnings("unused")
public class BookingParam implements Parcelable {

    //stessa dicitura delle variabili bundle
    public static String EXTRA_PARAM = "BOOKINGFORM_PARAM";
    /**
     * Key for the MessageBlock outcome that BookingFormActivity passes to BookingEsitoActivity.
     */
    public static String EXTRA_ESITO = "BOOKINGFORM_ESITORICHIESTA";

    //parametri in ingresso
    public String code = "";
    private String title = "";
    private boolean enabled = false;
    private int type = 0; // usato per passare alla activity esito il tipo di modulo origine


    /**
     * Leaves code and title empty and type 0; this constructor sets enabled, which makes
     * BookingFormActivity show a back button.
     */
    public BookingParam(Activity activity) {
        enabled = true;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one side alone corrupts
     * every field after the change.
     */
    protected BookingParam(Parcel in) {
        code = in.readString();
        title = in.readString();
        enabled = in.readByte() != 0;
        type = in.readInt();
    }

    /**
     * A null menuprm keeps the default title; otherwise the menu title is used and type becomes
     * 60001, which BookingEsitoActivity checks to add the New icon.
     */
    public BookingParam(MenuItemParam menuprm, Activity context) {
        title = context.getString(R.string.bookingFormTitoloDefault);
        if (menuprm != null) {
            title = menuprm.getTitle();
            type = 60001;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public static final Creator<BookingParam> CREATOR = new Creator<BookingParam>() {
        @Override
        public BookingParam createFromParcel(Parcel in) {
            return new BookingParam(in);
        }

        @Override
        public BookingParam[] newArray(int size) {
            return new BookingParam[size];
        }
    };

    public String[] getCodeArray() {
        return new String[]{code};
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(title);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
