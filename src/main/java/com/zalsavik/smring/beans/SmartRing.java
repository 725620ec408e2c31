/*
 * Holds the paired ring's state and the user's settings in one process-wide object; each setter
 * updates its field and writes it to storage at once. Device, pairing, account and version-check
 * fields go straight into the SmartRing preferences file. Profile, emergency, anti-lost,
 * wechatInfo and contact settings go through SmartRingLocal. load must be called to fill the
 * fields from storage, since the constructor only creates empty maps. reset clears just the
 * SmartRing file and reloads, so SmartRingLocal settings survive it.
 */
package com.zalsavik.smring.beans;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartRing {
	
	private static final String TAG = "SmartRing";
	/**
	 * Name of the preferences file this class writes directly; SmartRingLocal keeps its own file.
	 */
	private static final String file = "SmartRing";
	
	private static SmartRing instance = null;
	
	private Context mContext;
	/**
     * 表示"重要联系人"的字符串
     */
    public final String IMPORTANT_CONTACT = "(important)";
    private String address;
    private String hwVersion;
    private String swVersion;
    private String newSoftwareVersion;
    private boolean isBonded;
    private String userId;
    private String token;
    private byte chargerState;
    /**
     * Used as the default in load, so a first load with nothing stored gives "us".
     */
    private String country = "us";
    private String registerPhoto;
    private String registerName;
    private String registerTel;
    private int registerGender;
    private String firmwareVersionCheckDate;
    private String softwareVersionCheckDate;
    private int delayedTime = 0;
    private int antilostDelayedTime = 0;
    private int antilostVibCount = 0;
    private int clickCount = 0;
    
    /**
     * Neither battery level is saved or loaded; both start at 0 in each process.
     */
    private int currBatteryLevel = 0;
    private int orgBatteryLevel = 0;
    
    /**
     * 紧急求助消息内容
     */
    private String emergencyMessage;
    /**
     * 紧急求助消息发送时间
     */
    private String emergencyTime;
    /**
     * 紧急求助次数设定
     */
    private int emergencyCount = 10;
    /**
     * 紧急求助power
     */
    private boolean emergencyPower;
    /**
     * 抗丢失提醒
     */
    private boolean isAntilostNotification;
    /**
     * 仅限"重要联系人"
     */
    private boolean isOnlySpecialContacts;
    /**
     * 敏感度级别
     */
    private int sensitivyLevel = 0;
    
    private boolean isPlaySkipSOS = false;

    private HashMap<String, String> wechatInfo ;//创建一个HashMap对象用于存储wechat信息
	/**
	 * Keyed by Contact, so lookups depend on Contact's equals and hashCode. It is stored with each
	 * key's toString text as a JSON name.
	 */
	private HashMap<Contact, Integer> specialContacts ;//用于存储 联系人信息：phone和photo和是否重要联系人属性
	
	/**
	 * Second store, holding the settings that are not kept in the SmartRing file.
	 */
	private SmartRingLocal mSmartRingLocal;
	
	private SmartRing(Context context) {
		mContext = context;
		wechatInfo = new HashMap<String,String>();
		specialContacts=new HashMap<Contact,Integer>();
		mSmartRingLocal = new SmartRingLocal(context);
	}
    
	/**
	 * Same singleton rules as getInstance in SmartRemindConfig: synchronized, first context kept,
	 * null context returns null.
	 */
	synchronized public static SmartRing getInstance(Context context) {
		if (context == null) {
			Log.e(TAG, "context cannot be null.");
			return null;
		}
		if (instance == null) {
			instance = new SmartRing(context);
		}
		return instance;
	}
	
    public String getAddress() {
		return address;
	}

	public int getAntilostDelayedTime() {
		return antilostDelayedTime;
	}
	
	public int getAntilostVibCount() {
		return antilostVibCount;
	}
	
	public byte getChargerState() {
		return chargerState;
	}
	
	public int getClickCount() {
		return this.clickCount;
	}

	public String getCountry() {
		return country;
	}
	
	public int getCurrentBatteryLevel() {
		return currBatteryLevel;
	}

	public int getDelayedTime() {
		return delayedTime;
	}

	public int getEmergencyCount() {
		return emergencyCount;
	}

	public String getEmergencyMessage() {
		return emergencyMessage;
	}

	public boolean getEmergencyPower() {
		return emergencyPower;
	}

	public String getEmergencyTime() {
		return emergencyTime;
	}

	public String getFirmwareVersionCheckDate() {
		return firmwareVersionCheckDate;
	}

	public String getHwVersion() {
		return hwVersion;
	}

	public String getNewSoftwareVersion() {
		return newSoftwareVersion;
	}

	public int getOrgBatteryLevel() {
		return orgBatteryLevel;
	}
	
	public int getRegisterGender() {
		return registerGender;
	}

	public String getRegisterName() {
		return registerName;
	}

	public String getRegisterPhoto() {
		return registerPhoto;
	}

	public String getRegisterTel() {
		return registerTel;
	}

	public int getSensitivyLevel() {
		return this.sensitivyLevel;
	}
	
	public String getSoftwareVersionCheckDate() {
		return softwareVersionCheckDate;
	}
	
	/**
	 * 获取设置好的 特殊通知 联系人 
	 */
	public HashMap<Contact, Integer> getSpecialContacts(){
		// Returns the live map itself; edits made to it in place reach storage only when save is
		// called.
		return this.specialContacts;
	}
	
	public String getSwVersion() {
		return swVersion;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public HashMap<String, String> getWechatInfo() {
		// Returns the live map; only setWechatInfo writes it to storage.
		return wechatInfo;
	}

	public boolean isAntilostNotification() {
		return this.isAntilostNotification;
	}
	
	public boolean isBonded() {
		return isBonded;
	}
	
	public boolean isOnlySpecialContacts() {
		return isOnlySpecialContacts;
	}
	
	/**
	 * 加载SmartRing相关信息
	 */
	public void load() {
		// Each field from the SmartRing file is read with its own getSharedPreferences call. The
		// defaults here are what reset brings these fields back to, e.g. a null address and
		// isBonded false.
		address = mContext.getSharedPreferences(file, Context.MODE_PRIVATE).getString("address",
				null);
		hwVersion = mContext.getSharedPreferences(file, Context.MODE_PRIVATE).getString(
				"hwVersion", null);
		swVersion = mContext.getSharedPreferences(file, Context.MODE_PRIVATE).getString(
				"swVersion", null);
		newSoftwareVersion = mContext.getSharedPreferences(file, Context.MODE_PRIVATE).getString(
				"newSoftwareVersion", null);
		isBonded = mContext.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(
				"isBonded", false);
		userId = mContext.getSharedPreferences(file, Context.MODE_PRIVATE).getString("userId",
				null);
		token = mContext.getSharedPreferences(file, Context.MODE_PRIVATE).getString("token", null);
		// The stored int is narrowed back to a byte, undoing the widening in setChargerState.
		chargerState = (byte) mContext.getSharedPreferences(file, Context.MODE_PRIVATE).getInt("chargerState", 0);
		// Both check dates fall back to a fixed date string when nothing is stored.
		firmwareVersionCheckDate = mContext.getSharedPreferences(file, Context.MODE_PRIVATE).getString("firmwareVersionCheckDate", "2000-01-01");
		softwareVersionCheckDate = mContext.getSharedPreferences(file, Context.MODE_PRIVATE).getString("softwareVersionCheckDate", "2000-01-01");
		
		// The current field value is the default, so the first load gives "us" and later loads
		// keep the value already in memory if the key is absent.
		country = mSmartRingLocal.load("country",country);
		registerPhoto = mSmartRingLocal.load("registerPhoto","");
		registerName = mSmartRingLocal.load("registerName","");
		registerTel = mSmartRingLocal.load("registerTel","");
		registerGender = mSmartRingLocal.load("registerGender", 0);
		// With null defaults, these two stay null until first saved.
		emergencyMessage = mSmartRingLocal.load("emergencyMessage", null);
		emergencyTime = mSmartRingLocal.load("emergencyTime", null);
		delayedTime = mSmartRingLocal.load("delayedTime", 0);
		antilostDelayedTime = mSmartRingLocal.load("antilostDelayedTime", 0);
		antilostVibCount = mSmartRingLocal.load("antilostVibCount", 0);
		isAntilostNotification = mSmartRingLocal.load("isAntilostNotification", false);
		isOnlySpecialContacts = mSmartRingLocal.load("isOnlySpecialContacts", false);
		emergencyPower = mSmartRingLocal.load("emergencyPower", false);
		
		clickCount = mSmartRingLocal.load("clickCount", 0);
		
		// wechat info
        {
        	// Cleared first so entries no longer in storage do not linger; an absent key gives
        	// "{}" and so an empty map.
        	wechatInfo.clear();
        	String wechatInfoString = mSmartRingLocal.load("wechatInfo", new JSONObject().toString());
			try {
                JSONObject jsonObject = new JSONObject(wechatInfoString);
                java.util.Iterator<String> keyItr = jsonObject.keys();
                while (keyItr.hasNext()) {
                    String key = keyItr.next();
                    // A value that is not a JSON string throws here. The outer catch then keeps
                    // only the pairs put before it.
                    String val = (String) jsonObject.get(key);
                    wechatInfo.put(key, val);
                }
                Log.d(TAG, "wechat---->>:" + wechatInfo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		
		sensitivyLevel = mSmartRingLocal.load("sensitivyLevel", 0);
		
		isPlaySkipSOS = mSmartRingLocal.load("isPlaySkipSOS", false);
		
		Log.d(TAG, "Load isPlaySkipSOS:" + isPlaySkipSOS);
		
		// special Contacts
		{
        	specialContacts.clear();
        	// Keys are whatever Contact.toString() produced in setSpecialContacts. The parser
        	// takes the text after "[name=" up to the last ']' and splits it at ", telephone=" and
        	// ", photo=" into name, telephone and photo. For example, "x [name=A, B, telephone=1,
        	// photo=p]" gives name "A, B", telephone 1, photo p; a ',' or '=' inside a value is kept.
        	String specialContactString = mSmartRingLocal.load("specialContacts", new JSONObject().toString());
            try {
            	Log.d(TAG, "specialContactString:" + specialContactString);
            	JSONObject jsonObject = new JSONObject(specialContactString);
                java.util.Iterator<String> keyItr = jsonObject.keys();
                String key;
                Integer val;
                while (keyItr.hasNext()) {
                    key = keyItr.next();
                    // optInt gives 0 when the value is missing or not a number; setSpecialContacts
                    // writes counts as numeric strings, which optInt turns back into ints.
                    val = jsonObject.optInt(key);
                    String result = key.substring(key.indexOf("[name=") + 6, key.lastIndexOf("]"));
                    // With fewer separators the array is shorter, and the loop below sets only the
                    // fields that have a part. The switch assigns by index, so the order of its
                    // cases does not matter.
                    String[] contactArray = result.split(", telephone=|, photo=", 3);
                    Contact contact=new Contact();
                    for(int i=0; i < contactArray.length;i++){
                    	Log.d(TAG, "contactArray["+ i + "]="+contactArray[i]);
                    	switch(i){
                    	case 2:
                    		contact.setPhoto(contactArray[2]);
                    		continue;
                    	case 0:
                    		contact.setName(contactArray[0]);
                    		continue;
                    	case 1:
                    		contact.setTelephone(contactArray[1]);
                    		continue;
                    	}
                    }
                    // The catch sits outside the loop, so an exception on any key ends parsing and
                    // keeps only the contacts parsed before it.
                    specialContacts.put(contact, val);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * Only the SmartRing file is cleared. Its fields return to load's defaults, while
	 * SmartRingLocal values, emergencyCount and both battery levels keep their current values.
	 */
	public void reset() {
		SharedPreferences settings;
		SharedPreferences.Editor editor;
		settings = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.clear();
		editor.commit();
		this.load();
	}

	/**
	 * Setters for fields in the SmartRing file use commit, which writes synchronously before
	 * returning.
	 */
	public void setAddress(String address) {
		this.address = address;
		SharedPreferences settings = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("address", address);
		editor.commit();
	}

	public void setAntilostDelayedTime(int antilostDelayedTime) {
		this.antilostDelayedTime = antilostDelayedTime;
		mSmartRingLocal.save("antilostDelayedTime",antilostDelayedTime);
	}

	public void setAntilostNotification(boolean notification) {
		this.isAntilostNotification = notification;
		mSmartRingLocal.save("isAntilostNotification",notification);
	}
	
	public void setAntilostVibCount(int antilostVibCount) {
		this.antilostVibCount = antilostVibCount;
		mSmartRingLocal.save("antilostVibCount",antilostVibCount);
	}
	
	public void setBonded(boolean isBonded) {
		this.isBonded = isBonded;
		SharedPreferences settings = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isBonded", isBonded);
		editor.commit();
	}
	
	/**
	 * putInt widens the byte with its sign. E.g. (byte) 0xF0 is stored as -16, and load's cast
	 * turns -16 back into the same byte.
	 */
	public void setChargerState(byte chargerState) {
		this.chargerState = chargerState;
		SharedPreferences settings = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("chargerState", chargerState);
		editor.commit();
	}
	
	public void setClickCount(int count) {
		this.clickCount = count;
		mSmartRingLocal.save("clickCount",count);
	}
	
	/**
	 * Memory only; the value is lost when the process ends.
	 */
	public void setCurrentBatteryLevel(int level) {
		 this.currBatteryLevel = level;
	}

	public void setDelayedTime(int delayedTime) {
		this.delayedTime = delayedTime;
		mSmartRingLocal.save("delayedTime",delayedTime);
	}

	public void setEmergencyMessage(String emergencyMessage) {
		this.emergencyMessage = emergencyMessage;
		mSmartRingLocal.save("emergencyMessage", emergencyMessage);
	}

	public void setEmergencyPower(boolean emergencyPower) {
		this.emergencyPower = emergencyPower;
		mSmartRingLocal.save("emergencyPower", this.emergencyPower);
	}
	
	public void setEmergencyTime(String emergencyTime) {
		this.emergencyTime = emergencyTime;
		mSmartRingLocal.save("emergencyTime",emergencyTime);
	}

	public void setHwVersion(String hwVersion) {
		this.hwVersion = hwVersion;
		SharedPreferences settings = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("hwVersion", hwVersion);
		editor.commit();
	}
	
	public void setNewSoftwareVersion(String version) {
		this.newSoftwareVersion = version;
		SharedPreferences settings = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("newSoftwareVersion", version);
		editor.commit();
	}

	public void setOnlySpecialContacts(boolean isOnlySpecialContacts) {
		this.isOnlySpecialContacts = isOnlySpecialContacts;
		mSmartRingLocal.save("isOnlySpecialContacts",isOnlySpecialContacts);
	}
	
	public void setRegisterGender(int registerGender) {
		this.registerGender = registerGender;
		mSmartRingLocal.save("registerGender", registerGender);
	}
	
	public void setRegisterName(String registerName) {
		this.registerName = registerName;
		mSmartRingLocal.save("registerName",registerName);
	}
	
	public void setRegisterPhoto(String registerPhoto) {
		this.registerPhoto = registerPhoto;
		mSmartRingLocal.save("registerPhoto",registerPhoto);
	}
	
	public void setRegisterTel(String registerTel) {
		this.registerTel = registerTel;
		mSmartRingLocal.save("registerTel", registerTel);
	}
	
	/**
	 * 保存敏感度级别
	 */
	public void setSensitivyLevel(int sensitivyLevel) {
		this.sensitivyLevel = sensitivyLevel;
		mSmartRingLocal.save("sensitivyLevel", sensitivyLevel);
	}

	/**
	 * 创建设置"重要联系人"
	 */
	public void setSpecialContacts(HashMap<Contact, Integer> specialContacts) {
		// Keeps the caller's map itself, not a copy, so later edits by the caller change this
		// object's contacts too.
		this.specialContacts = specialContacts;
		// Each key becomes its toString text and each count its decimal string, e.g. 2 is stored
		// as "2"; load parses both back.
		HashMap<String, String> map = new HashMap<String, String>();
        for (Map.Entry<Contact, Integer> entry : this.specialContacts.entrySet()) {
        	map.put(entry.getKey().toString(), entry.getValue().toString());
        }
        mSmartRingLocal.save("specialContacts",(new JSONObject(map)).toString());
	}
	
	/**
	 * Stores the special contacts map, which callers may have changed in place.
	 */
	public void save() {
		// Rewrites every entry, because setSpecialContacts always serializes the whole map.
		setSpecialContacts(specialContacts);
	}

	public void setSwVersion(String swVersion) {
		this.swVersion = swVersion;
		SharedPreferences settings = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("swVersion", swVersion);
		editor.commit();
	}
	
	public void setToken(String token) {
		this.token = token;
		SharedPreferences settings = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("token", token);
		editor.commit();
	}

	public void setUserId(String userId) {
		this.userId = userId;
		SharedPreferences settings = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("userId", userId);
		editor.commit();
	}
	
	public void setWechatInfo(HashMap<String, String> wechatInfo) {
		// Keeps the caller's map itself and stores it as one JSON object, whose values load reads
		// back as strings.
		this.wechatInfo = wechatInfo;
		mSmartRingLocal.save("wechatInfo",(new JSONObject(wechatInfo)).toString());
	}
	
	@Override
	public String toString() {
		String str = "[";
		str += "Address: " + address + " ";
		str += "isBonded: " + isBonded + " ";
		str += "userId: " + userId + " ";
		str += "token: " + token + "";
		return str;
	}

	public void updateCountry(String country) {
		this.country = country;
		mSmartRingLocal.save("country",country);
	}

	/**
	 * SimpleDateFormat without a locale uses the device defaults. The yyyy-MM-dd text sorts in
	 * date order when compared as strings.
	 */
	@SuppressLint("SimpleDateFormat")
	public void updateFirmwareVersionCheckDate() {
		//write current date
		firmwareVersionCheckDate = new SimpleDateFormat("yyyy-MM-dd").format(new java.sql.Date(System.currentTimeMillis()));
		
		// Stored in the SmartRing file, so reset sends it back to load's default date.
		SharedPreferences settings = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("firmwareVersionCheckDate", firmwareVersionCheckDate);
		editor.commit();
	}

	/**
	 * Copies the in-memory current level; nothing is saved.
	 */
	public void updateOrgBatteryLevel() {
		orgBatteryLevel = currBatteryLevel;
	}
	
	@SuppressLint("SimpleDateFormat")
	public void updateSoftwareVersionCheckDate() {
		//write current date
		softwareVersionCheckDate = new SimpleDateFormat("yyyy-MM-dd").format(new java.sql.Date(System.currentTimeMillis()));
		
		// Same as the firmware date: written to the SmartRing file and cleared by reset.
		SharedPreferences settings = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("softwareVersionCheckDate", softwareVersionCheckDate);
		editor.commit();
	}

}
