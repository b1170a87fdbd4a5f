/*
 * Holds three messages from a response group as a parcelable BaseResponse. It fills them both in
 * onAppDataParsed and in parseApplicationData, and parseApplicationData also stores card
 * preferences from the same container through SpUtility.saveCardPrefs. The Parcel constructor and
 * writeToParcel place the three messages after BaseResponse's state in one shared order.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class TripleMessageAlt extends BaseResponse implements Parcelable
{
	protected TripleMessageAlt(Parcel in)
	{
		super(in);
		this.message01 = in.readString();
		this.message02 = in.readString();
		this.message03 = in.readString();
	}

	public static final Creator<TripleMessageAlt> CREATOR = new Creator<TripleMessageAlt>()
	{
		@Override
		public TripleMessageAlt createFromParcel(Parcel in)
		{
			return new TripleMessageAlt(in);
		}

		@Override
		public TripleMessageAlt[] newArray(int size)
		{
			return new TripleMessageAlt[size];
		}
	};

	private String message01 = "";
	private String message02 = "";
	private String message03 = "";

	public TripleMessageAlt(BaseActivity context)
	{
		super(context);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	protected void onAppDataParsed(XmlReader xmlResponse, Element xmlGroupContainer)
	{
		// The superclass hook runs before the messages are read; if both overrides are called, the
		// values from whichever runs later are kept.
		super.onAppDataParsed(xmlResponse, xmlGroupContainer);
		message01 = xmlResponse.getTagValue(xmlGroupContainer, "AD_messaggio01");
		message02 = xmlResponse.getTagValue(xmlGroupContainer, "AD_messaggio02");
		message03 = xmlResponse.getTagValue(xmlGroupContainer, "AD_messaggio03");
	}

	@Override
	protected void parseApplicationData(XmlReader xmlResponse, Element xmlGroupContainer)
	{
		message01 = xmlResponse.getTagValue(xmlGroupContainer, "AD_messaggio01");
		message02 = xmlResponse.getTagValue(xmlGroupContainer, "AD_messaggio02");
		message03 = xmlResponse.getTagValue(xmlGroupContainer, "AD_messaggio03");

		// Called after the messages are read, with the same response and container.
		SpUtility.saveCardPrefs(getContext(), xmlResponse, xmlGroupContainer);

	}

	public String getMessage01()
	{
		return message01;
	}

	public String getMessage02()
	{
		return message02;
	}

	public String getMessage03()
	{
		return message03;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Must stay in step with the Parcel constructor, which reads message01, message02 and
		// message03 after super(in).
		super.writeToParcel(dest, flags);
		dest.writeString(message01);
		dest.writeString(message02);
		dest.writeString(message03);
	}

}
