package com.zalsavik.smring.beans;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.zalsavik.smring.R;

import java.util.ArrayList;

/**
 * Static registry mapping package names to bundled label and icon resources. Every lookup is a
 * linear scan of ApplicationList and compares names with equals, so matching is exact and
 * case-sensitive.
 */
public class SupportedApplications {
	
	public static final String SYS_APP_SMS = "com.android.mms";
	public static final String SYS_APP_PHONE = "com.android.phone";
	public static final String SYS_APP_EMAIL = "com.android.email";
	
	/**
	 * Candidates tried in order by getAppIcon when asked for SYS_APP_PHONE. The first installed
	 * one supplies the icon.
	 */
	public static final String[] PHONE_PACKAGES = new String[]{SYS_APP_PHONE};
	/**
	 * Candidates tried in order by getAppIcon when asked for SYS_APP_SMS. The first installed
	 * package wins, so list order is the preference order.
	 */
	public static final String[] SMS_PACKAGES = new String[]{SYS_APP_SMS, "com.yulong.coolmessage"};

	/**
	 * One shared, mutable list for the whole process. Changes made through it or through its
	 * entries' setters are seen by every lookup below.
	 */
	public static final ArrayList<SMApplicationInfo> ApplicationList = new SupportedApplicationList();
	
	/**
	 * pkg must not be null, because pkg.equals throws before any lookup. Phone and SMS always
	 * yield a drawable: the installed app's icon, or the bundled one if no candidate loads. Any
	 * other package returns null when it is not installed.
	 */
	public static Drawable getAppIcon(Context ctx, String pkg) {
		Drawable mIcon = null;
		try {
            PackageManager pm = ctx.getPackageManager();
            if (pkg.equals(SYS_APP_PHONE)) {
            	// Search for phone package
            	for (String name : PHONE_PACKAGES) {
	            	// Each candidate has its own catch, so one missing package moves on to the
	            	// next instead of ending the search.
	            	try {
						// See if I can load the phone package
						ApplicationInfo appInfo = pm.getApplicationInfo(name, PackageManager.GET_ACTIVITIES);
						mIcon = appInfo.loadIcon(pm);
						return mIcon;
					} catch (Exception e) {
						e.printStackTrace();
					}
            	}
            	// All phone packages are not supported, so use default
            	Resources res = ctx.getResources();
            	// Reached only when no phone candidate could be loaded.
            	mIcon = res.getDrawable(R.drawable.app_icon_phone);
            	return mIcon;
            } else if (pkg.equals(SYS_APP_SMS)) {
            	// Search for sms package
            	for (String name : SMS_PACKAGES) {
	            	try {
						// See if I can load the sms package
						ApplicationInfo appInfo = pm.getApplicationInfo(name, PackageManager.GET_ACTIVITIES);
						mIcon = appInfo.loadIcon(pm);
						return mIcon;
					} catch (Exception e) {
						e.printStackTrace();
					}
            	}
            	// All sms packages are not supported, so use default
            	Resources res = ctx.getResources();
            	// Reached only when neither SMS candidate could be loaded.
            	mIcon = res.getDrawable(R.drawable.app_icon_sms);
            	return mIcon;
            }
            
            // A missing package throws NameNotFoundException, caught below, so mIcon stays null.
            ApplicationInfo appInfo = pm.getApplicationInfo(pkg, PackageManager.GET_ACTIVITIES);
			mIcon = appInfo.loadIcon(pm);
        } catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return mIcon;
	}
	
	/**
	 * Returns R.drawable.icon for an unknown or null pkg. There is no break, so if a package
	 * appears twice the last entry's icon is returned.
	 */
	public static int getApplicationIconRes(String pkg) {
		int iconRes = R.drawable.icon; // default application icon
		for (int i = 0; i < ApplicationList.size(); i++) {
			if (ApplicationList.get(i).getPkg().equals(pkg)) {
				iconRes = ApplicationList.get(i).getIcon();
			}
		}
		
		return iconRes;
	}
	
	/**
	 * Returns R.string.app_name for an unknown or null pkg. Like the icon lookup, the last
	 * matching entry wins.
	 */
	public static int getApplicationLabelRes(String pkg) {
		int labelRes = R.string.app_name; // default application name
		for (int i = 0; i < ApplicationList.size(); i++) {
			if (ApplicationList.get(i).getPkg().equals(pkg)) {
				labelRes = ApplicationList.get(i).getLabel();
			}
		}
		
		return labelRes;
	}
	 
	/**
	 * Stops at the first match. A null pkg gives false, because equals(null) is false.
	 */
	public static boolean isSupported(String pkg) {
		boolean supported = false;
		for (int i = 0; i < ApplicationList.size(); i++) {
			if (ApplicationList.get(i).getPkg().equals(pkg)) {
				supported = true;
				break;
			}
		}
		
		return supported;
	}

	/**
	 * This data structure is supposed to represent the customize application information
	 */
	public static class SMApplicationInfo {
		
		private String pkg;
		private int label;
		private int icon;
		
		/**
		 * Constructor
		 * @param pkg String, Application package name
		 * @param label int, string resource of the application name
		 * @param icon int, drawable resource of the application icon
		 */
		public SMApplicationInfo(String pkg, int label, int icon) {
			this.pkg = pkg;
			this.label = label;
			this.icon = icon;
		}
		
		public int getIcon() {
			return this.icon;
		}
		
		public int getLabel() {
			return this.label;
		}
		
		public String getPkg() {
			return this.pkg;
		}
		
		/**
		 * Entries live in the shared static list, so changing one here changes results for every
		 * caller.
		 */
		public void setIcon(int icon) {
			this.icon = icon;
		}
		
		public void setLabel(int label) {
			this.label = label;
		}
		
		public void setPkg(String pkg) {
			this.pkg = pkg;
		}

		@Override
		public String toString() {
			return "SMApplicationInfo [pkg=" + pkg + ", label=" + label + ", icon="
					+ icon + "]";
		}
	}

}
