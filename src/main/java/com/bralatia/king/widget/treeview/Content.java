/*
 * Empty class with no fields or methods, so its instances carry no state.
 */
package com.bralatia.king.widget.treeview;

public class Content {
}
