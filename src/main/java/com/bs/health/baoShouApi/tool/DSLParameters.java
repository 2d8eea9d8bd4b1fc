/*
 * Declares an empty class with no fields or methods.
 */
package com.bs.health.baoShouApi.tool;

public class DSLParameters {
}
