/*
 * The last order step before payment. It loads the order form with ORDERFORMLIST and shows it
 * through an SPFormAdapter. On confirmation it validates the form and sends ORDERREQUEST with the
 * form's joined keys and values added to the params. A successful ORDERREQUEST reply is handed to
 * orderData.applyCart. showConfirmedForm switches the screen to read-only, so the confirm button
 * opens the payment page in WebActivity instead of asking again. That page answers under request
 * code 257, and its script result goes to orderData.handlePaymentResponse.
 */
package it.nbf.mandorlacchio.ui.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.OrderFormLayoutBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.model.OrderFormList;
import it.nbf.mandorlacchio.model.UrlMessageInfo;
import it.nbf.mandorlacchio.spform.SPFormAdapter;
import it.nbf.mandorlacchio.ui.webview.WebActivity;
import it.nbf.mandorlacchio.ui.webview.WebParam;

import org.w3c.dom.Document;

public class OrderFormActivity extends FidelityBaseActivity
{
    /**
     * False until showConfirmedForm runs. While false, the confirm button asks for confirmation
     * and sends ORDERREQUEST. Once true, the same button opens the payment page.
     */
    private boolean                  confirmed = false;
    /**
     * Built in onCreate and attached to the RecyclerView before any host call. Host replies and
     * activity results both go through it, so it must exist before anything can come back.
     */
    private SPFormAdapter            form;
    OrderFormLayoutBinding binding;

    OrderParams orderData;

    @Override
    public void onDocumentLoaded(Boolean success, Document document, String request, String message)
    {
        try
        {
            //in caso di successo
            if (success)
            {
                if (request.equals("ORDERFORMLIST"))
                {
                    BaseResponse response = new OrderFormList(this);

                    response.setDocument(document);
                    response.parseResponse();


                    OrderFormList list = (OrderFormList) response;
                    if (list.isSuccess()) {
                        // The items are set first and refresh then redraws the rows. The body
                        // becomes visible only after both steps, and only for a successful reply.
                        form.setItems(list);
                        form.refresh();
                        binding.bodyLayout.setVisibility(View.VISIBLE);
                    }
                }
                else if (request.equals("ORDERREQUEST"))
                {
                    BaseResponse response = new UrlMessageInfo(this);
                    response.setDocument(document);
                    // Dialogs are switched off for this parse so that the branch below picks the
                    // single message to show.
                    response.setShowAllDialogs(false);
                    response.parseResponse();


                    UrlMessageInfo urlMessage = (UrlMessageInfo) response;
                    if (urlMessage.isSuccess())
                    {
                        // The whole UrlMessageInfo goes to applyCart. What happens next is decided
                        // by OrderParams, not by this activity.
                        orderData.applyCart(this, urlMessage);
                    }
                    else {
                        // One message is chosen in order: a host status other than "0" wins, then
                        // an app status other than "0", otherwise a debug log and the generic
                        // error. For example, hostStatus "0" with appStatus "3" shows the app
                        // message.
                        if (!urlMessage.getHostStatus().equals("0"))
                        {
                            message = urlMessage.getHostMessage();
                        }
                        else if (!urlMessage.getAppStatus().equals("0"))
                        {
                            message = urlMessage.getAppMessage();
                        }
                        else
                        {
                            CrashLogger.logDebug("SP_OrderFormAct", "400");
                            message = getString(R.string.lbl_erroreope);
                        }

                        AlertDialogBuilder.showMessage(this, message);

                    }
                }
            }
            else {
                AlertDialogBuilder.showMessage(this, message);
            }
        }
        catch (Exception ex)
        {
            CrashLogger.recordCaughtException("SP_OrderFormAct", "1-", ex);
            AlertDialogBuilder.showMessage(this, getString(R.string.lbl_erroreope));
        }
    }


    /**
     * Sets confirmed so the next confirm tap goes to openPaymentWeb. It hides the back buttons and
     * makes the form read-only, and refresh redraws the rows in that state.
     */
    public void showConfirmedForm() {


        confirmed = true;

        hideBackButtons();

        form.setReadOnly(Boolean.TRUE);
        form.refresh();

    }

    /**
     * Starts the outcome screen with the current params. With CLEAR_TASK and NEW_TASK together,
     * the earlier order screens are removed, so going back from the outcome screen does not return
     * here.
     */
    public void openOrderResult() {
        Intent intent = new Intent(this, OrderRequestEsitoActivity.class);

        intent.putExtra("ORDINI_PARAM", orderData);
        // Clear the existing task before the activity is started.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The activity started becomes a new task within the history stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * The page title comes from getSummaryHeader and the URL from getCartCode. It is started for a
     * result with code 257 so that onActivityResult can tell the payment page apart from other
     * results.
     */
    public void openPaymentWeb() {
        // creo intent apertura pagina web di sicurezza
        Intent intent = new Intent(this, WebActivity.class);

        WebParam webParam = new WebParam();
        webParam.setTitle(orderData.getSummaryHeader(this));
        webParam.setUrl(orderData.getCartCode());

        intent.putExtra("WEBACTIVITY_PARAM", webParam);
        startActivityForResult(intent, 257);


    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentResult)
    {
        super.onActivityResult(requestCode, resultCode, intentResult);
        // Every result goes to the form first, whatever its request code, so that form fields
        // which start other activities get their answers. Only code 257 is then handled as the
        // payment page.
        form.onElementSelected(requestCode, resultCode, intentResult);

        if (requestCode == 257) {
            // A missing result intent or a missing WebParam is logged, shows the generic error and
            // stops, so handlePaymentResponse is never reached.
            if (intentResult == null) {
                CrashLogger.logError("SP_OrderFormAct", "data null");
                AlertDialogBuilder.showMessage(this, getString(R.string.lbl_erroreope));
                return;
            }
            WebParam webParam = intentResult.getParcelableExtra("WEBACTIVITY_PARAM");
            if (webParam == null) {
                CrashLogger.logError("SP_OrderFormAct", "webParam null");
                AlertDialogBuilder.showMessage(this, getString(R.string.lbl_erroreope));
                return;
            }
            // A cancel with a non-empty result URL shows that text as a message. A cancel with an
            // empty one ends without any dialog.
            if (resultCode == RESULT_CANCELED && !webParam.getResultUrl().equals(""))
            {
                AlertDialogBuilder.showMessage(this, webParam.getResultUrl());
            }

            // Only RESULT_OK forwards the page's script result, after logging it at info level.
            if (resultCode == RESULT_OK) {
                CrashLogger.logInfo("SP_OrderFormAct", "RISPOSTA PAGAMENTO: " + webParam.getJsResult());
                orderData.handlePaymentResponse(this, webParam.getJsResult());
            }
        }
    }

    @Override
    public void onBackHeaderButtonClick(View view)
    {
        super.onBackHeaderButtonClick(view);
        // Finishing after the base handler makes the header back button close this screen.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = OrderFormLayoutBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        orderData = OrderParams.fromIntent(this);

        setTitle(orderData.getRecapTitle(this));
        setHeaderBackground(binding.layout);
        setupBackButton();

        SpUtility.tintButtonDrawables(binding.btnConferma, getBc02Color());
        SpUtility.tintButtonDrawables(binding.btnAnnulla, getBc02Color());

        // Kept INVISIBLE until a successful ORDERFORMLIST reply has filled the form.
        binding.bodyLayout.setVisibility(View.INVISIBLE);


        SPFormAdapter adapter = new SPFormAdapter(this);
        adapter.setTextColor(getFc02Color());
        adapter.setHintColor(getBc02Color());

        adapter.setValueIndex(Gravity.END);
        adapter.setCodeIndex(50);
        form = adapter;


        RecyclerView recyclerView = findViewById(R.id.orderform_rvForm);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(form);

        checkConnection();

        if (online)
        {
            // Six parameters: the five used by ORDERPAYMENTLIST plus the note, which holds the
            // payment code chosen in OrderPaymentListActivity.
            String[] params = {orderData.getOrderNumber(), orderData.getOrderStatus(), orderData.getProcessId(), orderData.getPaymentOutcome(), orderData.getPaymentMethod(), orderData.getNote()};
            HostCalls.callHost(this, "ORDERFORMLIST", params, "SP_OrderFormAct");
        }
        else
        {
            AlertDialogBuilder.showOfflineError(this);
        }
    }

    //intercetta il tocco schermo e nasconde la tastiera (se attiva)
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        hideSoftKeyboard();
        return true;
    }

    public void orderform_onAnnullaClick(View view)
    {
        // Cancel uses the base activity's openSavedMenuItem in both the normal and the confirmed
        // state.
        super.openSavedMenuItem();
    }

    /**
     * The confirmed flag chooses between two actions: opening the payment page directly, or asking
     * for confirmation before sending the request.
     */
    public void orderform_onConfermaClick(View view)
    {
        if (confirmed) {
            openPaymentWeb();
        } else
        {
            //chiedo se avviare operazione di invio (schermata di ok)
            AlertDialogBuilder alert = new AlertDialogBuilder(this);

            alert.setTitle(orderData.getConfirmLabel(this));
            alert.setMessage(orderData.getConfirmMessage(this));

            alert.setShowPositive(true);
            alert.setShowNegative(true);

            alert.setPositiveListener(new AlertDialogBuilder.PositiveListener() {
                @Override
                public void onConfirm() {

                    hideSoftKeyboard();

                    // An empty string from validate means the form is valid. Any other text is the
                    // error, so validate runs a second time to fill the error dialog below.
                    if (form.validate().equals(""))
                    {
                        // Both joined strings are stored before the call so that they go out as
                        // the seventh and eighth ORDERREQUEST parameters.
                        orderData.setShippingNote(form.joinKeys());
                        orderData.setReceiptNote(form.joinValues());

                        HostCalls.callHost(
                                OrderFormActivity.this,
                                "ORDERREQUEST",
                                new String[] {
                                        orderData.getOrderNumber(),
                                        orderData.getOrderStatus(),
                                        orderData.getProcessId(),
                                        orderData.getPaymentOutcome(),
                                        orderData.getPaymentMethod(),
                                        orderData.getNote(),
                                        orderData.getShippingNote(),
                                        orderData.getReceiptNote()
                                },
                                "SP_OrderFormAct");
                    }
                    else
                    {
                        AlertDialogBuilder alert = new AlertDialogBuilder(OrderFormActivity.this);
                        alert.setMessage(form.validate());
                        alert.setTitle(getString(R.string.lbl_erroreoperazione));
                        alert.show();
                    }
                }
            });
            //mostro schermata conferma
            alert.show();
        }
    }
}
