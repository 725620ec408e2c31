/*
 * Marker interface with no methods for implementers.
 */
package com.zalsavik.smring.ui.custom;

public abstract interface Selectable
{
}
