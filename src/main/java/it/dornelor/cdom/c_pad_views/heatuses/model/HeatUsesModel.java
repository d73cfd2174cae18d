/*
 * Declares a model class that has no fields or methods.
 */
package it.dornelor.cdom.c_pad_views.heatuses.model;

public class HeatUsesModel {
}
