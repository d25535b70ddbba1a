/*
 * One side menu entry: title, optional subtitle and icon url, a visibility flag, its right-hand
 * items and the action it runs.
 */
package it.zenvetra.datamodel24h;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of the side menu. As in AppTab, visible reads true only when it equals 1.
 */
public class SideMenuItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * It has package access and no getter here.
     */
    int id;
    private String title;
    private String subtitle;
    private String urlIcon;
    private Integer visible;
    private ArrayList<RightMenuItem> rightMenuItems;
    private DoAction doAction;

    public boolean isVisible() {
        // The null check comes first, because unboxing a null Integer for == 1 would throw. Null,
        // 0 and 2 all read as hidden.
        return visible != null && visible == 1;
    }

    public ArrayList<RightMenuItem> getRightMenuItems() {
        return rightMenuItems;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A null subtitle and an empty one both count as absent.
     */
    public boolean hasSubtitle() {
        return subtitle != null && !subtitle.isEmpty();
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * A null urlIcon and an empty one both mean there is no icon to load.
     */
    public boolean hasIcon() {
        return urlIcon != null && !urlIcon.isEmpty();
    }

    public String getUrlIcon() {
        return urlIcon;
    }

    public DoAction getDoAction() {
        return doAction;
    }
}
