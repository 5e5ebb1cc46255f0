/*
 * Static device helpers that read display metrics, theme attributes, system services, package data
 * and the contacts provider, and return plain values. Most screen helpers go through
 * getDisplayMetrics, which reads the default display through the application context from
 * BaseApplication. They therefore need no Context argument, but that application context must
 * already exist. The only shared state is the cached tablet flag, set on the first isTablet call
 * and reused afterwards. getPerson merges many contact data rows into one Person per contact id.
 */
package com.cn.syrinix.silverfoxwealth.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseApplication;
import com.cn.syrinix.silverfoxwealth.model.Person;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 设备辅助
 */
public class TDevice {

	/**
	 * Null until isTablet first runs; after that it holds the cached answer for the life of the
	 * process, so later configuration changes are not re-read.
	 */
	private static Boolean _isTablet = null;
	
	/**
	 * 获取actionbar高度
	 * @param context
	 * @return
	 */
	public static int getActionBarHeight(Context context){
		int height=0;
		TypedValue tv = new TypedValue();
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize,tv, true)){
			// complexToDimensionPixelSize converts the resolved dimension to pixels with the
			// current display metrics, e.g. 56dp at density 3.0 gives 168 px.
			height= TypedValue.complexToDimensionPixelSize(tv.data,
    		context.getResources().getDisplayMetrics());
		}
		// Falls back to the app's own actionBarSize attribute only when the platform attribute did
		// not resolve or gave zero pixels; if neither resolves, 0 is returned.
		if (height == 0
				&& context.getTheme().resolveAttribute(R.attr.actionBarSize,
						tv, true))
			height= TypedValue.complexToDimensionPixelSize(tv.data, context
					.getResources().getDisplayMetrics());
		return height;
	}
	//判断服务是否运行
	public static boolean isServiceWork(Context mContext, String serviceName) {  
		boolean isWork = false;  
		ActivityManager myAM = (ActivityManager) mContext  
				.getSystemService(Context.ACTIVITY_SERVICE);  
		// Only the first 40 running services are examined, so a matching service beyond that limit
		// reports false.
		List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);  
		if (myList.size() <= 0) {  
			return false;  
		}    
		for (int i = 0; i < myList.size(); i++) {  
			// Matching is on the exact, fully qualified class name of the service component.
			String mName = myList.get(i).service.getClassName().toString(); 
			if (mName.equals(serviceName)) {  
				isWork = true;  
				break;  
			}  
		}    
		return isWork;  
	} 
	/** 
     * 获取状态栏高度 
     */  
	public static int getStateBarHeight(Context context) { 
		int result = 0; 
		try { 
			// Reads the framework's internal status_bar_height dimension id by reflection, then
			// resolves it through this app's Resources; any exception is logged and 0 is returned.
			Class<?> c = Class.forName("com.android.internal.R$dimen"); 
			Object o = c.newInstance(); 
			Field field = c.getField("status_bar_height"); 
			int x = Integer.parseInt(field.get(o).toString()); 
			result = context.getResources().getDimensionPixelSize(x); 
		} catch (Exception e) { 
			e.printStackTrace(); 
		} 
		return result; 
	}
	/**
	 * 获取屏幕信息的方法
	 * 
	 * @return
	 */
	public static DisplayMetrics getDisplayMetrics() {
		// A fresh DisplayMetrics is filled on each call, so callers may change it without
		// affecting others.
		DisplayMetrics dm = new DisplayMetrics();

		WindowManager wm = (WindowManager) BaseApplication
				.context()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		return dm;
	}

	public static float dpToPixel(float dp) {

		DisplayMetrics dm = getDisplayMetrics();

		// Scales by densityDpi / 160 (DENSITY_DEFAULT), with the float cast keeping the fraction:
		// 480 dpi and 10 dp give 3.0 * 10 = 30 px.
		return (float) dm.densityDpi / DisplayMetrics.DENSITY_DEFAULT * dp;
	}

	public static float pixelsToDp(float px) {
		DisplayMetrics dm = getDisplayMetrics();
		// Same ratio as dpToPixel, applied the other way: 30 px at 480 dpi gives 30 / 3.0 = 10 dp.
		float dpi = (float) dm.densityDpi / DisplayMetrics.DENSITY_DEFAULT;

		return px / dpi;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @return
	 */
	public static int getScreenHeight() {
		return getDisplayMetrics().heightPixels;
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @return
	 */
	public static int getScreenWidth() {
		return getDisplayMetrics().widthPixels;
	}

	/**
	 * Instance method, unlike the rest of the class; returns null when the package manager cannot
	 * find this app's own package.
	 */
	public PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}
	
	/** 
     * 获取当前屏幕的宽和高 
     *  
     * @param context 
     * @return 
     */  
    public static int[] getScreenDispaly(Context context) {  
        // The context argument is not consulted; index 0 holds the width and index 1 the height,
        // in pixels, of the default display.
        int[] position=new int[2];
        position[0]=getScreenWidth();
        position[1]=getScreenHeight();
        return position;  
    }  
	
	/**
	 * 获取当前设备是否为平板
	 * 
	 * @return boolean
	 */
	public static boolean isTablet() {
		if (_isTablet == null)
			_isTablet = Boolean.valueOf((BaseApplication.context()
					.getResources().getConfiguration().screenLayout & 15) >= 3);
		return _isTablet.booleanValue();
	}

	/**
	 * 是否有网络连接（包括3g和wifi）
	 * 
	 * @return
	 */
	public static boolean hasInternet() {
		boolean result;
		NetworkInfo info = ((ConnectivityManager) BaseApplication.context()
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// The result depends solely on whether an active NetworkInfo is returned.
		if (info != null)
			result = true;
		else
			result = false;
		return result;
	}
	
	public static List<Person> getPerson(Context context){
		Uri inserturi = android.provider.ContactsContract.Data.CONTENT_URI; 
		// Queries every ContactsContract.Data row with all columns, ordered by display name, so
		// each contact spans several rows, one per data item such as a name, phone or email.
		Cursor localCursor = context.getContentResolver().query(inserturi, null,null, null,android.provider.ContactsContract.Data.DISPLAY_NAME); 
		localCursor.moveToFirst(); 
		List<Person> personlist = new ArrayList<Person>();
		while(true){
			
			int contactid = localCursor.getColumnIndex("contact_id");
			int dataid = localCursor.getColumnIndex("data1");
			int mimetypeid = localCursor.getColumnIndex("mimetype");
			
			// The loop ends once moveToNext steps past the last row, where position equals count.
			if (localCursor.getCount() > localCursor.getPosition()){
				String _contactid =  localCursor.getString(contactid);
				String data1 = localCursor.getString(dataid);
				String _mimetype = localCursor.getString(mimetypeid);
				
				Person person = null;
				// A linear search for an existing Person with the same contact id merges all rows
				// of one contact into one object, kept in first-seen order.
				for(int i =0;i<personlist.size();i++){
					if(personlist.get(i).getID() != null && personlist.get(i).getID().equals(_contactid)){
						person = personlist.get(i);
						break;
					}
				}
				if(person == null){
					person = new Person();
					person.setID(_contactid);
					personlist.add(person);
				}
				// The mimetype decides which field data1 fills. Phones accumulate through
				// addPhone, while email, address and name keep the last row seen. Rows with other
				// mimetypes still leave a Person holding only its id.
				if(_mimetype.equals("vnd.android.cursor.item/email_v2"))
				{
					person.setEmail(data1);
				}else if(_mimetype.equals("vnd.android.cursor.item/postal-address_v2")){
					person.setAddress(data1);
				}else if(_mimetype.equals("vnd.android.cursor.item/phone_v2")){
					person.addPhone(data1);
				}else if(_mimetype.equals("vnd.android.cursor.item/name")){
					person.setName(data1);
				}
			
				localCursor.moveToNext();
			}else
			{
				break;
			}
		}
		localCursor.close();
		return personlist;
	}
	
	/**软键盘消失 若activity放到fragment中要注意**/
	public static void softInputOut(Activity activity)
	{
		 // Makes the window start with the soft keyboard hidden and pan, rather than resize, when
		 // the keyboard shows.
		 activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|  
                  WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

	}
	
	/**
     * 判断应用是否在前台运行
     * @param context 一个context
     * @return boolean
     *         true 在前台运行
     *         false 不在前台运行
     */
    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device
    	ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
    	String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
	
	/**
     * 获取应用程序Meta配置
     * 
     * @param context
     * @param key
     * @return
     */
    public static int getAppMetaData(Context context, String key) {
        int resultData = 0;
        // Returns 0 for a null or empty key, a null context, a missing package, absent metadata,
        // or a key without an int value, since Bundle.getInt defaults to 0.
        if (context != null && !StringUtils.isEmpty(key)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null) {
                        if (applicationInfo.metaData != null) {
                            resultData = applicationInfo.metaData.getInt(key);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return resultData;
    }
	
	
}
