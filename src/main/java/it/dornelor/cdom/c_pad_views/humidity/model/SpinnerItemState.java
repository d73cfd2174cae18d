/*
 * Row state of a title and a checked flag; enabled starts true and has no setter, so every row
 * stays enabled, while the title is null until set.
 */
package it.dornelor.cdom.c_pad_views.humidity.model;

/**
 * One row of SpinnerZonesAdapter: a title with a check box.
 */
public class SpinnerItemState {
    private String title;
    private boolean selected;
    private boolean enabled = true;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
