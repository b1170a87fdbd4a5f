/*
 * Parcelable holding the title for BookingListActivity, built from a menu item or rebuilt from a
 * Parcel via CREATOR. code travels through the parcel, but the menu item constructor does not set
 * it.
 */
package it.nbf.mandorlacchio.ui.bookinglist;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.helpers.CrashLogger;

/**
 * Parametri di input per BookingListActivity
 */

@SuppressWarnings("unused")
public class BookingListParam implements Parcelable {

    String code = "";
    private String title = "";

    /**
     * Reads code then title, in the same order writeToParcel writes them.
     */
    protected BookingListParam(Parcel in) {
        code = in.readString();
        title = in.readString();
    }

    public BookingListParam(MenuItemParam menuprm, Activity context) {
        try {
            // A null menuprm throws here; the exception is logged and title stays empty.
            title = menuprm.getTitle();
        } catch (Exception e) {
            CrashLogger.logException("SP_PremiParamClass", e);
        }
    }

    public String getTitle() {
        return title;
    }

    public static final Creator<BookingListParam> CREATOR = new Creator<BookingListParam>() {
        @Override
        public BookingListParam createFromParcel(Parcel in) {
            return new BookingListParam(in);
        }

        @Override
        public BookingListParam[] newArray(int size) {
            return new BookingListParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(title);
    }
}
