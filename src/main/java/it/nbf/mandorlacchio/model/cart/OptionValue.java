/*
 * Represents one selectable value inside an OptionGroup: a code, a label, an optional price held
 * as integer text, and a selection flag. As a RowList.Row it is opened and closed like a list row,
 * and those hooks are what set and clear the selection. It is Parcelable, so groups and their
 * selections survive parcel round trips, including the cloning done by OptionGroup.
 */
package it.nbf.mandorlacchio.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.RowList;

import java.math.BigInteger;

public class OptionValue implements Parcelable, Labeled, RowList.Row
{
    String code;
    String label;
    String detail;
    boolean available = true;
    boolean selected = false;
    /**
     * Stays -1 until setPosition assigns a place.
     */
    private int position = -1;
    /**
     * Empty means the value has no price; otherwise the text is parsed as a whole integer.
     */
    String price = "";

    public OptionValue(String code, String label)
    {
        this.code = code;
        this.label = label;
    }

    /**
     * Fields are read in the same order writeToParcel writes them; position comes last even though
     * it is declared before price.
     */
    protected OptionValue(Parcel in)
    {
        code = in.readString();
        label = in.readString();
        detail = in.readString();
        available = in.readByte() != 0;
        selected = in.readByte() != 0;
        price = in.readString();
        position = in.readInt();
    }

    public static final Creator<OptionValue> CREATOR = new Creator<OptionValue>()
    {
        @Override
        public OptionValue createFromParcel(Parcel in)
        {
            return new OptionValue(in);
        }

        @Override
        public OptionValue[] newArray(int size)
        {
            return new OptionValue[size];
        }
    };

    public String getLabel()
    {
        return label;
    }

    public String getCode()
    {
        return code;
    }

    public int getPosition()
    {
        return position;
    }

    /**
     * Empty text gives 0. Text that is not a whole integer, such as "1.50", is logged and also
     * gives 0, so price totals silently leave it out.
     */
    public BigInteger getPrice()
    {
        if(price.equals("")) return BigInteger.valueOf(0l);

        try
        {
            return new BigInteger(price);
        }
        catch(Exception e)
        {
            CrashLogger.logException("SP_OptionValue", e);
            return BigInteger.valueOf(0l);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getFormattedPrice()
    {
        return SpUtility.formatCentsString(price);
    }

    public boolean isSelected()
    {
        return this.selected;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public OptionValue withPrice(String price)
    {
        this.price = price;
        return this;
    }

    public boolean hasPrice()
    {
        return !price.equals("");
    }

    /**
     * Values always report an empty section code.
     */
    public String getSectionCode()
    {
        return "";
    }

    /**
     * OptionGroup.selectValue calls onOpen and onClose to select and deselect the value.
     */
    public void onOpen()
    {
        this.selected = true;
    }

    public void onClose()
    {
        this.selected = false;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(code);
        dest.writeString(label);
        dest.writeString(detail);
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(price);
        dest.writeInt(position);
    }
}
