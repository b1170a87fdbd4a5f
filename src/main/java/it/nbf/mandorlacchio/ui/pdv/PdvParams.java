/*
 * Holds the settings for a list, detail or map screen. The public constructor builds them from a
 * MenuItemParam and the calling activity's preferences and resources. It fills the title that
 * matches the activity's type, resolves the detail title through its fallbacks, and sets filter
 * codes and labels only for PdvListActivity. It also splits pipe-separated preference and type
 * strings into arrays. writeToParcel and the Parcel constructor move the same ten fields in the
 * same order, so CREATOR can rebuild the object from a Parcel.
 */
package it.nbf.mandorlacchio.ui.pdv;

import android.os.Parcel;
import android.os.Parcelable;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;

public class PdvParams implements Parcelable
{
    public static String paramKey = "PDV_PARAM";
    public static String eventItemKey = "PDV_EVENTOITEM";
    /**
     * localClassName comes from Activity.getLocalClassName, which gives the activity's class name
     * relative to its package; it is written to the Parcel but has no getter.
     */
    String type, localClassName;
    /**
     * The menu item's title goes into only one of these three fields, the one matching the
     * activity's class; the others keep their empty defaults unless the detail-title fallback
     * below fills detailTitle.
     */
    private String listTitle = "", detailTitle = "", mapTitle = "";
    private final String description;
    private String[] codes, labels;
    private final String[] filterValues, secondFilterValues;

    /**
     * Android reads this static CREATOR field to rebuild instances; each call hands the Parcel to
     * the protected constructor.
     */
    public static final Parcelable.Creator<PdvParams> CREATOR = new Parcelable.Creator<PdvParams>()
    {
        @Override
        public PdvParams createFromParcel(Parcel source)
        {
            return new PdvParams(source);
        }

        @Override
        public PdvParams[] newArray(int size)
        {
            return new PdvParams[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
     * only would put every later value into the wrong field.
     */
    protected PdvParams(Parcel in)
    {
        type = in.readString();
        localClassName = in.readString();
        listTitle = in.readString();
        detailTitle = in.readString();
        mapTitle = in.readString();
        description = in.readString();
        codes = in.createStringArray();
        labels = in.createStringArray();
        filterValues = in.createStringArray();
        secondFilterValues = in.createStringArray();
    }

    public PdvParams(MenuItemParam mi, BaseActivity activity)
    {
        this.localClassName = activity.getLocalClassName();
        if (activity instanceof PdvListActivity)
        {
            this.listTitle = mi.getTitle();
        }
        if (activity instanceof PdvDetailActivity)
        {
            this.detailTitle = mi.getTitle();
        }
        if (activity instanceof MappaActivity)
        {
            this.mapTitle = mi.getTitle();
        }

        // The detail title falls back first to the stored preference and then to the string
        // resource, so it is never empty. PDVLIST01 and PDVLIST02 have their own preference
        // (pref_pdvtitledett01/02); every other code reads the shared one.
        if (this.detailTitle.equals(""))
        {
            String code = mi.getActivityCode();
            // For PDVLIST01, substring(7) drops the first seven characters and leaves "01", giving
            // the key pref_pdvtitledett01.
            this.detailTitle = activity.getPreferences().getString("pref_pdvtitledett"
                    + ("PDVLIST01".equals(code) || "PDVLIST02".equals(code) ? code.substring(7) : ""), "");
        }
        if (this.detailTitle.equals(""))
        {
            this.detailTitle = activity.getResources().getString(R.string.title_pdvdett);
        }

        // In activities other than PdvListActivity, codes and labels are never assigned and stay
        // null; writeStringArray and createStringArray carry that null through the Parcel.
        if (activity instanceof PdvListActivity)
        {
            this.codes = SpUtility.splitPadded(mi.getListCodes(), "\\|", 0);
            this.labels = SpUtility.splitPadded(mi.getListLabels(), "\\|", 0);
            // default filter choices when the menu item defines none
            if (this.codes.length == 0)
            {
                // Codes and labels are parallel by index: positions 0, 1 and 2 pair "00", "01" and
                // "02" with their label resources.
                this.codes = new String[3];
                this.labels = new String[3];
                this.codes[0] = "00";
                this.labels[0] = activity.getString(R.string.lbl_pdvtutti);
                this.codes[1] = "01";
                this.labels[1] = activity.getString(R.string.lbl_pdvpref);
                this.codes[2] = "02";
                this.labels[2] = activity.getString(R.string.lbl_pdvvicini);
            }
        }
        this.filterValues = SpUtility.splitPadded(activity.getPreferences().getString("pref_pdvlistparam05", ""), "\\|", 0);
        // filterValues must be assigned first, because its length is passed as the third argument
        // of this split.
        this.secondFilterValues = SpUtility.splitPadded(activity.getPreferences().getString("pref_pdvlistparam04", ""), "\\|", this.filterValues.length);
        // pieces[1] is read without a length check, so this call is relied on to return at least
        // two entries; type takes the first segment and description the second.
        String[] pieces = SpUtility.splitPadded(mi.getTypeParams(), "\\|", 2);
        this.type = pieces[0];
        this.description = pieces[1];
    }

    public static String getDescriptionType(FidelityBaseActivity baseActivity)
    {
        // The comparison is exact and case sensitive; any other stored value, including the empty
        // default, gives the default description type.
        if (baseActivity.getPreferences().getString("pref_servformatpdvdescr", "").equals("HTML"))
        {
            return "PDV_DESCRIPTIONTYPE_HTML";
        }
        else
        {
            return "PDV_DESCRIPTIONTYPE_DEFAULT";
        }
    }


    public String[] getFilterValues()
    {
        return this.filterValues;
    }

    public String[] getSecondFilterValues()
    {
        return this.secondFilterValues;
    }

    public String[] getCodes()
    {
        return this.codes;
    }

    public String[] getLabels()
    {
        return this.labels;
    }

    @Override
    public int describeContents()
    {
        // Zero because only strings and string arrays are written, with no file descriptors.
        return 0;
    }

    public String getDetailTitle()
    {
        return this.detailTitle;
    }

    public String getType()
    {
        return this.type;
    }

    public String getListTitle()
    {
        return this.listTitle;
    }

    public String getDescription()
    {
        return description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(type);
        dest.writeString(localClassName);
        dest.writeString(listTitle);
        dest.writeString(detailTitle);
        dest.writeString(mapTitle);
        dest.writeString(description);
        dest.writeStringArray(codes);
        dest.writeStringArray(labels);
        dest.writeStringArray(filterValues);
        dest.writeStringArray(secondFilterValues);
    }
}
