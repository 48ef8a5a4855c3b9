/*
 * Holds one share option's icon resource id and display name.
 */
package com.torlemex.qxswt.model;

public class ShareModel{
    public int shareIconId;
    public String shareName;
}
