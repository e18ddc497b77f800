package com.pridavex.ubiimarketp;

/**
 * Internal class used to trigger the DataBinding compiling process
 */
@SuppressWarnings("unused")
public class DataBindingTriggerClass {
}
