/*
 * Plain integer constants, numbered from zero in the alphabetical order of their names.
 */
package com.pribeto.wristband;

public class BR {
  public static final int _all = 0;
  public static final int device = 1;
  public static final int modifypwd = 2;
  public static final int obj = 3;
  public static final int realtimeMeasures = 4;
  public static final int tabinfo = 5;
  public static final int user = 6;
}
