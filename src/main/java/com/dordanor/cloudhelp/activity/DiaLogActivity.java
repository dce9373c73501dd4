/*
 * Shows the "message" intent extra as a one-button notice and closes when confirm is tapped; the
 * other screens start it to report server messages and limits.
 */
package com.dordanor.cloudhelp.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;

@InjectLayer(R.layout.activiy_dialog)
public class DiaLogActivity extends Activity{
	@InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
	private TextView title;
	@InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
	private TextView confirm;
	@InjectInit
	private void onCreate(){
		title.setText(getIntent().getStringExtra("message"));
	}
	/**
	 * title is bound here too, but only confirm has a case, so tapping the title does nothing.
	 */
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			finish();
			break;
		}
	}
}
