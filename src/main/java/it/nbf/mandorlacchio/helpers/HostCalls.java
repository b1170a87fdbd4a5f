package it.nbf.mandorlacchio.helpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Classe per la gestione delle chiamata all'applicazione host con le impostazioni di base richieste
 */
public class HostCalls {

    /**
     * Chiamata da chiamare a catena
     *
     * @param baseActivity activity chiamante
     * @param xTipoRiog    tipo richiesta da eseguire sull'host
     * @param parameters   array di stringhe contenenti i vari parametri
     * @param lTAG         stringa TAG che rappresenta il log
     */
    public static void callHost(BaseActivity baseActivity, String xTipoRiog, String[] parameters, String lTAG) {
        HostCalls.callHostAdvanced(baseActivity, xTipoRiog, parameters, false, lTAG);
    }

    /**
     * chiamata all'application host
     *
     * @param baseActivity            activity che ha richiesto l'applicazione
     * @param xTipoRiog               tipo richiesta da eseguire sull'host
     * @param parameters              array di stringhe contenenti i vari parametri
     * @param showWaitingPopupCatched se true la callback viene gestita in modalità accodata, ricevendo anche la dialog di attesa
     * @param lTAG                    stringa TAG che rappresenta il log
     */
    public static void callHostAdvanced(BaseActivity baseActivity, String xTipoRiog, String[] parameters, boolean showWaitingPopupCatched, String lTAG) {

        // A null or empty request name is only logged at debug level; no task is started and the
        // caller gets no callback.
        if (xTipoRiog == null || xTipoRiog.equals("")) {
            CrashLogger.logDebug(lTAG, "nome chiamata host vuoto");
            return;
        }
        HostCallTask hostCallTask;
        // A null or empty array takes the constructor without a parameter list, so the task's
        // extra parameters stay null.
        if (parameters != null && parameters.length != 0) {
            List<RequestParam> params = new ArrayList<>();
            int count = 0;
            for (String parameter : parameters) {
                count += 1;
                // Parameters are keyed by position, two digits zero-padded: the first becomes
                // "v01", the tenth "v10", the hundredth "v100".
                String paramId = "v" + String.format(Locale.ITALY, "%02d", count);
                String paramValue = parameters[count - 1];
                params.add(new RequestParam(paramId, paramValue));
            }
            hostCallTask = new HostCallTask(baseActivity, xTipoRiog, params);
        } else {
            hostCallTask = new HostCallTask(baseActivity, xTipoRiog);
        }
        // With the queued mode the activity receives the waiting dialog and is then responsible
        // for dismissing it.
        if (showWaitingPopupCatched)
            hostCallTask.disableDirectCallback();
        hostCallTask.execute();
    }
}
