/*
 * Keeps a replaceable list of substitution events, which starts empty, and captures the AppManager
 * singleton when the container is created.
 */
package it.dornelor.cdom.c_pad_views.directCounterUses.devices;

import it.dornelor.cdom.app_manager.AppManager;

import java.util.ArrayList;
import java.util.List;

public class DirectCounterSubstitutionEventContainer {

    private List<DirectCounterSubstitutionEvent> substitutionEvents = new ArrayList<>();
    private AppManager appManager = AppManager.getInstance();

    public void setSubstitutionEvents(List<DirectCounterSubstitutionEvent> substitutionEvents) {
        // Stores the caller's list reference directly rather than copying it.
        this.substitutionEvents = substitutionEvents;
    }

    public List<DirectCounterSubstitutionEvent> getSubstitutionEvents() {
        return null;
    }
}
