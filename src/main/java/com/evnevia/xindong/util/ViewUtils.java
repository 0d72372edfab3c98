/*
 * Fills a user row's name text and round avatar from a Me object, and leaves the view unchanged
 * when the user is null.
 */
package com.evnevia.xindong.util;

import android.view.View;

import com.evnevia.xindong.entity.Me;
import com.evnevia.xingdong.exo.R;

import me.gccd.tools.util.ImageLoadHelper;
import me.gccd.tools.util.ViewHolder;

public class ViewUtils {

	public static void initUserInfo(View item, Me userInfo) {
		if (userInfo == null)
			return;
		ViewHolder.setText(item, R.id.tv_user_name, userInfo.getUser_nickname());
		ImageLoadHelper.displayRoundAvatar(userInfo.getUser_pic_url(), ViewHolder.get(item, R.id.iv_user_face));
	}
}
