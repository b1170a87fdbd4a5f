/*
 * Loads a sign-up form as a paged list of SignUpField entries under the container tag
 * AD_ArrayOf_signuplist, together with form-level strings read from the same group container.
 * parseApplicationData fills those strings from short AD_ tags before delegating to PagedList.
 * requestNextBlock appends a marker field, onBlockChanged removes it again, and addItem keeps only
 * fields with a code. The whole object, header strings and items, is written to and rebuilt from a
 * Parcel in one fixed order.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.XmlReader;

@SuppressWarnings("serial")
public class SignUpList extends PagedList<SignUpField> implements Parcelable, ItemList
{
	/**
	 * Reads PagedList's state first, then the thirty-one header strings in declaration order, then
	 * the item list. writeToParcel writes them in exactly this sequence, so a new field must be
	 * inserted at the same place in both.
	 */
	protected SignUpList(Parcel in)
	{
		super(in);

		boxCode01 = in.readString();
		code01 = in.readString();
		fieldCode01 = in.readString();
		text02 = in.readString();
		code02 = in.readString();
		fieldCode02 = in.readString();
		code03 = in.readString();
		fieldCode03 = in.readString();
		text04 = in.readString();
		fieldCode04 = in.readString();
		text05 = in.readString();
		fieldCode05 = in.readString();
		text06 = in.readString();
		fieldCode06 = in.readString();
		text07 = in.readString();
		fieldCode07 = in.readString();
		unit07 = in.readString();
		text08 = in.readString();
		fieldCode08 = in.readString();
		text09 = in.readString();
		fieldCode09 = in.readString();
		fieldCode10 = in.readString();
		fieldCode11 = in.readString();
		text12 = in.readString();
		fieldCode12 = in.readString();
		text13 = in.readString();
		fieldCode13 = in.readString();
		regFeedback = in.readString();
		extraText = in.readString();
		paramExtra01 = in.readString();
		extraText2 = in.readString();

		// The item list comes last because writeToParcel appends it after all header strings.
		this.setItems(in.createTypedArrayList(SignUpField.CREATOR));
	}

	public static final Creator<SignUpList> CREATOR = new Creator<SignUpList>()
	{
		@Override
		public SignUpList createFromParcel(Parcel in)
		{
			return new SignUpList(in);
		}

		@Override
		public SignUpList[] newArray(int size)
		{
			return new SignUpList[size];
		}
	};

	/**
	 * Form-level strings: each starts empty and is set by the Parcel constructor, and
	 * parseApplicationData assigns those whose tag it reads.
	 */
	private String boxCode01 = "";
	private String code01 = "";
	private String fieldCode01 = "";
	private String text02 = "";
	private String code02 = "";
	private String fieldCode02 = "";
	private String code03 = "";
	private String fieldCode03 = "";
	private String text04 = "";
	private String fieldCode04 = "";
	private String text05 = "";
	private String fieldCode05 = "";
	private String text06 = "";
	private String fieldCode06 = "";
	private String text07 = "";
	private String fieldCode07 = "";
	private String unit07 = "";
	private String text08 = "";
	private String fieldCode08 = "";
	private String text09 = "";
	private String fieldCode09 = "";
	private String fieldCode10 = "";
	private String fieldCode11 = "";
	private String text12 = "";
	private String fieldCode12 = "";
	private String text13 = "";
	private String fieldCode13 = "";
	private String regFeedback = "";
	private String extraText = "";
	private String paramExtra01 = "";
	private String extraText2 = "";

	public SignUpList(BaseActivity context)
	{
		super(context, "AD_ArrayOf_signuplist");
	}

	@Override
	protected List<SignUpField> validate()
	{
		// Returns a new empty list each time.
		return new LinkedList<SignUpField>();
	}

	@Override
	protected boolean getFirstInputPosition()
	{
		return true;
	}

	@Override
	protected void onBlockChanged()
	{
		// Relies on the marker from requestNextBlock being the last item; e.g. [header, field,
		// field, marker] has size 4, so index 3 is a marker and is removed, leaving 3 items. Any
		// other last item is left in place and logged with code 100.
		int size = this.getItems().size();
		SignUpField item = this.getItems().get(size - 1);

		if (item.isMarker())
			this.getItems().remove(size - 1);
		else
			CrashLogger.logError("SP_SignUpListClass", "100");
	}

	public String getBoxCode01()
	{
		return boxCode01;
	}

	public String getCode01()
	{
		return code01;
	}

	public String getCode02()
	{
		return code02;
	}

	public String getFieldCode01()
	{
		return fieldCode01;
	}

	public String getFieldCode02()
	{
		return fieldCode02;
	}

	public String getFieldCode04()
	{
		return fieldCode04;
	}

	public String getFieldCode05()
	{
		return fieldCode05;
	}

	public String getFieldCode06()
	{
		return fieldCode06;
	}

	public String getFieldCode09()
	{
		return fieldCode09;
	}

	public String getFieldCode10()
	{
		return fieldCode10;
	}

	public String getFieldCode11()
	{
		return fieldCode11;
	}

	public String getFieldCode12()
	{
		return fieldCode12;
	}

	public String getFieldCode13()
	{
		return fieldCode13;
	}

	public String getRegFeedback()
	{
		return regFeedback;
	}

	public String getText02()
	{
		return text02;
	}

	public String getText04()
	{
		return text04;
	}

	public String getText05()
	{
		return text05;
	}

	public String getText06()
	{
		return text06;
	}

	public String getText07()
	{
		return text07;
	}

	public String getText08()
	{
		return text08;
	}

	public String getText09()
	{
		return text09;
	}

	public String getText12()
	{
		return text12;
	}

	public String getText13()
	{
		return text13;
	}

	public String getUnit07()
	{
		return unit07;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public ListItem get(int index)
	{
		// The index is passed straight to the backing list, so it must lie between 0 and size()-1.
		return this.getItems().get(index);
	}

	@Override
	protected void parseApplicationData(XmlReader xmlResponse, Element xmlGroupContainer)
	{
		// Each tag is read from the group container itself, e.g. AD_t02 into text02 and AD_fc02
		// into fieldCode02.
		boxCode01 = xmlResponse.getTagValue(xmlGroupContainer, "AD_bc01");
		code01 = xmlResponse.getTagValue(xmlGroupContainer, "AD_c01");
		fieldCode01 = xmlResponse.getTagValue(xmlGroupContainer, "AD_fc01");
		text02 = xmlResponse.getTagValue(xmlGroupContainer, "AD_t02");
		code02 = xmlResponse.getTagValue(xmlGroupContainer, "AD_c02");
		fieldCode02 = xmlResponse.getTagValue(xmlGroupContainer, "AD_fc02");
		code03 = xmlResponse.getTagValue(xmlGroupContainer, "AD_c03");
		fieldCode03 = xmlResponse.getTagValue(xmlGroupContainer, "AD_fc03");
		text04 = xmlResponse.getTagValue(xmlGroupContainer, "AD_t04");
		fieldCode04 = xmlResponse.getTagValue(xmlGroupContainer, "AD_fc04");
		text05 = xmlResponse.getTagValue(xmlGroupContainer, "AD_t05");
		fieldCode05 = xmlResponse.getTagValue(xmlGroupContainer, "AD_fc05");
		text06 = xmlResponse.getTagValue(xmlGroupContainer, "AD_t06");
		fieldCode06 = xmlResponse.getTagValue(xmlGroupContainer, "AD_fc06");
		text07 = xmlResponse.getTagValue(xmlGroupContainer, "AD_t07");
		fieldCode07 = xmlResponse.getTagValue(xmlGroupContainer, "AD_fc07");
		unit07 = xmlResponse.getTagValue(xmlGroupContainer, "AD_u07");
		text08 = xmlResponse.getTagValue(xmlGroupContainer, "AD_t08");
		fieldCode08 = xmlResponse.getTagValue(xmlGroupContainer, "AD_fc08");
		text09 = xmlResponse.getTagValue(xmlGroupContainer, "AD_t09");
		fieldCode09 = xmlResponse.getTagValue(xmlGroupContainer, "AD_fc09");
		fieldCode10 = xmlResponse.getTagValue(xmlGroupContainer, "AD_fc10");
		fieldCode11 = xmlResponse.getTagValue(xmlGroupContainer, "AD_fc11");
		text12 = xmlResponse.getTagValue(xmlGroupContainer, "AD_t12");
		fieldCode12 = xmlResponse.getTagValue(xmlGroupContainer, "AD_fc12");
		text13 = xmlResponse.getTagValue(xmlGroupContainer, "AD_t13");
		fieldCode13 = xmlResponse.getTagValue(xmlGroupContainer, "AD_fc13");
		regFeedback = xmlResponse.getTagValue(xmlGroupContainer, "AD_regfb");

		paramExtra01 = xmlResponse.getTagValue(xmlGroupContainer, "AD_PARAM_extra01");

		// Runs after the header fields are assigned, so they are already set when the superclass
		// parse runs.
		super.parseApplicationData(xmlResponse, xmlGroupContainer);
	}

	@Override
	protected void requestNextBlock()
	{
		// The marker stays at the end of the list until onBlockChanged removes it.
		this.getItems().add(SignUpField.marker(getContext()));
	}

	@Override
	// Metodo da implementare per avere la lista di ItemList
	public int size()
	{
		return this.getItems().size();
	}

	@Override
	protected void addItem(XmlReader xmlResponse, Element content)
	{
		// Entries whose AD_codice is empty are discarded.
		SignUpField item = new SignUpField(getContext(), xmlResponse, content);
		if (item.hasCode())
			this.getItems().add(item);
	}

	@Override
	protected void addSectionHeader(XmlReader xmlResponse, Element content)
	{
		// Headers are added without the code check, since sectionHeader leaves the code empty.
		this.getItems().add(SignUpField.sectionHeader(xmlResponse, content));
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Superclass state goes first to match the Parcel constructor, which calls super(in)
		// before reading anything else.
		super.writeToParcel(dest, flags);

		// Each string's position must match its readString call in the Parcel constructor; the
		// thirty-one strings run from boxCode01 to extraText2.
		dest.writeString(boxCode01);
		dest.writeString(code01);
		dest.writeString(fieldCode01);
		dest.writeString(text02);
		dest.writeString(code02);
		dest.writeString(fieldCode02);
		dest.writeString(code03);
		dest.writeString(fieldCode03);
		dest.writeString(text04);
		dest.writeString(fieldCode04);
		dest.writeString(text05);
		dest.writeString(fieldCode05);
		dest.writeString(text06);
		dest.writeString(fieldCode06);
		dest.writeString(text07);
		dest.writeString(fieldCode07);
		dest.writeString(unit07);
		dest.writeString(text08);
		dest.writeString(fieldCode08);
		dest.writeString(text09);
		dest.writeString(fieldCode09);
		dest.writeString(fieldCode10);
		dest.writeString(fieldCode11);
		dest.writeString(text12);
		dest.writeString(fieldCode12);
		dest.writeString(text13);
		dest.writeString(fieldCode13);
		dest.writeString(regFeedback);
		dest.writeString(extraText);
		dest.writeString(paramExtra01);
		dest.writeString(extraText2);

		// Written last, matching createTypedArrayList at the end of the Parcel constructor.
		dest.writeTypedList(this.getItems());
	}
}
