// Stand-in for the com.android.pc IoC framework: the event MyCountDownTimer posts on each tick.
package com.android.pc.ioc.util;

public class TimeEntity {
}
