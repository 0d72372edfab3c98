/*
 * List of stars with follow icons. init binds the adapter and starts a load; update posts the user
 * id or IMEI and fills the adapter from the "star" field parsed by Gson. Tapping a row opens
 * UiStarDeatil for a result, and onActivityResult writes the returned follow state back into that
 * row.
 */
package com.evnevia.xindong.ui.stars;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnevia.xindong.base.BaseFrag;
import com.evnevia.xindong.base.MyApp;
import com.evnevia.xindong.entity.Star;
import com.evnevia.xindong.sync.JsonRequest;
import com.evnevia.xingdong.exo.R;

import java.util.List;

import me.gccd.tools.base.CommonAdapter;
import me.gccd.tools.util.StringUtil;
import me.gccd.tools.util.ViewHolder;

import org.json.JSONObject;

public class FragStars extends BaseFrag {
	private CommonAdapter<Star> starCommonAdapter;

	@Override
	protected int getLayoutRes() {
		return R.layout.frag_stars;
	}

	@Override
	protected void init() {
		starCommonAdapter = new CommonAdapter<Star>(mActivity, null, R.layout.item_stars) {
			@Override
			public void convert(View convertView, final Star item, final int position) {
				// The listener captures this row's item and position. UiStarDeatil returns the
				// position so the right row gets updated.
				ViewHolder.get(convertView, R.id.ll_1).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mActivity, UiStarDeatil.class);
						intent.putExtra("star", item);
						intent.putExtra("pos", position);
						// Called on the fragment, so the result arrives in this fragment's
						// onActivityResult.
						startActivityForResult(intent, 1);
					}
				});
				ViewHolder.setAvatar(convertView, R.id.iv_star_face, item.getImg());
				ViewHolder.setText(convertView, R.id.tv_star_name, item.getName());
				ViewHolder.setText(convertView, R.id.tv_hot, "热度:" + item.getHot());
				ViewHolder.<ImageView>get(convertView, R.id.iv_follow).setImageResource("1".equals(item.getStatus())
						? R.drawable.xd_stars_addstarsok : R.drawable.xd_stars_addstarsno);
			}
		};
		((ListView) findViewById(R.id.lv_stars)).setAdapter(starCommonAdapter);
		update(true);
	}

	@Override
	protected void update(boolean isShowLoading) {
		if (isShowLoading)
			showLoadBar();
		JsonRequest request = new JsonRequest(Method.POST, "http://api.fanclub.example/index.php?m=api&c=star&a=starList", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				hideLoadBar();
				hasUpdate = true;
				// optString turns the "star" value, whether array or string, into text for Gson to
				// parse as a list.
				starCommonAdapter.setItems(new Gson().<List<Star>>fromJson(response.optString("star"),
						new TypeToken<List<Star>>() {
						}.getType()));
			}
		}, JsonRequest.TOAST_ERROR);
		String uid = loadP("userid");
		request.put("uid", StringUtil.isBlank(uid) ? getImei() : uid);
		request.put("page", "1");
		MyApp.getInstance().addToRequestQueue(request);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked, because UiStarDeatil.finish always sets pos
		// and state. For example, pos 3 with state "1" switches row 3 to the followed icon.
		if (data != null) {
			starCommonAdapter.getItem(data.getIntExtra("pos", 0)).setStatus(data.getStringExtra("state"));
			starCommonAdapter.notifyDataSetChanged();
		}
	}
}
