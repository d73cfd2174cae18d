/*
 * Integer ids for bindable properties; DataBinderMapperImpl maps them back to names.
 */
package it.dornelor.cdom;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;
}
