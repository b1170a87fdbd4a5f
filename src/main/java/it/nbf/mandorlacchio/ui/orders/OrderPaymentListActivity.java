/*
 * An order step between the date list and the order form. It reads the OrderParams from its
 * intent, sends ORDERPAYMENTLIST with five of their values, and lists the parsed payment options
 * in a PaymentListAdapter. Tapping an option stores its code in the params and opens
 * OrderFormActivity with them. The body stays invisible until a successful reply arrives.
 */
package it.nbf.mandorlacchio.ui.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.OrderpaymentlistBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.SelectableAdapter;
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.model.OrderPaymentItem;
import it.nbf.mandorlacchio.model.OrderPaymentList;
import it.nbf.mandorlacchio.model.RowList;

import org.w3c.dom.Document;

public class OrderPaymentListActivity extends FidelityBaseActivity
{
    OrderpaymentlistBinding binding;

    OrderParams orderData;

    /**
     * Built and attached in onCreate before the host call; onDocumentLoaded only fills it.
     */
    PaymentListAdapter adapter;

    @Override
    public void onDocumentLoaded(Boolean success, Document document, String request, String message)
    {
        try
        {
            //in caso di successo
            if (success)
            {

                if (request.equals("ORDERPAYMENTLIST"))
                {
                    BaseResponse response = new OrderPaymentList(this);

                    response.setDocument(document);
                    response.parseResponse();

                    OrderPaymentList list = (OrderPaymentList) response;
                    if (list.isSuccess()) {
                        // Revealed here because onCreate set the body INVISIBLE while the list
                        // loads.
                        binding.bodyLayout.setVisibility(View.VISIBLE);

                        PaymentListAdapter adapter = this.adapter;
                        adapter.setItems3(list);

                        //riattivo un click-listener per la lista
                        adapter.setItemClickListener(new SelectableAdapter.ItemClickListener()
                        {
                            @Override
                            public void onItemClick(RowList.Row item, int position)
                            {
                                Intent intent;
                                intent = new Intent(OrderPaymentListActivity.this, OrderFormActivity.class);

                                // The payment code is stored as the note, which OrderFormActivity
                                // sends as the sixth parameter of ORDERFORMLIST and ORDERREQUEST.
                                orderData.setNote(((OrderPaymentItem)item).getCode());

                                // The same OrderParams instance is changed on each tap, so a later
                                // pick after coming back replaces the earlier note.
                                intent.putExtra("ORDINI_PARAM", orderData);
                                startActivity(intent);
                            }
                        });
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            else {
                AlertDialogBuilder.showMessage(this, message);
            }
        }
        catch (Exception ex)
        {
            CrashLogger.recordCaughtException("SP_OrderPaymentListAct", "1-", ex);
            AlertDialogBuilder.showMessage(this, getString(R.string.lbl_erroreope));
        }
    }

    @Override
    public void onBackHeaderButtonClick(View view)
    {
        super.onBackHeaderButtonClick(view);
        // Finishing after the base handler lets the header back button close this screen.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
       super.onCreate(savedInstanceState);

        binding = OrderpaymentlistBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        binding.bodyLayout.setVisibility(View.INVISIBLE);

        //estraggo i parametri dell'Intent (passato dall'attività precedente)
        OrderParams orderParams = OrderParams.fromIntent(this);
        orderData = orderParams;

        setTitle(orderData.getPaymentListTitle(this));

        setHeaderBackground(binding.layout);
        setupBackButton();

        binding.txtDescr1.setTextColor(getFc02Color());

        // An empty summary code hides the whole description row.
        if (orderParams.getSummaryCode().equals(""))
        {
            binding.llDescr1.setVisibility(View.GONE);
        }
        else
        {
            binding.txtDescr1.setText(orderParams.getSummaryCode());
        }


        RecyclerView recyclerView = binding.productList;

        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager
                = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        PaymentListAdapter adapter = new PaymentListAdapter();

        adapter.setLayoutRes(getFc02Color());
        adapter.setViewType(getBc02Color());

        this.adapter = adapter;


        recyclerView.setAdapter(this.adapter);

        // checkConnection is called just before online is read. When online is false, the offline
        // dialog replaces the host call.
        checkConnection();

        if (online)
        {
            // Five parameters: the three from OrderMenuActivity, the shipping code as
            // paymentOutcome, and the date code stored as paymentMethod by OrderDateListActivity.
            String[] params = {orderData.getOrderNumber(), orderData.getOrderStatus(), orderData.getProcessId(), orderData.getPaymentOutcome(), orderData.getPaymentMethod()};
            HostCalls.callHost(this, "ORDERPAYMENTLIST", params, "SP_OrderPaymentListAct");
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
        // Returning true consumes any touch that no child view handled, after hiding the keyboard.
        hideSoftKeyboard();
        return true;
    }
}
