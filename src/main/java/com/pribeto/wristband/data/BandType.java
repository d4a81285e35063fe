/*
 * Band model labels kept as plain string constants in an interface rather than an enum.
 */
package com.pribeto.wristband.data;

public interface BandType {
    String WB100 = "WB100";
    String JSTYLE = "JStyle";
}
