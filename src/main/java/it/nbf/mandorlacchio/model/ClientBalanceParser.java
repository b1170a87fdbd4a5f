/*
 * Copies a client's balance fields from the parsed response root into the activity's preferences
 * under fixed pref_ keys, where other screens can read them. The two last-date values are prefixed
 * with the localized lbl_al text when they are non-empty.
 */
package it.nbf.mandorlacchio.model;

import android.content.SharedPreferences;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

public class ClientBalanceParser extends BaseResponse {

    public ClientBalanceParser(BaseActivity context) {
        super(context);
    }

    @Override
    protected void parseApplicationData(XmlReader xml, Element root) {
        SharedPreferences.Editor pref = getContext().getPreferences().edit();
        pref.putString("pref_clientesaldor00", xml.getValue(root, "AD_CRD_saldor"));
        pref.putString("pref_clientesaldop00", xml.getValue(root, "AD_CRD_saldop"));
        // A non-empty value V is stored as the lbl_al string, a space and V. An empty value is
        // stored unchanged. The next line follows the same rule.
        pref.putString("pref_clientedatalastr", (!xml.getValue(root, "AD_CRD_datalastr").equals("") && xml.getValue(root, "AD_CRD_datalastr") != null ? getContext().getString(R.string.lbl_al) + " " + xml.getValue(root, "AD_CRD_datalastr") : xml.getValue(root, "AD_CRD_datalastr")));
        pref.putString("pref_clientedatalastp", (!xml.getValue(root, "AD_CRD_datalastp").equals("") && xml.getValue(root, "AD_CRD_datalastp") != null ? getContext().getString(R.string.lbl_al) + " " + xml.getValue(root, "AD_CRD_datalastp") : xml.getValue(root, "AD_CRD_datalastp")));
        pref.putString("pref_clientevirtuale", xml.getValue(root, "AD_CRD_virtuale"));
        // apply() writes the edits asynchronously, so all six puts above are committed together at
        // this point.
        pref.apply();
    }

}
