/*
 * Parcelable carrier for the contact form flow. The menu label, the result title and, once set,
 * the host reply travel from ContactFormActivity to ContactFormEsitoActivity as one intent extra.
 */
package it.nbf.mandorlacchio.ui.contactform;

import android.os.Parcel;
import android.os.Parcelable;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.TripleMessage;

public class ContactFormParam implements Parcelable {
    /**
     * Intent extra key that both contact form activities use to put and get this object.
     */
    public static String EXTRA_PARAM = "CONTACTFORM_PARAM";

    private final String label;
    private final String title;
    /**
     * Null until setResponse is called. writeParcelable and readParcelable carry a null through as
     * null.
     */
    private TripleMessage response;

    /**
     * Reads fields in the same order writeToParcel writes them. Changing one order without the
     * other shifts every value.
     */
    protected ContactFormParam(Parcel in) {
        label = in.readString();
        title = in.readString();
        response = in.readParcelable(TripleMessage.class.getClassLoader());
    }

    public ContactFormParam(MenuItemParam menuItemParam, FidelityBaseActivity activity) {
        label = menuItemParam.getLabel();
        // The title is always the title_esito string, not anything taken from the menu item.
        title = activity.getString(R.string.title_esito);
    }

    public static final Creator<ContactFormParam> CREATOR = new Creator<ContactFormParam>() {
        @Override
        public ContactFormParam createFromParcel(Parcel in) {
            return new ContactFormParam(in);
        }

        @Override
        public ContactFormParam[] newArray(int size) {
            return new ContactFormParam[size];
        }
    };

    public TripleMessage getResponse() {
        return response;
    }

    public String getTitle() {
        return title;
    }

    public void setResponse(TripleMessage response) {
        this.response = response;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(label);
        parcel.writeString(title);
        parcel.writeParcelable(response, i);
    }
}
