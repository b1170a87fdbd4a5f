/*
 * An order step reached from OrderMenuActivity. It reads the OrderParams from its intent, sends
 * ORDERSHIPPINGLIST with the item codes, quantities and sub-item values chosen there, and lists
 * the parsed shipping options. Tapping an option stores its code in the params as paymentOutcome
 * and opens OrderDateListActivity with them. The body stays invisible until a successful reply
 * fills the ShippingListAdapter.
 */
package it.nbf.mandorlacchio.ui.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.OrdershippingBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.SelectableAdapter;
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.model.RowList;
import it.nbf.mandorlacchio.model.ShippingItem;
import it.nbf.mandorlacchio.model.ShippingList;

import org.w3c.dom.Document;

public class OrderShippingActivity extends FidelityBaseActivity
{
    OrdershippingBinding binding;

    OrderParams orderData;

    /**
     * Built and attached in onCreate before the host call, so the reply handler only needs to fill
     * it.
     */
    ShippingListAdapter adapter;

    @Override
    public void onDocumentLoaded(Boolean success, Document document, String request, String message)
    {
        try
        {
            //in caso di successo
            if (success)
            {

                if (request.equals("ORDERSHIPPINGLIST"))
                {
                    BaseResponse response = new ShippingList(this);

                    response.setDocument(document);
                    response.parseResponse();


                    ShippingList list = (ShippingList) response;
                    if (list.isSuccess()) {
                        // Shown now because onCreate kept the body INVISIBLE while loading.
                        binding.bodyLayout.setVisibility(View.VISIBLE);

                        ShippingListAdapter adapter = this.adapter;
                        adapter.setItems4(list);

                        adapter.setItemClickListener(new SelectableAdapter.ItemClickListener()
                        {
                            @Override
                            public void onItemClick(RowList.Row item, int position)
                            {
                                Intent intent;
                                intent = new Intent(OrderShippingActivity.this, OrderDateListActivity.class);

                               // The shipping code is stored as paymentOutcome, which
                               // OrderDateListActivity sends as the fourth ORDERDATELIST
                               // parameter. The same params object is reused, so a second pick
                               // overwrites the first.
                               orderData.setPaymentOutcome(((ShippingItem)item).getCode());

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
            CrashLogger.recordCaughtException("SP_OrderShippingAct", "1-", ex);
            AlertDialogBuilder.showMessage(this, getString(R.string.lbl_erroreope));
        }
    }

    @Override
    public void onBackHeaderButtonClick(View view)
    {
        super.onBackHeaderButtonClick(view);
        // Finishing after the base handler makes the header back button return to the product
        // menu.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        binding = OrdershippingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.bodyLayout.setVisibility(View.INVISIBLE);

        orderData = OrderParams.fromIntent(this);
        setTitle(orderData.getDeliveryTitle(this));

        setHeaderBackground(binding.layout);
        setupBackButton();

        binding.txtDescr1.setTextColor(getFc02Color());

        // An empty delivery info hides the whole description row instead of showing an empty
        // label.
        if (orderData.getDeliveryInfo().equals(""))
        {
            binding.llDescr1.setVisibility(View.GONE);
        }
        else
        {
            binding.txtDescr1.setText(orderData.getDeliveryInfo());
        }


        RecyclerView recyclerView = binding.productList;

        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager
                = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        ShippingListAdapter adapter = new ShippingListAdapter();

        adapter.setLayoutRes(getFc02Color());
        adapter.setViewType(getBc02Color());

        this.adapter = adapter;


        recyclerView.setAdapter(this.adapter);

        // checkConnection is called just before online is read; offline shows the offline dialog
        // instead of calling the host.
        checkConnection();

        if (online)
        {
            // Only the three values set by OrderMenuActivity's forward button are sent, because
            // nothing else has been chosen yet.
            HostCalls.callHost(this, "ORDERSHIPPINGLIST", new String[] {orderData.getOrderNumber(),  orderData.getOrderStatus(), orderData.getProcessId()}, "SP_OrderShippingAct");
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
