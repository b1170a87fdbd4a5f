/*
 * A step of the order flow reached from OrderShippingActivity. It reads the OrderParams from its
 * intent, asks the host for ORDERDATELIST with four of their values, and shows the parsed rows in
 * a list. Tapping a row stores that row's code in the params through setPaymentMethod and passes
 * them on to OrderPaymentListActivity. The body stays invisible until a successful reply fills the
 * adapter, so an offline start or a failed call leaves only the header and the description row on
 * screen.
 */
package it.nbf.mandorlacchio.ui.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.OrderDateListLayoutBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.SelectableAdapter;
import it.nbf.mandorlacchio.helpers.SimpleRowAdapter;
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.model.DateTimeItem;
import it.nbf.mandorlacchio.model.DateTimeList;
import it.nbf.mandorlacchio.model.RowList;

import org.w3c.dom.Document;

public class OrderDateListActivity extends FidelityBaseActivity
{
    OrderDateListLayoutBinding binding;

    OrderParams orderData;

    /**
     * Created and attached to the RecyclerView in onCreate before the host call, so
     * onDocumentLoaded only fills this adapter and never builds one.
     */
    SimpleRowAdapter listAdapter;

    @Override
    public void onDocumentLoaded(Boolean success, Document document, String request, String message)
    {
        try
        {
            //in caso di successo
            if (success)
            {

                if (request.equals("ORDERDATELIST"))
                {
                    BaseResponse response = new DateTimeList(this, "AD_ArrayOf_orderdatelist");

                    response.setDocument(document);
                    response.parseResponse();
                    DateTimeList list = (DateTimeList) response;
                    if (list.isSuccess()) {
                        // The body was set INVISIBLE in onCreate and is revealed only at this
                        // point, once there are rows to show.
                        binding.bodyLayout.setVisibility(View.VISIBLE);

                        SimpleRowAdapter adapter = listAdapter;

                        adapter.setItems(list);

                        //riattivo un click-listener per la lista
                        adapter.setItemClickListener(new SelectableAdapter.ItemClickListener()
                        {
                            @Override
                            public void onItemClick(RowList.Row item, int position)
                            {
                                Intent intent;
                                intent = new Intent(OrderDateListActivity.this, OrderPaymentListActivity.class);

                                // The chosen row's code goes into the params through
                                // setPaymentMethod. OrderPaymentListActivity sends it as the fifth
                                // ORDERPAYMENTLIST parameter.
                                orderData.setPaymentMethod(((DateTimeItem) item).getCode());

                                // The same OrderParams instance is changed and sent again on each
                                // tap. Coming back and picking another row overwrites the earlier
                                // choice before the params are passed on.
                                intent.putExtra("ORDINI_PARAM", orderData);
                                startActivity(intent);
                            }
                        });
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            else {
                // When the call itself fails, the message it returned is shown unchanged.
                AlertDialogBuilder.showMessage(this, message);
            }
        }
        catch (Exception ex)
        {
            CrashLogger.recordCaughtException("SP_OrderDateListAct", "1-", ex);
            AlertDialogBuilder.showMessage(this, getString(R.string.lbl_erroreope));
        }
    }

    @Override
    public void onBackHeaderButtonClick(View view)
    {
        super.onBackHeaderButtonClick(view);
        // Calling finish after the base handler makes the header back button also close this
        // screen, returning to the activity that started it.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = OrderDateListLayoutBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        orderData = OrderParams.fromIntent(this);

        setTitle(orderData.getTimeTitle(this));
        setHeaderBackground(binding.layout);
        setupBackButton();

        // INVISIBLE rather than GONE keeps the body's space in the layout while the list loads.
        binding.bodyLayout.setVisibility(View.INVISIBLE);

        binding.txtDescr.setTextColor(getFc02Color());
        // An empty time slot hides the whole description row instead of showing an empty label.
        if (orderData.getTimeSlot().equals(""))
        {
            binding.llDescr.setVisibility(View.GONE);
        }
        else {
            binding.txtDescr.setText(orderData.getTimeSlot());
        }

        RecyclerView recyclerView = binding.rv;

        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager
                = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        //***2 dichiarare l'adapter specifico
        SelectableAdapter adapter = new SimpleRowAdapter();

        adapter.setTextColor(getFc02Color());
        adapter.setBackgroundColor(getBc02Color());

        listAdapter = (SimpleRowAdapter) adapter;

        recyclerView.setAdapter(listAdapter);

        // checkConnection is called just before online is read, so the host call is attempted only
        // when the check passes. Otherwise the offline dialog is shown.
        checkConnection();

        if (online)
        {
            // The order is number, status, processId, paymentOutcome. The first three come from
            // OrderMenuActivity and the fourth is the shipping code chosen on the previous screen.
            String[] params = {orderData.getOrderNumber(), orderData.getOrderStatus(), orderData.getProcessId(), orderData.getPaymentOutcome()};
            HostCalls.callHost(this, "ORDERDATELIST", params, "SP_OrderDateListAct");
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
        // Returning true consumes any touch that no child view handled, after the keyboard is
        // hidden.
        hideSoftKeyboard();
        return true;
    }

}
