/*
 * Builds a view model for a news menu item by splitting the pipe-separated fields of a
 * MenuItemParam into arrays that line up by index. For the "HOME" menu type it also reads a
 * four-part layout config into a type, a visibility flag and a highlight flag, and fills titles,
 * subtitles, dates, links and descriptions. For other menu types only links and descriptions are
 * filled, taken from the dates and titles fields. After construction the object is read through
 * getters only.
 */
package it.nbf.mandorlacchio.ui.homenews;

import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.MenuItemParam;

public class NewsDetailModel {
    private final String newsId;
    private final boolean home;

    public String type;
    private boolean visible;
    private boolean highlighted;
    private final String[] links;
    private final String[] descriptions;
    private String[] titles;
    private String[] subtitles;
    private String[] dates;

    public static String NEWS_DETAIL_ITEM_KEY="NEWSDETAIL_ITEM";

    public NewsDetailModel(MenuItemParam menuItemParam, FidelityBaseActivity baseActivity) {
        newsId = menuItemParam.getId();
        if(menuItemParam.getMenuType().equals("HOME")){
            String config = menuItemParam.getLayoutConfig();
            // An empty config becomes "M|S|5|S". That gives type "M", visible because the second
            // part is not N, and highlighted because the fourth part is S.
            if (config.equals("")){
                config="M|S|5|S";
            }
            String[] properties = SpUtility.splitPadded(config, "\\|",4);

            this.type = properties[0];

            this.visible = false;
            // Any second part other than N, in either case, makes the item visible, so a blank
            // part also counts as visible.
            if (!properties[1].toUpperCase().equals("N")){
                this.visible = true;
            }

            this.highlighted = false;
            // Only an S in the fourth part, in either case, highlights the item.
            if (properties[3].toUpperCase().equals("S")){
                this.highlighted = true;
            }

            this.titles = SpUtility.splitPadded(menuItemParam.getTitles(),"\\|",0);
            // The title count is passed as the length for subtitles and dates, so those arrays
            // follow the titles by index.
            this.subtitles = SpUtility.splitPadded(menuItemParam.getSubtitles(),"\\|",this.titles.length);
            this.dates = SpUtility.splitPadded(menuItemParam.getDates(),"\\|",this.titles.length);
            this.links = SpUtility.splitPadded(menuItemParam.getLinks(),"\\|",0);
            this.descriptions = SpUtility.splitPadded(menuItemParam.getDescriptions(),"\\|",this.links.length);
            this.home = true;
        }else{
            // Outside HOME, links come from the dates field and descriptions from the titles
            // field. Here type, titles, subtitles and dates stay null, and visible and highlighted
            // stay false.
            this.links = SpUtility.splitPadded(menuItemParam.getDates(),"\\|",0);
            this.descriptions = SpUtility.splitPadded(menuItemParam.getTitles(),"\\|",this.links.length);
            this.home = false;
        }
    }

    public String[] getLinks() {
        return links;
    }

    public String[] getDescriptions() {
        return descriptions;
    }

    public String getType() {
        return type;
    }
    public String[] getTitles() {
        return titles;
    }

    public String[] getSubtitles() {
        return subtitles;
    }

    public String[] getDates() {
        return dates;
    }

    public String getNewsId() {
        return newsId;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isHome() {
        return home;
    }
}
