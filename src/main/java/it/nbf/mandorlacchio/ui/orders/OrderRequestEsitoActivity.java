/*
 * The order outcome screen: it fills two text lines and an optional button from the OrderParams in
 * its intent, and the button returns to the saved menu item.
 */
package it.nbf.mandorlacchio.ui.orders;

import android.os.Bundle;
import android.view.View;

import it.nbf.mandorlacchio.databinding.OrderrequestesitoBinding;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;

public class OrderRequestEsitoActivity extends FidelityBaseActivity
{
    OrderParams orderData;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        OrderrequestesitoBinding binding = OrderrequestesitoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        orderData = OrderParams.fromIntent(this);
        setTitle(orderData.getOutcomeTitle(this));

        setHeaderBackground(binding.layout);
        setupMenu();

        // The button stays hidden unless getCustomerPhone is non-empty. In that case it is shown
        // with that value as its label.
        binding.btnNuovo.setVisibility(View.INVISIBLE);

        binding.txtDescrEsito.setTextColor(getFc02Color());
        binding.txtMessaggio.setTextColor(getFc02Color());
        SpUtility.tintButtonDrawables(binding.btnNuovo, getBc02Color());

        binding.txtDescrEsito.setText(orderData.getCustomerName());
        binding.txtMessaggio.setText(orderData.getCustomerAddress());

        if (!orderData.getCustomerPhone().equals(""))
        {
            binding.btnNuovo.setVisibility(View.VISIBLE);

            binding.btnNuovo.setText(orderData.getCustomerPhone());
        }
    }

    public void orderrequestesito_onNuovoClick(View view)
    {
        // Goes back through the base activity's saved menu item; this screen's task was started
        // fresh by OrderFormActivity.
        openSavedMenuItem();
    }
}
