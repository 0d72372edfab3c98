/*
 * Profile screen for the logged-in user: a header with nickname, area, gender and avatar sits
 * above a pull-to-refresh list of followed stars, each with a follow toggle. init stops at a login
 * prompt when no "userid" preference is stored. Otherwise it parses regions from the stored "ADDR"
 * JSON, wires the adapter and listeners, seeds the profile from cached preferences and calls
 * update. update sends two Volley POSTs, one for member info and one for page 1 of followed stars.
 * Their responses replace profile and stars, and refreshUi redraws the header and list. The edit
 * and star detail screens report back through onActivityResult with request codes 999 and 1024.
 */
package com.evnevia.xindong.ui.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.evnevia.xindong.base.BaseActivity;
import com.evnevia.xindong.base.MyApp;
import com.evnevia.xindong.entity.Me;
import com.evnevia.xindong.entity.Region;
import com.evnevia.xindong.entity.Star;
import com.evnevia.xindong.sync.JsonRequest;
import com.evnevia.xindong.ui.UiLogin;
import com.evnevia.xindong.ui.stars.UiStarDeatil;
import com.evnevia.xindong.util.Blur;
import com.evnevia.xindong.widget.waterfall.XListView;
import com.evnevia.xingdong.exo.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.gccd.tools.base.CommonAdapter;
import me.gccd.tools.util.ImageLoadHelper;
import me.gccd.tools.util.MeasureHelper;
import me.gccd.tools.util.StringUtil;
import me.gccd.tools.util.ViewHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiMe extends BaseActivity {

	private Button btn_edit;
	private TextView tv_my_name, tv_area, tv_gender;

	private ImageView iv_face;
	private List<Star> stars;
	private XListView xlv_stared_stars;
	private View header_me;
	private FrameLayout btn_back;
	private FrameLayout fl_me;
	/**
	 * Starts from the cached nickname and avatar, and is replaced by the first memberInfo element
	 * when the server returns one. It is handed whole to UiModify for editing.
	 */
	Me profile;

	@Override
	protected int getLayoutRes() {
		return R.layout.ui_me;
	}

	@Override
	public void init() {
		initialize();
		// With no stored user id the screen shows only the login dialog and returns before any
		// setup. In that case stars, the adapter and the list listeners are never set.
		if (StringUtil.isBlank(loadP("userid"))) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage("尚未登录,请先登录?")
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Bundle bundle = new Bundle();
									bundle.putInt("mode", 7);
									forward(UiLogin.class, bundle);
								}
							}).create();
			dialog.show();
			return;
		}
		stars = new ArrayList<Star>();
		// Regions must be loaded before any response reaches refreshUi, which looks up the
		// profile's province and city in them.
		getRegion();
		starCommonAdapter = new CommonAdapter<Star>(this, stars,
				R.layout.item_stars) {
			@Override
			public void convert(final View convertView, final Star item,
					final int position) {
				// Tapping the row opens the star detail with request code 1024. The extras "star"
				// and "pos" let the result come back as "pos" and "state", which onActivityResult
				// handles.
				ViewHolder.get(convertView, R.id.ll_1).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Bundle params = new Bundle();
								params.putSerializable("star", item);
								params.putInt("pos", position);
								overlayForResult(UiStarDeatil.class, 1024,
										params);
							}
						});
				ViewHolder.setText(convertView, R.id.tv_star_name, item.getName());
				ViewHolder.setAvatar(convertView, R.id.iv_star_face,
						item.getImg());
				ViewHolder.setText(convertView, R.id.tv_hot, "热度:" + item.getHot());
				ImageView iv_follow = ViewHolder.get(convertView, R.id.iv_follow);
				// Status "1" means followed. It selects the filled icon and makes a tap call
				// unfollow. Any other value, null included, counts as not followed.
				iv_follow.setImageResource(getFollowIcon("1".equals(item
						.getStatus())));
				iv_follow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("1".equals(item.getStatus())) {
							unfollow(item, position);
						} else {
							follow(item, position);
						}
					}
				});
				View v = ViewHolder.get(convertView, R.id.vvvdiv);
				// The divider of the last row spans the full width, and every other divider is
				// inset 18dp on both sides. Rows are recycled, so both branches set the margins to
				// keep a reused row from carrying the wrong inset.
				if (position == stars.size() - 1) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
					params.setMargins(0, params.topMargin, 0,
							params.bottomMargin);
				} else {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
					int mm18=(int) MeasureHelper.convertDpToPixel(18, UiMe.this);
					params.setMargins(mm18, params.topMargin,
							mm18, params.bottomMargin);
				}
			}

			private int getFollowIcon(boolean followed) {
				return followed ? R.drawable.xd_stars_addstarsok
						: R.drawable.xd_stars_addstarsno;
			}
		};
		xlv_stared_stars.setAdapter(starCommonAdapter);
		xlv_stared_stars.setPullLoadEnable(false);
		// Only pull-to-refresh is enabled. It reruns update with false, so only the list's own
		// indicator shows.
		xlv_stared_stars.setPullRefreshEnable(true);
		xlv_stared_stars.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onXlistRefresh() {
				update(false);
			}

			@Override
			public void onXlistLoadMore() {
				loadmore(false);
			}
		});
		btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// hasRec becomes true only after a member info response has been handled. This
				// keeps the editor from opening with just the cached nickname and avatar.
				if (hasRec == false) {
					toast("请稍等,正在加载中...");
					return;
				}
				Bundle params = new Bundle();
				params.putSerializable("me", profile);
				overlayForResult(UiModify.class, 999, params);
			}
		});

		// The cached values let the header show a name and avatar before memberInfo arrives.
		profile = new Me();
		profile.setUser_pic_url(loadP("userface"));
		profile.setUser_nickname(loadP("username"));
		update(true);
	}

	private void initialize() {
		// The header is inflated with no parent and added as a list header, so it scrolls with the
		// stars. Its views must be looked up on header_me, not on the activity.
		header_me = LayoutInflater.from(this).inflate(R.layout.header_me, null);
		xlv_stared_stars = findViewById(R.id.xlv_stared_stars);
		xlv_stared_stars.addHeaderView(header_me);
		btn_back = header_me.findViewById(R.id.btn_back);
		btn_edit = header_me.findViewById(R.id.btn_edit);
		iv_face = header_me.findViewById(R.id.iv_face);
		tv_my_name = header_me.findViewById(R.id.tv_my_name);
		tv_area = header_me.findViewById(R.id.tv_area);
		tv_gender = header_me.findViewById(R.id.tv_gender);
		fl_me = header_me.findViewById(R.id.fl_me);
	}

	/**
	 * POSTs the user id and star id. If the response status is "1", the star at pos is marked
	 * followed; otherwise the raw response is shown as a toast. Either way the header and list are
	 * redrawn.
	 */
	protected void follow(final Star star, final int pos) {
		showLoadBar();
		String index_tag = "Follow";
		String detail_url = "http://api.fanclub.example/index.php?m=api&c=star&a=followStar";
		JsonRequest indexRequest = new JsonRequest(Method.POST, detail_url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						hideLoadBar();
						try {
							if ("1".equals(response.optString("status"))) {
								stars.get(pos).setStatus("1");
							} else {
								toast(response.toString());
							}
							refreshUi();
						} catch (Exception e) {
							e.printStackTrace();
							toast("返回格式有误!");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoadBar();
						// Parse failures that Volley wraps as the cause get the JSON error
						// message. Every other failure is reported as a network error.
						if (error.getCause() instanceof JsonSyntaxException
								|| error.getCause() instanceof JSONException) {
							toast(getString(R.string.jsonerr));
						} else {
							toast(getString(R.string.networkerr));
						}
					}
				});
		// 添加参数
		if (!StringUtil.isBlank(loadP("userid"))) {
			indexRequest.put("uid", loadP("userid"));
		}
		indexRequest.put("starid", star.getId());
		// 添加请求
		MyApp.getInstance().addToRequestQueue(indexRequest, index_tag);
	}

	/**
	 * Same flow as follow, except that a status of "1" sets the star's status to "0".
	 */
	protected void unfollow(final Star star, final int pos) {
		showLoadBar();
		String index_tag = "UnFollow";
		String detail_url = "http://api.fanclub.example/index.php?m=api&c=star&a=unfollowStar";
		JsonRequest indexRequest = new JsonRequest(Method.POST, detail_url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						hideLoadBar();
						try {
							if ("1".equals(response.optString("status"))) {
								stars.get(pos).setStatus("0");
							} else {
								toast(response.toString());
							}
							refreshUi();
						} catch (Exception e) {
							e.printStackTrace();
							toast("返回格式有误!");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoadBar();
						if (error.getCause() instanceof JsonSyntaxException
								|| error.getCause() instanceof JSONException) {
							toast(getString(R.string.jsonerr));
						} else {
							toast(getString(R.string.networkerr));
						}
					}
				});
		// 添加参数
		if (!StringUtil.isBlank(loadP("userid"))) {
			indexRequest.put("uid", loadP("userid"));
		}
		indexRequest.put("starid", star.getId());
		// 添加请求
		MyApp.getInstance().addToRequestQueue(indexRequest, index_tag);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void update(boolean isShowLoading) {
		if (isShowLoading)
			showLoadBar();
		String info_tag = "Info";
		String info_url = "http://api.fanclub.example/index.php?m=api&c=member&a=memberInfo";
		JsonRequest infoRequest = new JsonRequest(Method.POST, info_url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						hideLoadBar();
						try {
							Type type = new TypeToken<List<Me>>() {
							}.getType();
							// memberInfo holds a JSON array as a string, and only its first
							// element is used. An empty or missing array keeps the current
							// profile, but hasRec is still set.
							List<Me> ms = new Gson().fromJson(response.optString("memberInfo"), type);
							if (ms != null && ms.size() > 0)
								profile = ms.get(0);
							hasRec = true;
							refreshUi();
						} catch (Exception e) {
							e.printStackTrace();
							toast("返回格式有误!");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoadBar();
						if (error.getCause() instanceof JsonSyntaxException
								|| error.getCause() instanceof JSONException) {
							toast(getString(R.string.jsonerr));
						} else {
							toast(getString(R.string.networkerr));
						}
					}
				});
		infoRequest.put("uid", loadP("userid"));
		MyApp.getInstance().addToRequestQueue(infoRequest, info_tag);

		// This request is independent of the info request, so the two may complete in either
		// order. Its response only swaps the adapter's items.
		String index_tag = "FollowedStars";
		String detail_url = "http://api.fanclub.example/index.php?m=api&c=star&a=followStarList";
		JsonRequest indexRequest = new JsonRequest(Method.POST, detail_url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// 解析内容
						try {
							// page is reset to 1 because this request always asks for the first
							// page.
							pagetotal = response.optDouble("pageTotal");
							page = 1;

							Type type = new TypeToken<List<Star>>() {
							}.getType();
							// stars is reassigned to a new list here. Later follow, unfollow and
							// onActivityResult calls index into this new list. A null parse result
							// falls back to an empty list so that size and get still work.
							stars = new Gson().fromJson(response.optString("star"), type);
							if (stars == null)
								stars = new ArrayList<Star>();
							starCommonAdapter.setItems(stars);
						} catch (Exception e) {
							e.printStackTrace();
							toast("返回格式有误!");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoadBar();
						if (error.getCause() instanceof JsonSyntaxException
								|| error.getCause() instanceof JSONException) {
							toast(getString(R.string.jsonerr));
						} else {
							toast(getString(R.string.networkerr));
						}
					}
				});
		// 添加参数
		indexRequest.put("uid", loadP("userid"));
		indexRequest.put("page", "1");
		// 添加请求
		MyApp.getInstance().addToRequestQueue(indexRequest, index_tag);
	}

	@Override
	protected void loadmore(boolean isShowLoading) {
		if (isShowLoading)
			showLoadBar();
		String index_tag = "FollowedStars";
		String detail_url = "http://api.fanclub.example/index.php?m=api&c=star&a=followStarList";
		JsonRequest indexRequest = new JsonRequest(Method.POST, detail_url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// 解析内容
						hideLoadBar();
						try {
							pagetotal = response.optDouble("pageTotal");
							// page is incremented before parsing, so it also advances on an empty
							// page. After update page is 1, loadmore asks for "2", and the
							// response sets page to 2, so the next request asks for "3".
							page++;

							Type type = new TypeToken<List<Star>>() {
							}.getType();
							List<Star> temps = new Gson().fromJson(response.optString("star"), type);
							// New items are appended to the current list. An empty or missing page
							// only shows the no-more toast.
							if (temps != null && temps.size() != 0)
								stars.addAll(temps);
							else {
								toast(getString(R.string.has_no_more));
							}
							starCommonAdapter.setItems(stars);
						} catch (Exception e) {
							e.printStackTrace();
							toast("返回格式有误!");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoadBar();
						if (error.getCause() instanceof JsonSyntaxException
								|| error.getCause() instanceof JSONException) {
							toast(getString(R.string.jsonerr));
						} else {
							toast(getString(R.string.networkerr));
						}
					}
				});
		// 添加参数
		indexRequest.put("uid", loadP("userid"));
		// page + 1 is added before the string join, so page 1 sends "2", not "11".
		indexRequest.put("page", page + 1 + "");
		// 添加请求
		MyApp.getInstance().addToRequestQueue(indexRequest, index_tag);
	}

	@Override
	public void hideLoadBar() {
		// Both list indicators are stopped here, so every response that hides the loading bar also
		// ends the refresh animation.
		xlv_stared_stars.stopLoadMore();
		xlv_stared_stars.stopRefresh();
		super.hideLoadBar();
	}

	/**
	 * hasRec gates the edit button. hasFace stops refreshUi from reloading the avatar once the
	 * blurred background is set, and a successful edit clears it.
	 */
	boolean hasRec = false;
	boolean hasFace = false;

	private void refreshUi() {
		starCommonAdapter.setItems(stars);
		tv_my_name.setText(profile.getUser_nickname());
		Region rg = null;
		try {
			// Finds the province by id with a linear search. If none matches, rg stays null and
			// rg.getName throws into the catch, which shows a fixed default area. A missing
			// province, city or region list ends the same way.
			for (int i = 0; i < regions.size(); i++) {
				Region temp = regions.get(i);
				if (profile.getProvince().equals(temp.getId())) {
					rg = temp;
					break;
				}
			}
			tv_area.setText(rg.getName() + " "
					+ rg.getChild(profile.getCity()).getName());
		} catch (Exception e) {
			tv_area.setText("广东 广州");
			e.printStackTrace();
		}
		// Sex "1" shows male, and any other value, null included, shows female.
		tv_gender.setText("1".equals(profile.getSex()) ? "男" : "女");
		if (hasFace) {
			return;
		}
		// A local placeholder avatar is shown first and is replaced when the remote image finishes
		// loading.
		ImageLoadHelper.displayRoundAvatar(ImageLoadHelper
				.translateResouceFormat(me.gccd.tools.R.drawable.xd_select_loginbg), iv_face);
		try {
			// This fixed image URL is used only when the profile has no picture URL.
			String faceurl = "http://img.woyaogexing.com/2014/11/17/c439067eb22fc580!200x200.jpg";
			if (!StringUtil.isBlank(profile.getUser_pic_url()))
				faceurl = profile.getUser_pic_url();
			ImageLoadHelper.getImageLoader().displayImage(faceurl, iv_face,
					ImageLoadHelper.getRoundImageOptions(),
					new ImageLoadHelper.AnimateFirstDisplayListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, final Bitmap loadedImage) {
							if (loadedImage != null) {
								new Thread(new Runnable() {

									@Override
									public void run() {
										// The crop starts at (1,1) and keeps 90% of each side
										// minus one pixel, so a 200x200 image gives 179x179.
										// Cropping and blurring run on a new thread so the UI
										// thread is not blocked.
										Bitmap cropped = Bitmap.createBitmap(
												loadedImage,
												1,
												1,
												(int) (loadedImage.getWidth() * .9) - 1,
												(int) (loadedImage.getHeight() * .9) - 1);
										final Bitmap blurred = Blur.fastblur(
												UiMe.this, cropped, 14);
										// Only the blurred copy is kept, so the cropped
										// intermediate is recycled. The loaded image itself is
										// left alone.
										cropped.recycle();
										UiMe.this.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												// The Handler is created on the UI thread, so the
												// blurred image is set there on a later pass of the
												// message loop.
												new Handler()
														.post(new Runnable() {
															@Override
															public void run() {
																final ImageView iv = UiMe.this
																		.findViewById(R.id.ivvivivivivi);
																iv.setImageBitmap(blurred);
																setProgressBarIndeterminateVisibility(false);
															}
														});
											}
										});
										// hasFace is set on the worker thread right after the UI
										// update is queued. Later refreshUi calls then skip the
										// avatar load and the blur.
										hasFace = true;
									}
								}).start();

							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filled by getRegion, and read by refreshUi to turn the profile's province and city ids into
	 * names.
	 */
	List<Region> regions;
	private CommonAdapter<Star> starCommonAdapter;
	/**
	 * The last page loaded: update sets it to 1 and each loadmore response increments it.
	 */
	int page;
	double pagetotal;

	public List<Region> getRegion() {
		// ADDR is read as a JSON array of objects with id, name and citys. A malformed value
		// leaves regions empty rather than failing init.
		String addr = loadP("ADDR");
		regions = new ArrayList<Region>();
		JSONArray js;
		try {
			js = new JSONArray(addr);
			for (int i = 0; i < js.length(); i++) {
				JSONObject ob = js.getJSONObject(i);
				Region r = new Region();
				r.setId(ob.optString("id"));
				r.setName(ob.optString("name"));
				r.setCitys(ob.optString("citys"));
				regions.add(r);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return regions;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1024:
			// pos falls back to 0 when the extra is absent. The try guards against a pos that is
			// out of range for the current list.
			int pos = data.getIntExtra("pos", 0);
			String status = data.getStringExtra("state");
			try {
				stars.get(pos).setStatus(status);
				starCommonAdapter.setItems(stars);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 999:
			// Only a confirmed edit clears hasFace and reloads, so the new avatar and blurred
			// background are fetched again.
			if (resultCode == RESULT_OK) {
				hasFace = false;
				update(true);
			}
			break;
		}

	}

}
