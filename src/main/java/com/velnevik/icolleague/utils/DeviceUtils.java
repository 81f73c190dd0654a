/*
 * Collects device facts for the rest of the app. init caches build, telephony, storage and Wi-Fi
 * values in static fields, and the plain getters return those fields, so they give defaults until
 * init has run with a non-null Context. init stops early when the EMM config's open flag is not
 * "0" or phone-state permission is missing, which leaves the identifiers, storage fields and model
 * unset. Other helpers measure the screen, pick an IPv4 address, guess whether the device is a
 * tablet, and build a device id kept in a file on external storage so later calls can read it
 * back.
 */
package com.velnevik.icolleague.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.velnevik.icolleague.utils.initdata.EMMConfigItem;
import com.velnevik.icolleague.utils.initdata.InitConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.UUID;

/**
 * 获取设备相关信息
 */

public class DeviceUtils {
	/**
	 * Filled by whichever screen-size getter runs first and reused after that, so later calls
	 * ignore the Activity passed in.
	 */
	private static DisplayMetrics mDisplayMetrics;
	private static String OS = "android";
	private static String version;
	private static String model;
	private static String brand;
	private static String release;
	/**
	 * Starts empty rather than null, so getDeviceUniqueCode falls back to the MAC address until
	 * init sets it.
	 */
	private static String IMEI = "";
	private static int sdk;

	private static String SDCardPath;
	private static boolean sdCardExist;

	private static String macAddress;

	/**
	 * 初始化一些基本数据
	 */
	public static void init(Context context) {

		if (context != null) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Build values are read before the EMM and permission checks, so sdk, brand and
			// release are set even when init returns early.
			sdk = Build.VERSION.SDK_INT;
			brand = Build.BRAND;
			release = Build.VERSION.RELEASE;
			EMMConfigItem emmConfig = InitConfig.getInstance().emmConfig;
			// Any EMM config whose open flag is other than "0" skips every later read, including
			// the MAC address and the storage state.
			if (emmConfig != null && !"0".equals(emmConfig.open))
				return;
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			IMEI = tm.getDeviceId();
			// The package name goes in front, e.g. package com.velnevik.icolleague and device id
			// 123 give "#com.velnevik.icolleague#123".
			IMEI = "#" + context.getPackageName() + "#" + IMEI;
			version = tm.getDeviceSoftwareVersion();

			sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
			macAddress = getMacAddress(context);
			if (sdCardExist) {
				SDCardPath = "" + Environment.getExternalStorageDirectory();
			}
			int phoneType = tm.getPhoneType();
			// PHONE_TYPE_NONE is reported as CDMA; any other type, such as SIP, leaves model as it
			// was.
			switch (phoneType) {
				case TelephonyManager.PHONE_TYPE_NONE:
					// 手机类型为None时按CDMA处理
					model = "PHONE_TYPE_CDMA";
					break;
				case TelephonyManager.PHONE_TYPE_GSM:
					// 手机制式为GSM
					model = "PHONE_TYPE_GSM";
					break;
				case TelephonyManager.PHONE_TYPE_CDMA:
					// 手机制式为CDMA
					model = "PHONE_TYPE_CDMA";
					break;
			}

		}
	}

	public static String getIMEI() {
		return IMEI;
	}

	public static String getOS() {
		return DeviceUtils.OS;
	}

	public static int getSdk() {
		return sdk;
	}

	public static String getVersion() {
		return version;
	}

	public static String getModel() {
		return model;
	}
	public static String getSDCardPath() {
		return SDCardPath;
	}
	public static boolean hasSDCard() {
		return sdCardExist;
	}
	/**
	 * 获得当前屏幕的高度
	 *
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Activity context) {
		if (mDisplayMetrics == null) {
			mDisplayMetrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		}

		return mDisplayMetrics.heightPixels;
	}
	/**
	 * 获得当前屏幕的宽度
	 *
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Activity context) {
		if (mDisplayMetrics == null) {
			mDisplayMetrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		}

		return mDisplayMetrics.widthPixels;
	}

	public static String getBrand() {
		return brand;
	}

	public static String getRelease() {
		return release;
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Reads the Wi-Fi connection info on every call; init stores the result in macAddress for
		// getDeviceUniqueCode.
		return info.getMacAddress();
	}

	public static String getLocateIpAddress() {
		try {
			// Addresses are gathered only from interfaces that are up and not loopback, then
			// scanned in interface order.
			Enumeration<NetworkInterface> enNis = NetworkInterface.getNetworkInterfaces();
			LinkedList<InetAddress> addresses = new LinkedList<>();
			while (enNis.hasMoreElements()) {
				NetworkInterface ni = enNis.nextElement();
				if (ni.isUp() && !ni.isLoopback()) {
					Enumeration<InetAddress> nias = ni.getInetAddresses();
					while (nias.hasMoreElements())
						addresses.addLast(nias.nextElement());
				}
			}
			for (InetAddress address : addresses) {
				if (!address.isLoopbackAddress()) {
					String hostAddress = address.getHostAddress();
					boolean ipv4 = hostAddress.indexOf(':') < 0;
					if (ipv4)
						return hostAddress;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// Reached when no IPv4 address is found or the interface list cannot be read.
		return "";
	}

	/*******************************************************************************
	 * Description: 获取设备唯一性识别码
	 * Input:
	 * Output:
	 */
	public static String getDeviceUniqueCode() {
		// An empty IMEI covers both the initial value and an init that never reached the telephony
		// read.
		if (TextUtils.isEmpty(IMEI)) {
			return macAddress;
		} else {
			return IMEI;
		}
	}


	/**
	 * 检测不同的方式判断是否为pad
	 * 满足以下3种中的任意一种即可
	 *
	 * @param context
	 *
	 */
	public static boolean isPadDevice(Context context) {
		boolean isPad = false;
		// The size class is checked first, then the screen diagonal, then the phone type; the
		// first true result is kept.
		isPad = isTabletDevice(context);
		if (!isPad) {
			isPad = isPadByScreen(context);
		}

		if (!isPad) {
			isPad = isPadByScreen(context);
		}

		if (!isPad) {
			isPad = isPad(context);
		}
		return isPad;
	}

	/**
	 * 屏幕尺寸分类为 LARGE 及以上视为平板（不需要 Context）
	 */
	public static boolean isTablet() {
		return (Resources.getSystem().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 通过系统的屏幕尺寸分类判断是否为pad
	 *
	 * @param context
	 * @return true - pad
	 */
	public static boolean isTabletDevice(Context context) {
		try {
			// 屏幕尺寸分类为 LARGE 及以上视为pad
			boolean isPad = (context.getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
			return isPad;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 使用屏幕的对角线计算 判断是否为pad
	 *
	 * @param context
	 * @return
	 */
	public static boolean isPadByScreen(Context context) {
		double screenInches;
		try {
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			// Pixels divided by dots per inch give inches per side. For example, 1200 x 1920 px at
			// 240 dpi gives 5 and 8, so the diagonal is sqrt(25 + 64) ≈ 9.4, which meets the
			// 7-inch threshold.
			double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
			double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
			// 屏幕尺寸
			screenInches = Math.sqrt(x + y);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return screenInches >= 7.0;
	}

	/**
	 * 判断PHONE类型
	 * 电话设备类型。常量值：未知设备：0，GSM设备：1，CDMA设备：2
	 *
	 * @return true - 未知设备类型，视为pad
	 */
	public static boolean isPad(Context context) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Comparing with 0 matches TelephonyManager.PHONE_TYPE_NONE; a failing service lookup
			// falls through to false.
			if (telephonyManager.getPhoneType() == 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return false;
	}

	/**
	 * Lookup order is the id stored on external storage, then getDeviceId, then getUUID. A new
	 * value is written back. An IOException while reading counts as no stored id.
	 */
	public static String getDeviceUniqueId(Context context) {

		String androidId = "";
		try {
			try {
				androidId = getAndroidId();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A non-empty stored id is returned at once and the file is not rewritten.
			if (!TextUtils.isEmpty(androidId)) return androidId;
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				androidId = tm.getDeviceId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			// getUUID runs only when both the file and getDeviceId give nothing, and whichever id
			// is chosen here is then saved.
			androidId = TextUtils.isEmpty(androidId) ? getUUID(context) : androidId;
			saveAndroidId(androidId);
		} catch (IOException e) {
			// IOExceptions from saving land here, and the id already computed is still returned.
			e.printStackTrace();
		}
		return androidId;
	}

	private static String getUUID(Context context) {
		String uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String id;
		try {
			// Without ANDROID_ID a random UUID is used, so each such call yields a different id;
			// the input is then hashed into a name-based UUID string.
			if (TextUtils.isEmpty(uid)) uid = UUID.randomUUID().toString();
			id = UUID.nameUUIDFromBytes(uid.getBytes("utf-8")).toString();
		} catch (UnsupportedEncodingException e) {
			// Falls back to the current time in milliseconds as the id.
			id = String.valueOf(System.currentTimeMillis());
		}
		return id;
	}


	private static void saveAndroidId(String androidId) throws IOException {
		// When external storage is not mounted, the id is not persisted and no error is raised.
		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) return;

		String FilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File dir = new File(FilePath,"com.example.devid");
		if (!dir.exists()) dir.mkdir();
		File file = new File(dir, "devid.txt");
		// createNewFile may throw IOException, which escapes to getDeviceUniqueId, unlike the
		// write errors caught below.
		if (!file.exists()) file.createNewFile();
		FileWriter mFileWriter = null;
		try {
			// FileWriter opened without append replaces any earlier id.
			mFileWriter = new FileWriter(file);
			mFileWriter.write(androidId);
			mFileWriter.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (mFileWriter != null) {
				try {
					mFileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static String getAndroidId() throws IOException {
		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) return "";

		String FilePath = Environment.getExternalStorageDirectory().getAbsolutePath();

		File dir = new File(FilePath,"com.example.devid");
		if (!dir.exists()) dir.mkdir();
		File file = new File(dir, "devid.txt");
		// Creating an empty file on first run makes the read below return an empty string, which
		// callers treat as no stored id.
		if (!file.exists()) file.createNewFile();
		BufferedReader reader = null;
		StringBuilder result = new StringBuilder();
		try {
			reader = new BufferedReader(new FileReader(file));
			// Lines are joined without separators, so a multi-line file comes back as one string.
			String line;
			while ((line = reader.readLine()) != null) result.append(line);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result.toString();
	}

}
