/*
 * Saves card data from a response into the activity's preferences, then saves a variable number of
 * extra parameters whose count comes from the AD_PARAM_num tag.
 */
package it.nbf.mandorlacchio.model;

import android.content.SharedPreferences;

import java.util.Locale;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class CardBalanceSection extends BaseResponse {
    public CardBalanceSection(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void parseApplicationData(XmlReader xmlReader, Element dataDoc) {
        SpUtility.saveCardPrefs(getContext(), xmlReader, dataDoc);

        // Save the extra fields information
        SharedPreferences.Editor prefs = getContext().getPreferences().edit();
        try {
            prefs.putString("pref_extranumparam", xmlReader.getTagValue(dataDoc, "AD_PARAM_num"));
            // The count is parsed on every pass. With AD_PARAM_num "3" the loop writes
            // pref_extraparam01 to pref_extraparam03 from tags AD_PARAM_extra01 to
            // AD_PARAM_extra03, zero-padded by the %02d format.
            for (int i = 0; i < Integer.parseInt(xmlReader.getTagValue(dataDoc, "AD_PARAM_num")); i++) {
                try {
                    prefs.putString(
                            "pref_extraparam" + String.format(Locale.ITALY, "%02d", (i + 1)),
                            xmlReader.getTagValue(dataDoc, "AD_PARAM_extra" + String.format(Locale.ITALY, "%02d", (i + 1))));
                } catch (Exception ex) {
                    // A failure on one extra parameter is logged, and the loop goes on to the next
                    // one.
                    CrashLogger.recordCaughtException("SP_CardSaldoClass", "1-", ex);
                }
            }
        } catch (Exception ex) {
            // A count that is not a number skips the loop, but pref_extranumparam has already been
            // put and is still saved by apply below.
            CrashLogger.recordCaughtException("SP_CardSaldoClass", "2-", ex);
        }
        prefs.apply();
    }
}
