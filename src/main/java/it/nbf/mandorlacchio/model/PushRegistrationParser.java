/*
 * Parses a push-registration response that carries no application data. After the base parsing it
 * stores an error description in preferences: empty on success, otherwise the first status message
 * that is not 0.
 */
package it.nbf.mandorlacchio.model;

import android.content.SharedPreferences;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

public class PushRegistrationParser extends BaseResponse {

    public PushRegistrationParser(BaseActivity context) {
        super(context);
    }

    @Override
    protected void parseApplicationData(XmlReader xml, Element root) {
    }

    @Override
    protected void onDataParsed() {
        super.onDataParsed();

        try {
            SharedPreferences.Editor pref = getContext().getPreferences().edit();
            // On failure the text comes from the app status if it is not 0, else from the host
            // status if it is not 0, else from the generic lbl_erroreope string. For example, app
            // status 0 and host status 5 store the host message.
            pref.putString("pref_pushregerrdescr", isSuccess() ? "" : (!getAppStatus().equals("0") ? getAppMessage() : (!getHostStatus().equals("0") ? getHostMessage() : getContext().getResources().getString(R.string.lbl_erroreope))));
            pref.apply();
        } catch (Exception exc) {
            CrashLogger.logException("SP_PushClass", exc);
        }
    }

}
