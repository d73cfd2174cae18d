/*
 * Five kinds of device change, with no encoded values attached.
 */
package it.dornelor.cdom.tools.enumerator;

public enum DeviceOperation {
    ADD,
    EDIT,
    REPLACE,
    REMOVE,
    MOVE
}
