/*
 * Static helpers that start the location and database-update services by explicit intent, and ask
 * the location service to stop through a broadcast.
 */
package cn.selvafen.carnavi.common;

import android.content.Context;
import android.content.Intent;

import cn.selvafen.carnavi.receiver.DbUpdateService;
import cn.selvafen.carnavi.receiver.LocationSevice;

public class LocationUtil {

	private LocationUtil() {
	}

	/**
	 * 开启定位服务
	 */
	public static void startLocationSevice(Context ctx) {
		Intent mIntent = new Intent(ctx, LocationSevice.class);
		ctx.startService(mIntent);
	}

	/**
	 * 开启数据库更新服务
	 */
	
	public static void startDbUpdateService(Context ctx) {
		Intent mIntent = new Intent(ctx, DbUpdateService.class);
		ctx.startService(mIntent);
	}

	/**
	 * 广播通知关闭定位服务
	 */
	public static void stopLocationSevice(Context ctx) {
		Intent mIntent = new Intent();
		mIntent.setAction("cn.selvafen.carnavi.receiver.LocationSevice.CloseReceiver");
		// Implicit broadcast: it reaches whatever receiver registered this action, with OPEN_TAG
		// false as the close signal.
		mIntent.putExtra("OPEN_TAG", false);
		ctx.sendBroadcast(mIntent);
	}
}
