// Stand-in for the android-pc ioc injector's listener type, written from this app's callers.
package com.android.pc.ioc.view.listener;

/**
 * Names the click listener in an InjectBinder.
 */
public interface OnClick {
}
