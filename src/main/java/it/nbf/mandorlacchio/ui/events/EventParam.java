/*
 * Holds the event list's settings taken from a MenuItemParam: a title, parallel filter ids and
 * labels, and an id and code split from the search parameters. It can travel as a Parcelable, and
 * writeToParcel and the Parcel constructor must keep the same field order: code, filterIds,
 * filterLabels, id, title.
 */
package it.nbf.mandorlacchio.ui.events;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.SpUtility;

public class EventParam implements Parcelable {
    /**
     * Intent extra key shared by EventListActivity, which stores the parsed EventDetail, and
     * EventDetailActivity, which reads it.
     */
    public static String EXTRA_EVENT_ITEM = "EVENTI_EVENTOITEM";

    private String title = "";
    private final String code;
    private final String filterIds[];
    private final String filterLabels[];

    String id;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String[] getFilterIds() { return filterIds; }
    public String[] getFilterLabels() { return filterLabels; }

    public EventParam(MenuItemParam params, Activity activity) {
        try {
            // If reading the title fails, the failure is logged and the title stays "".
            title = params.getTitle();
        } catch (Exception ex) { CrashLogger.logException("SP_EventiParamClass", ex); }

        filterIds = SpUtility.splitPadded(params.getFilterIds(),"\\|",0);
        filterLabels = SpUtility.splitPadded(params.getFilterLabels(),"\\|",0);

        // segm[0] and segm[1] are both read, so this split must yield at least two entries; e.g.
        // "Cerca|E1" gives id "Cerca" and code "E1".
        String[] segm = SpUtility.splitPadded(params.getSearchParams(),"\\|",2);

        id = segm[0];
        code = segm[1];
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected EventParam(Parcel in) {
        code = in.readString();
        filterIds = in.createStringArray();
        filterLabels = in.createStringArray();
        id = in.readString();
        title = in.readString();
    }

    public static final Parcelable.Creator<EventParam> CREATOR = new Parcelable.Creator<EventParam>() {
        @Override
        public EventParam createFromParcel(Parcel in) {
            return new EventParam(in);
        }
        @Override
        public EventParam[] newArray(int size) { return new EventParam[size]; }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeStringArray(filterIds);
        dest.writeStringArray(filterLabels);
        dest.writeString(id);
        dest.writeString(title);
    }

}
