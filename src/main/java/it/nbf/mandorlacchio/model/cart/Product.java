/*
 * Models one catalog entry, or a section header, built from an XML response element. Its options
 * are unpacked from a single delimited string into OptionGroup objects. It also tracks the cart
 * quantity and the list of SelectedVariant configurations the user has added. It is Parcelable,
 * and its two Boolean flags are written as three-state bytes so that null survives the round trip.
 */
package it.nbf.mandorlacchio.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.helpers.XmlReader;
import it.nbf.mandorlacchio.model.RowList;

import java.math.BigInteger;
import java.util.LinkedList;
import java.util.List;

public class Product implements Parcelable, Keyed, RowList.Row
{
    String sectionCode = "";
    String sectionTitle = "";
    String code = "";
    String line1Text = "";
    String line1Param = "";
    String line2Text = "";
    String line2Param = "";
    String price = "";
    /**
     * Boxed so the parcel format can carry null; isUnavailable unboxes it, so it must not be null
     * there.
     */
    Boolean available = true;
    Boolean headerFlag = false;
    List<OptionGroup> options = new LinkedList<>();
    List<SelectedVariant> variants = new LinkedList<>();
    private int quantity = 0;

    /**
     * Every field other than available keeps its default empty value.
     */
    public static Product createUnavailable(BaseActivity context)
    {
        Product product = new Product();
        product.available = false;
        return product;
    }

    /**
     * Only the section code, section title and header flag are filled; the code, text and price
     * stay empty.
     */
    public static Product createSectionHeader(XmlReader xr, Element data)
    {
        Product product = new Product();
        product.sectionCode = xr.getTagValue(data, "AD_sezcodice");
        product.sectionTitle = xr.getTagValue(data, "AD_seztitolo");
        product.headerFlag = true;
        return product;
    }

    public Product()
    {
    }

    /**
     * available stays true and headerFlag stays false, so these objects are always regular,
     * available products.
     */
    public Product(BaseActivity context, XmlReader xr, Element data)
    {
        sectionCode = xr.getTagValue(data, "AD_sezcodice");
        sectionTitle = xr.getTagValue(data, "AD_seztitolo");
        code = xr.getTagValue(data, "AD_codice");
        line1Text = xr.getTagValue(data, "AD_rigatesto01");
        line1Param = xr.getTagValue(data, "AD_rigaparam01");
        line2Text = xr.getTagValue(data, "AD_rigatesto02");
        line2Param = xr.getTagValue(data, "AD_rigaparam02");
        price = xr.getTagValue(data, "AD_prezzo");
        options.addAll(parseOptions(xr.getTagValue(data, "AD_varianti")));
    }

    protected Product(Parcel in)
    {
        sectionCode = in.readString();
        sectionTitle = in.readString();
        code = in.readString();
        line1Text = in.readString();
        line1Param = in.readString();
        line2Text = in.readString();
        line2Param = in.readString();
        price = in.readString();
        // A byte of 0 restores null, 1 restores true and 2 restores false, mirroring the encoding
        // in writeToParcel.
        byte tmpAvailable = in.readByte();
        available = tmpAvailable == 0 ? null : tmpAvailable == 1;
        byte tmpHeaderFlag = in.readByte();
        headerFlag = tmpHeaderFlag == 0 ? null : tmpHeaderFlag == 1;
        options = in.createTypedArrayList(OptionGroup.CREATOR);
        variants = in.createTypedArrayList(SelectedVariant.CREATOR);
        quantity = in.readInt();
    }

    public static final Creator<Product> CREATOR = new Creator<Product>()
    {
        @Override
        public Product createFromParcel(Parcel in)
        {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size)
        {
            return new Product[size];
        }
    };

    /**
     * Removes at most the first variant whose key matches; an unknown key leaves the list
     * unchanged.
     */
    public void removeVariantByKey(String key)
    {
        if(this.variants == null)
        {
            return;
        }

        for(int i = 0; i < variants.size(); i++)
        {
            if(variants.get(i).getKey().equals(key))
            {
                variants.remove(i);
                break;
            }
        }
    }

    public String getCode()
    {
        return code;
    }

    public String getKey()
    {
        return code;
    }

    public void addVariant(SelectedVariant variant)
    {
        variants.add(variant);
    }

    /**
     * The quantity never goes below zero.
     */
    public void decrementQuantity()
    {
        if(this.quantity > 0)
        {
            this.quantity--;
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public List<OptionGroup> getOptions()
    {
        return options;
    }

    /**
     * Empty text gives 0. Unlike OptionValue.getPrice, a non-integer price is not caught here, so
     * it throws NumberFormatException.
     */
    public BigInteger getPriceValue()
    {
        if(price.equals("")) return BigInteger.valueOf(0l);
        return new BigInteger(price);
    }

    public String getFormattedPrice()
    {
        return SpUtility.formatCentsString(price);
    }

    public int getQuantity()
    {
        return quantity;
    }

    public String getQuantityString()
    {
        return Integer.toString(quantity);
    }

    public String getLine1Text()
    {
        return line1Text;
    }

    public String getLine2Text()
    {
        return line2Text;
    }

    public List<SelectedVariant> getVariants()
    {
        return variants;
    }

    /**
     * The product code is returned here, not the sectionCode field.
     */
    public String getSectionCode()
    {
        return getCode();
    }

    /**
     * Products have no open or close behaviour as rows.
     */
    public void onOpen()
    {
    }

    public void onClose()
    {
    }

    public String getSectionTitle()
    {
        return this.sectionTitle;
    }

    public String getPrimaryText()
    {
        return getLine1Text();
    }

    public boolean hasOptions()
    {
        return options.size() > 0;
    }

    public void incrementQuantity()
    {
        quantity++;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(sectionCode);
        dest.writeString(sectionTitle);
        dest.writeString(code);
        dest.writeString(line1Text);
        dest.writeString(line1Param);
        dest.writeString(line2Text);
        dest.writeString(line2Param);
        dest.writeString(price);
        // A null flag is written as 0, true as 1 and false as 2.
        dest.writeByte((byte) (available == null ? 0 : (available ? 1 : 2)));
        dest.writeByte((byte) (headerFlag == null ? 0 : (headerFlag ? 1 : 2)));
        dest.writeTypedList(options);
        dest.writeTypedList(variants);
        dest.writeInt(quantity);
    }

    /**
     * Records are separated by "||", and each record has "##" fields read at positions 0 to 6:
     * group id, group label, min, max, value code, value label and value price. Consecutive
     * records with the same group id add values to one group, and that group's label and bounds
     * come from the first record of the run. For example,
     * "g1##Size##1##1##s##Small##0||g1##Size##1##1##l##Large##150" yields one group g1 with two
     * values. On any exception the error is logged and the groups parsed so far are returned.
     */
    private List<OptionGroup> parseOptions(String optionsString)
    {
        if(optionsString.equals(""))
        {
            return new LinkedList<OptionGroup>();
        }

        List<OptionGroup> groupedOptions = new LinkedList<>();
        String lastOptionCode = null;
        int opIndex = -1;
        // The -1 limit keeps trailing empty records, so text ending in "||" produces one more
        // record made of empty fields.
        String[] igroups = optionsString.split("\\|\\|", -1);

        try
        {
            for(String ig : igroups)
            {
                String[] fields = SpUtility.splitPadded(ig, "##", 7);
                // lastOptionCode starts as null, so the first record always opens a group. A group
                // id that reappears after a different id starts a separate group.
                if(!fields[0].equals(lastOptionCode))
                {
                    lastOptionCode = fields[0];
                    OptionGroup option = new OptionGroup();
                    option.withId(fields[0]);
                    option.withLabel(fields[1]);
                    option.withMinSelections(fields[2]);
                    option.withMaxSelections(fields[3]);
                    groupedOptions.add(option);
                    opIndex++;
                }

                OptionValue value = new OptionValue(fields[4], fields[5]);
                value.withPrice(fields[6]);
                groupedOptions.get(opIndex).addValue(value);
            }
        }
        catch(Exception e)
        {
            CrashLogger.logException("SP_ProductItem", e);
        }

        return groupedOptions;
    }

    public boolean isUnavailable()
    {
        return !available;
    }

    public Boolean getHeaderFlag()
    {
        return headerFlag;
    }
}
