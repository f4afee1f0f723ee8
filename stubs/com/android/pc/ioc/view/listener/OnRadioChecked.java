// Stand-in for the com.android.pc IoC framework: binder kind, RadioGroup check change -> method(RadioGroup, int).
package com.android.pc.ioc.view.listener;

public interface OnRadioChecked {
}
