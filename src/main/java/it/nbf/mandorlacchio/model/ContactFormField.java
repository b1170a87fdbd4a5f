/*
 * Models one contact-form entry as an ItemList.ListItem, built from an XML element, rebuilt from a
 * Parcel, or made as a marker or a section header. The XML constructor copies the section, code,
 * title and value tags and ten parameter tags. sectionHeader() copies only the two section tags
 * and sets section, and marker() clears regular. writeToParcel and the Parcel constructor must
 * handle the same fifteen strings and two flag bytes in the same order.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class ContactFormField implements Parcelable, ItemList.ListItem
{
	/**
	 * Lets Android rebuild single fields and arrays of them from a Parcel; createFromParcel
	 * delegates to the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<ContactFormField> CREATOR = new Parcelable.Creator<ContactFormField>()
	{
		@Override
		public ContactFormField createFromParcel(Parcel in)
		{
			return new ContactFormField(in);
		}

		@Override
		public ContactFormField[] newArray(int size)
		{
			return new ContactFormField[size];
		}
	};
	String sectionCode = "";
	String sectionTitle = "";

	String code = "";
	String title = "";
	String value = "";
	String param01 = "";
	String param02 = "";
	String param03 = "";
	String param04 = "";
	String param05 = "";
	String param06 = "";
	String param07 = "";
	String param08 = "";
	String param09 = "";
	String param10 = "";
	/**
	 * Cleared only by marker(); isMarker() returns its negation.
	 */
	boolean regular = true;

	/**
	 * Set only by sectionHeader(), so headers keep an empty code and hasCode() is false for them.
	 */
	boolean section = false;

	/**
	 * Reads in exactly the order writeToParcel writes: the two section strings, then code, title,
	 * value, param01 to param10, then the regular and section bytes. Reordering either side shifts
	 * every later field.
	 */
	protected ContactFormField(Parcel in)
	{
		sectionCode = in.readString();
		sectionTitle = in.readString();

		code = in.readString();
		title = in.readString();
		value = in.readString();
		param01 = in.readString();
		param02 = in.readString();
		param03 = in.readString();
		param04 = in.readString();
		param05 = in.readString();
		param06 = in.readString();
		param07 = in.readString();
		param08 = in.readString();
		param09 = in.readString();
		param10 = in.readString();

		// Any non-zero byte maps to true; writeToParcel writes 1 for true and 0 for false.
		regular = in.readByte() != 0;
		section = in.readByte() != 0;
	}

	public ContactFormField()
	{
	}

	public ContactFormField(BaseActivity context, XmlReader xmlResponse, Element content)
	{
		sectionCode = xmlResponse.getTagValue(content, "AD_sezcodice");
		sectionTitle = xmlResponse.getTagValue(content, "AD_seztitolo");

		code = xmlResponse.getTagValue(content, "AD_codice");
		title = xmlResponse.getTagValue(content, "AD_titolo");
		value = xmlResponse.getTagValue(content, "AD_valore");
		param01 = xmlResponse.getTagValue(content, "AD_param01");
		param02 = xmlResponse.getTagValue(content, "AD_param02");
		param03 = xmlResponse.getTagValue(content, "AD_param03");
		param04 = xmlResponse.getTagValue(content, "AD_param04");
		param05 = xmlResponse.getTagValue(content, "AD_param05");
		param06 = xmlResponse.getTagValue(content, "AD_param06");
		param07 = xmlResponse.getTagValue(content, "AD_param07");
		param08 = xmlResponse.getTagValue(content, "AD_param08");
		param09 = xmlResponse.getTagValue(content, "AD_param09");
		param10 = xmlResponse.getTagValue(content, "AD_param10");
	}

	public static ContactFormField marker(BaseActivity context)
	{
		ContactFormField tmp = new ContactFormField();
		tmp.regular = false;
		return tmp;
	}

	public static ContactFormField sectionHeader(XmlReader xmlResponse, Element content)
	{
		ContactFormField tmp = new ContactFormField();
		tmp.sectionCode = xmlResponse.getTagValue(content, "AD_sezcodice");
		tmp.sectionTitle = xmlResponse.getTagValue(content, "AD_seztitolo");
		tmp.section = true;
		return tmp;
	}

	public boolean isMarker()
	{
		return !regular;
	}

	@Override
	public boolean isSectionHeader()
	{
		return section;
	}

	@Override
	public boolean isLocked()
	{
		return false;
	}

	@Override
	public String getParam04()
	{
		return param04;
	}

	@Override
	public String getParam01()
	{
		return param01;
	}

	@Override
	public String getParam02()
	{
		return param02;
	}

	@Override
	public String getParam03()
	{
		return param03;
	}

	@Override
	public String getParam05()
	{
		return param05;
	}

	@Override
	public String getParam06()
	{
		return param06;
	}

	@Override
	public String getParam09()
	{
		return param09;
	}

	@Override
	public String getParam10()
	{
		return param10;
	}

	@Override
	public String getSectionCode()
	{
		return sectionCode;
	}

	@Override
	public String getSectionTitle()
	{
		return sectionTitle;
	}

	@Override
	public String getCode()
	{
		return code;
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public String getValue()
	{
		return value;
	}

	@Override
	public boolean setValue(String text)
	{
		value = text;
		// Every value is accepted, so the result is always true.
		return true;
	}

	public boolean hasCode()
	{
		// Section headers and markers keep the initial empty code, so this returns false for them.
		return !code.equals("");
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(sectionCode);
		dest.writeString(sectionTitle);

		dest.writeString(code);
		dest.writeString(title);
		dest.writeString(value);
		dest.writeString(param01);
		dest.writeString(param02);
		dest.writeString(param03);
		dest.writeString(param04);
		dest.writeString(param05);
		dest.writeString(param06);
		dest.writeString(param07);
		dest.writeString(param08);
		dest.writeString(param09);
		dest.writeString(param10);

		// Booleans are stored as single bytes because the Parcel constructor decodes them with
		// readByte.
		dest.writeByte((byte) (regular ? 1 : 0));
		dest.writeByte((byte) (section ? 1 : 0));
	}
}
