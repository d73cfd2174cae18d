/*
 * Declares an empty public class with no fields or methods.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.devices;

public class Settings {

}
