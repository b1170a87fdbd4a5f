/*
 * Records one configuration of a product that the user has put in the cart. It holds option groups
 * carrying their own selections, a quantity that starts at 1, a name, and a key that identifies it
 * for Product.removeVariantByKey. It computes the per-unit price of its selected values and builds
 * code and label strings from those selections. It is Parcelable, and the key is written into the
 * parcel, so an instance keeps its identity across a round trip.
 */
package it.nbf.mandorlacchio.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.SpUtility;

import java.math.BigInteger;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class SelectedVariant implements Parcelable, Keyed
{
    String name;
    /**
     * Each new instance gets a fresh random key. The Parcel constructor overwrites it with the
     * stored key, so a restored copy matches its original.
     */
    String key = UUID.randomUUID().toString();
    /**
     * A new variant counts as one item.
     */
    int quantity = 1;
    List<OptionGroup> options = new LinkedList<>();

    public SelectedVariant()
    {
    }

    protected SelectedVariant(Parcel in)
    {
        // The read order (options, quantity, name, key) must match writeToParcel.
        options = in.createTypedArrayList(OptionGroup.CREATOR);
        quantity = in.readInt();
        name = in.readString();
        key = in.readString();
    }

    public static final Creator<SelectedVariant> CREATOR = new Creator<SelectedVariant>()
    {
        @Override
        public SelectedVariant createFromParcel(Parcel in)
        {
            return new SelectedVariant(in);
        }

        @Override
        public SelectedVariant[] newArray(int size)
        {
            return new SelectedVariant[size];
        }
    };

    public String getKey()
    {
        return key;
    }

    public SelectedVariant addOption(OptionGroup option)
    {
        options.add(option);
        return this;
    }

    /**
     * At zero an error is logged and the quantity stays at zero, so it never goes negative.
     */
    public void decrementQuantity()
    {
        if(this.quantity == 0)
        {
            CrashLogger.logError("SP_SelectedVariant", "500");
            return;
        }
        this.quantity--;
    }

    public List<OptionGroup> getOptions()
    {
        return options;
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * Sums the prices of the selected values across all groups for a single unit; quantity is not
     * applied. For example, selected values priced 150 and 50 give 200. A value whose price is not
     * a whole integer counts as 0.
     */
    public BigInteger getTotalPrice()
    {
        BigInteger total = BigInteger.valueOf(0l);

        for(OptionGroup opt : options)
        {
            for(OptionValue val : opt.getValues())
            {
                if(val.isSelected())
                {
                    total = total.add(val.getPrice());
                }
            }
        }
        return total;
    }

    public String getName()
    {
        return name;
    }

    public int getQuantity()
    {
        return quantity;
    }

    public String getQuantityString()
    {
        return Integer.toString(quantity);
    }

    /**
     * Selected value codes in group order are joined with "##" and the trailing separator is
     * dropped. For example, two selected codes "l" and "c" give "l##c".
     */
    public String getSelectedCodes()
    {
        StringBuilder sb = new StringBuilder();
        for(OptionGroup op : options)
        {
            for(OptionValue val : op.getValues())
            {
                if(val.isSelected())
                {
                    sb.append(val.getCode());
                    sb.append("##");
                }
            }
        }

        return SpUtility.removeSuffix(sb.toString(), "##");
    }

    /**
     * Returns true as soon as any value in any group is selected.
     */
    public boolean hasSelection()
    {
        for(OptionGroup op : options)
        {
            for(OptionValue val : op.getValues())
            {
                if(val.isSelected()) return true;
            }
        }
        return false;
    }

    public void incrementQuantity()
    {
        quantity++;
    }

    public SelectedVariant withName(String name)
    {
        this.name = name;
        return this;
    }

    /**
     * Groups with nothing selected are skipped, and each remaining group's labels are joined with
     * ", ". For example, "Large" and "Cheese" from two groups give "Large, Cheese".
     */
    public String getOptionsLabel()
    {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < options.size(); i++)
        {
            String selectedLabels = options.get(i).getSelectedLabels();
            if(!selectedLabels.equals(""))
            {
                sb.append(selectedLabels);
                sb.append(", ");
            }
        }
        return SpUtility.removeSuffix(sb.toString(), ", ");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order must match the Parcel constructor.
        dest.writeTypedList(options);
        dest.writeInt(quantity);
        dest.writeString(name);
        dest.writeString(key);
    }
}
