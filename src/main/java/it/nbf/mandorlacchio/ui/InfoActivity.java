package it.nbf.mandorlacchio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.InfoLayoutBinding;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;

public class InfoActivity extends FidelityBaseActivity {
    private int logoClickCount = 0;

    // dopo 10 tocchi sul logo registra un'eccezione di prova
    public void info_onImgLogoClick(View view){
        logoClickCount++;
        if(logoClickCount==10){
            logoClickCount=0;
            try {
                throw new Exception();
            } catch (Exception e) {
                CrashLogger.logError("SP_InfoActivity", "TEST EXCEPTION", e);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InfoLayoutBinding binding = InfoLayoutBinding.inflate(getLayoutInflater());
        View root = binding.getRoot();
        setContentView(root);

        binding.descriptionText.setText(getResources().getString(R.string.lbl_info_descr));
        binding.emailText.setText(getResources().getString(R.string.lbl_info_email));

        String pPageTitle = getIntent().getStringExtra("TITOLO");
        setTitleWithFallback(pPageTitle, getResources().getString(R.string.title_info));

        LinearLayout layout = binding.infoLayout;
        setHeaderBackground(layout);
        setupMenu();

        binding.descriptionText.setTextColor(getFc02Color());
        binding.emailText.setTextColor(getFc02Color());
        binding.descriptionText.setTextColor(getFc02Color());
        binding.emailText.setLinkTextColor(getBc02Color());

        online = false;

        checkConnection();

        getHeaderHelper().logoHelper.applyTo(binding.logo);


        TextView txtDescrPopup1 = binding.descriptionText;
        TextView txtDescrPopup2 = binding.emailText;
        if (getPreferences().getString("pref_infodescr1", "").equals("") == true){
            txtDescrPopup1.setText(getString(R.string.lbl_info_descrwl));
        }
        else{
            txtDescrPopup1.setText(getPreferences().getString("pref_infodescr1", getString(R.string.lbl_info_descrwl)));
        }

        if (getPreferences().getString("pref_infodescr2", "").equals("") == true){
            txtDescrPopup2.setText(getString(R.string.lbl_info_emailwl));
        }
        else{
            txtDescrPopup2.setText(getPreferences().getString("pref_infodescr2", getString(R.string.lbl_info_emailwl)));
        }
    }
}
