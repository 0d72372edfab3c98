/*
 * Detail screen that, once created, posts the aid and type extras it was started with. It fills
 * the title, counts, cover image and author block from the first returned item.
 */
package com.evnevia.xindong.ui;

import android.view.View;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.evnevia.xindong.base.BaseActivity;
import com.evnevia.xindong.base.MyApp;
import com.evnevia.xindong.entity.News;
import com.evnevia.xindong.sync.JsonRequest;
import com.evnevia.xindong.util.JsonUtils;
import com.evnevia.xindong.util.ViewUtils;
import com.evnevia.xingdong.exo.R;

import java.util.List;

import me.gccd.tools.util.ImageLoadHelper;
import me.gccd.tools.util.ViewHolder;

import org.json.JSONObject;

public class UiDetail extends BaseActivity {

	@Override
	protected int getLayoutRes() {
		return R.layout.ui_detail;
	}

	@Override
	protected void init() {
		update(true);
	}

	@Override
	protected void update(boolean isShowLoading) {
		if (isShowLoading)
			showLoadBar();
		JsonRequest request = new JsonRequest(Method.POST, "http://api.appserver.example/index.php?m=api&c=star&a=contentDetail", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				hideLoadBar();
				List<News> news = JsonUtils.getNews(response);
				// An empty result leaves the layout as inflated; the bar has already been hidden
				// above.
				if (news.size() > 0) {
					News n = news.get(0);
					// android.R.id.content is the layout's container and serves as the root for
					// the ViewHolder lookups.
					View v = findViewById(android.R.id.content);
					ViewHolder.setText(v, R.id.tv_a_title, n.getTitle_sort());
					ViewHolder.setText(v, R.id.tv_view_num, "阅读 " + n.getReadCount());
					ViewHolder.setText(v, R.id.tv_zan_num, "赞 " + n.getZanCount());
					ImageLoadHelper.displayImage(n.getImg(), ViewHolder.get(v, R.id.iv_cover));
					ViewUtils.initUserInfo(v, n.getUserInfo());
				}
			}
		}, JsonRequest.TOAST_ERROR);
		// FragMain.open supplies aid and type "1"; a missing extra is sent as an empty string by
		// put.
		request.put("aid", getIntent().getStringExtra("aid"));
		request.put("type", getIntent().getStringExtra("type"));
		MyApp.getInstance().addToRequestQueue(request);
	}
}
