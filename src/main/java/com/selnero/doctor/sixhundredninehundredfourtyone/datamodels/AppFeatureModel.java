/*
 * Holds one feature's name, price and description as read-only text, plus a selected flag. The
 * flag starts false and is the only field that can be changed.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.datamodels;

/** A feature or add-on of AddFeatureActivity (Gson-mapped); selected is toggled on screen. */
public class AppFeatureModel {

    private String name;
    private String price;
    private String description;
    private boolean selected;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
