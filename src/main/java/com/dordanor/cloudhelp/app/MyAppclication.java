/*
 * Initializes the injection library, xUtils and the RongIM kit when the application process
 * starts.
 */
package com.dordanor.cloudhelp.app;

import android.app.Application;

import com.android.pc.ioc.app.Ioc;

import io.rong.imkit.RongIM;

import org.xutils.x;

public class MyAppclication extends Application {

	@Override
	public void onCreate() {
		Ioc.getIoc().init(this);
		super.onCreate();
		x.Ext.init(this);
		RongIM.init(this);
	}
}
