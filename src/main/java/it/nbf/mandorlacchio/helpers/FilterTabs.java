/*
 * Drives a row of up to five filter buttons found in the host activity's layout. setValues and
 * setLabels each rebuild the row through updateButtons. updateButtons hides the whole strip unless
 * both arrays are present and match, then shows one button per entry and sets up its click. A
 * click records the index, repaints the buttons through highlightButton and calls the subclass's
 * onFilterSelected with the position, value and label. The selected and unselected states swap the
 * host's two theme colors between text and background.
 */
package it.nbf.mandorlacchio.helpers;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import it.nbf.mandorlacchio.R;

import java.util.Arrays;

public abstract class FilterTabs {
    /**
     * Five slots, one for each tab button looked up in the constructor.
     */
    Button[] buttons = new Button[5];
    String[] values = null;
    String[] labels = null;

    private final FidelityBaseActivity host;
    LinearLayout container;

    /**
     * The index is kept across setValues calls, so a rebuilt row highlights the same position
     * again.
     */
    private int selectedIndex = 0;
    int unselectedTextColor;
    int selectedTextColor;
    int unselectedBackgroundColor;
    int selectedBackgroundColor;

    /**
     * The host layout must already hold the tab views, and the container and buttons need
     * GradientDrawable backgrounds for the casts here and in highlightButton.
     */
    public FilterTabs(FidelityBaseActivity activity) {
        host = activity;
        container = host.findViewById(R.id.tabs_filtri_mainLL);

        buttons[0] = host.findViewById(R.id.tabs_filtri_btnFiltro1);
        buttons[1] = host.findViewById(R.id.tabs_filtri_btnFiltro2);
        buttons[2] = host.findViewById(R.id.tabs_filtri_btnFiltro3);
        buttons[3] = host.findViewById(R.id.tabs_filtri_btnFiltro4);
        buttons[4] = host.findViewById(R.id.tabs_filtri_btnFiltro5);

        unselectedTextColor = host.getBc02Color();
        selectedTextColor = host.getC02Color();
        unselectedBackgroundColor = host.getC02Color();
        selectedBackgroundColor = host.getBc02Color();

        ((GradientDrawable)container.getBackground()).setColor(host.getBc02Color());
    }

    public abstract void onFilterSelected(int pos, String value, String label);

    /**
     * A value not found gives index -1, and the resulting exception is logged and returns false.
     * On a match, the simulated click runs the normal selection path, including onFilterSelected.
     */
    public boolean selectByValue(String value) {
        try {
            int pos = Arrays.asList(values).indexOf(value);
            buttons[pos].callOnClick();
            return true;
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_SPTabsFiltri", "20-", e);
            return false;
        }
    }

    public String getSelectedValue() {
        // Returns "" when the remembered index is past the current values, for example index 3
        // after values shrink to two entries.
        return (values.length > selectedIndex) ? values[selectedIndex] : "";
    }
    public void hide() {
        container.setVisibility(View.GONE);
    }

    public FilterTabs setValues(String[] values) {
        this.values = values;
        updateButtons();
        return this;
    }
    public FilterTabs setLabels(String[] labels) {
        this.labels = labels;
        updateButtons();
        return this;
    }

    private void updateButtons() {
        //If labels and values are missing or don't match, hide the tabs and exit
        if ((values == null) || (labels == null) || (values.length == 0) ||
            ((values.length < 2) && ((labels.length == 0) || labels[0].equals(""))) ||
            (values.length != labels.length)) {

            // Either check hides the strip: one value with an empty label does, and so do three
            // values with two labels. Calling setValues before setLabels lands here first, because
            // labels is still null.
            container.setVisibility(View.GONE);
            return;
        }

        //Show tabs
        container.setVisibility(View.VISIBLE);
        highlightButton(selectedIndex);
        for (int i = 0; i < values.length; i++) {
            buttons[i].setVisibility(View.VISIBLE);
            buttons[i].setText(labels[i]);
            // The index is copied to a final local so each listener keeps its own position.
            final int position = i;
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIndex = position;
                    highlightButton(position);
                    onFilterSelected(position, values[position], labels[position]);
                }
            });
        }
        // Unused slots are hidden so that buttons from an earlier, longer set do not stay visible.
        for (int i = values.length; i < buttons.length; i++) {
            buttons[i].setVisibility(View.GONE);
        }

    }
    public void highlightButton(int selectedPos) {
        // Only the first values.length buttons are repainted. Errors, such as a null values array
        // or a background that is not a GradientDrawable, are logged.
        try {
            //Highlight the desired one, un-highlight the others
            for (int i = 0; i < values.length; i++) {
                GradientDrawable buttonShape = (GradientDrawable)buttons[i].getBackground();
                if (i == selectedPos) {
                    buttonShape.setColor(selectedBackgroundColor);
                    buttons[i].setTextColor(selectedTextColor);
                } else {
                    buttonShape.setColor(unselectedBackgroundColor);
                    buttons[i].setTextColor(unselectedTextColor);
                }
            }
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_SPTabsFiltri", "20-", e);
        }
    }
}
