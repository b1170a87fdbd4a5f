/*
 * Lets the user choose the options of one product and returns the choice to the calling screen.
 * The product arrives as a Parcelable extra and feeds a VariantSelectAdapter. The confirm button
 * is tinted and made clickable only while the adapter reports that every option is chosen, and it
 * is re-checked after each click in the list. Confirming returns the adapter's SelectedVariant
 * with RESULT_OK, while the header back button returns RESULT_CANCELED.
 */
package it.nbf.mandorlacchio.ui.orders;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.databinding.VariantSelectLayoutBinding;
import it.nbf.mandorlacchio.model.cart.Product;
import it.nbf.mandorlacchio.model.cart.SelectedVariant;

public class VariantSelectActivity extends FidelityBaseActivity {
    VariantSelectLayoutBinding binding;

    VariantSelectAdapter adapter;
    Product product;

    @Override
    public void onBackHeaderButtonClick(View view){
        super.onBackHeaderButtonClick(view);

        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState); // <---- super va sempre messo come primissima istruzione
        //richiesta parametri iniziali
        product = getIntent().getParcelableExtra("ORDER_PRODUCT_PARCELLABLE");
        // Without a product, onCreate stops before inflating the layout or creating the adapter.
        if(product == null){
            //impossibilea aprire videata
            CrashLogger.logDebug("SP_VariantSelectActivity", "112- product null");
            return;
        }
        //preparazione layout
        binding = VariantSelectLayoutBinding.inflate(getLayoutInflater()); //generazione layout a cui si aggiungono dinamicamente componenti
        setContentView(binding.getRoot());

        setTitle(product.getPrimaryText());
        setHeaderBackground(binding.layout);
        setupBackButton();

        //tutto ok posso creare lista
        binding.rv.setHasFixedSize(true);
        LinearLayoutManager layoutManager= new LinearLayoutManager(this);
        binding.rv.setLayoutManager(layoutManager);

        adapter = new VariantSelectAdapter(this);
        adapter.setProduct(product);
        // Each option click in the list recomputes the button state, so choosing the last missing
        // option enables confirm immediately.
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateConfirmButton();
            }
        });
        binding.rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Sets the initial button state, which already counts as complete if the adapter needs no
        // choices.
        updateConfirmButton();

    } //on create

    private void updateConfirmButton(){
        // The bc02 colour marks the button as active and light grey marks it as inactive;
        // clickability follows the same test.
        if (adapter.allOptionsChosen()) {
            //colora bottone
            SpUtility.tintButtonDrawables(binding.btnConferma, getBc02Color());
            binding.btnConferma.setClickable(true);
        } else {
            //scolora bottone
            SpUtility.tintButtonDrawables(binding.btnConferma, Color.LTGRAY);
            binding.btnConferma.setClickable(false);
        }
    }

    public void variantselect_onConfermaClick(View v){
        //conferma scelta variante
        if(!adapter.allOptionsChosen()) return;

        // The adapter builds the chosen options into one SelectedVariant, which is returned under
        // "ORDER_VARIANT_PARCELLABLE".
        SelectedVariant sv = adapter.getGroup();

        Intent intent = new Intent();
        intent.putExtra("ORDER_VARIANT_PARCELLABLE", sv);
        setResult(RESULT_OK, intent);
        finish();
    }
} //class
