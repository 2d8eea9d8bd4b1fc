/*
 * Holds the integer ids of bindable names that the data binding mapper uses.
 */
package com.bs.health;

public class BR {
  public static final int _all = 0;

  public static final int firstConfig = 1;
}
