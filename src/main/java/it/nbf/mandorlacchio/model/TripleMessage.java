/*
 * Holds three messages parsed from a response group and carries them in a Parcel after
 * BaseResponse's own state.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class TripleMessage extends BaseResponse implements Parcelable
{
	/**
	 * Calls super(in) first because writeToParcel writes the BaseResponse part before message01,
	 * message02 and message03.
	 */
	protected TripleMessage(Parcel in)
	{
		super(in);
		this.message01 = in.readString();
		this.message02 = in.readString();
		this.message03 = in.readString();
	}

	public static final Creator<TripleMessage> CREATOR = new Creator<TripleMessage>()
	{
		@Override
		public TripleMessage createFromParcel(Parcel in)
		{
			return new TripleMessage(in);
		}

		@Override
		public TripleMessage[] newArray(int size)
		{
			return new TripleMessage[size];
		}
	};

	/**
	 * These stay empty strings until parseApplicationData or the Parcel constructor assigns them.
	 */
	private String message01 = "";
	private String message02 = "";
	private String message03 = "";

	public TripleMessage(BaseActivity context)
	{
		super(context);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	protected void parseApplicationData(XmlReader xmlResponse, Element xmlGroupContainer)
	{
		message01 = xmlResponse.getTagValue(xmlGroupContainer, "AD_messaggio01");
		message02 = xmlResponse.getTagValue(xmlGroupContainer, "AD_messaggio02");
		message03 = xmlResponse.getTagValue(xmlGroupContainer, "AD_messaggio03");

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
		// The three messages follow the superclass data, in the same order the Parcel constructor
		// reads them.
		super.writeToParcel(dest, flags);
		dest.writeString(message01);
		dest.writeString(message02);
		dest.writeString(message03);
	}

}
