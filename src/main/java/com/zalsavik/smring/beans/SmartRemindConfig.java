/*
 * Keeps one list of per-application reminder settings and one device setting, shared by the whole
 * process through getInstance. On first construction, the list is read from the SmartRemindConfig
 * preferences file, reconciled against the installed packages and the supported-application table,
 * and written back. The stored form is the whole list under the key mApplicationConfigList:
 * Java-serialized, then Base64-encoded into one string. list2String and string2List are the two
 * halves of that format. updateApplicationConfig is the write path for later changes, while the
 * device setting is only held in memory and is replaced on reset.
 */
package com.zalsavik.smring.beans;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import com.zalsavik.smartdeviceapi.protocol.RemindConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SmartRemindConfig {
	private static final String TAG = "SmartRemindConfig";
	/**
	 * Name of the private preferences file that holds the serialized list.
	 */
	private static final String file = "SmartRemindConfig";
	/**
     * 单例
     */
    private static SmartRemindConfig instance = null;
    /**
     * 上下文
     */
    private Context mContext = null;

    /**
     * Replaced by a fresh DeviceConfig in the constructor and in reset; nothing in this class
     * stores it.
     */
    private DeviceConfig mDeviceConfig;
    
    /**
     * Live list, returned as-is by getApplicationConfigList; changes made through it reach storage
     * only when updateApplicationConfig next saves the whole list.
     */
    private List<ApplicationConfig> mApplicationConfigList;
    
    private SmartRemindConfig(Context context) {
    	mContext = context;
    	setDeviceConfig(new DeviceConfig());
    	initApplicationConfigList();
    }
    
	/**
	 * Synchronized so two threads cannot build two instances. The first non-null context is kept
	 * for the life of the process and later ones are ignored; a null context returns null without
	 * creating anything.
	 */
	synchronized public static SmartRemindConfig getInstance(Context context) {
        if (context == null) {
            Log.e(TAG, "context cannot be null.");
            return null;
        }
        if (instance == null) {
            instance = new SmartRemindConfig(context);
        }
        return instance;
    }

	// 从SharedPreferences读取后与系统应用列表比较，追加新增应用，将已删除应用标记为不可用
	private void initApplicationConfigList() {
		int size = 0;
		List<String> installedPackages = null;
		loadApplicationConfigList();

		// Phone and SMS are added by hand, so they count as installed whatever
		// getInstalledPackages returns.
		installedPackages = new ArrayList<String>();
		List<String> supportedPackages = new ArrayList<String>();

		{
			installedPackages.add(SupportedApplications.SYS_APP_PHONE);
			installedPackages.add(SupportedApplications.SYS_APP_SMS);

			PackageManager pm = mContext.getPackageManager();
			List<PackageInfo> packageInfos = pm
					.getInstalledPackages(0);
			for (int i = 0; i < packageInfos.size(); i++) {
				PackageInfo packageInfo = packageInfos.get(i);
				installedPackages.add(packageInfo.applicationInfo.packageName);
			}
		}
		size = SupportedApplications.ApplicationList.size();
		Log.d(TAG, "SupportedApplications.ApplicationList.size: " + size);

		// supportedPackages keeps the order of ApplicationList, and that order decides the order
		// new entries are appended below.
		for (int i = 0; i < size; i++) {
			{
				SupportedApplications.SMApplicationInfo info = SupportedApplications.ApplicationList
						.get(i);
				if (installedPackages.contains(info.getPkg())) {
					supportedPackages.add(info.getPkg());
					Log.d(TAG, "ADDED " + (i+1) + " " + info);
				}
			}
		}
		// Each stored entry that is still supported is removed from supportedPackages, so only
		// packages with no stored entry are left for the next loop. E.g. stored [B, X] with
		// supported [A, B] leaves B available, X unavailable, and A to be added.
		for (int i = 0; i < mApplicationConfigList.size(); i++) {
			ApplicationConfig config = mApplicationConfigList.get(i);
			if (supportedPackages.contains(config.getPkg())) {
				config.setAvailable(true);
				supportedPackages.remove(config.getPkg());
			} else {
				config.setAvailable(false);
				Log.d(TAG, "Remove Config: " + config);
			}
			mApplicationConfigList.set(i, config);
		}
		// Defaults for new entries: phone, mms and email start powered on, each with its own color
		// byte. Everything else starts off red.
		for (int i = 0; i < supportedPackages.size(); i++) {
			ApplicationConfig config = new ApplicationConfig(
					supportedPackages.get(i));
			config.setAvailable(true);
			if(SupportedApplications.SYS_APP_PHONE.equals(config.getPkg())) {
				config.setPower(true);
				config.setColor((byte) RingColor.GREEN);
			} else if(SupportedApplications.SYS_APP_SMS.equals(config.getPkg())) {
				config.setPower(true);
				config.setColor((byte) RingColor.BLUE);
			} else if(SupportedApplications.SYS_APP_EMAIL.equals(config.getPkg())) {
				config.setPower(true);
				config.setColor((byte) RingColor.RED);
			} else {
				config.setPower(false);
				config.setColor((byte) RingColor.RED);
			}
			
			mApplicationConfigList.add(config);
			Log.d(TAG, "Add Config: " + config);
		}
		
		// Saving here makes the reconciled list, new defaults included, what the next construction
		// loads.
		saveApplicationConfigList();
	}
    
	private void loadApplicationConfigList() {
		SharedPreferences settings;
		// Starting from an empty list means a missing, empty or unreadable stored value still
		// leaves a usable list.
		mApplicationConfigList = new ArrayList<ApplicationConfig>();
		try {
			settings = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
			// With nothing stored, getString returns null and string2List throws on it; the catch
			// below then keeps the empty list.
			List<ApplicationConfig> list = string2List(settings.getString("mApplicationConfigList", null));
			if (list != null && !list.isEmpty()) {
				mApplicationConfigList = list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void saveApplicationConfigList() {
		SharedPreferences settings;
		SharedPreferences.Editor editor;
		try {
			settings = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
			editor = settings.edit();
			editor.putString("mApplicationConfigList", list2String(mApplicationConfigList));
			// commit writes synchronously. Any exception, including one from list2String, is only
			// printed, and the stored value stays as it was.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear search by package name; returns the first match, or null when no entry has that
	 * package.
	 */
	public ApplicationConfig getApplicationConfig(String packageName) {
		if(mApplicationConfigList != null) {
			for (ApplicationConfig cfg: mApplicationConfigList) {
				if(cfg.getPkg().equals(packageName)) {
					return cfg;
				}
			}
		}
		return null;
	}
	
	public List<ApplicationConfig> getApplicationConfigList() {
		return mApplicationConfigList;
	}
	
    public DeviceConfig getDeviceConfig() {
		return mDeviceConfig;
	}
    
    /**
     * Java serialization requires every element to be serializable, otherwise writeObject throws
     * and the caller sees an IOException.
     */
    public String list2String(List<ApplicationConfig> list)
			throws IOException {
		// 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节。
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// 然后将其封装到ObjectOutputStream
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		// writeObject 方法负责写入特定类的对象的状态，以便相应的 readObject 方法可以还原它
		oos.writeObject(list);
		// 最后，用Base64.encode将字节文件转换成Base64编码保存在String中
		String str = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
		// 关闭ObjectOutputStream
		oos.close();
		return str;
	}

    /**
     * Rereads the stored list without redoing the installed-package reconciliation, and drops the
     * current device setting.
     */
    public void reset() {
    	setDeviceConfig(new DeviceConfig());
    	loadApplicationConfigList();
    }
    
	public void setDeviceConfig(DeviceConfig config) {
		this.mDeviceConfig = config;
	}

	/**
	 * Inverse of list2String: Base64 text back to bytes, then readObject. A null argument throws
	 * at getBytes before any decoding.
	 */
	public List<ApplicationConfig> string2List(String bytesStr) throws IOException, ClassNotFoundException {

		// 读取字节
		byte[] bytes = Base64.decode(bytesStr.getBytes(),
				Base64.DEFAULT);

		// 封装到字节流
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		// 再次封装
		ObjectInputStream ois = new ObjectInputStream(bis);
		// 读取对象
		List<ApplicationConfig> list = (List<ApplicationConfig>) ois
				.readObject();
		return list;

	}
	
	/**
	 * If an entry with the same package exists, isAppend true replaces it in place and false
	 * returns without changing or saving anything. A package not yet present is appended at the
	 * end. E.g. [A, B, C] with a new B and true gives [A, B', C]; with D it gives [A, B, C, D].
	 */
	public void updateApplicationConfig(ApplicationConfig config, boolean isAppend) {
		int i;
		if(mApplicationConfigList != null) {
			for (i = 0; i < mApplicationConfigList.size(); i++) {
				if(mApplicationConfigList.get(i).getPkg().equals(config.getPkg())) {
					if(isAppend) {
						break;
					} else {
						return;
					}
				}
			}
			// i equals size only when no match was found, so this removes just the matched entry.
			if(i < mApplicationConfigList.size()) {
				mApplicationConfigList.remove(i);
			}
		} else {
			i = 0;
			mApplicationConfigList = new ArrayList<ApplicationConfig>();
		}
		mApplicationConfigList.add(i, config);
		saveApplicationConfigList();
	}

	/**
	 * Non-static inner class, so each instance belongs to a SmartRemindConfig; it holds a
	 * RemindConfig built from 0L until setSrconf replaces it.
	 */
	public class DeviceConfig {
		private RemindConfig srconf;

		public DeviceConfig() {
			srconf = RemindConfig.fromLong(0L);
		}

		public RemindConfig getSrconf() {
			return srconf;
		}

		public void setSrconf(RemindConfig conf) {
			this.srconf = conf;
		}
	}
}
