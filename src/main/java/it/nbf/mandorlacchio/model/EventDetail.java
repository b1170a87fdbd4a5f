/*
 * Holds the details of one event, read from the AD_EVT_ tags of ApplicationData once the base
 * class has found both statuses to be "0". Every field starts as an empty string, so the getters
 * never return null before parsing. The object is Parcelable, and the base fields always come
 * first in the parcel, followed by the event fields.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

public class EventDetail extends BaseResponse implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, so Android can pass event details between
     * components.
     */
    public static final Parcelable.Creator<EventDetail> CREATOR = new Parcelable.Creator<EventDetail>() {
        @Override
        public EventDetail createFromParcel(Parcel in) {
            return new EventDetail(in);
        }

        @Override
        public EventDetail[] newArray(int size) {
            return new EventDetail[size];
        }
    };
    protected String code = "";
    protected String images = "";
    protected String title = "";
    protected String dateTime = "";
    protected String category = "";
    protected String description = "";
    protected String place = "";
    protected String latitude = "";
    protected String longitude = "";
    protected String url = "";
    protected String price = "";
    protected String actionType = "";
    protected String actionTitle = "";
    protected String actionParam = "";

    /**
     * Reads the base fields first through super, then the fourteen event fields in exactly the
     * order writeToParcel writes them. Any change to one list must be mirrored in the other.
     */
    protected EventDetail(Parcel in) {
        super(in);
        code = in.readString();
        images = in.readString();
        title = in.readString();
        dateTime = in.readString();
        category = in.readString();
        description = in.readString();
        place = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        url = in.readString();
        price = in.readString();
        actionType = in.readString();
        actionTitle = in.readString();
        actionParam = in.readString();
    }

    public EventDetail(BaseActivity context) {
        super(context);
    }

    public String getImages() {
        return images;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPlace() {
        return place;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected void parseApplicationData(XmlReader xml, Element data) {
        code = xml.getValue(data, "AD_EVT_codice");
        images = xml.getValue(data, "AD_EVT_immagini");
        title = xml.getValue(data, "AD_EVT_titolo");
        dateTime = xml.getValue(data, "AD_EVT_dataora");
        description = xml.getValue(data, "AD_EVT_descr");
        category = xml.getValue(data, "AD_EVT_categoria");
        place = xml.getValue(data, "AD_EVT_luogo");
        latitude = xml.getValue(data, "AD_EVT_lat");
        longitude = xml.getValue(data, "AD_EVT_lon");
        url = xml.getValue(data, "AD_EVT_url");
        price = xml.getValue(data, "AD_EVT_prezzo");
        actionType = xml.getValue(data, "AD_EVT_azionetipo");
        actionTitle = xml.getValue(data, "AD_EVT_azionetitolo");
        actionParam = xml.getValue(data, "AD_EVT_azioneparam");
    }

    public String getActionParam() {
        return actionParam;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(code);
        dest.writeString(images);
        dest.writeString(title);
        dest.writeString(dateTime);
        dest.writeString(category);
        dest.writeString(description);
        dest.writeString(place);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(url);
        dest.writeString(price);
        dest.writeString(actionType);
        dest.writeString(actionTitle);
        dest.writeString(actionParam);
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDescription() {
        return description;
    }
}
