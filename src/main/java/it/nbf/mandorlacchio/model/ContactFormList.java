/*
 * Pages contact-form fields into a list by extending PagedList with the container tag
 * AD_ArrayOf_contactformlist, and exposes the items through ItemList. While a block is requested,
 * a marker field sits at the end of the list. onBlockChanged removes that trailing marker again,
 * or logs code 100 if the last item is not a marker.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.XmlReader;

@SuppressWarnings("serial")
public class ContactFormList extends PagedList<ContactFormField> implements ItemList
{
	/**
	 * super(in) must run first because writeToParcel writes the superclass data before the typed
	 * item list.
	 */
	protected ContactFormList(Parcel in)
	{
		super(in);
		setItems(in.createTypedArrayList(ContactFormField.CREATOR));
	}

	public static final Creator<ContactFormList> CREATOR = new Creator<ContactFormList>()
	{
		@Override
		public ContactFormList createFromParcel(Parcel in)
		{
			return new ContactFormList(in);
		}

		@Override
		public ContactFormList[] newArray(int size)
		{
			return new ContactFormList[size];
		}
	};

	public ContactFormList(BaseActivity context)
	{
		super(context, "AD_ArrayOf_contactformlist");
	}

	@Override
	protected List<ContactFormField> validate()
	{
		// Returns a new empty list on every call.
		return new LinkedList<ContactFormField>();
	}

	@Override
	protected boolean getFirstInputPosition()
	{
		return true;
	}

	@Override
	protected void onBlockChanged()
	{
		int size = this.getItems().size();
		// The marker added by requestNextBlock is expected to be last; e.g. with five items, index
		// 4 is checked and removed if it is the marker.
		ContactFormField item = this.getItems().get(size - 1);

		if (item.isMarker())
			this.getItems().remove(size - 1);
		else
			CrashLogger.logError("SP_ContactFormListClass", "100");
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public ListItem get(int index)
	{
		return this.getItems().get(index);
	}

	@Override
	protected void requestNextBlock()
	{
		this.getItems().add(ContactFormField.marker(getContext()));
	}

	@Override
	public int size()
	{
		return this.getItems().size();
	}

	@Override
	protected void addItem(XmlReader xmlResponse, Element content)
	{
		// Fields whose AD_codice is empty are dropped, so only coded entries are listed.
		ContactFormField item = new ContactFormField(getContext(), xmlResponse, content);
		if (item.hasCode())
			this.getItems().add(item);
	}

	@Override
	protected void addSectionHeader(XmlReader xmlResponse, Element content)
	{
		this.getItems().add(ContactFormField.sectionHeader(xmlResponse, content));
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeTypedList(getItems());
	}
}
