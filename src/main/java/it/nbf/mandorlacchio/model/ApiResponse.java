package it.nbf.mandorlacchio.model;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

/**
 * Parser per una risposta con codice e messaggio (AD_codice, AD_messaggio).
 */

public class ApiResponse extends BaseResponse {

    private String codice = "";
    private String messaggio = "";

    public String getCodice() {
        return codice;
    }
    public String getMessaggio() {
        return messaggio;
    }

    /**
     * codice and messaggio start as empty strings, so the getters never return null before
     * parsing.
     */
    public ApiResponse(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void parseApplicationData(XmlReader r, Element xml) {

        // leggiamo i dati grezzi dall'XML
        codice = r.getTagValue(xml, "AD_codice");
        messaggio = r.getTagValue(xml, "AD_messaggio");

    }

}
