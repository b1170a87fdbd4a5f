package it.nbf.mandorlacchio.model;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

/**
 * Parser che non legge alcun dato applicativo.
 */
public class NoOpResponse extends BaseResponse {

    /**
     * Used where only the shared response handling in BaseResponse is needed; no application data
     * is kept.
     */
    public NoOpResponse(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void parseApplicationData(XmlReader r, Element xml) {
        // do nothing
    }
}
