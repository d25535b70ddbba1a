/*
 * Holds an id and a list of SideMenuItem and derives three filtered views from it: visible items,
 * visible items with a positive id, and all items with a positive id. Each view copies the list
 * and returns a new ArrayList, on API 24 and above through a stream and below through an index
 * loop, so the stored list is never changed. isSideMenuEnabled builds on the visible view and
 * treats the menu as usable only when it has more than one visible entry. Equality compares id and
 * the whole item list.
 */
package it.zenvetra.datamodel24h;

import android.os.Build;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.stream.Collectors;

public class SideMenu implements Serializable {

    private static final long serialVersionUID = 9214911338574060359L;
    /**
     * Package-private, so code in the same package can read these fields without the getters.
     */
    String id;

    ArrayList<SideMenuItem> sideMenuItems;

    /**
     * Leaves sideMenuItems null. Until a list is set, every filter method throws
     * NullPointerException when it copies the list.
     */
    public SideMenu() {
    }

    public SideMenu(ArrayList<SideMenuItem> sideMenuItems) {
        this.sideMenuItems = sideMenuItems;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<SideMenuItem> getSideMenuItems() {
        return sideMenuItems;
    }

    public void setSideMenuItems(ArrayList<SideMenuItem> sideMenuItems) {
        this.sideMenuItems = sideMenuItems;
    }


    public ArrayList<SideMenuItem> getVisibleSideMenuItems() {
        ArrayList<SideMenuItem> visibleMenuItems = new ArrayList<>();

        // Copying a null list throws NullPointerException here. A null element inside the list
        // throws when isVisible is called on it.
        ArrayList<SideMenuItem> tempList = new ArrayList<>(sideMenuItems);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {


            visibleMenuItems = tempList.stream()
                    .filter(SideMenuItem::isVisible)
                    .collect(Collectors.toCollection(ArrayList::new));
        } else {
            for (int i = 0; i < sideMenuItems.size(); i++) {

                SideMenuItem sideMenuItem = sideMenuItems.get(i);
                if (sideMenuItem.isVisible()) {
                    visibleMenuItems.add(sideMenuItem);
                }
            }
        }

        return visibleMenuItems;
    }

    public ArrayList<SideMenuItem> getOrdinableVisibleTabsList() {
        ArrayList<SideMenuItem> visibleMenuItems = new ArrayList<>();

        ArrayList<SideMenuItem> tempList = new ArrayList<>(sideMenuItems);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {


            visibleMenuItems = tempList.stream()
                    .filter(sideMenuItem -> sideMenuItem.isVisible() && sideMenuItem.id > 0)
                    .collect(Collectors.toCollection(ArrayList::new));
        } else {
            for (int i = 0; i < sideMenuItems.size(); i++) {

                SideMenuItem sideMenuItem = sideMenuItems.get(i);
                if (sideMenuItem.isVisible() && sideMenuItem.id > 0) {
                    visibleMenuItems.add(sideMenuItem);
                }
            }
        }

        return visibleMenuItems;
    }

    public ArrayList<SideMenuItem> getAllOrdinable() {

        ArrayList<SideMenuItem> items = new ArrayList<>();

        ArrayList<SideMenuItem> tempList = new ArrayList<>(sideMenuItems);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {


            items = tempList.stream()
                    .filter(sideMenuItem ->sideMenuItem.id > 0)
                    .collect(Collectors.toCollection(ArrayList::new));
        } else {
            for (int i = 0; i < sideMenuItems.size(); i++) {

                SideMenuItem sideMenuItem = sideMenuItems.get(i);
                if (sideMenuItem.id > 0) {
                    items.add(sideMenuItem);
                }
            }
        }

        return items;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SideMenu sideMenu = (SideMenu) o;

        if (id != null ? !id.equals(sideMenu.id) : sideMenu.id != null) return false;
        // ArrayList.equals compares elements pairwise in order, so the same items in a different
        // order make two menus unequal.
        if (sideMenuItems != null ? !sideMenuItems.equals(sideMenu.sideMenuItems) : sideMenu.sideMenuItems != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (sideMenuItems != null ? sideMenuItems.hashCode() : 0);
        return result;
    }

    /**
     * Metodo che indica se il menu laterale deve essere utilizzato
     * @return boolean indica se il menu laterale deve essere utilizzato
     */

    public boolean isSideMenuEnabled(){
        // The visible list is built twice. The menu counts as enabled only with at least two
        // visible items: one visible item gives false, and two give true.
        return (getVisibleSideMenuItems() != null && getVisibleSideMenuItems().size() > 1) ;
    }



}
