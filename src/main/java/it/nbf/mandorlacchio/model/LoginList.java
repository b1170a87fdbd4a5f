/*
 * Reads the login response: a paged list of menu entries, plus graphic and login-screen settings
 * that parseApplicationData saves to SharedPreferences before handing the element to the base
 * class. Entries come in through addItem, which keeps only those with a code, and through
 * addSectionHeader, which keeps every header. requestNextBlock appends a hidden placeholder entry,
 * and onBlockChanged expects that entry to still be last and removes it. The list can be written
 * to a Parcel, with the superclass state first and the entries after it.
 */
package it.nbf.mandorlacchio.model;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.ImageHandler;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class LoginList extends PagedList<MenuEntry> implements Parcelable {

    /**
     * Reads in the order writeToParcel writes: superclass state first, then the MenuEntry list
     * rebuilt through MenuEntry.CREATOR.
     */
    protected LoginList(Parcel in) {
        super(in);
        setItems(in.createTypedArrayList(MenuEntry.CREATOR));
    }

    public static final Creator<LoginList> CREATOR = new Creator<LoginList>() {
        @Override
        public LoginList createFromParcel(Parcel in) {
            return new LoginList(in);
        }

        @Override
        public LoginList[] newArray(int size) {
            return new LoginList[size];
        }
    };

    public LoginList(BaseActivity content) {
        super(content, "AD_ArrayOf_loginlist");
    }

    /**
     * Supplies a new empty LinkedList each time it is called.
     */
    @Override
    protected List<MenuEntry> validate() {
        return new LinkedList<>();
    }

    @Override
    protected boolean getFirstInputPosition() {
        return true;
    }

    /**
     * Expects the hidden entry that requestNextBlock appended to be last and removes it. If the
     * last entry is visible, it is kept and error code "100" is logged instead. An empty list
     * makes get(-1) throw IndexOutOfBoundsException.
     */
    @Override
    protected void onBlockChanged() {
        int lastPos = getItems().size() - 1;
        MenuEntry current = getItems().get(lastPos);

        if (current.isHidden())
            getItems().remove(lastPos);
        else
            CrashLogger.logError("SP_StartupResponseClass", "100");
    }

    /**
     * No file descriptors are written, so the Parcelable contents flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    protected void parseApplicationData(XmlReader reader, Element xe) {

        // The ImageHandler supplies the preference keys for the splash logo and for the menu,
        // back, action and refresh icons, which are not stored under fixed strings.
        ImageHandler iHand = new ImageHandler(getContext());
        // All values go through one editor, so they are stored together by the single apply call
        // below.
        SharedPreferences.Editor editor = getContext().getPreferences().edit();

        // Each element AD_GRAF_x is stored under the key pref_x, except bg04 and bgb06 to bgb09,
        // whose keys come from the ImageHandler.
        editor.putString("pref_c01", reader.readValue(xe, "AD_GRAF_c01"));
        editor.putString("pref_fc01", reader.readValue(xe, "AD_GRAF_fc01"));
        editor.putString("pref_bc01", reader.readValue(xe, "AD_GRAF_bc01"));
        editor.putString("pref_sd01", reader.readValue(xe, "AD_GRAF_sd01"));

        editor.putString("pref_c02", reader.readValue(xe, "AD_GRAF_c02"));
        editor.putString("pref_fc02", reader.readValue(xe, "AD_GRAF_fc02"));
        editor.putString("pref_bc02", reader.readValue(xe, "AD_GRAF_bc02"));

        editor.putString("pref_c03", reader.readValue(xe, "AD_GRAF_c03"));
        editor.putString("pref_fc03", reader.readValue(xe, "AD_GRAF_fc03"));

        editor.putString("pref_cc03", reader.readValue(xe, "AD_GRAF_cc03"));
        editor.putString("pref_cfc03", reader.readValue(xe, "AD_GRAF_cfc03"));
        editor.putString("pref_cbc03", reader.readValue(xe, "AD_GRAF_cbc03"));
        editor.putString("pref_scc03", reader.readValue(xe, "AD_GRAF_scc03"));
        editor.putString("pref_sca03", reader.readValue(xe, "AD_GRAF_sca03"));
        editor.putString("pref_ca03", reader.readValue(xe, "AD_GRAF_ca03"));
        editor.putString("pref_hbg03", reader.readValue(xe, "AD_GRAF_hbg03"));
        editor.putString("pref_lv03", reader.readValue(xe, "AD_GRAF_lv03"));
        editor.putString("pref_lvc03", reader.readValue(xe, "AD_GRAF_lvc03"));
        editor.putString("pref_lva03", reader.readValue(xe, "AD_GRAF_lva03"));

        editor.putString("pref_ta03", reader.readValue(xe, "AD_GRAF_ta03"));
        editor.putString("pref_tad03", reader.readValue(xe, "AD_GRAF_tad03"));

        editor.putString("pref_c04", reader.readValue(xe, "AD_GRAF_c04"));
        editor.putString("pref_fc04", reader.readValue(xe, "AD_GRAF_fc04"));
        editor.putString(iHand.splashLogo.getPrefKey(), reader.readValue(xe, "AD_GRAF_bg04"));
        editor.putString("pref_sd04", reader.readValue(xe, "AD_GRAF_sd04"));

        editor.putString("pref_c05", reader.readValue(xe, "AD_GRAF_c05"));
        editor.putString("pref_fc05", reader.readValue(xe, "AD_GRAF_fc05"));
        editor.putString("pref_bc05", reader.readValue(xe, "AD_GRAF_bc05"));
        editor.putString("pref_cc05", reader.readValue(xe, "AD_GRAF_cc05"));
        editor.putString("pref_cfc05", reader.readValue(xe, "AD_GRAF_cfc05"));
        editor.putString("pref_cbc05", reader.readValue(xe, "AD_GRAF_cbc05"));
        editor.putString("pref_sd05", reader.readValue(xe, "AD_GRAF_sd05"));

        editor.putString(iHand.menuIcon.getPrefKey(), reader.readValue(xe, "AD_GRAF_bgb06"));
        editor.putString("pref_tb06", reader.readValue(xe, "AD_GRAF_tb06"));
        editor.putString("pref_cb06", reader.readValue(xe, "AD_GRAF_cb06"));
        editor.putString(iHand.backIcon.getPrefKey(), reader.readValue(xe, "AD_GRAF_bgb07"));
        editor.putString("pref_tb07", reader.readValue(xe, "AD_GRAF_tb07"));
        editor.putString("pref_cb07", reader.readValue(xe, "AD_GRAF_cb07"));
        editor.putString(iHand.actionIcon.getPrefKey(), reader.readValue(xe, "AD_GRAF_bgb08"));
        editor.putString("pref_tb08", reader.readValue(xe, "AD_GRAF_tb08"));
        editor.putString("pref_cb08", reader.readValue(xe, "AD_GRAF_cb08"));
        editor.putString(iHand.refreshIcon.getPrefKey(), reader.readValue(xe, "AD_GRAF_bgb09"));
        editor.putString("pref_tb09", reader.readValue(xe, "AD_GRAF_tb09"));
        editor.putString("pref_cb09", reader.readValue(xe, "AD_GRAF_cb09"));

        editor.putString("pref_aic10", reader.readValue(xe, "AD_GRAF_aic10"));
        editor.putString("pref_ais10", reader.readValue(xe, "AD_GRAF_ais10"));
        editor.putString("pref_c11", reader.readValue(xe, "AD_GRAF_c11"));
        editor.putString("pref_fc11", reader.readValue(xe, "AD_GRAF_fc11"));

        // Login-screen settings follow the same rule: element AD_LOG_x is stored under pref_LOG_x.
        editor.putString("pref_LOG_login_tipo", reader.readValue(xe, "AD_LOG_login_tipo"));
        editor.putString("pref_LOG_login_placeholder", reader.readValue(xe, "AD_LOG_login_placeholder"));
        editor.putString("pref_LOG_password_tipo", reader.readValue(xe, "AD_LOG_password_tipo"));
        editor.putString("pref_LOG_password_placeholder", reader.readValue(xe, "AD_LOG_password_placeholder"));
        editor.putString("pref_LOG_accedi_titolo", reader.readValue(xe, "AD_LOG_accedi_titolo"));
        editor.putString("pref_LOG_forgotpwd_attivo", reader.readValue(xe, "AD_LOG_forgotpwd_attivo"));
        editor.putString("pref_LOG_forgotpwd_titolo", reader.readValue(xe, "AD_LOG_forgotpwd_titolo"));
        editor.putString("pref_LOG_forgotpwd_tipo", reader.readValue(xe, "AD_LOG_forgotpwd_tipo"));
        editor.putString("pref_LOG_forgotpwd_messaggio01", reader.readValue(xe, "AD_LOG_forgotpwd_messaggio01"));
        editor.putString("pref_LOG_forgotpwd_messaggio02", reader.readValue(xe, "AD_LOG_forgotpwd_messaggio02"));
        editor.putString("pref_LOG_forgotpwd_placeholder", reader.readValue(xe, "AD_LOG_forgotpwd_placeholder"));

        // apply updates the in-memory preferences at once and writes them to disk in the
        // background. The base class is called only after this, so the settings are already in
        // place when it continues with the element.
        editor.apply();

        super.parseApplicationData(reader, xe);
    }

    /**
     * Appends a hidden placeholder as the list's last entry, the one onBlockChanged later removes.
     */
    @Override
    protected void requestNextBlock() {
        getItems().add(MenuEntry.createHidden(getContext()));
    }

    /**
     * Builds a MenuEntry from the element and drops it when it has no code, so such elements never
     * reach the list.
     */
    @Override
    protected void addItem(XmlReader reader, Element xe) {
        MenuEntry toAdd = new MenuEntry(getContext(), reader, xe);
        if (toAdd.hasCode())
            getItems().add(toAdd);

    }

    @Override
    protected void addSectionHeader(XmlReader reader, Element xe) {
        getItems().add(MenuEntry.fromSection(reader, xe));
    }

    /**
     * The order must match the Parcel constructor: superclass state first, then the typed entry
     * list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(getItems());
    }
}
