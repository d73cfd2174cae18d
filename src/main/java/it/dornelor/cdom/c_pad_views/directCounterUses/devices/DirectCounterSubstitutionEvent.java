/*
 * Records one substitution event: the direct counter's id and consolidation mode, the event's own
 * id, and its date as text. All four values are fixed in the constructor, and the class offers no
 * getters or setters.
 */
package it.dornelor.cdom.c_pad_views.directCounterUses.devices;

public class DirectCounterSubstitutionEvent {
    private  DirectCounter.enConsolidationMode directCounterConsolidationMode;
    private int directCounterId;
    private String substitutionEventdate;
    private int substitutionEventId;

    public DirectCounterSubstitutionEvent(DirectCounter.enConsolidationMode directCounterConsolidationMode,
                                          int directCounterId,
                                          String substitutionEventdate,
                                          int substitutionEventId) {
        this.directCounterConsolidationMode = directCounterConsolidationMode;
        this.directCounterId = directCounterId;
        this.substitutionEventdate = substitutionEventdate;
        this.substitutionEventId = substitutionEventId;
    }
}
