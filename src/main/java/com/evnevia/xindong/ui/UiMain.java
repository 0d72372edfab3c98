/*
 * Hosts the app's five-tab home screen: a pager of five fragments kept in step with a bottom tab
 * bar and a title text. Tab clicks go through setSelector, which moves the pager. Page swipes go
 * through MyOnPageChangeListener, which loads that fragment's data and calls setSelector again, so
 * both paths end with the same highlight and title. On creation it stores a region table in
 * preferences, posts a device profile, and checks for an app update. The update check runs again
 * from the More tab. Lifecycle hooks report sessions to the analytics library and open
 * push-notification targets on start.
 */
package com.evnevia.xindong.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnevia.xindong.base.BaseFrag;
import com.evnevia.xindong.base.MyApp;
import com.evnevia.xindong.entity.Me;
import com.evnevia.xindong.sync.JsonRequest;
import com.evnevia.xindong.ui.index.FragCommnuity;
import com.evnevia.xindong.ui.index.FragMain;
import com.evnevia.xindong.ui.index.FragMirror;
import com.evnevia.xindong.ui.index.FragMore;
import com.evnevia.xindong.ui.index.FragStyle;
import com.evnevia.xindong.ui.index.FragVideo;
import com.evnevia.xindong.ui.index.FragWeibo;
import com.evnevia.xindong.ui.me.UiModify;
import com.evnevia.xindong.ui.stars.FragStars;
import com.evnevia.xindong.ui.stars.UiStarDeatil;
import com.evnevia.xindong.ui.stars.UiStars;
import com.evnevia.xindong.util.DownloadService;
import com.evnevia.xindong.util.FixedSpeedScroller;
import com.evnevia.xindong.util.LocationUtils;
import com.evnevia.xindong.widget.IndexViewPager;
import com.evnevia.xindong.widget.MyPageAdapter2;
import com.evnevia.xindong.widget.ViewPager;
import com.evnevia.xingdong.exo.R;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import me.gccd.tools.util.DebugLog;
import me.gccd.tools.util.DeviceUtil;
import me.gccd.tools.util.ImageLoadHelper;
import me.gccd.tools.util.MeasureHelper;
import me.gccd.tools.util.StringUtil;
import me.gccd.tools.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single activity that owns the tab bar views, the title bar option buttons and the shared
 * fragment list used by both the pager adapter and the page listener.
 */
public class UiMain extends FragmentActivity {
	private static final int rqc_login = 100;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private ImageView iv5;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;

	/**
	 * Assigned in initView before findTabViews, so setSelector always has a pager to drive once
	 * onCreate has finished.
	 */
	private IndexViewPager view_pager;
	
	public static final String TAG = "UiMain";
	private TextView tv_title;
	private TextView tv_opt;
	private TextView tv_left_opt;
	private ImageView iv_opt;
	private ImageView iv_left_opt;
	private View btn_opt;
	private View btn_left_opt;
	public MyApp app;
	private ArrayList<Fragment> fragments;
	/**
	 * Set only by a manual version check from the More tab. The automatic check in onCreate leaves
	 * it false, so "already latest" and failure results stay silent at startup.
	 */
	boolean isUpdateToast;
	int containerId = 0;
	boolean hasInit = false;
	
	/**
	 * The order is fixed: initView must run before checkUpdate, because the update callbacks build
	 * dialogs on this activity and use app. The app registration comes first so app calls made
	 * later in this method find the activity.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_main);
		
		app = MyApp.getInstance();
		app.setActivity(TAG, this);
		
		initView();
		initAddr();
		initTemp();	
		
		if (!hasInit && StringUtil.isBlank(app.loadP("userid"))) {
			hasInit = true;
		}
		checkUpdate();
	}
	
	private void findTabViews() {
		iv1 = findViewById(R.id.iv1);
		iv2 = findViewById(R.id.iv2);
		iv3 = findViewById(R.id.iv3);
		iv4 = findViewById(R.id.iv4);
		iv5 = findViewById(R.id.iv5);
		tv1 = findViewById(R.id.tv1);
		tv2 = findViewById(R.id.tv2);
		tv3 = findViewById(R.id.tv3);
		tv4 = findViewById(R.id.tv4);
		tv5 = findViewById(R.id.tv5);
	}

	/**
	 * Resets all five tabs to their plain icons and grey 0xff999999, then highlights one in
	 * 0xffee433b, turns the pager to its index and sets the title. For example, ll_comm lights tab
	 * 3 and shows page 2. An id that matches no case, such as the -1 passed for an unmapped page,
	 * leaves every tab grey and the pager where it is.
	 */
	private void setSelector(int id) {
		iv1.setImageResource(R.drawable.xd_tabbar_home);
		iv2.setImageResource(R.drawable.xd_tabbar_atlas);
		iv3.setImageResource(R.drawable.xd_tabbar_community);
		iv4.setImageResource(R.drawable.xd_tabbar_weibo);
		iv5.setImageResource(R.drawable.xd_tabbar_more);
		tv1.setTextColor(0xff999999);
		tv2.setTextColor(0xff999999);
		tv3.setTextColor(0xff999999);
		tv4.setTextColor(0xff999999);
		tv5.setTextColor(0xff999999);
		switch (id) {
		case R.id.ll_main:
			tv1.setTextColor(0xffee433b);
			iv1.setImageResource(R.drawable.xd_tabbar_homed);
			view_pager.setCurrentItem(0);
			setTitle("星动");
			break;
		case R.id.ll_mirror:
			tv2.setTextColor(0xffee433b);
			iv2.setImageResource(R.drawable.xd_tabbar_atlased);
			view_pager.setCurrentItem(1);
			setTitle("美图");
			break;
		case R.id.ll_comm:
			tv3.setTextColor(0xffee433b);
			iv3.setImageResource(R.drawable.xd_tabbar_communityed);
			view_pager.setCurrentItem(2);
			setTitle("社区");
			break;
		case R.id.ll_weibo:
			tv4.setTextColor(0xffee433b);
			iv4.setImageResource(R.drawable.xd_tabbar_weiboed);
			view_pager.setCurrentItem(3);
			setTitle("微博");
			break;
		case R.id.ll_more:
			tv5.setTextColor(0xffee433b);
			iv5.setImageResource(R.drawable.xd_tabbar_mored);
			view_pager.setCurrentItem(4);
			setTitle("更多");
			
			break;
		}
	}

	/**
	 * Click handler for the five tab containers. It passes the clicked view's id straight through,
	 * so each container's id must be one of the five cases in setSelector.
	 */
	public void onTabClick(View view) {
		setSelector(view.getId());
	}

	/**
	 * Sends a one-off device profile with this request. The response is only logged and errors are
	 * ignored, so startup never waits on or reacts to it.
	 */
	private void initTemp() {
		String detail_url = "http://api.app.example/index.php?m=api&c=member&a=addMemberTmp";
		JsonRequest indexRequest = new JsonRequest(Method.POST, detail_url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						DebugLog.i(response + "");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// Each field is read at the moment of the call, so the location values are whatever
		// LocationUtils holds when the activity is created.
		indexRequest.put("imei", DeviceUtil.getImei(this));
		indexRequest.put("model", Build.MODEL);
		indexRequest.put("system", "SDK"+Build.VERSION.SDK_INT);
		indexRequest.put("dpi", MyApp.screenDensityDpi+"");
		indexRequest.put("intelType", MyApp.getCurrentNetType(this));
		indexRequest.put("province", LocationUtils.adminArea);
		indexRequest.put("city", LocationUtils.cityName);//当前城市
		indexRequest.put("area", LocationUtils.subLocality);//当前区域
		indexRequest.put("operators", MyApp.simOperatorName);
		
		// Queued on the shared request queue owned by the application object, which delivers the
		// listeners back on the main thread.
		MyApp.getInstance().addToRequestQueue(indexRequest);
	}
	
	/**
	 * Click handler for the rows on the More page. It branches on the row's view id.
	 */
	public void onMoreClick(View view) {
		switch (view.getId()) {
		case R.id.ll_login://登陆
			// A blank stored userid means no one is logged in. That case opens the login screen
			// with mode 6; otherwise the profile editor opens.
			if (StringUtil.isBlank(app.loadP("userid"))) {//没登陆
				Intent intent = new Intent(UiMain.this, UiLogin.class);
				intent.putExtra("mode", 6);
				startActivity(intent);
			} else {
				Intent intent = new Intent(UiMain.this, UiModify.class);
				// Builds the profile passed to the editor from the avatar and nickname saved in
				// preferences, not from a server request.
				Me me = new Me();
				me.setUser_pic_url(app.loadP("userface"));
				me.setUser_nickname(app.loadP("username"));
				intent.putExtra("me", me);
				startActivity(intent);			
			}
			break;
		// Logout is left to the application object. Nothing on this screen is refreshed here.
		case R.id.ll_exit://退出
			app.logout();
			
			break;
		case R.id.ll_version://版本
			app.showLoadBar(this);
			// The flag goes up before the request is sent, so the response or error listener in
			// checkUpdate knows to show a toast and then lowers it again.
			isUpdateToast = true;
			checkUpdate();
			break;
		case R.id.ll_about://关于
			overlay(UiAbort.class);
			break;
		// Sets the static clear flags on four fragment classes first, so they see the flag on
		// their next use even while the cache clear is still running.
		case R.id.ll_clear://清理缓存
			app.showLoadBar(this);
			FragVideo.isClear = true;
			FragMirror.isClear = true;
			FragMain.isClear = true;
			FragStyle.isClear = true;
			// Clearing the disk cache is file work, so it runs on a new thread instead of the UI
			// thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					ImageLoadHelper.getImageLoader().clearDiscCache();
					ImageLoadHelper.getImageLoader().clearMemoryCache();
					// Toasts must be shown from the UI thread, so the message is posted back with
					// runOnUiThread after both caches are cleared.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							toast("缓存已清空");
						}
					});
					app.hideLoadBar();
				}
			}).start();
			break;
		}
	}
	
	/**
	 * Only the stars icon is handled. It opens the star list screen with the slide animation from
	 * overlay.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_stars:
			overlay(UiStars.class);
			break;
		}
	}
	
	/**
	 * Writes a fixed region table under the "ADDR" preference on every creation, replacing any
	 * earlier value.
	 */
	private void initAddr() {
		// JSON array of provinces, each with an id, a name and a "citys" array. Each element of
		// that array is a one-key object mapping a code to a place name, and one entry has an
		// empty array.
		app.saveP("ADDR", 
"[{\"id\":11,\"name\":\"北京\",\"citys\":[{\"1\":\"东城区\"},{\"2\":\"西城区\"},{\"3\":\"崇文区\"},{\"4\":\"宣武区\"},{\"5\":\"朝阳区\"},{\"6\":\"丰台区\"},{\"7\":\"石景山区\"},{\"8\":\"海淀区\"},{\"9\":\"门头沟区\"},{\"11\":\"房山区\"},{\"12\":\"通州区\"},{\"13\":\"顺义区\"},{\"14\":\"昌平区\"},{\"15\":\"大兴区\"},{\"16\":\"怀柔区\"},{\"17\":\"平谷区\"},{\"28\":\"密云县\"},{\"29\":\"延庆县\"}]},\n" + 
"{\"id\":12,\"name\":\"天津\",\"citys\":[{\"1\":\"和平区\"},{\"2\":\"河东区\"},{\"3\":\"河西区\"},{\"4\":\"南开区\"},{\"5\":\"河北区\"},{\"6\":\"红桥区\"},{\"7\":\"塘沽区\"},{\"8\":\"汉沽区\"},{\"9\":\"大港区\"},{\"10\":\"东丽区\"},{\"11\":\"西青区\"},{\"12\":\"津南区\"},{\"13\":\"北辰区\"},{\"14\":\"武清区\"},{\"15\":\"宝坻区\"},{\"21\":\"宁河县\"},{\"23\":\"静海县\"},{\"25\":\"蓟县\"}]},\n" + 
"{\"id\":13,\"name\":\"河北\",\"citys\":[{\"1\":\"石家庄\"},{\"2\":\"唐山\"},{\"3\":\"秦皇岛\"},{\"4\":\"邯郸\"},{\"5\":\"邢台\"},{\"6\":\"保定\"},{\"7\":\"张家口\"},{\"8\":\"承德\"},{\"9\":\"沧州\"},{\"10\":\"廊坊\"},{\"11\":\"衡水\"}]},\n" + 
"{\"id\":14,\"name\":\"山西\",\"citys\":[{\"1\":\"太原\"},{\"2\":\"大同\"},{\"3\":\"阳泉\"},{\"4\":\"长治\"},{\"5\":\"晋城\"},{\"6\":\"朔州\"},{\"7\":\"晋中\"},{\"8\":\"运城\"},{\"9\":\"忻州\"},{\"10\":\"临汾\"},{\"23\":\"吕梁\"}]},\n" + 
"{\"id\":15,\"name\":\"内蒙古\",\"citys\":[{\"1\":\"呼和浩特\"},{\"2\":\"包头\"},{\"3\":\"乌海\"},{\"4\":\"赤峰\"},{\"5\":\"通辽\"},{\"6\":\"鄂尔多斯\"},{\"7\":\"呼伦贝尔\"},{\"22\":\"兴安盟\"},{\"25\":\"锡林郭勒盟\"},{\"26\":\"乌兰察布盟\"},{\"28\":\"巴彦淖尔盟\"},{\"29\":\"阿拉善盟\"}]},\n" + 
"{\"id\":21,\"name\":\"辽宁\",\"citys\":[{\"1\":\"沈阳\"},{\"2\":\"大连\"},{\"3\":\"鞍山\"},{\"4\":\"抚顺\"},{\"5\":\"本溪\"},{\"6\":\"丹东\"},{\"7\":\"锦州\"},{\"8\":\"营口\"},{\"9\":\"阜新\"},{\"10\":\"辽阳\"},{\"11\":\"盘锦\"},{\"12\":\"铁岭\"},{\"13\":\"朝阳\"},{\"14\":\"葫芦岛\"}]},\n" + 
"{\"id\":22,\"name\":\"吉林\",\"citys\":[{\"1\":\"长春\"},{\"2\":\"吉林\"},{\"3\":\"四平\"},{\"4\":\"辽源\"},{\"5\":\"通化\"},{\"6\":\"白山\"},{\"7\":\"松原\"},{\"8\":\"白城\"},{\"24\":\"延边朝鲜族自治州\"}]},\n" + 
"{\"id\":23,\"name\":\"黑龙江\",\"citys\":[{\"1\":\"哈尔滨\"},{\"2\":\"齐齐哈尔\"},{\"3\":\"鸡西\"},{\"4\":\"鹤岗\"},{\"5\":\"双鸭山\"},{\"6\":\"大庆\"},{\"7\":\"伊春\"},{\"8\":\"佳木斯\"},{\"9\":\"七台河\"},{\"10\":\"牡丹江\"},{\"11\":\"黑河\"},{\"12\":\"绥化\"},{\"27\":\"大兴安岭\"}]},\n" + 
"{\"id\":31,\"name\":\"上海\",\"citys\":[{\"1\":\"黄浦区\"},{\"3\":\"卢湾区\"},{\"4\":\"徐汇区\"},{\"5\":\"长宁区\"},{\"6\":\"静安区\"},{\"7\":\"普陀区\"},{\"8\":\"闸北区\"},{\"9\":\"虹口区\"},{\"10\":\"杨浦区\"},{\"12\":\"闵行区\"},{\"13\":\"宝山区\"},{\"14\":\"嘉定区\"},{\"15\":\"浦东新区\"},{\"16\":\"金山区\"},{\"17\":\"松江区\"},{\"18\":\"青浦区\"},{\"19\":\"南汇区\"},{\"20\":\"奉贤区\"},{\"30\":\"崇明县\"}]},\n" + 
"{\"id\":32,\"name\":\"江苏\",\"citys\":[{\"1\":\"南京\"},{\"2\":\"无锡\"},{\"3\":\"徐州\"},{\"4\":\"常州\"},{\"5\":\"苏州\"},{\"6\":\"南通\"},{\"7\":\"连云港\"},{\"8\":\"淮安\"},{\"9\":\"盐城\"},{\"10\":\"扬州\"},{\"11\":\"镇江\"},{\"12\":\"泰州\"},{\"13\":\"宿迁\"}]},\n" + 
"{\"id\":33,\"name\":\"浙江\",\"citys\":[{\"1\":\"杭州\"},{\"2\":\"宁波\"},{\"3\":\"温州\"},{\"4\":\"嘉兴\"},{\"5\":\"湖州\"},{\"6\":\"绍兴\"},{\"7\":\"金华\"},{\"8\":\"衢州\"},{\"9\":\"舟山\"},{\"10\":\"台州\"},{\"11\":\"丽水\"}]},\n" + 
"{\"id\":34,\"name\":\"安徽\",\"citys\":[{\"1\":\"合肥\"},{\"2\":\"芜湖\"},{\"3\":\"蚌埠\"},{\"4\":\"淮南\"},{\"5\":\"马鞍山\"},{\"6\":\"淮北\"},{\"7\":\"铜陵\"},{\"8\":\"安庆\"},{\"10\":\"黄山\"},{\"11\":\"滁州\"},{\"12\":\"阜阳\"},{\"13\":\"宿州\"},{\"14\":\"巢湖\"},{\"15\":\"六安\"},{\"16\":\"亳州\"},{\"17\":\"池州\"},{\"18\":\"宣城\"}]},\n" + 
"{\"id\":35,\"name\":\"福建\",\"citys\":[{\"1\":\"福州\"},{\"2\":\"厦门\"},{\"3\":\"莆田\"},{\"4\":\"三明\"},{\"5\":\"泉州\"},{\"6\":\"漳州\"},{\"7\":\"南平\"},{\"8\":\"龙岩\"},{\"9\":\"宁德\"}]},\n" + 
"{\"id\":36,\"name\":\"江西\",\"citys\":[{\"1\":\"南昌\"},{\"2\":\"景德镇\"},{\"3\":\"萍乡\"},{\"4\":\"九江\"},{\"5\":\"新余\"},{\"6\":\"鹰潭\"},{\"7\":\"赣州\"},{\"8\":\"吉安\"},{\"9\":\"宜春\"},{\"10\":\"抚州\"},{\"11\":\"上饶\"}]},\n" + 
"{\"id\":37,\"name\":\"山东\",\"citys\":[{\"1\":\"济南\"},{\"2\":\"青岛\"},{\"3\":\"淄博\"},{\"4\":\"枣庄\"},{\"5\":\"东营\"},{\"6\":\"烟台\"},{\"7\":\"潍坊\"},{\"8\":\"济宁\"},{\"9\":\"泰安\"},{\"10\":\"威海\"},{\"11\":\"日照\"},{\"12\":\"莱芜\"},{\"13\":\"临沂\"},{\"14\":\"德州\"},{\"15\":\"聊城\"},{\"16\":\"滨州\"},{\"17\":\"菏泽\"}]},\n" + 
"{\"id\":41,\"name\":\"河南\",\"citys\":[{\"1\":\"郑州\"},{\"2\":\"开封\"},{\"3\":\"洛阳\"},{\"4\":\"平顶山\"},{\"5\":\"安阳\"},{\"6\":\"鹤壁\"},{\"7\":\"新乡\"},{\"8\":\"焦作\"},{\"9\":\"濮阳\"},{\"10\":\"许昌\"},{\"11\":\"漯河\"},{\"12\":\"三门峡\"},{\"13\":\"南阳\"},{\"14\":\"商丘\"},{\"15\":\"信阳\"},{\"16\":\"周口\"},{\"17\":\"驻马店\"}]},\n" + 
"{\"id\":42,\"name\":\"湖北\",\"citys\":[{\"1\":\"武汉\"},{\"2\":\"黄石\"},{\"3\":\"十堰\"},{\"5\":\"宜昌\"},{\"6\":\"襄樊\"},{\"7\":\"鄂州\"},{\"8\":\"荆门\"},{\"9\":\"孝感\"},{\"10\":\"荆州\"},{\"11\":\"黄冈\"},{\"12\":\"咸宁\"},{\"13\":\"随州\"},{\"28\":\"恩施土家族苗族自治州\"}]},\n" + 
"{\"id\":43,\"name\":\"湖南\",\"citys\":[{\"1\":\"长沙\"},{\"2\":\"株洲\"},{\"3\":\"湘潭\"},{\"4\":\"衡阳\"},{\"5\":\"邵阳\"},{\"6\":\"岳阳\"},{\"7\":\"常德\"},{\"8\":\"张家界\"},{\"9\":\"益阳\"},{\"10\":\"郴州\"},{\"11\":\"永州\"},{\"12\":\"怀化\"},{\"13\":\"娄底\"},{\"31\":\"湘西土家族苗族自治州\"}]},\n" + 
"{\"id\":44,\"name\":\"广东\",\"citys\":[{\"1\":\"广州\"},{\"2\":\"韶关\"},{\"3\":\"深圳\"},{\"4\":\"珠海\"},{\"5\":\"汕头\"},{\"6\":\"佛山\"},{\"7\":\"江门\"},{\"8\":\"湛江\"},{\"9\":\"茂名\"},{\"12\":\"肇庆\"},{\"13\":\"惠州\"},{\"14\":\"梅州\"},{\"15\":\"汕尾\"},{\"16\":\"河源\"},{\"17\":\"阳江\"},{\"18\":\"清远\"},{\"19\":\"东莞\"},{\"20\":\"中山\"},{\"51\":\"潮州\"},{\"52\":\"揭阳\"},{\"53\":\"云浮\"}]},\n" + 
"{\"id\":45,\"name\":\"广西\",\"citys\":[{\"1\":\"南宁\"},{\"2\":\"柳州\"},{\"3\":\"桂林\"},{\"4\":\"梧州\"},{\"5\":\"北海\"},{\"6\":\"防城港\"},{\"7\":\"钦州\"},{\"8\":\"贵港\"},{\"9\":\"玉林\"},{\"10\":\"百色\"},{\"11\":\"贺州\"},{\"12\":\"河池\"},{\"21\":\"南宁\"},{\"22\":\"柳州\"}]},\n" + 
"{\"id\":46,\"name\":\"海南\",\"citys\":[{\"1\":\"海口\"},{\"2\":\"三亚\"},{\"90\":\"其他\"}]},\n" + 
"{\"id\":50,\"name\":\"重庆\",\"citys\":[{\"1\":\"万州区\"},{\"2\":\"涪陵区\"},{\"3\":\"渝中区\"},{\"4\":\"大渡口区\"},{\"5\":\"江北区\"},{\"6\":\"沙坪坝区\"},{\"7\":\"九龙坡区\"},{\"8\":\"南岸区\"},{\"9\":\"北碚区\"},{\"10\":\"万盛区\"},{\"11\":\"双桥区\"},{\"12\":\"渝北区\"},{\"13\":\"巴南区\"},{\"14\":\"黔江区\"},{\"15\":\"长寿区\"},{\"22\":\"綦江县\"},{\"23\":\"潼南县\"},{\"24\":\"铜梁县\"},{\"25\":\"大足县\"},{\"26\":\"荣昌县\"},{\"27\":\"璧山县\"},{\"28\":\"梁平县\"},{\"29\":\"城口县\"},{\"30\":\"丰都县\"},{\"31\":\"垫江县\"},{\"32\":\"武隆县\"},{\"33\":\"忠县\"},{\"34\":\"开县\"},{\"35\":\"云阳县\"},{\"36\":\"奉节县\"},{\"37\":\"巫山县\"},{\"38\":\"巫溪县\"},{\"40\":\"石柱土家族自治县\"},{\"41\":\"秀山土家族苗族自治县\"},{\"42\":\"酉阳土家族苗族自治县\"},{\"43\":\"彭水苗族土家族自治县\"},{\"81\":\"江津市\"},{\"82\":\"合川市\"},{\"83\":\"永川区\"},{\"84\":\"南川市\"}]},\n" + 
"{\"id\":51,\"name\":\"四川\",\"citys\":[{\"1\":\"成都\"},{\"3\":\"自贡\"},{\"4\":\"攀枝花\"},{\"5\":\"泸州\"},{\"6\":\"德阳\"},{\"7\":\"绵阳\"},{\"8\":\"广元\"},{\"9\":\"遂宁\"},{\"10\":\"内江\"},{\"11\":\"乐山\"},{\"13\":\"南充\"},{\"14\":\"眉山\"},{\"15\":\"宜宾\"},{\"16\":\"广安\"},{\"17\":\"达州\"},{\"18\":\"雅安\"},{\"19\":\"巴中\"},{\"20\":\"资阳\"},{\"32\":\"阿坝\"},{\"33\":\"甘孜\"},{\"34\":\"凉山\"}]},\n" + 
"{\"id\":52,\"name\":\"贵州\",\"citys\":[{\"1\":\"贵阳\"},{\"2\":\"六盘水\"},{\"3\":\"遵义\"},{\"4\":\"安顺\"},{\"22\":\"铜仁\"},{\"23\":\"黔西南\"},{\"24\":\"毕节\"},{\"26\":\"黔东南\"},{\"27\":\"黔南\"}]},\n" + 
"{\"id\":53,\"name\":\"云南\",\"citys\":[{\"1\":\"昆明\"},{\"3\":\"曲靖\"},{\"4\":\"玉溪\"},{\"5\":\"保山\"},{\"6\":\"昭通\"},{\"23\":\"楚雄\"},{\"25\":\"红河\"},{\"26\":\"文山\"},{\"27\":\"思茅\"},{\"28\":\"西双版纳\"},{\"29\":\"大理\"},{\"31\":\"德宏\"},{\"32\":\"丽江\"},{\"33\":\"怒江\"},{\"34\":\"迪庆\"},{\"35\":\"临沧\"}]},\n" + 
"{\"id\":54,\"name\":\"西藏\",\"citys\":[{\"1\":\"拉萨\"},{\"21\":\"昌都\"},{\"22\":\"山南\"},{\"23\":\"日喀则\"},{\"24\":\"那曲\"},{\"25\":\"阿里\"},{\"26\":\"林芝\"}]},\n" + 
"{\"id\":61,\"name\":\"陕西\",\"citys\":[{\"1\":\"西安\"},{\"2\":\"铜川\"},{\"3\":\"宝鸡\"},{\"4\":\"咸阳\"},{\"5\":\"渭南\"},{\"6\":\"延安\"},{\"7\":\"汉中\"},{\"8\":\"榆林\"},{\"9\":\"安康\"},{\"10\":\"商洛\"}]},\n" + 
"{\"id\":62,\"name\":\"甘肃\",\"citys\":[{\"1\":\"兰州\"},{\"2\":\"嘉峪关\"},{\"3\":\"金昌\"},{\"4\":\"白银\"},{\"5\":\"天水\"},{\"6\":\"武威\"},{\"7\":\"张掖\"},{\"8\":\"平凉\"},{\"9\":\"酒泉\"},{\"10\":\"庆阳\"},{\"24\":\"定西\"},{\"26\":\"陇南\"},{\"29\":\"临夏\"},{\"30\":\"甘南\"}]},\n" + 
"{\"id\":63,\"name\":\"青海\",\"citys\":[{\"1\":\"西宁\"},{\"21\":\"海东\"},{\"22\":\"海北\"},{\"23\":\"黄南\"},{\"25\":\"海南\"},{\"26\":\"果洛\"},{\"27\":\"玉树\"},{\"28\":\"海西\"}]},\n" + 
"{\"id\":64,\"name\":\"宁夏\",\"citys\":[{\"1\":\"银川\"},{\"2\":\"石嘴山\"},{\"3\":\"吴忠\"},{\"4\":\"固原\"}]},\n" + 
"{\"id\":65,\"name\":\"新疆\",\"citys\":[{\"1\":\"乌鲁木齐\"},{\"2\":\"克拉玛依\"},{\"21\":\"吐鲁番\"},{\"22\":\"哈密\"},{\"23\":\"昌吉\"},{\"27\":\"博尔塔拉\"},{\"28\":\"巴音郭楞\"},{\"29\":\"阿克苏\"},{\"30\":\"克孜勒苏\"},{\"31\":\"喀什\"},{\"32\":\"和田\"},{\"40\":\"伊犁\"},{\"42\":\"塔城\"},{\"43\":\"阿勒泰\"}]},\n" + 
"{\"id\":71,\"name\":\"台湾\",\"citys\":[{\"1\":\"台北\"},{\"2\":\"高雄\"},{\"90\":\"其他\"}]},\n" + 
"{\"id\":81,\"name\":\"香港\",\"citys\":[{\"1\":\"香港\"}]},\n" + 
"{\"id\":82,\"name\":\"澳门\",\"citys\":[{\"1\":\"澳门\"}]},\n" + 
"{\"id\":100,\"name\":\"其他\",\"citys\":[]},\n" + 
"{\"id\":400,\"name\":\"海外\",\"citys\":[{\"1\":\"美国\"},{\"2\":\"英国\"},{\"3\":\"法国\"},{\"4\":\"俄罗斯\"},{\"5\":\"加拿大\"},{\"6\":\"巴西\"},{\"7\":\"澳大利亚\"},{\"8\":\"印尼\"},{\"9\":\"泰国\"},{\"10\":\"马来西亚\"},{\"11\":\"新加坡\"},{\"12\":\"菲律宾\"},{\"13\":\"越南\"},{\"14\":\"印度\"},{\"15\":\"日本\"},{\"16\":\"其他\"}]}]\n"
				);
}
	
	/**
	 * Builds the title bar and the pager. The fragment list must be filled before the adapter is
	 * set, because the adapter and the page listener both read it by index.
	 */
	public void initView() {		
		tv_title = this.findViewById(R.id.tv_title);
		int w = (int) MeasureHelper.convertDpToPixel(30, this);
		int h = (int) MeasureHelper.convertDpToPixel(30, this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
		lp.gravity = Gravity.CENTER;
		this.setLeftOptListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});
		// Order here fixes page indexes 0–4, which setSelector and onPageSelected both hard-code.
		// Reordering this list means changing both switches.
		fragments = new ArrayList<Fragment>();
		fragments.add(new FragMain());
		fragments.add(new FragMirror());
		fragments.add(new FragCommnuity());
		fragments.add(new FragWeibo());
		fragments.add(new FragMore());
		view_pager=findViewById(R.id.view_pager);
		// The adapter gets the same list object, not a copy, so it and the page listener always
		// agree on which fragment sits at each position.
		view_pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments));
		view_pager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The tab views are looked up after the pager is ready. No tab is highlighted here, so the
		// bar stays grey until the first tab click or page selection.
		findTabViews();
	
		setViewPagerScrollSpeed();
	}
	
	// swaps the pager's private scroller for one with a fixed scroll speed
	private void setViewPagerScrollSpeed(){
		Field mScroller;
		try {
			// The field is looked up on ViewPager.class by name. If it is missing or the set
			// fails, the exception is swallowed and the pager keeps its default scroller.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(view_pager.getContext());
			mScroller.set(view_pager, scroller);
		} catch (NoSuchFieldException |IllegalArgumentException | IllegalAccessException e) {
			
		}
    }

	private void setupMenu() {
	}

	/**
	 * Takes a String, so calls with string literals resolve to this overload rather than
	 * Activity's setTitle(CharSequence). It writes only to the custom title view and also makes
	 * that view visible.
	 */
	protected void setTitle(String title) {
		tv_title.setText(title);
		tv_title.setVisibility(View.VISIBLE);
	}

	public void setHiddenMode(boolean isShow) {
	}

	/**
	 * This and the five setters below share one pattern. Each looks up its view on first use and
	 * caches it, then sets the content and makes the view visible. If the layout has no such id,
	 * the call does nothing.
	 */
	protected void setIvOpt(int resId) {
		if (iv_opt == null)
			iv_opt = this.findViewById(R.id.iv_opt);
		if (iv_opt != null) {
			iv_opt.setImageResource(resId);
			iv_opt.setVisibility(View.VISIBLE);
		}
	}

	protected void setTvOpt(String opt) {
		if (tv_opt == null)
			tv_opt = this.findViewById(R.id.tv_opt);
		if (tv_opt != null) {
			tv_opt.setText(opt);
			tv_opt.setVisibility(View.VISIBLE);
		}
	}

	protected void setOptListener(View.OnClickListener optListener) {
		if (btn_opt == null)
			btn_opt = this.findViewById(R.id.btn_opt);
		if (btn_opt != null) {
			btn_opt.setOnClickListener(optListener);
			btn_opt.setVisibility(View.VISIBLE);
		}
	}

	protected void setIvLeftOpt(int resId) {
		if (iv_left_opt == null)
			iv_left_opt = this.findViewById(R.id.iv_left_opt);
		if (iv_left_opt != null) {
			iv_left_opt.setImageResource(resId);
			iv_left_opt.setVisibility(View.VISIBLE);
		}
	}

	protected void setTvLeftOpt(String opt) {
		if (tv_left_opt == null)
			tv_left_opt = this.findViewById(R.id.tv_left_opt);
		if (tv_left_opt != null) {
			tv_left_opt.setText(opt);
			tv_left_opt.setVisibility(View.VISIBLE);
		}
	}

	protected void setLeftOptListener(View.OnClickListener optListener) {
		if (btn_left_opt == null)
			btn_left_opt = this.findViewById(R.id.btn_left_opt);
		if (btn_left_opt != null) {
			btn_left_opt.setOnClickListener(optListener);
			btn_left_opt.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Starts the given activity with an explicit class on an ACTION_VIEW intent, then swaps in the
	 * push-right/left slide pair.
	 */
	public void overlay(Class<?> classObj) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(this, classObj);
		startActivity(intent);
		// Must come right after startActivity so the custom animation replaces the default
		// transition for this launch.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	Fragment starFragment;

	private Fragment getFragStars() {
		if (starFragment == null)
			starFragment = new FragStars();
		return starFragment;
	}

	public void changeFragment(Fragment targetFragment) {
		getSupportFragmentManager().beginTransaction().replace(containerId, targetFragment)
				.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right)
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		System.out.println("activity--dispatchTouchEvent");
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case rqc_login:
			if (resultCode == RESULT_OK){
				DebugLog.i("登陆成功");
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Shared toast entry used by the update check and cache clear. It routes through ToastHelper
	 * with this activity as context.
	 */
	public void toast(String msg){
		ToastHelper.showToast(msg, this);
	}
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.exit(0);
		}
	};
	private boolean isShow = false;
	/**
	 * Starts at -1 so the first back press is always more than 2000 ms after it and only shows the
	 * hint.
	 */
	long lastClick = -1;
	Context sharedContext = null;
	private SharedPreferences preferences = null;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// Two back presses within 2000 ms exit. For example, a press at 10000 ms only shows
			// the hint; a press at 11500 ms gives a gap of 1500, so app.exit runs.
			if (new Date().getTime() - lastClick > 2000) {
				Toast.makeText(this, "再按一下离开星动", Toast.LENGTH_SHORT).show();
			}else {
				app.exit();
			}
			// Updated on every back press, whether it showed the hint or exited, so each press is
			// measured against the one before it.
			lastClick = new Date().getTime();
		}else {
			flag = super.onKeyDown(keyCode, event);
		}
		
		return flag;
	}
	
	private void showTips() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("退出程序").setMessage("是否退出程序")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        System.exit(0);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        alertDialog.show();
    }
	
	/**
	 * Starts the analytics session for this screen. onPause closes it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Asks the server about updates, with type 4 in the body. The response status picks the path:
	 * "1" shows an optional update dialog, "2" a dialog that cannot be cancelled, "9" means
	 * already up to date, and anything else counts as failure.
	 */
	public void checkUpdate(){
		String checkUpdateUrl = "http://api.app.example/index.php?c=app&a=appInfo";
		JsonRequest indexRequest = new JsonRequest(Method.POST, checkUpdateUrl,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// optString returns an empty string for a missing key, so url and
							// status are never null here.
							final String url = response.optString("url");
							String status = response.optString("status");
							if ("1".equals(status)) {
								app.hideLoadBar();
								AlertDialog dialog = new AlertDialog.Builder(UiMain.this)
										.setMessage("有新版本可更新")
										.setPositiveButton("确认", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												DeviceUtil.openBrowser(UiMain.this,url);
												try {
													// Reflectively sets the mShowing flag on the
													// dialog's superclass after the browser opens. Here
													// it is set to true, which leaves the dialog's usual
													// dismissal after a button click in place.
													Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
													field.setAccessible(true);
													field.set(dialog, true);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}).setNegativeButton("取消", null).create();
								dialog.show();
							}
							else if ("2".equals(status)) {
								app.hideLoadBar();
								// Built with no negative button and setCancelable(false), so back
								// and outside taps cannot dismiss it.
								AlertDialog dialog = new AlertDialog.Builder(UiMain.this)
										.setMessage("有新版本可更新")
										.setPositiveButton("确认", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												DeviceUtil.openBrowser(UiMain.this,url);
												try {
													Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
													field.setAccessible(true);
													// Sets mShowing to false after the browser opens.
													// The dialog then counts as already closed, so the
													// automatic dismissal after the click does not take
													// it off screen.
													field.set(dialog, false);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}).setCancelable(false).create();
								dialog.show();								
							}
							else if ("9".equals(status)) {
								// The toast appears only for a manual check. The flag is reset so
								// a later automatic check stays quiet.
								if (isUpdateToast) {
									toast("已是最新版本");
									isUpdateToast = false;
								}
								app.hideLoadBar();
								
							} else {
								// Any status other than 1, 2 or 9, including an empty one, is
								// reported as a failed version lookup.
								if (isUpdateToast) {
									toast("获取版本信息失败");
									isUpdateToast = false;
								}
								app.hideLoadBar();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// A network failure follows the same path as an unknown status: a toast only
					// on manual checks, then the loading bar is hidden.
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						if (isUpdateToast) {
							toast("获取版本信息失败");
							isUpdateToast = false;
						}
						app.hideLoadBar();
					}
				});
		indexRequest.put("type", "4");
		MyApp.getInstance().addToRequestQueue(indexRequest);
	}
	
	void startDownloadService(String url){
		if (DownloadService.getInstance() != null
				&& DownloadService.getInstance().getFlag() != 0) {
			Toast.makeText(this, "已经在下载", Toast.LENGTH_SHORT).show();
		}else {
			Intent it = new Intent(this, DownloadService.class);
			it.putExtra("flag", "start");
			it.putExtra("url", url);
			startService(it);			
		}
	}
	
	int lastFragIndex = 0;
	

	/**
	 * Runs the same data loading and tab highlighting when the user swipes as when a tab is
	 * clicked.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			if (position<=fragments.size()) {
				Fragment fragment = fragments.get(position);
				// The home fragment loads only while its contents list is null or empty. Every
				// other page calls firstUpdate on each selection and must be a BaseFrag for the
				// cast to work.
				if (position==0) {
					FragMain index = (FragMain)fragment;
					if (index.contents==null||index.contents.size()==0)
						index.firstUpdate();
				}else {
					((BaseFrag)fragment).firstUpdate();
				}
				// Maps the page index back to its tab container id, in the same order as the
				// fragment list, so setSelector can highlight it.
				lastFragIndex = position;
				int id =-1;
				switch (position) {
				case 0:
					id=R.id.ll_main;
					break;
				case 1:
					id=R.id.ll_mirror;
					break;
				case 2:
					id=R.id.ll_comm;
					break;
				case 3:
					id=R.id.ll_weibo;
					break;
				case 4:
					id=R.id.ll_more;
					break;
				}
				// setSelector also calls setCurrentItem with the page already showing, which keeps
				// the title and tab bar in step after a swipe.
				setSelector(id);
			}
		}

	}
	/**
	 * Pager adapter that serves the shared fragment list by position. Its count is the list size,
	 * which is five here.
	 */
	public class MyFragmentPagerAdapter extends MyPageAdapter2{
		private ArrayList<Fragment> fragmentsList;
		public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
			super(fm);
			fragmentsList=fragments;
		}
		public MyFragmentPagerAdapter(FragmentManager fm){
			super(fm);
		}
		@Override
		public int getCount() {
			return fragmentsList.size();
		}

	
		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			return super.instantiateItem(container, position);
		}		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Asks the push library whether this start came from a notification click. If so, it reads the
	 * notification's custom JSON content.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (null!=click){
		String cc = click.getCustomContent();
		if(null!=cc){
			try {
				// Empty content is skipped. Malformed JSON throws JSONException, which is caught
				// and printed, and no activity is started.
				if (cc.length()!=0) {
					JSONObject jsonObject = new JSONObject(cc);
					DebugLog.i("xinge getCustomContent :"+cc);
					// Copies every JSON key into the intent as a string extra, so the target
					// screen reads the notification fields by the same key names.
					Iterator<String> ks = jsonObject.keys();
					Intent intent = new Intent(this,UiDetail.class);
					while (ks.hasNext()) {
						String key = ks.next();
						intent.putExtra(key, jsonObject.optString(key));
					}
					// The "class" value picks the target screen: "1" or any unknown value keeps
					// UiDetail, and "2" switches to UiStarDeatil.
					if ("1".equals(intent.getStringExtra("class"))) {
						intent.setClass(this, UiDetail.class);
					}
					else 
						if ("2".equals(intent.getStringExtra("class"))) {
							intent.setClass(this, UiStarDeatil.class);
						}
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		}
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		DebugLog.i("Uimain ---onNewIntent");
		super.onNewIntent(intent);
	}
	/**
	 * Tells the push library this activity has stopped, pairing with the onActivityStarted call in
	 * onStart.
	 */
	@Override
	public void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}
	
	
}
