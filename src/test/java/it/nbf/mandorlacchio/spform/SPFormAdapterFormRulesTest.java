/*
 * Turns short semicolon rows into contact-form replies, parses them into a ContactFormList bound
 * to a live ContactFormActivity, and tests the SPFormAdapter built from it. It checks the view
 * type of each position, the pipe-joined keys and values, the error text from validate, and how a
 * value picked elsewhere returns through onElementSelected. Each section adds one row where it
 * begins, so adapter positions are one past row positions within the first section.
 */
package it.nbf.mandorlacchio.spform;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import it.nbf.mandorlacchio.helpers.XmlReader;
import it.nbf.mandorlacchio.model.ContactFormList;
import it.nbf.mandorlacchio.ui.contactform.ContactFormActivity;

import static org.junit.Assert.assertEquals;

/** The dynamic form rules the booking and contact forms rest on: row types, checks, joined values, picked values. */
@RunWith(RobolectricTestRunner.class)
public class SPFormAdapterFormRulesTest {
    private ContactFormActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ContactFormActivity.class).setup().get();
    }

    /** Rows "section;section title;code;p01;p02;value;required;min;max", as the host's form lists send them. */
    private SPFormAdapter form(String... rows) {
        StringBuilder items = new StringBuilder();
        for (String row : rows) {
            // The -1 limit keeps trailing empty fields, so a row ending in ';;' still splits into
            // nine parts and f[8] exists.
            String[] f = row.split(";", -1);
            // The code fills AD_codice, AD_titolo and AD_param10 alike, so error messages carry
            // that same letter whichever field the adapter names. AD_param03 is always 'a|b'.
            items.append("<AD_item><AD_sezcodice>").append(f[0]).append("</AD_sezcodice><AD_seztitolo>").append(f[1])
                    .append("</AD_seztitolo><AD_codice>").append(f[2]).append("</AD_codice><AD_titolo>").append(f[2])
                    .append("</AD_titolo><AD_valore>").append(f[5]).append("</AD_valore><AD_param01>").append(f[3])
                    .append("</AD_param01><AD_param02>").append(f[4]).append("</AD_param02><AD_param03>a|b</AD_param03><AD_param04>")
                    .append(f[6]).append("</AD_param04><AD_param05>").append(f[7]).append("</AD_param05><AD_param06>").append(f[8])
                    .append("</AD_param06><AD_param09/><AD_param10>").append(f[2]).append("</AD_param10></AD_item>");
        }
        String xml = "<Response><HostData><HD_stato>0</HD_stato><HD_descr/></HostData><ApplicationData><AD_stato>0</AD_stato>"
                + "<AD_descr/><AD_numrecordtot>0</AD_numrecordtot><AD_numblocchitot>1</AD_numblocchitot><AD_numblocco>1</AD_numblocco>"
                + "<AD_numrecordblocco>" + rows.length + "</AD_numrecordblocco><AD_ArrayOf_contactformlist>" + items
                + "</AD_ArrayOf_contactformlist></ApplicationData></Response>";
        ContactFormList list = new ContactFormList(activity);
        list.setDocument(new XmlReader().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        list.parseResponse();
        // setItems returns the adapter, so the form can be used straight away.
        return new SPFormAdapter(activity).setItems(list);
    }

    @Test
    public void rowTypesFollowParam01AndParam02AndOnlyInputsAreJoined() {
        // section 1 has no title (a spacer row), section 2 has one (a title row)
        SPFormAdapter f = form("1;;T;INPUT;TEXT;t;N;;", "1;;D;INPUT;DATE;;N;;", "1;;C;INPUT;CHECKBOX;S;N;;", "1;;E;INPUT;EMAIL;;N;;",
                "1;;P;INPUT;TEL;;N;;", "1;;N;INPUT;NUMBER;;N;;", "1;;A;INPUT;TEXTAREA;;N;;", "1;;W;INPUT;PASSWORD;;N;;",
                "1;;H;INPUT;HIDDEN;h;N;;", "1;;X;INPUT;COLOR;;N;;", "1;;S;SELECT;;b;N;;", "1;;U;URL;;;N;;", "1;;G;PARAGRAPH;;;N;;",
                "1;;I;INVISIBLE;;i;N;;", "1;;Z;OTHER;;;N;;", "2;Note;Q;INPUT;TEXT;;N;;");
        // Position 0 is the spacer of the untitled section 1 (1), and position 16 is the title of
        // section 2 (100). Inputs run 500 to 509, but COLOR falls back to the text type 500.
        // SELECT is 600, URL 300, PARAGRAPH 200, INVISIBLE 509 and the unknown OTHER 0.
        int[] expected = {1, 500, 501, 502, 503, 504, 505, 506, 507, 508, 500, 600, 300, 200, 509, 0, 100, 500};
        int[] actual = new int[f.getItemCount()];
        for (int i = 0; i < actual.length; i++) actual[i] = f.getItemViewType(i);
        assertEquals(java.util.Arrays.toString(expected), java.util.Arrays.toString(actual));
        // URL, PARAGRAPH, OTHER and both section rows are left out. Hidden, invisible and select
        // rows are kept, and each value sits at its key's position, empty when the row had none.
        assertEquals("T|D|C|E|P|N|A|W|H|X|S|I|Q", f.joinKeys());
        assertEquals("t||S||||||h||b|i|", f.joinValues());
    }

    @Test
    public void validateGivesOneLinePerFailingFieldAndNothingWhenAllPass() {
        // O is empty and optional, so its minimum of 5 is not checked and it gets no line. D with
        // a two-digit year and F with 31 February both fail the date check. The select row L is
        // still checked against its maximum length.
        String[] rows = {"1;Dati;R;INPUT;TEXT;;S;;", "1;Dati;O;INPUT;TEXT;;N;5;", "1;Dati;D;INPUT;DATE;12/12/20;N;;",
                "1;Dati;F;INPUT;DATE;31/02/2020;N;;", "1;Dati;E;INPUT;EMAIL;abc;N;;", "1;Dati;P;INPUT;TEL;12ab;N;;",
                "1;Dati;M;INPUT;TEXT;ab;N;3;", "1;Dati;L;SELECT;;abcdef;N;;5"};
        String errors = form(rows).validate();
        // Messages come in row order, each filled with the field code and, for length checks, the
        // limit, and each ends with a newline.
        String expected = activity.getString(it.nbf.mandorlacchio.R.string.lbl_campo_obbligatorio, "R") + "\n"
                + activity.getString(it.nbf.mandorlacchio.R.string.lbl_campo_formatodata, "D") + "\n"
                + activity.getString(it.nbf.mandorlacchio.R.string.lbl_campo_formatodata, "F") + "\n"
                + activity.getString(it.nbf.mandorlacchio.R.string.lbl_campo_formatomail, "E") + "\n"
                + activity.getString(it.nbf.mandorlacchio.R.string.lbl_campo_formatotel, "P") + "\n"
                + activity.getString(it.nbf.mandorlacchio.R.string.lbl_campo_minlen, "M", "3") + "\n"
                + activity.getString(it.nbf.mandorlacchio.R.string.lbl_campo_maxlen, "L", "5") + "\n";
        assertEquals(expected, errors);

        // Everything passes. 29/02/2024 is a leap day, '+39333123456' is accepted as a phone, and
        // ' abc ' is within 3 to 5 characters whether or not its spaces are trimmed.
        assertEquals("", form("1;Dati;R;INPUT;TEXT;x;S;;", "1;Dati;D;INPUT;DATE;29/02/2024;N;;", "1;Dati;E;INPUT;EMAIL;a@b.it;N;;",
                "1;Dati;P;INPUT;TEL;+39333123456;N;;", "1;Dati;M;INPUT;TEXT; abc ;N;3;5").validate());
        // A non-numeric minimum gives the generic operation error alone, not a line for the field.
        assertEquals(activity.getString(it.nbf.mandorlacchio.R.string.lbl_erroreope), form("1;Dati;M;INPUT;TEXT;ab;N;tre;").validate());
    }

    @Test
    public void aValuePickedInFormSelectActivityLandsInItsFieldOnlyForItsRequest() {
        SPFormAdapter f = form("1;Dati;S;SELECT;;a;S;;", "1;Dati;T;INPUT;TEXT;t;N;;");
        // Position 1 is S, since the 'Dati' title row sits at 0.
        Intent picked = new Intent().putExtra("ELEMENT_LIST_POSITION", 1).putExtra("SELECTED_VALUE", "b");
        // Request code 1599 is ignored, so S keeps 'a'.
        f.onElementSelected(1599, Activity.RESULT_OK, picked);
        assertEquals("a|t", f.joinValues());
        // With 1600 the picked 'b' replaces it.
        f.onElementSelected(1600, Activity.RESULT_OK, picked);
        assertEquals("b|t", f.joinValues());
    }
}
