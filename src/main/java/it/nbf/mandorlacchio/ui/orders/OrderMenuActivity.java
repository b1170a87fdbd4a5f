/*
 * The entry point of the order flow. It is started with a MenuItemParam, from which it creates the
 * OrderParams, and loads the product list with ORDERITEMLIST, sent without parameters. The parsed
 * OrderItemList goes to an OrderVariantAdapter and also feeds a totals bar, which refreshTotals
 * reads again after every row click. The forward button copies the item codes, quantities and
 * sub-item values into the params and opens OrderShippingActivity, where the chain of later
 * screens continues.
 */
package it.nbf.mandorlacchio.ui.orders;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.OrdermenuBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.SelectableAdapter;
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.OrderItemList;
import it.nbf.mandorlacchio.model.RowList;

import org.w3c.dom.Document;

public class OrderMenuActivity extends FidelityBaseActivity
{
    OrderVariantAdapter adapter;
    OrdermenuBinding binding;

    /**
     * Set only by an ORDERITEMLIST reply and null until one arrives.
     */
    private OrderItemList orderSummary;

    OrderParams orderData;


    @SuppressLint("SetTextI18n")
    private void refreshTotals()
    {
        LinearLayout llQuantity = findViewById(R.id.ordermenu_llquantity);
        LinearLayout llPrice = findViewById(R.id.ordermenu_llprice);

        binding.totPrice.setText(orderSummary.getTotalPrice());
        binding.totQuantity.setText(Integer.toString(orderSummary.getTotalQuantity()));

        int visibility = orderSummary.getTotalQuantity() > 0 ? View.VISIBLE : View.INVISIBLE;
        llQuantity.setVisibility(visibility);
        llPrice.setVisibility(visibility);
    }

    @Override
    public void onDocumentLoaded(Boolean success, Document document, String request, String message)
    {
        try
        {
            //in caso di successo
            if (success)
            {
                if (request.equals("ORDERITEMLIST"))
                {
                    BaseResponse response = new OrderItemList(this);

                    response.setDocument(document);
                    response.parseResponse();

                    // orderSummary is replaced even when isSuccess is false. Only the display
                    // steps below depend on success.
                    orderSummary = (OrderItemList) response;
                    if (orderSummary.isSuccess()) {
                        refreshTotals();

                        // The totals bar was GONE since onCreate and appears with the first
                        // successful list.
                        binding.lotalLayout.setVisibility(View.VISIBLE);

                        OrderVariantAdapter adapter = this.adapter;

                        adapter.setOrder(orderSummary);

                        //riattivo un click-listener per la lista
                        adapter.setItemClickListener(new SelectableAdapter.ItemClickListener()
                        {
                            @Override
                            public void onItemClick(RowList.Row item, int position)
                            {
                                // Each row click reads the totals again from the OrderItemList, so
                                // the bar follows whatever the row click changed.
                                refreshTotals();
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
            CrashLogger.recordCaughtException("SP_OrderMenuAct", "1-", ex);
            AlertDialogBuilder.showMessage(this, getString(R.string.lbl_erroreope));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentResult)
    {
        super.onActivityResult(requestCode, resultCode, intentResult);
        // Results are forwarded to the adapter, so rows that start other activities receive their
        // answers.
        adapter.onActivityResult(requestCode, resultCode, intentResult);
    }


    public void onAvantiClick(View view)
    {
        // Nothing happens while the total quantity is zero. Otherwise the three lists fill
        // orderNumber, orderStatus and processId, which are the first three parameters of every
        // later host call in this flow.
        if (orderSummary.getTotalQuantity() > 0)
        {
            //passo il riepilogo completo al parametro extra
            Intent intent = new Intent(this, OrderShippingActivity.class);

            orderData.setOrderNumber(orderSummary.getItemCodes());
            orderData.setOrderStatus(orderSummary.getItemQuantities());
            orderData.setProcessId(orderSummary.getSubItemValues());

            intent.putExtra("ORDINI_PARAM", orderData);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //verifico il parametro menu passato nell'Intent
        Intent openIntent = getIntent();
        MenuItemParam orderMenuParam = openIntent.getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");

        // Without the extra, onCreate returns before inflating any layout, so neither the screen
        // nor the host call is set up.
        if (null == orderMenuParam)
        {
            CrashLogger.logError("SP_OrderMenuAct", "111- menuItemParam null");
            return;
        }

        //passando il menuparam creo una nuova istanza dei parametri, inserendo subito il param iniziale
        orderData = new OrderParams(orderMenuParam);


        binding = OrdermenuBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        setTitle(orderData.getOrderTitle(this));
        setHeaderBackground(binding.ordermenuLayout);
        setupMenu();

        // GONE takes no space until a successful reply makes the bar visible.
        binding.lotalLayout.setVisibility(View.GONE);

        binding.lotalBackgroundLayout.setBackgroundColor(getC01Color());

        // The currency label comes from the stored preference and falls back to the lbl_euro
        // string.
        binding.totValuta.setText(getPreferences().getString("pref_servimportovaluta", getString(R.string.lbl_euro)));

        binding.totValuta.setTextColor(getFc01Color());
        binding.totQuantity.setTextColor(getFc01Color());
        binding.totPrice.setTextColor(getFc01Color());

        binding.txtAvanti.setTextColor(getBc01Color());

        // A non-empty order code replaces the forward button's text; an empty one keeps the text
        // from the layout.
        if (!orderData.getOrderCode().equals(""))
        {
            binding.txtAvanti.setText(orderData.getOrderCode());
        }


        RecyclerView recyclerView = binding.productList;

        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new OrderVariantAdapter(this);

        adapter.setTextColor(getFc02Color());
        adapter.setBackgroundColor(getBc02Color());

        recyclerView.setAdapter(adapter);

        checkConnection();

        if (online)
        {
            // The request is sent with null parameters; this first list depends on nothing chosen
            // yet.
            HostCalls.callHost(this, "ORDERITEMLIST", null, "SP_OrderMenuAct");
        }
        else
        {
            AlertDialogBuilder.showOfflineError(this);
        }
    }

}
