/*
 * Collects device, package, display, telephony and location facts for the SDK, and reads key/value
 * settings from XML. Preference helpers share one SharedPreferences instance through a lazily
 * initialised holder, so a context must be stored in appContext before the holder is first
 * touched, which getPrefs does. Configuration comes from an XML asset parsed by parseXml into
 * nested maps, and getChannelId reads that result through a SoftReference cache. That cache may be
 * dropped by the garbage collector and is then reloaded. Instances are plain holders of mode,
 * state, string and list fields; all other members are static.
 */
package com.zenrimex.android.sdk.ads.self.support.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenrimex.android.sdk.ads.utils.ZplayDebug;
import com.zenrimex.android.sdk.ads.utils.location.LocationAccess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DeviceInfo {

	/**
	 * The prefs field is set when this class is first initialised, which happens on the first
	 * getPreferences call. That is why getPrefs stores appContext first. Later contexts passed to
	 * getPrefs never replace the instance created from the first one.
	 */
	public static final class SharedPrefsHolder {
		private static SharedPreferences prefs = appContext.getSharedPreferences("Z_AD_CONGIF", Context.MODE_PRIVATE);

		public static SharedPreferences getPreferences() {
			return prefs;
		}
	}

	private static Context appContext;

	/**
	 * Returns the empty string when the key is absent. The int reader returns -1 in that case, so
	 * a stored -1 cannot be told apart from a missing key.
	 */
	public static String getPrefString(Context context, String key) {
		return getPrefs(context).getString(key, "");
	}

	public static int getPrefInt(Context context, String key) {
		return getPrefs(context).getInt(key, -1);
	}

	/**
	 * commit writes synchronously and blocks until the change is on disk, so these writers should
	 * not be used where a blocking call matters.
	 */
	public static void putPrefString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static void putPrefInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	/**
	 * Any call here stores the given context in the static appContext; only the first call, which
	 * triggers the holder's initialisation, decides which context opens the preferences.
	 */
	private static SharedPreferences getPrefs(Context context) {
		appContext = context;
		return SharedPrefsHolder.getPreferences();
	}

	private int mode;
	private int state;
	private String label;
	private String version;
	private String name;
	private String source;
	private String token;
	private String tag;
	/**
	 * The getters below return these list objects themselves, so callers that add to them change
	 * this instance's state.
	 */
	private ArrayList<String> keys = new ArrayList<String>();
	private ArrayList<String> values = new ArrayList<String>();
	private ArrayList<String> items = new ArrayList<String>();

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public ArrayList<String> getKeys() {
		return keys;
	}

	public ArrayList<String> getValues() {
		return values;
	}

	public ArrayList<String> getItems() {
		return items;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Besides null and empty, the literal text "null" is treated as invalid, which catches values
	 * that were built by string concatenation of a null.
	 */
	public static boolean isValidString(String str) {
		return str != null && str.length() > 0 && !"null".equals(str);
	}

	public static boolean isNotEmpty(Collection<?> sets) {
		return sets != null && sets.size() > 0;
	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		return map != null && map.size() > 0;
	}
	
	/**
	 * Holds only the "infos" sub-map of the config XML. A soft reference lets the garbage
	 * collector clear it under memory pressure, after which loadConfig parses the asset again.
	 */
	private static SoftReference<Map<String, String>> configCache;

	/**
	 * Does nothing while the cache still holds a map. If the asset cannot be opened, the cache is
	 * left as it was and callers see no config. If the XML has no "infos" entry, the reference
	 * wraps null, so every later call parses the asset again.
	 */
	private static void loadConfig(Context context) {
		if (configCache == null || configCache.get() == null) {
			Map<String, Object> map = null;
			try {
				map = DeviceInfo.parseXml(context.getAssets().open("ZplayConfig.xml"));
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			Map<String, String> subMap = (Map<String, String>)map.get("infos");
			configCache = new SoftReference<Map<String,String>>(subMap);
		}
	}

	/**
	 * Chooses between two sources. A USE_MM_CHANNEL value of "1", after trimming, reads "channel"
	 * from the "data" section of mmiap.xml inside the APK. A missing or unreadable entry there
	 * gives "000000". Any other value returns the trimmed ChannelID from the config, or null when
	 * it is absent. For example, USE_MM_CHANNEL " 1 " selects the APK file, while "0" or a missing
	 * key selects ChannelID.
	 */
	public static String getChannelId(Context context) {
		loadConfig(context);
		String mmChannelUse = "0";
		if (configCache != null && configCache.get() != null) {
			String str = configCache.get().get("USE_MM_CHANNEL");
			if (str != null && str.length() > 0 && str.trim().equals("1")) {
				mmChannelUse = "1";
			}
		}

		String channelId = null;
		boolean canUseMini = "1".equals(mmChannelUse);
		if (canUseMini) {
			InputStream is = openApkEntry(context, "mmiap.xml");
			if (is == null) {
				channelId = "000000";
			} else {
				Map<String, Object> map = parseXml(is);
				Map<String, String> subMap = (Map<String, String>)map.get("data");
				if (subMap != null)
					channelId = subMap.get("channel"); 
			}
		} else {
			// Called again because the soft reference may have been cleared since the first call,
			// and this call reloads it.
			loadConfig(context);
			if (configCache != null && configCache.get() != null && configCache.get().get("ChannelID") != null)
				return configCache.get().get("ChannelID").trim();
		}
		return channelId;
	}

	/**
	 * Opens the installed APK itself as a zip archive through publicSourceDir and copies one entry
	 * fully into memory. The returned stream stays readable after the archive is closed. Any
	 * exception while opening or reading is printed and turned into a null return, so callers must
	 * check for null.
	 */
	public static InputStream openApkEntry(Context context, String fileName) {
		InputStream stream = null;
		ZipFile zipfile = null;

		try {
			zipfile = new ZipFile(context.getApplicationInfo().publicSourceDir);
			InputStream entryStream = zipfile.getInputStream(zipfile.getEntry(fileName));
			// copy the entry, since closing the zip file also closes its entry streams
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int read;
			while ((read = entryStream.read(chunk)) != -1) {
				buffer.write(chunk, 0, read);
			}
			stream = new ByteArrayInputStream(buffer.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (zipfile != null)
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return stream;
	}

	/**
	 * Never returns null. It returns an empty map when parsing fails, and it always closes the
	 * given stream. Each first-level child of the root element is handed to parseNode. Leaf values
	 * are grouped under the name of their parent element, so the root's own name never appears as
	 * a key.
	 */
	public static Map<String, Object> parseXml(InputStream inputStream) {
		Map<String, Object> dataMap = new HashMap<String, Object>();

		Document document = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// refuse DOCTYPE declarations so that no external entities get resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// the parser does not support this feature
		}

		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		try {
			if (builder != null) {
				document = builder.parse(inputStream);
			}
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// a document that could not be parsed gives an empty map
		if (document != null) {
			Element root = document.getDocumentElement();
			NodeList firstLevelNodes = root.getChildNodes();
			for (int i = 0; i < firstLevelNodes.getLength(); ++i) {
				Node node = firstLevelNodes.item(i);
				parseNode(node, dataMap, null);
			}
		}

		try {
			inputStream.close();
		} catch (Exception e) {
		}

		return dataMap;
	}

	/**
	 * Only element nodes are processed; text, comment and whitespace nodes are skipped here. An
	 * element whose only child is text or CDATA, or that has no children, is stored as a leaf. Any
	 * other element is walked child by child. For example, <infos><a>1</a><b>2</b></infos>
	 * recurses into infos, and then a and b are stored as leaves.
	 */
	private static void parseNode(Node node, Map<String, Object> dataMap, String parentName) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element element = (Element) node;

			// isNested becomes true only when a parentName is given and some ancestor element has
			// that name.
			boolean isNested = false;
			if (parentName != null) {
				Node tempNode = element.getParentNode();
				while (tempNode != null) {
					if (tempNode.getNodeName().equals(parentName)) {
						isNested = true;
						break;
					}
					tempNode = tempNode.getParentNode();
				}
			}

			if (isNested) {
				if (element.getChildNodes().getLength() == 1 && element.getChildNodes().item(0).getNodeType() == Node.TEXT_NODE) {
					storeNestedValue(element, dataMap, 0, parentName);
				} else if (element.getChildNodes().getLength() == 0) {
					storeNestedValue(element, dataMap, 0, parentName);
				} else if (element.getChildNodes().getLength() == 1 && element.getChildNodes().item(0).getNodeType() == Node.CDATA_SECTION_NODE) {
					storeNestedValue(element, dataMap, 0, parentName);
				}

				parseNode(element, dataMap, parentName);
			} else {
				// Type 0 is a text child, 1 is an empty element stored as "", and 2 is a CDATA
				// child whose content is stored as-is.
				if (element.getChildNodes().getLength() == 1 && element.getChildNodes().item(0).getNodeType() == Node.TEXT_NODE) {
					storeElementValue(element, dataMap, 0);
				} else if (element.getChildNodes().getLength() == 0) {
					storeElementValue(element, dataMap, 1);
				} else if (element.getChildNodes().getLength() == 1 && element.getChildNodes().item(0).getNodeType() == Node.CDATA_SECTION_NODE) {
					storeElementValue(element, dataMap, 2);
				} else {
					for (int i = 0; i < element.getChildNodes().getLength(); ++i) {
						Node childNode = element.getChildNodes().item(i);
						parseNode(childNode, dataMap, null);
					}
				}
			}
		}
	}

	/**
	 * Stores the leaf under its parent's name. The first leaf creates a one-entry map. Later
	 * leaves with new names are added to that map. A leaf whose name is already in the map turns
	 * the value into a list of maps. For example, <r><item><id>1</id><id>2</id></item></r> gives
	 * item = [{id=1}, {id=2}], and a following <n>x</n> is added to the last map, giving {id=2,
	 * n=x}.
	 */
	private static void storeElementValue(Element element, Map<String, Object> dataMap, int type) {
		String parentNodeName = element.getParentNode().getNodeName();
		String nodeValue = null;
		switch (type) {
		case 0:
		case 2:
			nodeValue = element.getChildNodes().item(0).getNodeValue();
			break;
		case 1:
			nodeValue = "";
			break;
		}
		// The List check comes before the Map check. This way a list created by the Map branch is
		// not inspected again in the same call.
		if (dataMap.get(parentNodeName) != null) {
			if (dataMap.get(parentNodeName) instanceof List<?>) {
				List<Map<String, String>> resultList = (List<Map<String, String>>) dataMap.get(parentNodeName);
				if (resultList.get(resultList.size() - 1).containsKey(element.getNodeName())) {
					resultList.add((Map) createSingleEntryMap(new String[] { element.getNodeName() }, new String[] { nodeValue }));
				} else {
					resultList.get(resultList.size() - 1).put(element.getNodeName(), nodeValue);
				}
			}

			if (dataMap.get(parentNodeName) instanceof Map<?, ?>) {
				Map<String, Object> resultMap = (Map<String, Object>) dataMap.get(parentNodeName);
				if (resultMap.containsKey(element.getNodeName())) {
					dataMap.remove(parentNodeName);
					List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
					resultList.add(resultMap);
					resultList.add(createSingleEntryMap(new String[] { element.getNodeName() }, new String[] { nodeValue }));
					dataMap.put(parentNodeName, resultList);
				} else {
					resultMap.put(element.getNodeName(), nodeValue);
				}
			}
		} else {
			dataMap.put(parentNodeName, createSingleEntryMap(new String[] { element.getNodeName() }, new String[] { nodeValue }));
		}
	}

	/**
	 * outermostName is the ancestor name that isNested matched in parseNode. The path of ancestor
	 * names collected here decides which nested maps are created on the way down from dataMap.
	 */
	private static void storeNestedValue(Element element, Map<String, Object> dataMap, int type, String outermostName) {
		String nodeValue = element.getChildNodes().item(0).getNodeValue();
		List<String> namesList = new ArrayList<String>();
		String tempParentNodeName = element.getParentNode().getNodeName();
		while (!tempParentNodeName.equals(outermostName)) {
			namesList.add(tempParentNodeName);
			tempParentNodeName = element.getParentNode().getNodeName();
		}
		namesList.add(outermostName);
		String[] namesContainer = (String[]) namesList.toArray();

		Map<String, Object> tempMap = dataMap;
		for (int i = namesContainer.length - 1; i >= 0; --i) {
			if (tempMap.get(namesContainer[i]) == null) {
				tempMap.put(namesContainer[i], new HashMap<String, Object>());
			}
			tempMap = (Map<String, Object>) tempMap.get(namesContainer[i]);
		}

		if (tempMap.containsKey(element.getNodeName())) {
			Map<String, Object> subData = new HashMap<String, Object>();
			for (int i = namesContainer.length - 2; i >= 0; --i) {
				if (i == 0) {
					subData.put(namesContainer[i], nodeValue);
				} else {
					subData.put(namesContainer[i], new HashMap<String, Object>());
				}
			}

			Object outerValue = dataMap.get(outermostName);
			if (outerValue instanceof Map<?, ?>) {
				List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
				listMap.add((Map<String, Object>) outerValue);
				listMap.add(subData);
				dataMap.remove(outermostName);
				dataMap.put(outermostName, listMap);
			}
			
			if (outerValue instanceof List<?>) {
				((List<Map<String, Object>>)outerValue).add(subData);
			}
		} else {
			tempMap.put(element.getNodeName(), nodeValue);
		}
	}

	/**
	 * Only index 0 of each array is read, so exactly one entry is put in the map whatever the
	 * array lengths.
	 */
	private static Map<String, Object> createSingleEntryMap(String[] keys, String[] values) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i <= 0; ++i) {
			map.put(keys[0], values[0]);
		}
		return map;
	}

	/**
	 * Returns "" for a package that is not installed. getVersionCode returns 0 in that case and
	 * getAppLabel returns "".
	 */
	public static String getVersionName(PackageManager pm, String pkgName) {
		try {
			PackageInfo info = pm.getPackageInfo(pkgName, 0);
			return info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int getVersionCode(PackageManager pm, String pkgName) {
		try {
			PackageInfo info = pm.getPackageInfo(pkgName, 0);
			return info.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static String getAppLabel(PackageManager pm, String pkgName) {
		try {
			ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
			return info.loadLabel(pm).toString();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Lists the activities declared by this app's own package. Any failure is logged and gives
	 * whatever names were collected so far, possibly an empty set. getServiceNames below does the
	 * same for services.
	 */
	public static Set<String> getActivityNames(Context context) {
		Set<String> activitys = new HashSet<String>();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			int i = 0;
			while (i < packageInfo.activities.length) {
				activitys.add(packageInfo.activities[i].name);
				i += 1;
			}
		} catch (Exception e) {
			ZplayDebug.e("PackageInfoGetter", "", e, true);
		}
		return activitys;
	}

	public static Set<String> getServiceNames(Context context) {
		Set<String> services = new HashSet<String>();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
			int i = 0;
			while (i < packageInfo.services.length) {
				services.add(packageInfo.services[i].name);
				i += 1;
			}
		} catch (Exception e) {
			ZplayDebug.e("PackageInfoGetter", "", e, true);
		}
		return services;
	}

	/**
	 * Checks the grant for this app's own package name, not for the calling component.
	 */
	public static boolean hasPermission(Context context, String permissionName) {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		return pm.checkPermission(permissionName, packageName) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Uses the telephony device ID, falling back to the Android ID when it is null. A missing
	 * telephony service or any exception gives "".
	 */
	public static String getDeviceIdOrAndroidId(Context context) {
		String deviceId = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
			if (tm == null) {
				return "";
			} else {
				deviceId = tm.getDeviceId();
				if (deviceId == null) {
					deviceId = getAndroidId(context);
				}
				return deviceId;
			}
		} catch (Exception e) {
			deviceId = "";
		}
		return deviceId;
	}

	public static String getDeviceId(Context context) {
		String deviceId = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
			if (tm == null) {
				return "";
			} else {
				deviceId = tm.getDeviceId();
				if (deviceId == null) {
					deviceId = "";
				}
				return deviceId;
			}
		} catch (Exception e) {
			deviceId = "";
		}
		return deviceId;
	}

	/**
	 * getOperatorType relies on this returning "" rather than null when no subscriber ID is
	 * available.
	 */
	public static String getSubscriberId(Context context) {
		String subscriberId = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
			if (tm == null) {
				return "";
			} else {
				subscriberId = tm.getSubscriberId();
				if (subscriberId == null) {
					subscriberId = "";
				}
				return subscriberId;
			}
		} catch (Exception e) {
			subscriberId = "";
		}
		return subscriberId;
	}

	public static float getDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}

	public static int getDensityDpi(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.densityDpi;
	}

	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * A missing connection info or missing address both give "".
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String macSerial = "";
		if (wifiInfo != null) {
			String macAddress = wifiInfo.getMacAddress();
			macAddress = macAddress != null ? macAddress : "";
			macSerial += macAddress;
		}
		return macSerial;
	}
	
	/**
	 * Removes commas from the operator code. When it is longer than 6 characters, only the part
	 * before the first comma is kept. For example, "46000,46001" becomes "46000". A null or empty
	 * value, or any exception, gives "".
	 */
	public static String getSimOperator(Context context) {
		String spn = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				spn = telephonyManager.getSimOperator();
				if (spn == null || spn.equals("")) {
					return "";
				}
				if (spn.length() > 6) {
					spn = spn.split(",")[0];
					spn = spn.replace(",", "");
				}
				spn = spn.replace(",", "");
			}
		} catch (Exception e) {

		}

		return spn;
	}

	/**
	 * Skips the first three characters, which hold the mobile country code, so "46001" gives "01".
	 * Operator strings shorter than 5 characters give "".
	 */
	public static String getMnc(Context context) {
		String spn = DeviceInfo.getSimOperator(context);
		String mnc = "";
		if (spn.length() >= 5) {
			mnc = spn.substring(3);
		}
		return mnc;
	}

	public static String getSimCountryIso(Context context) {
		String countryIso = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				countryIso = telephonyManager.getSimCountryIso();
				if (countryIso != null)
					return countryIso;
			}
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Builds a WebView only to read its default user-agent. A WebView must be constructed on the
	 * main thread, so this must be called from there.
	 */
	public static String getUserAgent(Context context) {
		WebView mWebView = new WebView(context);
		WebSettings webSettings = mWebView.getSettings();
		return webSettings.getUserAgentString();
	}

	/**
	 * A fixed sixteen-character placeholder is returned when the secure setting is null.
	 */
	public static String getAndroidId(Context context) {
		String aid = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
		if (aid == null) {
			aid = "0000000000000000";
		}
		return aid;
	}

	/**
	 * Maps the subscriber ID's leading five digits to a code from 1 to 4 by fixed prefix groups.
	 * An empty ID or any other prefix gives 0.
	 */
	public static int getOperatorType(Context context) {
		String IMSI = getSubscriberId(context);

		if (IMSI == null || IMSI.length() <= 0) {
			return 0;
		}

		if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
			return 1;
		} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
			return 2;
		} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011")) {
			return 3;
		} else if (IMSI.startsWith("46020")) {
			return 4;
		} else {
			return 0;
		}
	}

	/**
	 * A square screen counts as portrait because the test is width <= height.
	 */
	public static boolean isPortrait(Context context) {
		int[] result = getScreenSize(context);
		return (result[0] <= result[1]);
	}

	/**
	 * Adding 0.5 before the int cast rounds half up for positive values. For example, 101 px at
	 * density 2.0 is 50.5 + 0.5 = 51.0, which gives 51 dp.
	 */
	public static int pxToDp(Context context, int pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dpToPx(Context context, int dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * From API 17, getRealSize reports the full display including system decorations. Earlier
	 * versions fall back to the display's width and height.
	 */
	public static int[] getRealScreenSize(Activity context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Point size = new Point();
			Display display = context.getWindowManager().getDefaultDisplay();
			display.getRealSize(size);
			return new int[] { size.x, size.y };
		} else {
			Display display = context.getWindowManager().getDefaultDisplay();
			return new int[] { display.getWidth(), display.getHeight() };
		}
	}

	@SuppressWarnings("deprecation")
	public static boolean isTablet(Activity context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Point realSize = new Point();
			Display display = context.getWindowManager().getDefaultDisplay();
			display.getRealSize(realSize);
			float density = context.getResources().getDisplayMetrics().density;
			return Math.sqrt(Math.pow(realSize.x, 2) + Math.pow(realSize.y, 2)) / (160.0f * density) >= 8.0f;
		} else {
			return isTabletByDisplay(context.getApplicationContext());
		}
	}

	@SuppressWarnings("deprecation")
	public static boolean isTabletByDisplay(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		float density = metrics.density;

		return Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) / (160.0f * density) >= 8.0f;
	}

	public static boolean isLocationEnabled(Context context) {
		return isProviderEnabled(context, LocationManager.GPS_PROVIDER) || isProviderEnabled(context, LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * A missing location service or a SecurityException gives false instead of throwing.
	 */
	public static boolean isProviderEnabled(Context context, String provider) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean enabled = false;
		try {
			if (locationManager != null) {
				enabled = locationManager.isProviderEnabled(provider);
			}
		} catch (SecurityException e) {
		}
		return enabled;
	}

	/**
	 * Fine permission is checked first, so an app holding both fine and coarse permissions gets
	 * LEVEL_FINE.
	 */
	public static LocationAccess getLocationLevel(final Context context) {
		if (hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
			return LocationAccess.LEVEL_FINE;
		} else if (hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
			return LocationAccess.LEVEL_COARSE;
		} else {
			return LocationAccess.LEVEL_OFF;
		}
	}
}
