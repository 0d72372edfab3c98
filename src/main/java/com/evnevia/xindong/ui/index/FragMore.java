/*
 * Shows the stored user's name, avatar, sex icon and location, a list-mode toggle, the app
 * version, a logout button and an update check. onResume refreshes the profile from saved
 * preferences each time the screen returns, and initLogin shows the logout button only for a
 * stored userid. The toggle saves its state and sends a local broadcast. checkUpdate posts the
 * version and answers with a dialog or a toast chosen by the returned status.
 */
package com.evnevia.xindong.ui.index;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnevia.xindong.base.BaseFrag;
import com.evnevia.xindong.base.MyApp;
import com.evnevia.xindong.sync.JsonRequest;
import com.evnevia.xindong.ui.UiAbort;
import com.evnevia.xindong.ui.UiMain;
import com.evnevia.xindong.util.LocationUtils;
import com.evnevia.xingdong.exo.R;

import java.lang.reflect.Field;

import me.gccd.tools.util.DebugLog;
import me.gccd.tools.util.DeviceUtil;
import me.gccd.tools.util.ImageLoadHelper;
import me.gccd.tools.util.StringUtil;

import org.json.JSONObject;

public class FragMore extends BaseFrag {
	public static final String TAG = "UiMore";
	private ImageView iv_face;
	private ToggleButton tb_model;
	private TextView tv_name;
	private TextView tv_addres;
	private ImageView iv_sex;
	private TextView tvversion;

	@Override
	protected int getLayoutRes() {
		return R.layout.frag_more;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A blank stored userid means no login, so the login image and text replace the profile;
		// the avatar loads only when userface is non-blank.
		if (StringUtil.isBlank(loadP("userid"))) {
			iv_face.setImageResource(R.drawable.xd_loginbt1);
			tv_name.setText("登陆");

		} else {
			tv_name.setText(loadP("username"));
			if (!StringUtil.isBlank(loadP("userface"))) {
				ImageLoadHelper
						.displayRoundAvatar(loadP("userface"), iv_face);
			}

			// 0 means no icon, and the view keeps its layout visibility.
			int sex = sexIcon(loadP("sex"));
			if (sex != 0) {
				iv_sex.setVisibility(View.VISIBLE);
				iv_sex.setImageResource(sex);
			}

			// Built from LocationUtils.adminArea and cityName, each skipped when blank or isFail;
			// e.g. both valid give "area city", which is shown only if non-blank.
			String address = "";

			if (!StringUtil.isBlank(LocationUtils.adminArea)
					&& !LocationUtils.isFail(LocationUtils.adminArea)) {
				address += LocationUtils.adminArea + " ";
			}

			if (!StringUtil.isBlank(LocationUtils.cityName)
					&& !LocationUtils.isFail(LocationUtils.cityName)) {
				address += LocationUtils.cityName;
			}

			if (!StringUtil.isBlank(address)) {
				tv_addres.setVisibility(View.VISIBLE);
				tv_addres.setText(address);
			}
		}

		initLogin();

	}

	private int sexIcon(String sex) {
		if ("男".equals(loadP("sex"))) {
			return R.drawable.xd_personal_boy;
		} else if ("女".equals(loadP("sex"))) {
			return R.drawable.xd_personal_gril;
		} else {
			return 0;
		}

	}

	private MyApp app;

	@Override
	public void init() {
		app = MyApp.getInstance();
		initialize();

		// The field and the toggle read the same key with default true.
		listmode = loadP("listmodelistmodelistmode", true);

		setTitle("更多");

		tb_model.setChecked(loadP("listmodelistmodelistmode", true));

		tb_model.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Stores the new state, then broadcasts a local intent with this action and no
				// extras for local receivers.
				saveP("listmodelistmodelistmode", isChecked);
				Intent intent = new Intent("com.evnevia.xingdong.listmodeswitch");
				LocalBroadcastManager.getInstance(mActivity)
						.sendBroadcast(intent);
			}
		});

		try {
			// A failing version lookup is caught so init still reaches initLogin.
			tvversion.setText(DeviceUtil.getVersionName(mActivity));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// onResume calls this again, so logout visibility follows login changes.
		initLogin();
	}

	private void initialize() {
		iv_face = (ImageView) findViewById(R.id.iv_face);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_addres = (TextView) findViewById(R.id.tv_addres);
		tvversion = (TextView) findViewById(R.id.tv_version);
		tb_model = (ToggleButton) findViewById(R.id.tb_model);

	}

	boolean listmode, newlistmode;

	private void initLogin() {
		/*
		 * 按钮退出的父视图
		 */
		View fl_logout = findViewById(R.id.fl_logout);

		if (StringUtil.isBlank(loadP("userid"))) {
			fl_logout.setVisibility(View.GONE);

		} else {
			fl_logout.setVisibility(View.VISIBLE);
		}

		View btn_logout = findViewById(R.id.btn_logout);

		// Each call sets a new listener, replacing the one set before.
		btn_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AlertDialog dialog = new AlertDialog.Builder(mActivity)
						.setMessage("确认注销?")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Confirm logs out through the app and forwards to UiMain;
										// cancel only dismisses.
										app.logout();
										forward(UiMain.class);

									}
								}).setNegativeButton("取消", null).create();
				dialog.show();
			}
		});

	}

	long lastClick = -1;

	@Override
	public void update(boolean isShowLoading) {

	}

	public void checkVersion(View v) {
		checkUpdate();

	}

	public void toAbort(View v){
		overlay(UiAbort.class);
	}
	/**
	 * The loading bar stays until the error listener or one of the status branches hides it.
	 */
	private void checkUpdate() {
		showLoadBar();
		String checkUpdateUrl = "http://api.appserver.example/index.php?c=app&a=appInfo";
		JsonRequest indexRequest = new JsonRequest(Method.POST,
				checkUpdateUrl, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {
							final String url = response.optString("url");
							String status = response.optString("status");
							DebugLog.i("url = " + url);

							// Status "1" offers an update that can be declined, "2" shows a dialog
							// with no negative button that can't be cancelled, "9" means up to
							// date, and anything else is a failure toast.
							if ("1".equals(status)) {
								hideLoadBar();
								AlertDialog dialog = new AlertDialog.Builder(
										mActivity)
										.setMessage("有新版本可更新")
										.setPositiveButton(
												"确认",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														DeviceUtil.openBrowser(
																mActivity, url);
														try {
															// Looks up mShowing on the dialog class's superclass
															// by reflection and writes true, after the browser
															// has opened; any failure is caught and printed.
															Field field = dialog
																	.getClass()
																	.getSuperclass()
																	.getDeclaredField(
																			"mShowing");
															field.setAccessible(true);
															field.set(dialog,
																	true);

														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												}).setNegativeButton("取消", null)
										.create();

								dialog.show();
							} else if ("2".equals(status)) {
								hideLoadBar();
								AlertDialog dialog = new AlertDialog.Builder(
										mActivity)
										.setMessage("有新版本可更新")
										.setPositiveButton(
												"确认",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														DeviceUtil.openBrowser(
																mActivity, url);
														try {
															Field field = dialog
																	.getClass()
																	.getSuperclass()
																	.getDeclaredField(
																			"mShowing");
															field.setAccessible(true);
															//        将mShowing变量设为false，表示对话框已关闭
															field.set(dialog,
																	false);

														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												}).setCancelable(false).create();
								dialog.show();
							} else if ("9".equals(status)) {
								toast("已是最新版本");
								hideLoadBar();
							} else {
								toast("获取版本信息失败");
								hideLoadBar();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoadBar();
						error.printStackTrace();
					}
				});

		// Posts the app's version name with type 2, queued without a tag.
		indexRequest.put("ver", app.getVersionName());
		indexRequest.put("type", "2");

		MyApp.getInstance().addToRequestQueue(indexRequest);

	}

}
