/*
 * Common base for the app's screens, adding helpers to FragmentActivity. It provides a
 * connectivity flag, empty document-loaded callbacks for subclasses to override, a small line
 * store in private files, pixel and preference helpers, and logout navigation back to
 * MainActivity. Activity starts and finishes go through overrides that turn off the transition
 * animation. Each styling method builds a color string by prepending a prefix string resource to
 * the given value, and falls back to a color from string resources when parsing fails.
 */
package it.nbf.mandorlacchio.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import it.nbf.mandorlacchio.MainActivity;
import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.MenuItemParam;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.w3c.dom.Document;

public class BaseActivity extends FragmentActivity {


    /**
     * This is set only by checkConnection() and stays false until that method is called.
     */
    protected boolean online = false;
    protected AsyncTask task;
    /**
     * The preferences are cached lazily by getPreferences(), so read them through that method
     * because this field may still be null.
     */
    protected SharedPreferences preferences;

    protected void checkConnection() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The flag is reset first, so having no network service or no active network leaves it
        // false.
        online = false;

        if (connManager != null) {
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting())
                online = true;
        }
    }

    /**
     * Hooks for subclasses that load XML documents; the base versions ignore the result.
     */
    public void onDocumentLoaded(Boolean success, Document xml, String callID, String webpage) {
        //Does nothing by default

    }

    public void onDocumentLoadedWithDialog(Boolean success, Document xml, String callID, String webpage, ProgressDialog dialog) {
        //Does nothing by default

    }

    /**
     * Reads a file written by writeLines and turns each "#|#" back into a newline, but appends
     * lines with no separator between them. For example, texts "a\nb" and "c" are stored as lines
     * "a#|#b" and "c" and read back as "a\nbc". A missing file or read error is logged, and
     * whatever was read so far is returned, possibly "".
     */
    protected String readFile(String filename) {
        StringBuilder stringBuilder = new StringBuilder();

        try {
            InputStream inputStream = openFileInput(filename);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString.replace("#|#", "\n"));
                }

                inputStream.close();
            }
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_SPBaseActivity", "4-", e);
        }

        return stringBuilder.toString();
    }

    /**
     * Writes one line per parameter text, escaping embedded newlines as "#|#" so each entry stays
     * on one line. The old file is deleted first, and a write error partway through is logged and
     * leaves a partial file.
     */
    protected void writeLines(String filename, ArrayList<MenuItemParam> parameters) {
        try {
            deleteFile(filename);
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_SPBaseActivity", "1-", e);
        }

        FileOutputStream outputStream;

        try {
            outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
            try {
                for (int i = 0; i < parameters.size(); i++)
                    outputStream.write((parameters.get(i).getText().replace("\n", "#|#") + "\n").getBytes());
            } catch (IOException e) {
                CrashLogger.recordCaughtException("SP_SPBaseActivity", "2-", e);
            }

            try {
                outputStream.close();
            } catch (IOException e) {
                CrashLogger.recordCaughtException("SP_SPBaseActivity", "2-", e);
            }
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_SPBaseActivity", "3-", e);
        }
    }


    /**
     * Returns true only if the package manager finds the package; NameNotFoundException means
     * false.
     */
    protected boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Scarica un file dal webserver
     */
    public void downloadFile(String apacheURL, String destPath) {
        // Delegates with an empty call ID.
        downloadFileWithKey(apacheURL, destPath, "");
    }

    /**
     * The call ID is not passed on; the image is cached through GraphicUtility under destPath.
     */
    public void downloadFileWithKey(String apacheURL, String destPath, String callID) {
        GraphicUtility.cacheImage(this, apacheURL, destPath);
    }

    /**
     * Scales by densityDpi relative to the 160 dpi baseline and rounds the result. For example, 10
     * dp at 480 dpi gives 10 * 3 = 30 px.
     */
    public int dpToPx(int dp){
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * The field is static, so the timestamp is shared by every activity instance and survives a
     * change of screen.
     */
    private static long lastBackPressTime;
    /**
     * The first press shows a toast and records the time. A second press within 2000 ms finishes
     * the whole task and kills the process. For example, presses at 0 and 1500 ms exit, while
     * presses at 0 and 2500 ms only show the toast again.
     */
    public void exitOnDoubleBack(){
        if (lastBackPressTime + 2000 > System.currentTimeMillis()){
            finishAffinity();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
        else{
            Toast.makeText(getBaseContext(), getResources().getString(R.string.msg_alert_exit),
                    Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * The default shared preferences are loaded on the first call and reused afterwards.
     */
    public SharedPreferences getPreferences() {
        if (preferences == null)
            this.preferences = PreferenceManager.getDefaultSharedPreferences(this);

        return preferences;
    }

    /**
     * Exceptions are swallowed, for example when no view has focus, so the call then does nothing.
     */
    public void hideSoftKeyboard() {
        try{
            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) { }
    }

    public void logout() {
        logoutWithError("");
    }

    /**
     * MainActivity always receives LOGOUT=TRUE, and receives ERRDESCR only for a non-empty
     * description; this activity then finishes.
     */
    public void logoutWithError(String errorDescription) {

        //Logout + error description
        Intent it = new Intent(this, MainActivity.class);
        if (!errorDescription.equals(""))
            it.putExtra("ERRDESCR", errorDescription);

        it.putExtra("LOGOUT", "TRUE");
        startActivity(it);
        finish();
    }

    /**
     * Style the button according to the introduced parameters
     * @param color : Background color
     * @param textColor : Text color
     */
    public void styleButton(Button button, String color, String textColor) {
        //Background
        try {
            // parseColor throws for a malformed string, which selects the fallback resource.
            // Background, text and link colors each fall back on their own.
            button.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + color));
        } catch (Exception ex) {
            button.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_c02)));
        }

        //Text color
        try {
            button.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + textColor));
        } catch (Exception ex) {
            button.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_bc02)));
        }

        //Link text color
        try {
            button.setLinkTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + textColor));
        } catch (Exception ex) {
            button.setLinkTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_bc02)));
        }
    }
    /**
     * Same as styleButton but without a link color, and with different fallback resources for
     * background and text.
     */
    public void styleButtonSimple(Button button, String color, String textColor) {
        //Background
        try {
            button.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + color));
        } catch (Exception ex) {
            button.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_c01)));
        }

        //Text color
        try {
            button.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + textColor));
        } catch (Exception ex) {
            button.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_fc01)));
        }
    }

    /**
     * Passing 0, 0 after each start or finish turns off the transition animation.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(0, 0);
    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(0, 0);
    }

    /**
     * The view argument is ignored; the keyboard is hidden for whichever view has focus.
     */
    public void hideKeyboard(View view) {
        hideSoftKeyboard();
    }

    public void setLayoutBackgroundColor(LinearLayout layout, String color) {
        //Background
        try {
            layout.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + color));
        } catch (Exception ex) {
            layout.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_c02)));
        }
    }

    /**
     * All three colors share one try, so a single bad value resets background and text to the
     * fallbacks together and logs the error.
     */
    public void styleLayoutAndText(LinearLayout layout, TextView textView, String color, String textColor) {
        //Background
        try {
            layout.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + color));
            textView.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + color));
            textView.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + textColor));
        } catch (Exception ex) {
            CrashLogger.recordCaughtException("SP_SPBaseActivity", "6-", ex);
            layout.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_c01)));
            textView.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_c01)));
            textView.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_fc01)));
        }
    }

    /**
     * The divider height is applied whether or not the color parsed.
     */
    public void setListDivider(ListView ListView, String color, Integer height) {
        try {
            ListView.setDivider(new ColorDrawable(Color.parseColor(getString(R.string.lbl_prefcolor) + color)));
        } catch (Exception ex) {
            CrashLogger.recordCaughtException("SP_SPBaseActivity", "11-", ex);
            ListView.setDivider(new ColorDrawable(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_cbc03))));
        }

        ListView.setDividerHeight(height);
    }

    /**
     * Changes and returns the same drawable. SRC_ATOP tints only the pixels the drawable already
     * covers.
     */
    public Drawable tintDrawable(Drawable originalDrawable, String red) {
        //Tint the drawable with the given color
        try{
            originalDrawable.setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor) + red), PorterDuff.Mode.SRC_ATOP);
        } catch (Exception ex){
            originalDrawable.setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_bc02)), PorterDuff.Mode.SRC_ATOP);
        }

        return originalDrawable;
    }

    public void setLinkColor(TextView textView, String color) {
        try {
            textView.setLinkTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + color));
        } catch (Exception ex) {
            CrashLogger.recordCaughtException("SP_SPBaseActivity", "10-", ex);
            textView.setLinkTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_fc02)));
        }
    }

    /**
     * The fallback is the lbl_fc02 color. Unlike setLinkColor, this method does not log the parse
     * error.
     */
    public void setTextViewColor(TextView textView, String color) {
        try {
            textView.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + color));
        } catch (Exception ex) {
            textView.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_fc02)));
        }
    }
}
