/*
 * Response parser with no application data of its own: parseApplicationData does nothing, leaving
 * everything to BaseResponse.
 */
package it.nbf.mandorlacchio.model;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

public class NoOpParser extends BaseResponse {

    public NoOpParser(BaseActivity context) {
        super(context);
    }

    @Override
    protected void parseApplicationData(XmlReader xml, Element root) {
    }

}
