/*
 * Login screen: onLogin checks both fields and posts them. On a status of "1" it stores the user's
 * id, nickname, avatar, password and sex in preferences, broadcasts the community action and
 * closes. Any other status shows the server's msg.
 */
package com.evnevia.xindong.ui;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.evnevia.xindong.base.BaseActivity;
import com.evnevia.xindong.base.MyApp;
import com.evnevia.xindong.sync.JsonRequest;
import com.evnevia.xindong.ui.me.UiMe;
import com.evnevia.xingdong.exo.R;

import me.gccd.tools.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UiLogin extends BaseActivity {

	@Override
	protected int getLayoutRes() {
		return R.layout.ui_login;
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.tv_title)).setText("登录");
	}

	@Override
	protected void update(boolean isShowLoading) {
	}

	private String text(int id) {
		return ((TextView) findViewById(id)).getText().toString();
	}

	/**
	 * Bound as a click handler; a blank account or password stops before any request is sent.
	 */
	public void onLogin(View v) {
		String username = text(R.id.et_account);
		final String password = text(R.id.et_password);
		if (StringUtil.isBlank(username) || StringUtil.isBlank(password)) {
			toast("请输入账号和密码");
			return;
		}
		showLoadBar();
		JsonRequest request = new JsonRequest(Method.POST, "http://api.fanclub.example/index.php?m=api&c=member&a=login", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				hideLoadBar();
				if (!"1".equals(response.optString("status"))) {
					toast(response.optString("msg"));
					return;
				}
				JSONObject me = new JSONObject();
				// When memberInfo is missing or empty, me stays an empty object, so the saved
				// profile fields become empty strings.
				try {
					me = response.getJSONArray("memberInfo").getJSONObject(0);
				} catch (JSONException e) {
				}
				String sex = me.optString("sex");
				saveP("userid", response.optString("uid"));
				saveP("username", me.optString("user_nickname"));
				saveP("userface", me.optString("user_pic_url"));
				saveP("password", password);
				// "1" and "2" map to the two stored sex labels and anything else to empty;
				// UiModify reads the same labels back.
				saveP("sex", "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "");
				LocalBroadcastManager.getInstance(UiLogin.this).sendBroadcast(
						new Intent("com.evnevia.xingdong.commnuity"));
				setResult(RESULT_OK);
				// Started with mode 7, login replaces itself with UiMe; otherwise it just returns
				// RESULT_OK to its caller.
				if (getIntent().getIntExtra("mode", 0) == 7)
					forward(UiMe.class, null);
				else
					finish();
			}
		}, JsonRequest.TOAST_ERROR);
		request.put("username", username);
		request.put("password", password);
		MyApp.getInstance().addToRequestQueue(request);
	}
}
