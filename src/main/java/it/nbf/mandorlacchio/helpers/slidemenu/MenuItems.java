/*
 * Holds the fixed catalogue of slide-menu entries and offers lookups over it. Each entry ties a
 * string key to the activity it opens and to its drawable icon. Callers can list every key in
 * table order, fetch an entry by its exact key, and test whether a key is in the catalogue or is
 * one of the link-style keys. The entries with a null activity class are the same twelve keys that
 * isUrlItem matches, so link entries are told apart by key rather than by class. All methods are
 * static and only read the shared ITEMS array.
 */
package it.nbf.mandorlacchio.helpers.slidemenu;

import com.google.android.gms.common.util.ArrayUtils;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.ui.AmicoActivity;
import it.nbf.mandorlacchio.ui.CardActivity;
import it.nbf.mandorlacchio.ui.CatalogoActivity;
import it.nbf.mandorlacchio.ui.ContattiActivity;
import it.nbf.mandorlacchio.ui.InfoActivity;
import it.nbf.mandorlacchio.ui.PreferenceActivity;
import it.nbf.mandorlacchio.ui.ReferenzeActivity;
import it.nbf.mandorlacchio.ui.booking.BookingFormActivity;
import it.nbf.mandorlacchio.ui.bookinglist.BookingListActivity;
import it.nbf.mandorlacchio.ui.contactform.ContactFormActivity;
import it.nbf.mandorlacchio.ui.coupon.CouponListActivity;
import it.nbf.mandorlacchio.ui.events.EventListActivity;
import it.nbf.mandorlacchio.ui.game.GameActivity;
import it.nbf.mandorlacchio.ui.homenews.HomeActivity;
import it.nbf.mandorlacchio.ui.movimenti.MovimentoActivity;
import it.nbf.mandorlacchio.ui.opepers.OpePersActivity;
import it.nbf.mandorlacchio.ui.orders.OrderMenuActivity;
import it.nbf.mandorlacchio.ui.pdv.MappaActivity;
import it.nbf.mandorlacchio.ui.pdv.PdvDetailActivity;
import it.nbf.mandorlacchio.ui.pdv.PdvListActivity;
import it.nbf.mandorlacchio.ui.premi.PremioListActivity;
import it.nbf.mandorlacchio.ui.profile.ProfileActivity;
import it.nbf.mandorlacchio.ui.transfer.TransferFormActivity;

/*
This class is meant to provider the full list of possible menu items plus their attributes
 */

public class MenuItems {

    /**
     * Several keys share one activity class, such as the numbered CATALOG, NEWSLIST and PDVLIST
     * variants, so the key, not the class, identifies an entry. Keys must stay unique, because
     * findItem returns the first match and a repeated key would hide the later entry. RVCCREDITS
     * and URL through URL10 carry a null class, so anything that starts an activity from an entry
     * has to handle that case. A new link-style key needs adding both here and in isUrlItem to be
     * treated like the others.
     */
    static final MenuActivityInfo[] ITEMS = {
            new MenuActivityInfo(AmicoActivity.class, "INVITEFRIEND", R.drawable.ic_menu_invitaamico),
            new MenuActivityInfo(HomeActivity.class, "HOME", R.drawable.ic_menu_home),
            new MenuActivityInfo(CardActivity.class, "CARD", R.drawable.ic_menu_card),

            new MenuActivityInfo(GameActivity.class, "GAME", R.drawable.ic_menu_game),
            new MenuActivityInfo(PdvListActivity.class, "PDVLIST", R.drawable.ic_menu_pdvlist),
            new MenuActivityInfo(PdvListActivity.class, "PDVLIST01", R.drawable.ic_menu_pdvlist),
            new MenuActivityInfo(PdvListActivity.class, "PDVLIST02", R.drawable.ic_menu_pdvlist),
            new MenuActivityInfo(PdvDetailActivity.class, "PDV", R.drawable.ic_menu_pdv),
            new MenuActivityInfo(MappaActivity.class, "MAP", R.drawable.ic_menu_map),
            new MenuActivityInfo(MovimentoActivity.class, "MOVLIST", R.drawable.ic_menu_movlist),
            new MenuActivityInfo(ContattiActivity.class, "CONTACTS", R.drawable.ic_menu_contatti),
            new MenuActivityInfo(ProfileActivity.class, "PROFILE", R.drawable.ic_menu_profilo),
            new MenuActivityInfo(CatalogoActivity.class, "CATALOG", R.drawable.ic_menu_catalog),
            new MenuActivityInfo(CatalogoActivity.class, "CATALOG01", R.drawable.ic_menu_catalog),
            new MenuActivityInfo(CatalogoActivity.class, "CATALOG02", R.drawable.ic_menu_catalog),
            new MenuActivityInfo(CatalogoActivity.class, "CATALOG03", R.drawable.ic_menu_catalog),
            new MenuActivityInfo(CatalogoActivity.class, "CATALOG04", R.drawable.ic_menu_catalog),
            new MenuActivityInfo(CatalogoActivity.class, "CATALOG05", R.drawable.ic_menu_catalog),
            new MenuActivityInfo(CatalogoActivity.class, "CATALOG06", R.drawable.ic_menu_catalog),
            new MenuActivityInfo(CatalogoActivity.class, "CATALOG07", R.drawable.ic_menu_catalog),
            new MenuActivityInfo(CatalogoActivity.class, "CATALOG08", R.drawable.ic_menu_catalog),
            new MenuActivityInfo(CatalogoActivity.class, "CATALOG09", R.drawable.ic_menu_catalog),
            new MenuActivityInfo(CatalogoActivity.class, "CATALOG10", R.drawable.ic_menu_catalog),
            new MenuActivityInfo(OrderMenuActivity.class, "ORDER", R.drawable.ic_menu_contactform),
            new MenuActivityInfo(BookingFormActivity.class, "BOOKING", R.drawable.ic_menu_reservation),
            new MenuActivityInfo(ContactFormActivity.class, "CONTACTFORM", R.drawable.ic_menu_chat),
            new MenuActivityInfo(CouponListActivity.class, "COUPONLIST", R.drawable.ic_menu_couponlist),
            new MenuActivityInfo(CouponListActivity.class, "COUPONLIST01", R.drawable.ic_menu_couponlist),
            new MenuActivityInfo(PremioListActivity.class, "PREMIOLIST", R.drawable.ic_menu_premiolist),
            new MenuActivityInfo(ReferenzeActivity.class, "REFERENZELIST", R.drawable.ic_menu_referenzelist),
            new MenuActivityInfo(PreferenceActivity.class, "SETTINGS", R.drawable.ic_menu_impostazioni),
            new MenuActivityInfo(InfoActivity.class, "CREDITS", R.drawable.ic_menu_info),
            new MenuActivityInfo(HomeActivity.class, "NEWSLIST", R.drawable.ic_menu_newslist),
            new MenuActivityInfo(HomeActivity.class, "NEWSLIST01", R.drawable.ic_menu_newslist),
            new MenuActivityInfo(HomeActivity.class, "NEWSLIST02", R.drawable.ic_menu_newslist),
            new MenuActivityInfo(HomeActivity.class, "NEWSLIST03", R.drawable.ic_menu_newslist),
            new MenuActivityInfo(HomeActivity.class, "NEWSLIST04", R.drawable.ic_menu_newslist),
            new MenuActivityInfo(HomeActivity.class, "NEWSLIST05", R.drawable.ic_menu_newslist),
            new MenuActivityInfo(HomeActivity.class, "NEWSLIST06", R.drawable.ic_menu_newslist),
            new MenuActivityInfo(HomeActivity.class, "NEWSLIST07", R.drawable.ic_menu_newslist),
            new MenuActivityInfo(HomeActivity.class, "NEWSLIST08", R.drawable.ic_menu_newslist),
            new MenuActivityInfo(HomeActivity.class, "NEWSLIST09", R.drawable.ic_menu_newslist),
            new MenuActivityInfo(HomeActivity.class, "NEWSLIST10", R.drawable.ic_menu_newslist),

            new MenuActivityInfo(null, "RVCCREDITS", R.drawable.ic_menu_url),
            new MenuActivityInfo(null, "URL", R.drawable.ic_menu_url),
            new MenuActivityInfo(null, "URL01", R.drawable.ic_menu_url),
            new MenuActivityInfo(null, "URL02", R.drawable.ic_menu_url),
            new MenuActivityInfo(null, "URL03", R.drawable.ic_menu_url),
            new MenuActivityInfo(null, "URL04", R.drawable.ic_menu_url),
            new MenuActivityInfo(null, "URL05", R.drawable.ic_menu_url),
            new MenuActivityInfo(null, "URL06", R.drawable.ic_menu_url),
            new MenuActivityInfo(null, "URL07", R.drawable.ic_menu_url),
            new MenuActivityInfo(null, "URL08", R.drawable.ic_menu_url),
            new MenuActivityInfo(null, "URL09", R.drawable.ic_menu_url),
            new MenuActivityInfo(null, "URL10", R.drawable.ic_menu_url),

            new MenuActivityInfo(EventListActivity.class, "EVENTLIST", R.drawable.ic_menu_calendar),
            new MenuActivityInfo(BookingListActivity.class, "BOOKINGLIST", R.drawable.ic_menu_checklist),
            new MenuActivityInfo(OpePersActivity.class, "OPEPERS", R.drawable.ic_menu_qr_code),
            new MenuActivityInfo(TransferFormActivity.class, "TRANSFER", R.drawable.ic_menu_transfer)
    };


    /**
     * Builds a fresh array on each call and copies the keys in table order, so index i of the
     * result is the key of ITEMS[i]. Callers may change the returned array without touching the
     * catalogue.
     */
    public static String[] getNames() {
        String[] returnValue = new String[ITEMS.length];
        for (int i = 0; i<ITEMS.length; i++) {
            returnValue[i] = ITEMS[i].getKey();
        }
        return returnValue;
    }

    /**
     * Linear scan using equals, so matching is exact and case-sensitive: "home" does not find the
     * HOME entry. iName must not be null because equals is called on it. An unknown key yields
     * null rather than an exception, so callers must check the result.
     */
    public static MenuActivityInfo findItem(String iName) {
        for (MenuActivityInfo item: ITEMS) {
            if (iName.equals(item.getKey()))
                return item;
        }
        return null;
    }

    /**
     * True when the key appears anywhere in the table or is one of the link keys. Each call
     * rebuilds the key array through getNames and scans it, so the cost grows with the size of the
     * table.
     */
    public static boolean isKnownItem(String name) {
        return (
                ArrayUtils.contains(getNames(), name)
                || isUrlItem(name)
        );
    }

    /**
     * Matches exactly RVCCREDITS, URL and URL01 to URL10 using case-sensitive comparison; for
     * example, URL11 and url01 both return false. equals is called on name, so a null name throws
     * NullPointerException.
     */
    public static boolean isUrlItem(String name) {
        return (
                name.equals("RVCCREDITS")
                || name.equals("URL")
                || name.equals("URL01")
                || name.equals("URL02")
                || name.equals("URL03")
                || name.equals("URL04")
                || name.equals("URL05")
                || name.equals("URL06")
                || name.equals("URL07")
                || name.equals("URL08")
                || name.equals("URL09")
                || name.equals("URL10")
                );
    }

}
