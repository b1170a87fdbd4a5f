/*
 * Checks the STARTUP reply: the login screen's rows grouped by section, the settings stored for
 * the login and menu screens, and the list's passing through a Parcel. parse wraps the data in a
 * reply with a chosen host status; the host text is always Servizio sospeso. describe flattens the
 * entries so one list can be compared before and after the Parcel. A non-zero host status gives a
 * failed list with a host message built from that text and the status.
 */
package it.nbf.mandorlacchio.model;

import android.content.SharedPreferences;
import android.os.Parcel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import it.nbf.mandorlacchio.AppDriver;
import it.nbf.mandorlacchio.helpers.ImageHandler;
import it.nbf.mandorlacchio.helpers.XmlReader;
import it.nbf.mandorlacchio.ui.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The STARTUP reply: the login screen's rows by section, and the settings the login and menu screens read. */
@RunWith(RobolectricTestRunner.class)
public class LoginListStartupTest {
    private AppDriver app;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Builds a reply with the given host status and the fixed host text Servizio sospeso, then
     * parses it with dialogs off.
     */
    private LoginList parse(String hostStatus, String appData) {
        String xml = "<Response><HostData><HD_stato>" + hostStatus + "</HD_stato><HD_descr>Servizio sospeso</HD_descr></HostData>"
                + "<ApplicationData><AD_stato>0</AD_stato><AD_descr/>" + appData + "</ApplicationData></Response>";
        LoginList list = new LoginList(activity);
        list.setShowAllDialogs(false);
        list.setDocument(new XmlReader().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        list.parseResponse();
        return list;
    }

    private static String row(String section, String code, String text) {
        return "<AD_item><AD_sezcodice>" + section + "</AD_sezcodice><AD_seztitolo>Sezione " + section + "</AD_seztitolo><AD_codice>"
                + code + "</AD_codice><AD_titolo1>" + text + "</AD_titolo1><AD_param01>p" + code + "</AD_param01></AD_item>";
    }

    /**
     * Section headers become their title in brackets; rows become section, code, title and param
     * joined by colons.
     */
    private static List<String> describe(List<MenuEntry> entries) {
        List<String> d = new ArrayList<>();
        for (MenuEntry e : entries)
            d.add(e.isSection() ? "[" + e.getSectionTitle() + "]" : e.getSectionCode() + ":" + e.getCode() + ":" + e.getTitle1() + ":" + e.getParam01());
        return d;
    }

    @Test
    public void theReplyGivesRowsBySectionAndStoresTheScreensSettings() {
        LoginList list = parse("0", "<AD_numrecordtot>3</AD_numrecordtot><AD_numblocchitot>1</AD_numblocchitot><AD_numblocco>1</AD_numblocco>"
                + "<AD_numrecordblocco>3</AD_numrecordblocco><AD_GRAF_c05>FFFFFF</AD_GRAF_c05><AD_GRAF_bgb06>http://h/img/menu.png</AD_GRAF_bgb06>"
                + "<AD_GRAF_bgb09>http://h/img/reload.png</AD_GRAF_bgb09><AD_LOG_forgotpwd_attivo>S</AD_LOG_forgotpwd_attivo>"
                + "<AD_LOG_login_placeholder>E-mail</AD_LOG_login_placeholder><AD_ArrayOf_loginlist>" + row("1", "01", "Accedi")
                + row("1", "", "senza codice") + row("2", "06", "Registrati") + "</AD_ArrayOf_loginlist>");
        assertTrue(list.isSuccess());
        // The row without a code is dropped, and a header comes before each section, so three rows
        // give four entries.
        List<String> expected = List.of("[Sezione 1]", "1:01:Accedi:p01", "[Sezione 2]", "2:06:Registrati:p06");
        assertEquals(expected, describe(list.getItems()));

        SharedPreferences prefs = activity.getPreferences();
        // Settings are stored with AD_ replaced by pref_, while the colour loses its GRAF_ part
        // too: AD_GRAF_c05 becomes pref_c05.
        assertEquals("S", prefs.getString("pref_LOG_forgotpwd_attivo", ""));
        assertEquals("E-mail", prefs.getString("pref_LOG_login_placeholder", ""));
        assertEquals("FFFFFF", prefs.getString("pref_c05", ""));
        // ImageHandler reads the stored bgb06 and bgb09 addresses as the menu and refresh icons.
        ImageHandler header = new ImageHandler(activity);
        assertEquals("http://h/img/menu.png", header.menuIcon.getStoredValue());
        assertEquals("http://h/img/reload.png", header.refreshIcon.getStoredValue());

        // as MainActivity hands it to the login screen
        Parcel parcel = Parcel.obtain();
        list.writeToParcel(parcel, 0);
        // The Parcel must be rewound to the start before reading, or createFromParcel would read
        // past the written data.
        parcel.setDataPosition(0);
        LoginList handed = LoginList.CREATOR.createFromParcel(parcel);
        assertTrue(handed.isSuccess());
        assertEquals(expected, describe(handed.getItems()));

        LoginList refused = parse("12", "");
        assertFalse(refused.isSuccess());
        // The host message starts with the host text and a line break, and ends with the status
        // padded to four digits: 12 gives 0012.
        assertTrue(refused.getHostMessage().startsWith("Servizio sospeso\n"));
        assertTrue(refused.getHostMessage().endsWith("0012)"));
    }
}
