// Stand-in for the com.android.pc IoC framework: binder kind, AdapterView item click -> method(AdapterView, View, int, long).
package com.android.pc.ioc.view.listener;

public interface OnItemClick {
}
