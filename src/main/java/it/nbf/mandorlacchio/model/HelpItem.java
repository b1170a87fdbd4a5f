/*
 * Reads one help entry from XML, keeping only its image URL and passing that image to
 * GraphicUtility.cacheImage under the URL's last path segment.
 */
package it.nbf.mandorlacchio.model;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.GraphicUtility;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

public class HelpItem {

    private final String imageUrl;

    public HelpItem(BaseActivity baseActivity, XmlReader r, Element xml) {

        r.getTagValue(xml, "AD_titolo");
        imageUrl = r.getTagValue(xml, "AD_immagine");
        r.getTagValue(xml, "AD_ambito");

        // For "a/b/c.png" the cache name is "c.png"; with no '/' lastIndexOf gives -1, so the
        // whole URL is used.
        GraphicUtility.cacheImage(baseActivity, imageUrl, imageUrl.substring(imageUrl.lastIndexOf('/') + 1));

    }

    public String getImageUrl() {
        return imageUrl;
    }
}
