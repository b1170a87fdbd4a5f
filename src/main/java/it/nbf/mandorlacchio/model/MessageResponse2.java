/*
 * Reads a single message and its title from ApplicationData. Both strings stay empty unless host
 * and application status are both "0", the only case in which parseApplicationData runs.
 */
package it.nbf.mandorlacchio.model;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

public class MessageResponse2 extends BaseResponse {

    private String message = "";
    private String title = "";

    public MessageResponse2(BaseActivity context) {
        super(context);
    }

    public String getTitle() {
        return title;
    }

    @Override
    protected void parseApplicationData(XmlReader xml, Element data) {
        message = xml.getValue(data, "AD_messaggio");
        title = xml.getValue(data, "AD_titolo");

    }

    public String getMessage() {
        return message;
    }
}
