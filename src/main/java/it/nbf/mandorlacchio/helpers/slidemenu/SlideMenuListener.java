/*
 * Callback through which the slide menu reports the entry a user selected.
 */
package it.nbf.mandorlacchio.helpers.slidemenu;

public interface SlideMenuListener {
    void onItemSelected(SlideMenu.MenuEntry item);
}
