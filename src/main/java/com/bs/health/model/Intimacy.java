/*
 * Seven public boolean flags, each starting false, which callers read and write directly with no
 * accessors.
 */
package com.bs.health.model;

public class Intimacy {
    public boolean breakfast = false;
    public boolean lunch = false;
    public boolean dinner = false;
    public boolean weight = false;
    public boolean share = false;
    public boolean sport = false;
    public boolean hasShared = false;
    
}
