/*
 * Parses a single message out of a response group and, in the same step, passes that group to
 * SpUtility.saveCardPrefs; getMessage returns null until parseApplicationData has run.
 */
package it.nbf.mandorlacchio.model;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class MessageResponse extends BaseResponse
{
	String message;

	public MessageResponse(BaseActivity context)
	{
		super(context);
	}

	@Override
	protected void parseApplicationData(XmlReader xmlResponse, Element xmlGroupContainer)
	{
		this.message = xmlResponse.getTagValue(xmlGroupContainer, "AD_messaggio");

		SpUtility.saveCardPrefs(getContext(), xmlResponse, xmlGroupContainer);

	}

	public String getMessage()
	{
		return message;
	}
}
