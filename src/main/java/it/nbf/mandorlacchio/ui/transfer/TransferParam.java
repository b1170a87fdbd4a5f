/*
 * Parcelable carrier for one transfer flow. It is built from a MenuItemParam when the form opens
 * and holds the header, the result-screen title and the confirmation settings, and later the
 * parsed host response. This lets TransferFormActivity pass everything to TransferEsitoActivity in
 * one intent extra. The constructor reads the confirmation settings from the menu item's
 * pipe-separated config values and falls back to string resources for empty parts.
 */
package it.nbf.mandorlacchio.ui.transfer;

import android.os.Parcel;
import android.os.Parcelable;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.MessageInfo;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;

public class TransferParam implements Parcelable {
    /**
     * Intent extra key that both transfer activities use to pass this object.
     */
    public static String EXTRA_KEY = "TRANSFER_PARAM";

    private final String title;
    private final String header;
    private final boolean confirmRequired;
    private final String confirmMessage;
    private final String okLabel;
    private final String cancelLabel;

    /**
     * The only mutable field; it is null until TransferFormActivity calls setResult after a
     * successful host request.
     */
    private MessageInfo result;

    public String getTitle() {
        return title;
    }

    public String getHeader() {
        return header;
    }

    public String getCancelLabel() {
        return cancelLabel;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getOkLabel() {
        return okLabel;
    }

    public MessageInfo getResult() {
        return result;
    }

    public void setResult(MessageInfo result) {
        this.result = result;
    }

    public boolean isConfirmRequired() {
        return confirmRequired;
    }

    public TransferParam(MenuItemParam mip, FidelityBaseActivity fa) {
        this.header = mip.getHeader();

        this.title = fa.getString(R.string.title_esito);

        // Config values: confirm flag | confirm message | ok label | cancel label
        String[] configParts = SpUtility.splitPadded(mip.getConfigValues(), "\\|", 4);

        // Indexes 0 to 3 rely on splitPadded returning at least four parts. Only "S" in either
        // case enables confirmation: with parts "s", "", "Invia", "", confirmation is on, the
        // message and cancel label come from resources, and the OK label is "Invia".
        confirmRequired = configParts[0].toUpperCase().equals("S");

        confirmMessage = configParts[1].equals("") ? fa.getString(R.string.msg_alert_confermi)
                : configParts[1];

        okLabel = configParts[2].equals("") ? fa.getString(R.string.btn_ok)
                : configParts[2];

        cancelLabel = configParts[3].equals("") ? fa.getString(R.string.btn_annulla)
                : configParts[3];
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: header, flag byte, title,
     * message, OK label, cancel label, result. Any change to one side must be mirrored on the
     * other.
     */
    protected TransferParam(Parcel in) {
        header = in.readString();
        confirmRequired = in.readByte() != 0;
        title = in.readString();
        confirmMessage = in.readString();
        okLabel = in.readString();
        cancelLabel = in.readString();
        result = in.readParcelable(MessageInfo.class.getClassLoader());

    }

    public static final Creator<TransferParam> CREATOR = new Creator<TransferParam>() {
        @Override
        public TransferParam createFromParcel(Parcel in) {
            return new TransferParam(in);
        }

        @Override
        public TransferParam[] newArray(int size) {
            return new TransferParam[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(header);
        dest.writeByte((byte) (confirmRequired ? 1 : 0));
        dest.writeString(title);
        dest.writeString(confirmMessage);
        dest.writeString(okLabel);
        dest.writeString(cancelLabel);
        // The result goes last and may still be null; the reading side restores it with
        // MessageInfo's class loader.
        dest.writeParcelable(result, flags);
    }
}
