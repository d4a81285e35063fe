/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.pribeto.wristband;

public class DataBindingTriggerClass {
}
