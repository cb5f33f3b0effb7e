/*
 * Collects GPS fixes into a bounded, lock-guarded queue and hands out the newest ones on request.
 * startRNSSLocService registers this object for GPS updates, and onLocationChanged feeds
 * putLocation. fetchLocations removes fixes from the newest end. stopRNssLoc unregisters and
 * empties the queue.
 */
package cn.selvafen.carnavi.bdapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RnssLocation implements LocationListener {

	/**
	 * Static, so it is shared by every instance; stopRNssLoc does nothing until a start has set
	 * it.
	 */
	static LocationManager mLocManage = null;

	private static int CAPACITY = 60;
	private LinkedList<Location> mLocations = new LinkedList<Location>();

	/**
	 * Update interval in milliseconds, read only when updates are requested, so setLocTime affects
	 * only the next start.
	 */
	private int mlocTime = 1000;
	
	private final ReentrantReadWriteLock rw = new ReentrantReadWriteLock();
	
	private final Lock rlock = rw.readLock();
	private final Lock wlock = rw.writeLock();
	
	public boolean startRNSSLocService(Context ct)
	{
		mLocManage = (LocationManager) ct
				.getSystemService(Context.LOCATION_SERVICE);
		if (mLocManage == null) {
			Toast.makeText(ct, "定位服务未打开！", Toast.LENGTH_LONG).show();
			return false;
		} else {
			mLocManage.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						mlocTime, 0, this);
			return true;
		}
	}

	public void stopRNssLoc()
	{
		if (mLocManage != null)
		{
			mLocManage.removeUpdates(this);
			wlock.lock();
			mLocations.clear();
			wlock.unlock();
			mlocTime = 1000;
		}		
	}

	public void onLocationChanged(Location location)
	{		
		putLocation(location);
	}

	public void onProviderDisabled(String provider)
	{
		
	}

	public void onProviderEnabled(String provider)
	{
		
	}

	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		
	}
	
	private void putLocation(Location location)
	{
		wlock.lock();
		// With 60 fixes stored, a new one first removes the oldest, so the size stays at 60.
		if(mLocations.size() == CAPACITY)
		{
			mLocations.poll();
		}
		mLocations.offer(location);
		wlock.unlock();
	}

	
	/**
	 * Takes the num newest fixes, newest first.
	 */
	public void fetchLocations(ArrayList<Location> list, int num)
	{
		// The write lock is needed because pollLast removes items; when fewer than num fixes
		// exist, pollLast yields null for the rest.
		wlock.lock();
		for(int i = 0; i < num; ++i)
			list.add(i, mLocations.pollLast());
		wlock.unlock();
	}
	
	public void setLocTime(int time)
	{
		mlocTime = time;
	}
}
