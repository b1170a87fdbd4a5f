package it.nbf.mandorlacchio.model;

import it.nbf.mandorlacchio.helpers.CrashLogger;

/**
 * Card data kept in the "offline_data" file so the card screen can show the card without a
 * connection. The file form is one line per card, the fields joined by ";-;" in constructor
 * order; addLine reads such a line back.
 */
public class CardData {
    private static final String FIELD_SEPARATOR = ";-;";
    private static final int FIELD_COUNT = 9;

    private String cardId = "";
    private Float balanceP = 0F;
    private Integer balanceR = 0;
    private String dateR = "";
    private String dateP = "";
    private String servTipo = "";
    private String retroType = "";
    private String urlPlast = "";
    private String urlRetro = "";

    public CardData() {
    }

    public CardData(String cardId, Float balanceP, Integer balanceR, String dateR, String dateP,
                    String servTipo, String retroType, String urlPlast, String urlRetro) {
        this.cardId = cardId;
        this.balanceP = balanceP;
        this.balanceR = balanceR;
        this.dateR = dateR;
        this.dateP = dateP;
        this.servTipo = servTipo;
        this.retroType = retroType;
        this.urlPlast = urlPlast;
        this.urlRetro = urlRetro;
    }

    /**
     * Takes the values of one line written by toFileString; a line with fewer fields is logged and
     * ignored, so the values read so far stay. With several lines the last complete one wins.
     */
    public void addLine(String line) {
        String[] fields = line.split(FIELD_SEPARATOR, -1);
        if (fields.length < FIELD_COUNT) {
            CrashLogger.logError("SP_CardData", "offline_data fields:" + fields.length);
            return;
        }
        cardId = fields[0];
        try {
            balanceP = Float.valueOf(fields[1]);
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_CardData", "1-", e);
        }
        try {
            balanceR = Integer.valueOf(fields[2]);
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_CardData", "2-", e);
        }
        dateR = fields[3];
        dateP = fields[4];
        servTipo = fields[5];
        retroType = fields[6];
        urlPlast = fields[7];
        urlRetro = fields[8];
    }

    /**
     * One line (without the line break) that addLine reads back into the same values.
     */
    public String toFileString() {
        return cardId + FIELD_SEPARATOR
                + balanceP + FIELD_SEPARATOR
                + balanceR + FIELD_SEPARATOR
                + dateR + FIELD_SEPARATOR
                + dateP + FIELD_SEPARATOR
                + servTipo + FIELD_SEPARATOR
                + retroType + FIELD_SEPARATOR
                + urlPlast + FIELD_SEPARATOR
                + urlRetro;
    }

    public String getCardId() {
        return cardId;
    }

    /**
     * The back-side type: LoginConfigParser stores the same value as pref_cardretro and
     * pref_clientevirtuale, which CardActivity compares with "S".
     */
    public String getVirtualClient() {
        return retroType;
    }
}
