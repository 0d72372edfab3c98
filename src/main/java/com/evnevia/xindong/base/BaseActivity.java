/*
 * Base for activities: onCreate installs the subclass layout and only then calls init, so init can
 * look up views. Preferences, the loading dialog and toasts are forwarded to the MyApp singleton,
 * which must already exist. forward and overlayForResult build the intent with optional extras.
 */
package com.evnevia.xindong.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evnevia.xingdong.exo.R;

public abstract class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutRes());
		init();
	}

	protected abstract int getLayoutRes();

	protected abstract void init();

	protected abstract void update(boolean isShowLoading);

	protected void loadmore(boolean isShowLoading) {
	}

	public String loadP(String key) {
		return MyApp.getInstance().loadP(key);
	}

	public void saveP(String key, String value) {
		MyApp.getInstance().saveP(key, value);
	}

	public void showLoadBar() {
		MyApp.getInstance().showLoadBar(this);
	}

	public void hideLoadBar() {
		MyApp.getInstance().hideLoadBar();
	}

	public void toast(String msg) {
		MyApp.getInstance().toast(msg);
	}

	private Intent intent(Class<?> c, Bundle b) {
		Intent i = new Intent(this, c);
		if (b != null)
			i.putExtras(b);
		return i;
	}

	public void forward(Class<?> c, Bundle b) {
		startActivity(intent(c, b));
		// Finishing right after the start removes this screen from the back stack.
		finish();
	}

	public void overlayForResult(Class<?> c, int requestCode, Bundle b) {
		startActivityForResult(intent(c, b), requestCode);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * Public with a View parameter so layouts can bind it as an onClick handler.
	 */
	public void onBack(View v) {
		finish();
	}
}
