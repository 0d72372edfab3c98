/*
 * Star detail screen: shows the star passed in, refreshes it from the server and toggles following
 * through onFollow. status holds the displayed follow state as "0" or "1", and pos the caller's
 * row. finish always returns both, and FragStars uses them to update its list.
 */
package com.evnevia.xindong.ui.stars;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.evnevia.xindong.base.BaseActivity;
import com.evnevia.xindong.base.MyApp;
import com.evnevia.xindong.entity.Star;
import com.evnevia.xindong.sync.JsonRequest;
import com.evnevia.xingdong.exo.R;

import me.gccd.tools.util.ImageLoadHelper;

import org.json.JSONObject;

public class UiStarDeatil extends BaseActivity {
	private String starid;
	private String status = "0";
	private int pos;

	@Override
	protected int getLayoutRes() {
		return R.layout.ui_star_detail;
	}

	@Override
	protected void init() {
		Star star = (Star) getIntent().getSerializableExtra("star");
		pos = getIntent().getIntExtra("pos", 0);
		// A "star" extra overrides the "starid" extra; with neither, no request is made and
		// onFollow does nothing.
		starid = getIntent().getStringExtra("starid");
		if (star != null) {
			starid = star.getId();
			show(star);
		}
		if (starid != null)
			update(true);
	}

	private void show(Star star) {
		ImageLoadHelper.displayRoundAvatar(star.getImg(), findViewById(R.id.iv_star_face));
		((TextView) findViewById(R.id.tv_star_name)).setText(star.getName());
		((TextView) findViewById(R.id.tv_hot)).setText("热度:" + star.getHot());
		showStatus(star.getStatus());
	}

	private void showStatus(String s) {
		// Anything other than "1", including null, becomes "0".
		status = "1".equals(s) ? "1" : "0";
		((ImageView) findViewById(R.id.iv_follow)).setImageResource("1".equals(status)
				? R.drawable.xd_stars_addstarsok : R.drawable.xd_stars_addstarsno);
	}

	@Override
	protected void update(boolean isShowLoading) {
		if (isShowLoading)
			showLoadBar();
		JsonRequest infoRequest = new JsonRequest(Method.POST, "http://api.fanclub.example/index.php?m=api&c=star&a=starInfo", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				hideLoadBar();
				// Only the first star of the returned array is shown, replacing what the extra
				// displayed.
				Star[] stars = new Gson().fromJson(response.optString("star"), Star[].class);
				if (stars != null && stars.length > 0)
					show(stars[0]);
			}
		}, JsonRequest.TOAST_ERROR);
		infoRequest.put("uid", loadP("userid"));
		infoRequest.put("starid", starid);
		MyApp.getInstance().addToRequestQueue(infoRequest);
	}

	public void onFollow(View v) {
		if (starid == null)
			return;
		// The requested state is the opposite of the shown one: a shown "1" calls unfollowStar,
		// anything else calls followStar.
		final String state = "1".equals(status) ? "0" : "1";
		showLoadBar();
		JsonRequest followRequest = new JsonRequest(Method.POST, "http://api.fanclub.example/index.php?m=api&c=star&a=" + ("1".equals(state) ? "followStar" : "unfollowStar"), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				hideLoadBar();
				// status changes only when the server answers "1", so a failed toggle leaves both
				// the icon and the returned state unchanged.
				if ("1".equals(response.optString("status")))
					showStatus(state);
				else
					toast(response.optString("msg"));
			}
		}, JsonRequest.TOAST_ERROR);
		followRequest.put("uid", loadP("userid"));
		followRequest.put("starid", starid);
		MyApp.getInstance().addToRequestQueue(followRequest);
	}

	@Override
	public void finish() {
		// Set on every finish, including back presses, so the caller always gets pos and the
		// normalized status.
		setResult(RESULT_OK, new Intent().putExtra("pos", pos).putExtra("state", status));
		super.finish();
	}
}
