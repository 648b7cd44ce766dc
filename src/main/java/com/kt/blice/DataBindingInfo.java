/*
 * Declares an empty public class with no fields or methods.
 */
package com.kt.blice;

public class DataBindingInfo {}
