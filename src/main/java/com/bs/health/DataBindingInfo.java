/*
 * Empty class with no members or behavior.
 */
package com.bs.health;

public class DataBindingInfo {
}
