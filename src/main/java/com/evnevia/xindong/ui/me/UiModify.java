/*
 * Profile edit screen: init fills the nickname and sex controls from the "me" extra. onSave posts
 * the edited values and, on status "1", stores them and returns RESULT_OK.
 */
package com.evnevia.xindong.ui.me;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.evnevia.xindong.base.BaseActivity;
import com.evnevia.xindong.base.MyApp;
import com.evnevia.xindong.entity.Me;
import com.evnevia.xindong.sync.JsonRequest;
import com.evnevia.xingdong.exo.R;

import org.json.JSONObject;

public class UiModify extends BaseActivity {
	private EditText et_nickname;
	private RadioGroup rg_sex;

	@Override
	protected int getLayoutRes() {
		return R.layout.ui_modify;
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.tv_title)).setText("修改资料");
		et_nickname = findViewById(R.id.et_nickname);
		rg_sex = findViewById(R.id.rg_sex);
		Me me = (Me) getIntent().getSerializableExtra("me");
		if (me != null) {
			et_nickname.setText(me.getUser_nickname());
			// A null sex in the extra falls back to the stored label. "1" or the male label checks
			// rb_male; anything else, including empty, checks rb_female.
			String sex = me.getSex() == null ? loadP("sex") : me.getSex();
			rg_sex.check("1".equals(sex) || "男".equals(sex) ? R.id.rb_male : R.id.rb_female);
		}
	}

	@Override
	protected void update(boolean isShowLoading) {
	}

	public void onSave(View v) {
		final String nickname = et_nickname.getText().toString();
		// With nothing checked the id is -1, so male is false and the save sends "2".
		final boolean male = rg_sex.getCheckedRadioButtonId() == R.id.rb_male;
		showLoadBar();
		JsonRequest request = new JsonRequest(Method.POST, "http://api.fanclub.example/index.php?m=api&c=member&a=editMember", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				hideLoadBar();
				if ("1".equals(response.optString("status"))) {
					saveP("username", nickname);
					// Stored with the same labels UiLogin writes, not the "1"/"2" codes sent to
					// the server.
					saveP("sex", male ? "男" : "女");
					setResult(RESULT_OK);
					finish();
				} else {
					toast(response.optString("msg"));
				}
			}
		}, JsonRequest.TOAST_ERROR);
		// uid is the stored user id, which is empty when nobody is logged in.
		request.put("uid", loadP("userid"));
		request.put("user_nickname", nickname);
		request.put("sex", male ? "1" : "2");
		MyApp.getInstance().addToRequestQueue(request);
	}
}
