/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.ellario.tvhot.bean;

public class City {

}
