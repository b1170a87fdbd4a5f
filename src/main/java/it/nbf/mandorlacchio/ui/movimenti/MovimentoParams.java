/*
 * Builds the choices for a movements screen from a MenuItemParam: the value codes "01" and "02",
 * their display labels, the row tipo and the title. Everything is resolved once in the constructor
 * and then only read through getters. When the param carries no values, the choices come from the
 * service type read through SpUtility.
 */
package it.nbf.mandorlacchio.ui.movimenti;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.helpers.CrashLogger;

public class MovimentoParams {

    private String[] values;
    private String[] labels;
    private String titolo;
    private String tipo;

    public MovimentoParams(MenuItemParam param, FidelityBaseActivity activity)
    {
        // The title must not be null, since equals is called on it; an empty title falls back to
        // the title_movimento resource.
        titolo = param.getTitolo();
        if(titolo.equals(""))
            titolo=activity.getResources().getString(R.string.title_movimento);
        String valuesStrIn = param.getValuesString() == null?"": param.getValuesString();
        String labelsStr = param.getLabelsString() == null?"": param.getLabelsString();
        if(valuesStrIn.equals("")){
            // Dipende dal tipo di servizio (in B e P solo prepagati, in E e T prepagati e raccolta, in R solo raccolta)
            String serviceType= SpUtility.getServiceType(activity);
            // For B, P and R only one code is set and labels stays null. E and T set both codes in
            // opposite orders, with labels matching by position.
            switch (serviceType) {
                case "B":
                case "P":
                    values=new String[]{"02"};
                    break;

                case "E":
                    labels = new String[]{activity.getString(R.string.lbl_prepagato), activity.getString(R.string.lbl_raccolta)};
                    values = new String[]{"02", "01"};
                    break;

                case "T":
                    labels = new String[]{activity.getString(R.string.lbl_raccolta), activity.getString(R.string.lbl_prepagato)};
                    values = new String[]{"01", "02"};

                   break;

                case "R":
                    values = new String[]{"01"};

                    break;

                // An unknown service type logs code "501" and leaves values and labels null.
                default:
                CrashLogger.logError("SP_MovimentoParamClass", "501");
            }
        }else
        {
            // Values are split on the pipe character, written as a regex because splitPadded takes
            // a pattern.
            values = SpUtility.splitPadded(valuesStrIn, "\\|",0);
            if(labelsStr.equals(""))
            {
                // add labels
                labels = new String[values.length];
                // Codes other than "01" and "02" keep a null label at their position.
                for(int i=0;i<values.length;i++){
                    switch (values[i]) {
                        case "01":
                            labels[i] = activity.getString(R.string.lbl_raccolta);
                            break;
                        case "02":
                            labels[i] = activity.getString(R.string.lbl_prepagato);
                            break;
                    }
                }

                }else
                {
                    // Labels are split with values.length as the third argument, tying the label
                    // count to the number of values.
                    labels= SpUtility.splitPadded(labelsStr, "\\|", values.length);
                }
        }
        // tipo
        tipo = SpUtility.splitPadded(param.getTipoString(), "\\|",1)[0];
        // tipo is the first piece of the tipo string, and becomes "01" when that piece is empty.
        if(tipo.equals(""))
            tipo="01";
    }

    public String[] getValues() {
        return values;
    }

    public String[] getLabels() {
        return labels;
    }

    public String getTipo() {
        return tipo;
    }

    public String getTitolo() {
        return titolo;
    }
}
