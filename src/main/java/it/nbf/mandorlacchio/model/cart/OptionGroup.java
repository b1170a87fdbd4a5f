/*
 * Models one group of product options, with bounds on how many of its values may be selected at
 * once. selectValue toggles a value while respecting the maximum, and isSelectionValid checks the
 * resulting count against both bounds. getSelectedLabels turns the current selection into display
 * text. The group is Parcelable, and clone uses a parcel round trip to build an independent copy
 * whose OptionValue objects carry their own selection flags.
 */
package it.nbf.mandorlacchio.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.SpUtility;

import java.util.LinkedList;
import java.util.List;

public class OptionGroup implements Parcelable, Labeled
{
    String id;
    List<OptionValue> values = new LinkedList<>();
    /**
     * -1 means no bound. A bound is set only when the withMinSelections or withMaxSelections text
     * parses as an integer.
     */
    int minSelections = -1;
    int maxSelections = -1;
    boolean mandatory = false;
    String label;
    String notes;

    public OptionGroup()
    {
    }

    protected OptionGroup(Parcel in)
    {
        id = in.readString();
        values = in.createTypedArrayList(OptionValue.CREATOR);
        minSelections = in.readInt();
        maxSelections = in.readInt();
        mandatory = in.readByte() != 0;
        label = in.readString();
        notes = in.readString();
    }

    public static final Creator<OptionGroup> CREATOR = new Creator<OptionGroup>()
    {
        @Override
        public OptionGroup createFromParcel(Parcel in)
        {
            return new OptionGroup(in);
        }

        @Override
        public OptionGroup[] newArray(int size)
        {
            return new OptionGroup[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getLabel()
    {
        return label;
    }

    /**
     * Returns this so calls can be chained; duplicates are not checked.
     */
    public OptionGroup addValue(OptionValue value)
    {
        this.values.add(value);
        return this;
    }

    /**
     * Writing to a parcel and reading it back builds new OptionValue instances, so selecting
     * values on the copy leaves this group untouched. The parcel is recycled only after the copy
     * has been read.
     */
    public OptionGroup clone()
    {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        OptionGroup optionGroup = OptionGroup.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return optionGroup;
    }

    public List<OptionValue> getValues()
    {
        return values;
    }

    /**
     * Counts selected values and checks them against the bounds, skipping any bound that is -1.
     * For example, with min 1 and max 2, three selections give false, and zero selections also
     * give false. With min -1, zero selections give true.
     */
    public boolean isSelectionValid()
    {
        int selectedCount = 0;
        for(OptionValue value : values)
        {
            if(value.isSelected())
            {
                selectedCount++;
            }
        }

        if((minSelections == -1 || selectedCount >= minSelections) &&
           (maxSelections == -1 || selectedCount <= maxSelections))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * targetValue is matched by code, not by object identity. With a maximum of 1 the group
     * behaves like radio buttons: tapping the selected value clears it, and tapping another value
     * selects it and clears every other value. With no maximum (below 1) a tap simply toggles the
     * value. With a maximum above 1, a tap deselects a selected value, or selects an unselected
     * one only while fewer than the maximum others are selected.
     */
    public void selectValue(OptionValue targetValue)
    {
        if(maxSelections == 1)
        {
            for(OptionValue value : values)
            {
                if(value.code.equals(targetValue.code))
                {
                    if(value.isSelected())
                    {
                        value.onClose();
                        return;
                    }
                    else
                    {
                        value.onOpen();
                    }
                }
                else
                {
                    // This runs for values both before and after the target in the list, so after
                    // the loop only the target remains selected.
                    if(value.isSelected()) value.onClose();

                }
            }
        }
        else if(maxSelections < 1) //sino non ho valori di massimo si può scegliere infinite volte
        {
            for(OptionValue value : values)
            {
                if(value.code.equals(targetValue.code))
                {
                    if(value.isSelected())
                    {
                        value.onClose();
                        return;
                    }
                    else
                    {
                        value.onOpen();
                    }
                }
            }
        }

        // This branch is independent of the two above, because their conditions and this one never
        // overlap.
        if(maxSelections > 1)
        {
            int tPos = -1;
            int selectedCount = 0;
            for(int i = 0; i < values.size(); i++)
            {
                OptionValue value = values.get(i);
                if(value.code.equals(targetValue.code))
                {
                    if(value.isSelected())
                    {
                        value.onClose();
                        return;
                    }
                    else
                    {
                        tPos = i;
                    }
                }
                else if(value.isSelected())
                {
                    selectedCount++;
                }
            }

            // For example, with max 3 and two other values selected, the target is selected; with
            // three already selected, the tap is ignored.
            if(selectedCount < maxSelections)
            {
                values.get(tPos).onOpen();
            }
        }
    }

    public OptionGroup withId(String id)
    {
        this.id = id;
        return this;
    }

    /**
     * Empty text leaves the current bound unchanged. Unparsable text such as "x" is logged and
     * also leaves it unchanged. The argument must be non-null.
     */
    public OptionGroup withMaxSelections(String maxSelections)
    {
        if(maxSelections.equals("")) return this;
        try
        {
            this.maxSelections = Integer.parseInt(maxSelections);
        }
        catch(Exception e)
        {
            CrashLogger.logException("SP_Option", e);
        }
        return this;
    }

    public OptionGroup withMinSelections(String minSelections)
    {
        if(minSelections.equals("")) return this;

        try
        {
            this.minSelections = Integer.parseInt(minSelections);
        }
        catch(Exception e)
        {
            CrashLogger.logException("SP_Option", e);
        }
        return this;
    }

    public OptionGroup withLabel(String label)
    {
        this.label = label;
        return this;
    }

    /**
     * Joins the labels of the selected values in list order, for example "Small, Cheese", and
     * drops the trailing ", ".
     */
    public String getSelectedLabels()
    {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < values.size(); i++)
        {
            if(values.get(i).isSelected())
            {
                sb.append(values.get(i).getLabel());
                sb.append(", ");
            }
        }

        return SpUtility.removeSuffix(sb.toString(), ", ");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order must match the order read by the Parcel constructor.
        dest.writeString(id);
        dest.writeTypedList(values);
        dest.writeInt(minSelections);
        dest.writeInt(maxSelections);
        dest.writeByte((byte) (mandatory ? 1 : 0));
        dest.writeString(label);
        dest.writeString(notes);
    }
}
