/*
 * Carries the settings and running state of one order flow between screens as a Parcelable stored
 * under the intent extra "ORDINI_PARAM". Display texts come either from one menu parameter, whose
 * pipe-separated values are split into fields, or from string resources whenever a field is left
 * empty. During the flow, applyCart stores the cart reply and handlePaymentResponse stores the
 * parsed payment reply; each then tells OrderFormActivity which screen to open next. The payment
 * step also copies the client's balances and last dates into the default SharedPreferences. The
 * customer getters read both stored replies, so they work only after at least one of those steps
 * has run.
 */
package it.nbf.mandorlacchio.ui.orders;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.PaymentResult;
import it.nbf.mandorlacchio.model.UrlMessageInfo;

public class OrderParams implements Parcelable {
    /**
     * Android uses this to rebuild instances from a Parcel, for example when fromIntent reads the
     * extra; every instance is rebuilt through the protected Parcel constructor.
     */
    public static final Creator<OrderParams> CREATOR = new Creator<OrderParams>() {
        @Override
        public OrderParams createFromParcel(Parcel in) {
            return new OrderParams(in);
        }

        @Override
        public OrderParams[] newArray(int size) {
            return new OrderParams[size];
        }
    };
    private String orderTitle = "";
    private String orderCode = "";
    private String orderNumber = "";
    private String orderStatus = "";
    /**
     * Unlike the other text fields this has no "" default, so getProcessId returns null until
     * setProcessId runs or a parcel brings a value.
     */
    private String processId;
    private String deliveryTitle = "";
    private String deliveryInfo = "";
    private String paymentOutcome = "";
    private String timeTitle = "";
    private String timeSlot = "";
    private String paymentMethod = "";
    private String paymentListTitle = "";
    private String summaryCode = "";
    private String note = "";
    private String recapTitle = "";
    private String confirmLabel = "";
    private String confirmMessage = "";
    private String shippingNote = "";
    private String receiptNote = "";
    private String recapHeader = "";
    private String outcomeTitle = "";

    /**
     * clientInfo is set only by handlePaymentResponse and cartInfo only by applyCart, apart from
     * parcel restores; both are null on a fresh instance.
     */
    PaymentResult clientInfo;
    UrlMessageInfo cartInfo;

    /**
     * Every display field stays "", so each getter that takes an Activity returns its
     * string-resource default.
     */
    public OrderParams(){};
    // viene generato partendo da un parametro
    public OrderParams(MenuItemParam param){
        this.orderTitle = param.getTitle();

        // codes[0] to codes[11] are read, so the split must yield at least 12 entries; the
        // position in the pipe-separated value fixes the field, e.g. for "A|Consegna|..."
        // orderCode becomes "A" and deliveryTitle "Consegna".
        String[] codes = SpUtility.splitPadded(param.getParamValues(), "\\|", 12);
        this.orderCode = codes[0];
        this.deliveryTitle = codes[1];
        this.deliveryInfo = codes[2];
        this.timeTitle = codes[3];
        this.timeSlot = codes[4];
        this.paymentListTitle = codes[5];
        this.summaryCode = codes[6];
        this.recapTitle = codes[7];
        this.confirmLabel = codes[8];
        this.confirmMessage = codes[9];
        this.recapHeader = codes[10];
        this.outcomeTitle = codes[11];

    }
    /**
     * Reads must follow exactly the order writeToParcel uses: the two parcelables first, then the
     * 21 strings. Adding a field means changing both methods at the same place in the sequence.
     */
    protected OrderParams(Parcel in) {
        this.clientInfo = in.readParcelable(PaymentResult.class.getClassLoader());
        this.cartInfo = in.readParcelable(UrlMessageInfo.class.getClassLoader());
        this.orderTitle = in.readString();
        this.orderCode = in.readString();
        this.orderNumber = in.readString();
        this.orderStatus = in.readString();
        this.processId = in.readString();

        this.deliveryTitle = in.readString();
        this.deliveryInfo = in.readString();
        this.paymentOutcome = in.readString();
        this.timeTitle = in.readString();
        this.timeSlot = in.readString();
        this.paymentMethod = in.readString();
        this.paymentListTitle = in.readString();
        this.summaryCode = in.readString();
        this.note = in.readString();
        this.recapTitle = in.readString();
        this.confirmLabel = in.readString();
        this.confirmMessage = in.readString();
        this.shippingNote = in.readString();
        this.receiptNote = in.readString();
        this.recapHeader = in.readString();
        this.outcomeTitle = in.readString();
    }

    /**
     * When the extra is missing, an empty instance is returned instead of null, so callers always
     * get an object whose titles fall back to resources.
     */
    public static OrderParams fromIntent(Activity activity){
        OrderParams oParam = activity.getIntent().getParcelableExtra("ORDINI_PARAM");
        if(oParam == null){
            //creo parametrio vuoto
            return new OrderParams();
        } else{
            return oParam;
        }
    }

    /**
     * An empty string means "not configured" and selects the localized default. The other
     * Activity-taking title getters follow this same pattern, each with its own resource.
     */
    public String getDeliveryTitle(Activity activity){
        if(deliveryTitle.equals("")){
            return activity.getResources().getString(R.string.title_consegna);
        } else{
            return this.deliveryTitle;
        }
    }

    public String getOrderTitle(Activity activity){
        if(orderTitle.equals("")){
            return activity.getResources().getString(R.string.title_ordini);
        } else{
            return this.orderTitle;
        }
    }

    /**
     * This is the URL that applyCart tests. It reads cartInfo directly, so applyCart must have run
     * first.
     */
    public String getCartCode(){
        return this.cartInfo.getUrl();
    }

    /**
     * The cart reply is stored before branching so later steps can read it. A non-empty URL opens
     * the web payment page; an empty URL skips payment and goes straight to the order result.
     */
    public void applyCart(OrderFormActivity activity, UrlMessageInfo cartInfo){

        this.cartInfo = cartInfo;

        if(!cartInfo.getUrl().equals("")) {
            activity.openPaymentWeb();
        } else{
            activity.openOrderResult();
        }
    }



    /**
     * The JSON reply is parsed with Gson into clientInfo, which then takes priority in the
     * customer getters. Afterwards the stored balances are updated and the flow continues
     * according to the reply's action.
     */
    public void handlePaymentResponse(OrderFormActivity activity, String response) {
        //1. esito pagamento
        //2. memorizzazione dati cliente
        this.clientInfo = new Gson().fromJson(response, PaymentResult.class);

        //memorizzazione saldo cliente
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPref.edit();

        // Each value is written only when non-empty, so an empty field in the reply keeps the
        // previously stored balance or date instead of erasing it.
        if (!this.clientInfo.getBalanceP().equals("")) {
            editor.putString("pref_clientesaldop00", this.clientInfo.getBalanceP());
        }
        if (!this.clientInfo.getLastDateP().equals("")) {
            editor.putString("pref_clientedatalastp00", this.clientInfo.getLastDateP());
        }

        if (!this.clientInfo.getBalanceR().equals("")) {
            editor.putString("pref_clientesaldor00", this.clientInfo.getBalanceR());
        }
        if (!this.clientInfo.getLastDateR().equals("")) {
            editor.putString("pref_clientedatalastr00", this.clientInfo.getLastDateR());
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so readers in the same process see the new values immediately.
        editor.apply();

        //4. continuazione in base alla action
        switch(this.clientInfo.getAction()){
            // PROCESS and ERROR both lead to the result screen. CANCEL and any unrecognised action
            // return to the confirmed form, and only the unrecognised case is also logged.
            case "PROCESS":
                activity.openOrderResult();
                break;
            case "ERROR":
                activity.openOrderResult();
                break;
            case "CANCEL":
                activity.showConfirmedForm();
                break;
            default:
                activity.showConfirmedForm();
                CrashLogger.logDebug("SP_OrderParamClass","pagamento Esito Action ");
        }

    }

    public void setPaymentMethod(String paymentMethod){
        this.paymentMethod = paymentMethod;
    }

    public void setShippingNote(String shippingNote){
        this.shippingNote = shippingNote;
    }

    public void setReceiptNote(String receiptNote){
        this.receiptNote = receiptNote;
    }

    public void setOrderNumber(String orderNumber){
        this.orderNumber = orderNumber;
    }

    public void setOrderStatus(String orderStatus){
        this.orderStatus = orderStatus;
    }

    public void setProcessId(String processId){
        this.processId = processId;
    }

    public void setNote(String note){
        this.note = note;
    }

    public void setPaymentOutcome(String outcome){
        this.paymentOutcome = outcome;
    }

    public String getPaymentMethod(){
        return this.paymentMethod;
    }

    public String getShippingNote(){
        return this.shippingNote;
    }

    public String getReceiptNote(){
        return this.receiptNote;
    }

    public String getOrderNumber(){
        return this.orderNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getOrderStatus(){
        return this.orderStatus;
    }

    public String getProcessId(){
        return this.processId;
    }

    public String getNote(){
        return this.note;
    }

    public String getPaymentOutcome(){
        return this.paymentOutcome;
    }

    /**
     * A non-empty first message from the payment reply wins; otherwise the cart reply's first
     * message is returned. When clientInfo is null or its message is "", cartInfo must be set. The
     * address and phone getters below use the same precedence with the second and third messages.
     */
    public String getCustomerName(){
        if(this.clientInfo != null) {
            if(!this.clientInfo.getMessage01().equals("")){
                return this.clientInfo.getMessage01();
            }
        }
        return this.cartInfo.getMessage01();
    }

    public String getCustomerAddress(){
        if(this.clientInfo != null) {
            if(!this.clientInfo.getMessage02().equals("")){
                return this.clientInfo.getMessage02();
            }
        }
        return this.cartInfo.getMessage02();
    }

    public String getCustomerPhone(){
        if(this.clientInfo != null) {
            if(!this.clientInfo.getMessage03().equals("")){
                return this.clientInfo.getMessage03();
            }
        }
        return this.cartInfo.getMessage03();
    }

    public String getTimeSlot(){
        return this.timeSlot;
    }


    public String getTimeTitle(Activity activity){
        if(timeTitle.equals("")){
            return activity.getResources().getString(R.string.title_orario);
        } else{
            return this.timeTitle;
        }
    }

    public String getOutcomeTitle(Activity activity){
        if(outcomeTitle.equals("")){
            return activity.getResources().getString(R.string.title_esito);
        } else{
            return this.outcomeTitle;
        }
    }

    /**
     * This and getRecapTitle share the same default resource but read different fields:
     * recapHeader here, recapTitle there.
     */
    public String getSummaryHeader(Activity activity){
        if(recapHeader.equals("")){
            return activity.getResources().getString(R.string.title_riepilogo_ordine);
        } else{
            return this.recapHeader;
        }
    }

    /**
     * The default text is used only when both label and message are empty. For example, label "OK"
     * with message "" returns "", not the resource.
     */
    public String getConfirmMessage(Activity activity){
        if(confirmLabel.equals("") && confirmMessage.equals("")){
            return activity.getResources().getString(R.string.msg_alert_confermi);
        } else{
            return this.confirmMessage;
        }
    }

    /**
     * Returns the configured label with no fallback, so it may be "". The activity argument is not
     * used.
     */
    public String getConfirmLabel(Activity activity){
        return this.confirmLabel;
    }

    public String getRecapTitle(Activity activity){
        if(recapTitle.equals("")){
            return activity.getResources().getString(R.string.title_riepilogo_ordine);
        } else{
            return this.recapTitle;
        }
    }

    public String getOrderCode(){
        return this.orderCode;
    }

    public String getSummaryCode(){
        return this.summaryCode;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.clientInfo, flags);
        dest.writeParcelable(this.cartInfo, flags);
        dest.writeString(this.orderTitle);
        dest.writeString(this.orderCode);
        dest.writeString(this.orderNumber);
        dest.writeString(this.orderStatus);
        dest.writeString(this.processId);

        dest.writeString(this.deliveryTitle);
        dest.writeString(this.deliveryInfo);
        dest.writeString(this.paymentOutcome);
        dest.writeString(this.timeTitle);
        dest.writeString(this.timeSlot);
        dest.writeString(this.paymentMethod);
        dest.writeString(this.paymentListTitle);
        dest.writeString(this.summaryCode);
        dest.writeString(this.note);
        dest.writeString(this.recapTitle);
        dest.writeString(this.confirmLabel);
        dest.writeString(this.confirmMessage);
        dest.writeString(this.shippingNote);
        dest.writeString(this.receiptNote);
        dest.writeString(this.recapHeader);
        dest.writeString(this.outcomeTitle);

    }

    public String getPaymentListTitle(Activity activity) {
        if(paymentListTitle.equals("")){
            return activity.getResources().getString(R.string.title_paymentlist);
        } else{
            return this.paymentListTitle;
        }
    }

    public String getDeliveryInfo() {
        return this.deliveryInfo;
    }
}
