/*
 * Holds one movement row read from a response element: its id, a dareAvere flag, social sharing
 * fields, and five text lines, each paired with a style parameter. parseRowSettings turns each
 * parameter, a pipe-separated size code, visibility flag and label, into a font size, visibility
 * and label for its line. The style getters return null until parseRowSettings has run. A
 * placeholder with present set to false can stand in a list in place of a real row.
 */
package it.nbf.mandorlacchio.model;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

public class Movement {
    private final NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ITALY);
    private final DecimalFormat decimalFormat = (DecimalFormat) numberFormat;

    /**
     * The placeholder keeps every string empty and sets present to false, so isAbsent returns true
     * and hasIdMov returns false.
     */
    public static Movement createPlaceholder(BaseActivity context) {
        Movement ret = new Movement();
        ret.present = false;
        return ret;
    }

    /**
     * Strings start empty, so a placeholder has no null strings for hasIdMov or the dareAvere
     * checks in parseRowSettings.
     */
    private String idMov = "";
    private String dareAvere = "";
    private String condividiFb = "";
    private String condividiFbPremio = "";
    private String condividiFbTesto = "";
    private String condividiFbUrl = "";
    private String condividiFbImmagine = "";
    private String condividiTw = "";
    private String condividiTwTesto = "";
    private String condividiTwUrl = "";
    private String twImmagine = "";
    private String text1 = "";
    private String param1 = "";
    private String text2 = "";
    private String param2 = "";
    private String text3 = "";
    private String param3 = "";
    private String text4 = "";
    private String param4 = "";
    private String text5 = "";
    private String param5 = "";

    /**
     * True for parsed rows; only createPlaceholder sets it to false.
     */
    private boolean present = true;

    public Movement() {
        super();
    }

    /**
     * Copies the id, the dareAvere flag, the sharing fields and the five text/param pairs from the
     * element, reading each field by its AD_ name.
     */
    public Movement(BaseActivity context, XmlReader xml, Element root) {
        idMov = xml.getValue(root, "AD_idmov");
        xml.getValue(root, "AD_dataora");
        xml.getValue(root, "AD_idcausale");
        xml.getValue(root, "AD_causaledescr");
        xml.getValue(root, "AD_tipooperazione");
        xml.getValue(root, "AD_importo");
        xml.getValue(root, "AD_importodigit");
        dareAvere = xml.getValue(root, "AD_dareavere");
        xml.getValue(root, "AD_idpdv");
        xml.getValue(root, "AD_ragsoc");
        xml.getValue(root, "AD_idcard");
        xml.getValue(root, "AD_clientedescr");
        condividiFb = xml.getValue(root, "AD_condividifb");
        condividiFbPremio = xml.getValue(root, "AD_condividifbpremio");
        condividiFbTesto = xml.getValue(root, "AD_condividifbtesto");
        condividiFbUrl = xml.getValue(root, "AD_condividifburl");
        condividiFbImmagine = xml.getValue(root, "AD_condividifbimmagine");
        condividiTw = xml.getValue(root, "AD_condividitw");
        xml.getValue(root, "AD_condividitwpremio");
        condividiTwTesto = xml.getValue(root, "AD_condividitwtesto");
        condividiTwUrl = xml.getValue(root, "AD_condividitwurl");
        twImmagine = xml.getValue(root, "AD_twimmagine");
        text1 = xml.getValue(root, "AD_rigatesto01");
        param1 = xml.getValue(root, "AD_rigaparam01");
        text2 = xml.getValue(root, "AD_rigatesto02");
        param2 = xml.getValue(root, "AD_rigaparam02");
        text3 = xml.getValue(root, "AD_rigatesto03");
        param3 = xml.getValue(root, "AD_rigaparam03");
        text4 = xml.getValue(root, "AD_rigatesto04");
        param4 = xml.getValue(root, "AD_rigaparam04");
        text5 = xml.getValue(root, "AD_rigatesto05");
        param5 = xml.getValue(root, "AD_rigaparam05");

        context.getPackageName();
        // The pattern 0.00 with Italian symbols gives two fixed decimals and a comma separator, so
        // 3.5 becomes 3,50.
        decimalFormat.applyPattern("0.00");
    }

    public String getIdMov() {
        return idMov;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public String getText3() {
        return text3;
    }

    public String getText4() {
        return text4;
    }

    public String getText5() {
        return text5;
    }

    public boolean isAbsent() {
        return !this.present;
    }

    public boolean isPresent() {
        return this.present;
    }

    /**
     * An empty id makes MovementListParser.addItem drop the row.
     */
    public boolean hasIdMov() {
        return !idMov.equals("");
    }

    /**
     * Sets defaults for the five size/visibility/label triples, then overrides them from param1 to
     * param5. Each param is split on | with empty fields kept. Field 0 is a size code passed to
     * parseSize, field 1 hides the line when it is exactly N, and field 2 becomes the label; any
     * further fields are ignored. For example, L|N|X gives size 17, hidden, label X, while a lone
     * M gives 15 and leaves visibility and label at their defaults.
     */
    public void parseRowSettings() {
        fontSize1 = 13;
        visible1 = true;
        label1 = "";

        fontSize2 = 13;
        visible2 = false;
        label2 = "";

        fontSize3 = 13;
        visible3 = false;
        label3 = "";

        fontSize4 = 15;
        visible4 = false;
        label4 = "000000";

        fontSize5 = 15;
        visible5 = false;
        label5 = "000000";

        // The dareAvere flag chooses label4 before param4 is read, so a third field in param4
        // still overrides it. Any flag other than A or D keeps 000000.
        if (dareAvere.equals("A")) {
            label4 = "2DAA39";
        } else if (dareAvere.equals("D")) {
            label4 = "FF4250";
        }

        try {
            {
                // A limit of -1 keeps trailing empty fields, so M|| yields three fields, leaves
                // visible1 true and sets label1 to empty.
                String[] rowStyle = param1.split("\\|", -1);

                for (int parNum = 0; parNum < rowStyle.length; parNum++) {
                    if (parNum == 0) {
                        // parametro 1: dimensione carattere
                        try {
                            // split always returns at least one field here, so this line always
                            // replaces the default; an empty param gives parseSize("") = 13.
                            fontSize1 = parseSize(rowStyle[parNum]);
                        } catch (Exception exc) {
                            // default: 13
                            fontSize1 = 13;
                        }
                    } else if (parNum == 1) {
                        // parametro 2: presenza
                        visible1 = !rowStyle[parNum].equals("N");
                    } else if (parNum == 2) {
                        // parametro 3: colore
                        label1 = rowStyle[parNum];
                    }
                }
            }
        } catch (Exception exc) {
            // Reached when the param itself is null or splitting fails. Row 1 then falls back to
            // visible, while rows 2 to 5 fall back to hidden.
            fontSize1 = 13;
            visible1 = true;
            label1 = "";
        }

        try {
            {
                String[] rowStyle = param2.split("\\|", -1);

                for (int parNum = 0; parNum < rowStyle.length; parNum++) {
                    if (parNum == 0) {
                        // parametro 1: dimensione carattere
                        try {
                            fontSize2 = parseSize(rowStyle[parNum]);
                        } catch (Exception exc) {
                            // default: 13
                            fontSize2 = 13;
                        }
                    } else if (parNum == 1) {
                        // parametro 2: presenza
                        visible2 = !rowStyle[parNum].equals("N");
                    } else if (parNum == 2) {
                        // parametro 3: colore
                        label2 = rowStyle[parNum];
                    }
                }
            }
        } catch (Exception exc) {
            fontSize2 = 13;
            visible2 = false;
            label2 = "";
        }

        try {
            {
                String[] rowStyle = param3.split("\\|", -1);

                for (int parNum = 0; parNum < rowStyle.length; parNum++) {
                    if (parNum == 0) {
                        // parametro 1: dimensione carattere
                        try {
                            fontSize3 = parseSize(rowStyle[parNum]);
                        } catch (Exception exc) {
                            // default: 13
                            fontSize3 = 13;
                        }
                    } else if (parNum == 1) {
                        // parametro 2: presenza
                        visible3 = !rowStyle[parNum].equals("N");
                    } else if (parNum == 2) {
                        // parametro 3: colore
                        label3 = rowStyle[parNum];
                    }
                }
            }
        } catch (Exception exc) {
            fontSize3 = 13;
            visible3 = false;
            label3 = "";
        }

        try {
            {
                // fontSize4 is always replaced by parseSize here, so it ends at 15 only for M. An
                // empty param4 gives 13.
                String[] rowStyle = param4.split("\\|", -1);

                for (int parNum = 0; parNum < rowStyle.length; parNum++) {
                    if (parNum == 0) {
                        // parametro 1: dimensione carattere
                        try {
                            fontSize4 = parseSize(rowStyle[parNum]);
                        } catch (Exception exc) {
                            // default: 13
                            fontSize4 = 13;
                        }
                    } else if (parNum == 1) {
                        // parametro 2: presenza
                        visible4 = !rowStyle[parNum].equals("N");
                    } else if (parNum == 2) {
                        // parametro 3: colore
                        label4 = rowStyle[parNum];
                    }
                }
            }
        } catch (Exception exc) {
            // This fallback differs from the defaults at the start of the method: size 13 and an
            // empty label instead of 15 and 000000. Any label chosen from dareAvere is lost.
            fontSize4 = 13;
            visible4 = false;
            label4 = "";
        }

        try {
            {
                String[] rowStyle = param5.split("\\|", -1);

                for (int parNum = 0; parNum < rowStyle.length; parNum++) {
                    if (parNum == 0) {
                        // parametro 1: dimensione carattere
                        try {
                            fontSize5 = parseSize(rowStyle[parNum]);
                        } catch (Exception exc) {
                            // default: 13
                            fontSize5 = 13;
                        }
                    } else if (parNum == 1) {
                        // parametro 2: presenza
                        visible5 = !rowStyle[parNum].equals("N");
                    } else if (parNum == 2) {
                        // parametro 3: colore
                        label5 = rowStyle[parNum];
                    }
                }
            }
        } catch (Exception exc) {
            fontSize5 = 13;
            visible5 = false;
            label5 = "";
        }
    }

    public String getCondividiFb() {
        return condividiFb;
    }

    public String getCondividiFbImmagine() {
        return condividiFbImmagine;
    }

    public String getCondividiFbPremio() {
        return condividiFbPremio;
    }

    public String getCondividiFbTesto() {
        return condividiFbTesto;
    }

    public String getCondividiFbUrl() {
        return condividiFbUrl;
    }

    public String getCondividiTw() {
        return condividiTw;
    }

    public String getTwImmagine() {
        return twImmagine;
    }

    public String getCondividiTwTesto() {
        return condividiTwTesto;
    }

    public String getCondividiTwUrl() {
        return condividiTwUrl;
    }

    /**
     * Null until parseRowSettings runs. The same holds for the visible and label fields below.
     */
    private Integer fontSize1;
    private Integer fontSize2;
    private Integer fontSize3;
    private Integer fontSize4;
    private Integer fontSize5;

    public Integer getFontSize1() {
        return fontSize1;
    }

    public Integer getFontSize2() {
        return fontSize2;
    }

    public Integer getFontSize3() {
        return fontSize3;
    }

    public Integer getFontSize4() {
        return fontSize4;
    }

    public Integer getFontSize5() {
        return fontSize5;
    }

    private Boolean visible1;
    private Boolean visible2;
    private Boolean visible3;
    private Boolean visible4;
    private Boolean visible5;

    public Boolean getVisible1() {
        return visible1;
    }

    public Boolean getVisible2() {
        return visible2;
    }

    public Boolean getVisible3() {
        return visible3;
    }

    public Boolean getVisible4() {
        return visible4;
    }

    public Boolean getVisible5() {
        return visible5;
    }

    private String label1;
    private String label2;
    private String label3;
    private String label4;
    private String label5;

    public String getLabel1() {
        return label1;
    }

    public String getLabel2() {
        return label2;
    }

    public String getLabel3() {
        return label3;
    }

    public String getLabel4() {
        return label4;
    }

    public String getLabel5() {
        return label5;
    }

    /**
     * Maps the size codes S, M and L to 13, 15 and 17; anything else, including an empty string,
     * gives 13. A null value throws in the switch, and the callers' try blocks turn that into 13.
     */
    public Integer parseSize(String value) {
        switch (value) {
            case "S":
                return 13;

            case "M":
                return 15;

            case "L":
                return 17;

            default:
                return 13;
        }
    }

}
