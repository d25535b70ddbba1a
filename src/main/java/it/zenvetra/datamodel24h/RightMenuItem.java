/*
 * Describes one entry of a right-side menu: icon, label, the action it triggers, and three integer
 * flags exposed as booleans, where only the value 1 means true. Only getters are provided.
 * Equality and hashing cover all six fields, so two entries are interchangeable in sets and maps
 * only when every field matches.
 */
package it.zenvetra.datamodel24h;

import java.io.Serializable;

public class RightMenuItem implements Serializable{


    private static final long serialVersionUID = 2109604203691507766L;
    private String icon;
    private String label;
    private DoAction doAction;
    /**
     * Stored as Integer so that an absent value stays null. The boolean getters below read null as
     * false.
     */
    private Integer inDropDownMenu;
    private Integer isLoadingButton;
    private Integer isDropDownItem;

    public String getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public DoAction getDoAction() {
        return doAction;
    }

    public boolean isDropDownMenu() {
        // Only exactly 1 gives true; null, 0 or 2 all give false.
        return inDropDownMenu != null && inDropDownMenu == 1;
    }

    public boolean isLoadingButton() {
        return isLoadingButton != null && isLoadingButton == 1;
    }

    public boolean isDropDownItem() {
        return isDropDownItem != null && isDropDownItem == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RightMenuItem that = (RightMenuItem) o;

        // Each field is compared in a null-safe way, so two nulls count as equal and a null never
        // equals a set value.
        if (doAction != null ? !doAction.equals(that.doAction) : that.doAction != null)
            return false;
        if (icon != null ? !icon.equals(that.icon) : that.icon != null) return false;
        if (inDropDownMenu != null ? !inDropDownMenu.equals(that.inDropDownMenu) : that.inDropDownMenu != null)
            return false;
        if (isDropDownItem != null ? !isDropDownItem.equals(that.isDropDownItem) : that.isDropDownItem != null)
            return false;
        if (isLoadingButton != null ? !isLoadingButton.equals(that.isLoadingButton) : that.isLoadingButton != null)
            return false;
        if (label != null ? !label.equals(that.label) : that.label != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal entries always produce the same hash.
        int result = icon != null ? icon.hashCode() : 0;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (doAction != null ? doAction.hashCode() : 0);
        result = 31 * result + (inDropDownMenu != null ? inDropDownMenu.hashCode() : 0);
        result = 31 * result + (isLoadingButton != null ? isLoadingButton.hashCode() : 0);
        result = 31 * result + (isDropDownItem != null ? isDropDownItem.hashCode() : 0);
        return result;
    }
}
