/*
 * An empty model class with only a no-argument constructor and no fields.
 */
package it.dornelor.cdom.c_pad_views.settings.model;

public class Settings {

   public Settings(){

   }

}
