/*
 * Holds an advertisement's result, message, image URL and audio URL, filled from an XML response
 * element by parseApplicationData, and carries them between Android components as a Parcelable.
 * When an image URL arrives, Picasso fetches it into its cache at once, so a later load of the
 * same URL can be served from there. Parcelling writes the base class state first and these four
 * strings after it.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.picasso.Picasso;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class Advertisement extends BaseResponse implements Parcelable
{
    private String result = "";
    private String message = "";
    private String imageUrl = "";
    private String audioUrl = "";

    public Advertisement(final BaseActivity context)
    {

        super(context);
    }

    /**
     * super(in) consumes the base class fields first, then the four strings are read in exactly
     * the order writeToParcel writes them; changing either order corrupts every field after the
     * change.
     */
    protected Advertisement(final Parcel in)
    {

        super(in);
        result = in.readString();
        message = in.readString();
        imageUrl = in.readString();
        audioUrl = in.readString();
    }

    /**
     * Reads each value from its own child tag of data. The prefetch is skipped when the image URL
     * is null or empty, so Picasso is never asked to load an empty path. The audio URL is only
     * stored and is not prefetched.
     */
    @Override
    protected void parseApplicationData(final XmlReader xr, final Element data)
    {

        result = xr.getTagValue(data, "AD_esito");
        message = xr.getTagValue(data, "AD_messaggio");
        imageUrl = xr.getTagValue(data, "AD_immagine");
        if(imageUrl != null && !imageUrl.equals(""))
        {
            // prefetch the image into the cache
            Picasso.get().load(imageUrl).fetch();
        }
        audioUrl = xr.getTagValue(data, "AD_audio");
    }

    public String getAudioUrl()
    {

        return audioUrl;
    }

    public String getResult()
    {

        return result;
    }

    public String getImageUrl()
    {

        return imageUrl;
    }

    public String getMessage()
    {

        return message;
    }

    public int describeContents()
    {

        return 0;
    }

    public void writeToParcel(final Parcel dest, final int flags)
    {

        // The base state must come first because the Parcel constructor calls super(in) before
        // reading these strings.
        super.writeToParcel(dest, flags);
        dest.writeString(result);
        dest.writeString(message);
        dest.writeString(imageUrl);
        dest.writeString(audioUrl);
    }

    public static final Parcelable.Creator<Advertisement> CREATOR = new Parcelable.Creator<Advertisement>()
    {
        public Advertisement createFromParcel(final Parcel in)
        {

            return new Advertisement(in);
        }

        public Advertisement[] newArray(final int size)
        {

            return new Advertisement[size];
        }
    };
}
