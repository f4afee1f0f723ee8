// Stand-in for the com.android.pc IoC framework: binder kind, View.OnClickListener -> method(View) or method().
package com.android.pc.ioc.view.listener;

public interface OnClick {
}
