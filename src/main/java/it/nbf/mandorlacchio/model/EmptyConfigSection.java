/*
 * A BaseResponse whose application-data hook reads nothing, so parsing into it stores no fields of
 * its own.
 */
package it.nbf.mandorlacchio.model;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class EmptyConfigSection extends BaseResponse {
    public EmptyConfigSection(BaseActivity parent) {
        super(parent);
    }

    @Override
    protected void parseApplicationData(XmlReader reader, Element xe) {
    }
}
