/*
 * Represents one sign-up form entry: a regular field read from XML, a section header holding only
 * a section code and title, or a marker with regular cleared. It serves ItemList.ListItem for
 * display and editing and travels between components as a Parcel. The Parcel constructor and
 * writeToParcel share one fixed order of fifteen strings followed by two flag bytes.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class SignUpField implements Parcelable, ItemList.ListItem
{
	/**
	 * createFromParcel calls the protected constructor, which must read fields in the order they
	 * were written.
	 */
	public static final Parcelable.Creator<SignUpField> CREATOR = new Parcelable.Creator<SignUpField>()
	{
		@Override
		public SignUpField createFromParcel(Parcel in)
		{
			return new SignUpField(in);
		}

		@Override
		public SignUpField[] newArray(int size)
		{
			return new SignUpField[size];
		}
	};
	private String sectionCode = "";
	private String sectionTitle = "";

	private String code = "";
	private String title = "";
	private String value = "";
	private String param01 = "";
	private String param02 = "";
	private String param03 = "";
	private String param04 = "";
	private String param05 = "";
	private String param06 = "";
	private String param07 = "";
	private String param08 = "";
	private String param09 = "";
	private String param10 = "";
	/**
	 * Only marker() sets this false; SignUpList.onBlockChanged checks it through isMarker() before
	 * removing the last entry.
	 */
	private boolean regular = true;

	/**
	 * True only for entries built by sectionHeader(); the XML constructor leaves it false even
	 * when section tags are present.
	 */
	private boolean section = false;

	/**
	 * Mirrors writeToParcel: sectionCode, sectionTitle, code, title, value, param01 through
	 * param10, then regular and section as bytes.
	 */
	protected SignUpField(Parcel in)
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

		// A byte of 1 restores true and 0 restores false, matching writeToParcel.
		regular = in.readByte() != 0;
		section = in.readByte() != 0;
	}

	public SignUpField()
	{
	}

	/**
	 * Section tags are read here too, so a regular field carries the section code and title of its
	 * element.
	 */
	public SignUpField(BaseActivity context, XmlReader xmlResponse, Element content)
	{
		this.sectionCode = xmlResponse.getTagValue(content, "AD_sezcodice");
		this.sectionTitle = xmlResponse.getTagValue(content, "AD_seztitolo");

		this.code = xmlResponse.getTagValue(content, "AD_codice");
		this.title = xmlResponse.getTagValue(content, "AD_titolo");
		this.value = xmlResponse.getTagValue(content, "AD_valore");
		this.param01 = xmlResponse.getTagValue(content, "AD_param01");
		this.param02 = xmlResponse.getTagValue(content, "AD_param02");
		this.param03 = xmlResponse.getTagValue(content, "AD_param03");
		this.param04 = xmlResponse.getTagValue(content, "AD_param04");
		this.param05 = xmlResponse.getTagValue(content, "AD_param05");
		this.param06 = xmlResponse.getTagValue(content, "AD_param06");
		this.param07 = xmlResponse.getTagValue(content, "AD_param07");
		this.param08 = xmlResponse.getTagValue(content, "AD_param08");
		this.param09 = xmlResponse.getTagValue(content, "AD_param09");
		this.param10 = xmlResponse.getTagValue(content, "AD_param10");
	}

	public static SignUpField marker(BaseActivity context)
	{
		SignUpField tmp = new SignUpField();
		tmp.regular = false;
		return tmp;
	}

	public static SignUpField sectionHeader(XmlReader xmlResponse, Element content)
	{
		// Only the section tags are read; code stays empty, so hasCode() returns false for
		// headers.
		SignUpField tmp = new SignUpField();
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
		// The new text replaces the stored value unconditionally and true is always returned.
		value = text;
		return true;
	}

	public boolean hasCode()
	{
		return !this.code.equals("");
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

		dest.writeByte((byte) (regular ? 1 : 0));
		dest.writeByte((byte) (section ? 1 : 0));
	}
}
