/*
 * Holds one advertisement row read from an XML response element, or an empty placeholder row, and
 * exposes it through the RowList.Row contract. The XML constructor copies six tag values into
 * fields, while placeholder() leaves every field empty and clears real, so isPlaceholder() reports
 * true.
 */
package it.nbf.mandorlacchio.model;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class AdvertItem implements RowList.Row
{
	private String tipo = "";
	private String codice = "";
	private String titolo = "";
	private String descrizione = "";
	private String immagine = "";
	private String url = "";

	/**
	 * False only for rows made by placeholder(); rows built from XML or by the no-argument
	 * constructor keep true.
	 */
	private boolean real = true;

	public AdvertItem()
	{
	}

	public static AdvertItem placeholder(BaseActivity context)
	{
		AdvertItem tmp = new AdvertItem();
		tmp.real = false;
		return tmp;
	}

	public AdvertItem(BaseActivity context, XmlReader xmlResponse, Element content)
	{
		tipo = xmlResponse.getTagValue(content, "AD_tipo");
		codice = xmlResponse.getTagValue(content, "AD_codice");
		titolo = xmlResponse.getTagValue(content, "AD_titolo");
		descrizione = xmlResponse.getTagValue(content, "AD_descrizione");
		immagine = xmlResponse.getTagValue(content, "AD_immagine");
		url = xmlResponse.getTagValue(content, "AD_url");
	}

	public boolean isPlaceholder()
	{
		return !real;
	}

	public boolean hasContent()
	{
		// True when either the code or the title is non-empty; e.g. codice "" and titolo "Promo"
		// gives true, while both "" gives false.
		return !codice.equals("") || !titolo.equals("");
	}

	public String getTipo()
	{
		return tipo;
	}

	@Override
	public String getSectionCode()
	{
		// Advert rows carry no section, so the code is always empty.
		return "";
	}

	public String getCodice()
	{
		return codice;
	}

	public String getDescrizione()
	{
		return descrizione;
	}

	public String getImmagine()
	{
		return immagine;
	}

	public String getTitolo()
	{
		return titolo;
	}

	public String getUrl()
	{
		return url;
	}

	@Override
	public void onOpen()
	{
	}

	@Override
	public void onClose()
	{
	}
}
