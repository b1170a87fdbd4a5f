/*
 * A response whose parseApplicationData override does nothing, so no code of its own reads the
 * application data element.
 */
package it.nbf.mandorlacchio.model;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class EmptySection extends BaseResponse {
    public EmptySection(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void parseApplicationData(XmlReader xmlReader, Element dataDoc) {
    }
}
