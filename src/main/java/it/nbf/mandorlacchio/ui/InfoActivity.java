/*
 * Builds the info screen. onCreate inflates the binding, sets the title, header, menu and text
 * colors, and loads the logo. It then fills the description and email labels from preferences,
 * falling back to string resources. Separately, a counter on logo taps sends a test exception
 * report on every tenth tap.
 */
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
    /**
     * Counts taps since the last test report. It returns to 0 on the tenth tap, so each later run
     * of ten taps reports again.
     */
    private int logoClickCount = 0;

    // dopo 10 tocchi sul logo registra un'eccezione di prova
    public void info_onImgLogoClick(View view){
        logoClickCount++;
        // Testing for equality is enough because the counter is reset as soon as it reaches 10.
        // For example, taps 1 to 9 do nothing, and tap 10 reports and sets the count back to 0.
        if(logoClickCount==10){
            logoClickCount=0;
            try {
                // The exception is thrown and caught at once so that CrashLogger receives an
                // exception object with a real stack trace.
                throw new Exception();
            } catch (Exception e) {
                CrashLogger.recordCaughtException("SP_InfoActivity", "TEST EXCEPTION", e);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InfoLayoutBinding binding = InfoLayoutBinding.inflate(getLayoutInflater());
        View root = binding.getRoot();
        setContentView(root);

        // Both texts are replaced in every case by the preference-driven setText calls below.
        binding.infoLblDescr.setText(getResources().getString(R.string.lbl_info_descr));
        binding.infoLblEmail.setText(getResources().getString(R.string.lbl_info_email));

        String pPageTitle = getIntent().getStringExtra("TITOLO");
        setTitleWithFallback(pPageTitle, getResources().getString(R.string.title_info));

        LinearLayout layout = binding.infoLayout;
        setHeaderBackground(layout);
        setupMenu();

        binding.infoLblDescr.setTextColor(getFc02Color());
        binding.infoLblEmail.setTextColor(getFc02Color());
        binding.infoLblDescr.setTextColor(getFc02Color());
        binding.infoLblEmail.setLinkTextColor(getBc02Color());

        online = false;

        checkConnection();

        getHeaderHelper().infoLogo.loadInto(binding.infoImgLogo);


        TextView txtDescrPopup1 = binding.infoLblDescr;
        TextView txtDescrPopup2 = binding.infoLblEmail;
        // An empty or missing pref_infodescr1 falls back to lbl_info_descrwl. In the else branch
        // the value is already known to be non-empty, so the default passed to getString there
        // does not come into play.
        if (getPreferences().getString("pref_infodescr1", "").equals("") == true){
            txtDescrPopup1.setText(getString(R.string.lbl_info_descrwl));
        }
        else{
            txtDescrPopup1.setText(getPreferences().getString("pref_infodescr1", getString(R.string.lbl_info_descrwl)));
        }

        // The same rule applies to the second label, using pref_infodescr2 with lbl_info_emailwl
        // as the fallback.
        if (getPreferences().getString("pref_infodescr2", "").equals("") == true){
            txtDescrPopup2.setText(getString(R.string.lbl_info_emailwl));
        }
        else{
            txtDescrPopup2.setText(getPreferences().getString("pref_infodescr2", getString(R.string.lbl_info_emailwl)));
        }
    }
}
