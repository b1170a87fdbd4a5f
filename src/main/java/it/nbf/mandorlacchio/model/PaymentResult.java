package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Outcome the payment page hands back through its JavaScript bridge, read from JSON with Gson
 * (field names are the JSON keys): the action to continue with, the customer's updated balances
 * and dates, and three customer messages. A key missing from the JSON leaves its field "".
 */
public class PaymentResult implements Parcelable {
    private String action = "";
    private String balanceP = "";
    private String lastDateP = "";
    private String balanceR = "";
    private String lastDateR = "";
    private String message01 = "";
    private String message02 = "";
    private String message03 = "";

    public PaymentResult() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected PaymentResult(Parcel in) {
        action = in.readString();
        balanceP = in.readString();
        lastDateP = in.readString();
        balanceR = in.readString();
        lastDateR = in.readString();
        message01 = in.readString();
        message02 = in.readString();
        message03 = in.readString();
    }

    public static final Creator<PaymentResult> CREATOR = new Creator<PaymentResult>() {
        @Override
        public PaymentResult createFromParcel(Parcel in) {
            return new PaymentResult(in);
        }

        @Override
        public PaymentResult[] newArray(int size) {
            return new PaymentResult[size];
        }
    };

    /**
     * "PROCESS", "ERROR" or "CANCEL".
     */
    public String getAction() {
        return action;
    }

    public String getBalanceP() {
        return balanceP;
    }

    public String getLastDateP() {
        return lastDateP;
    }

    public String getBalanceR() {
        return balanceR;
    }

    public String getLastDateR() {
        return lastDateR;
    }

    public String getMessage01() {
        return message01;
    }

    public String getMessage02() {
        return message02;
    }

    public String getMessage03() {
        return message03;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(balanceP);
        dest.writeString(lastDateP);
        dest.writeString(balanceR);
        dest.writeString(lastDateR);
        dest.writeString(message01);
        dest.writeString(message02);
        dest.writeString(message03);
    }
}
