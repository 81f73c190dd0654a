/*
 * Exposes native phone features to web pages running in the app's web view. A page call arrives as
 * an EMMJSMethod, execute switches on its API name, and each branch answers through loadSuccess or
 * loadError, which run the page's callback with a JSON string. The camera, phone state, location,
 * call and contact branches first ask for the runtime permission through RxPermissions and show a
 * warning dialog when it is refused. Scanning and contact picking launch another activity through
 * the DefaultInterface bridge and store the call in mJSMethod, and onActivityResult later matches
 * the request code and replies to that stored call.
 */
package com.velnevik.icolleague.utils.widget.webview.plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.velnevik.icolleague.utils.DeviceUtils;
import com.renrirex.iplat4mandroid.core.uitls.monitorNetwork.NetUtil;
import com.velnevik.icolleague.utils.entity.EMMJSMethod;
import com.velnevik.icolleague.utils.widget.webview.DefaultInterface;
import com.velnevik.icolleague.z_xing.activity.CaptureActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The action names in getMethodList must match the case labels in execute, and each request code
 * below ties a launched activity to its branch in onActivityResult.
 */
public class DefaultPlugin extends EMMJSPlugin<DefaultInterface> implements PluginList {

    //扫描二维码请求CODE
    public final static int SCANNER_REQUEST_CODE = 0X2001;
    //获取手机通讯录请求CODE
    public final static int INTENT_CODE_READ_CONTACTS = 0x2021;

    /**
     * These are compared against EMMJSMethod.getApiName(); a name outside this set falls to the
     * default case and does nothing.
     */
    static final String CLOSE = "close";
    static final String OPEN_QR_CODE = "openQRCode";
    static final String GET_DEVICE_INFO = "getDeviceInfo";
    static final String GET_LOCATION = "getLocation";
    static final String GET_NETWORK_STATUS = "getNetworkStatus";
    static final String CALL_PHONE = "callPhone";
    static final String MESSAGE_TO = "messageTo";
    static final String GET_ADDRESS_BOOK = "openPhoneBook";

    /**
     * getPlatform reports AMAZON_PLATFORM only when Build.MANUFACTURER equals AMAZON_DEVICE
     * exactly, and ANDROID_PLATFORM otherwise.
     */
    private static final String ANDROID_PLATFORM = "Android";
    private static final String AMAZON_PLATFORM = "amazon-fireos";
    private static final String AMAZON_DEVICE = "Amazon";
    /**
     * Holds the call waiting for an activity result. Scanning and contact picking share it, so a
     * second such call made before the first result arrives replaces the call that will be
     * answered. It is null until either of those actions runs.
     */
    private EMMJSMethod mJSMethod;

    @Override
    public boolean execute(final EMMJSMethod method) {
        // Stays true whenever the switch returns without throwing, even when a permission is later
        // refused, because permission results arrive asynchronously after execute has returned.
        boolean success = true;
        try {
            String action = method.getApiName();

            switch (action){
                case OPEN_QR_CODE:
                    // Saved before the permission request because onActivityResult needs it once
                    // CaptureActivity returns.
                    mJSMethod  = method ;
                             new RxPermissions(getActivity())
                    .request("android.permission.CAMERA")
                    .subscribe(granted -> {
                              if (granted) {
                                openQRCode();
                              } else {
                                // Oups permission denied
                                showWarningDialog("缺少相机权限,请在设置中打开权限。");
                              }
                              });
                    break;
                case GET_DEVICE_INFO:

                    new RxPermissions(getActivity()).request("android.permission.READ_PHONE_STATE").subscribe(granted -> {
                                if (granted) {
                            getDeviceInfo(method);
                        } else {
                            // Oups permission denied
                            showWarningDialog("缺少获取手机信息权限，请在设置中打开权限");
                        }
                     });
                    break;
                case GET_LOCATION:
                        // All three permissions are requested together, and the single granted
                        // flag is true only when each of them is granted.
                        new RxPermissions(getActivity()).request("android.permission.INTERNET","android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION").subscribe(granted -> {
                                if (granted) {
                                    getLocationInfo(method);
                                } else {
                                    // Oups permission denied
                                    showWarningDialog("缺少定位权限，请在设置中打开权限");
                                }
                                });
                    break;
                case CALL_PHONE:
                    // Parsed before the permission request, so a param that is not JSON or has no
                    // phoneNumber throws here; execute then returns false and no dialog appears.
                    final JSONObject args = new JSONObject(method.getParam());
                    final String phoneNumber = args.getString("phoneNumber");
                    new RxPermissions(getActivity()).request("android.permission.CALL_PHONE").subscribe(granted -> {
                                if (granted) {
                                    startCallPhone(getActivity(),phoneNumber);
                                } else {
                                    // Oups permission denied
                                    showWarningDialog("缺少拨打电话权限，请在设置中打开权限");
                                }
                                });

                    break;
                case MESSAGE_TO:
                    final JSONObject messageObj = new JSONObject(method.getParam());
                    final String toPhoneNumber = messageObj.getString("phoneNumber");
                    // Opens the SMS composer with no permission check and no callback to the page.
                    messageTo(toPhoneNumber);
                    break;
                case GET_NETWORK_STATUS:
                    // Answers synchronously with {"status":n}, where n is the value
                    // NetUtil.getNetWorkState returns.
                    int status = NetUtil.getNetWorkState(getActivity());
                    JSONObject statusJson = new JSONObject();
                    statusJson.put("status", status);
                    String result = statusJson.toString();
                    loadSuccess(method, result);
                    break;
                case GET_ADDRESS_BOOK:
                    mJSMethod = method;
                    new RxPermissions(getActivity()).request("android.permission.READ_CONTACTS").subscribe(granted -> {
                                if (granted) {
                                    openAddressBook();
                                } else {
                                    // Oups permission denied
                                    showWarningDialog("缺少读取联系人权限，请在设置中打开权限");
                                }
                                });
                    break;
                case CLOSE:
                    // Closes the hosting activity without sending any callback.
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            // Only exceptions thrown synchronously land here; anything that goes wrong inside a
            // permission callback happens after execute has returned.
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * 获取手机通讯录
     */
    private void openAddressBook() {
        // ACTION_PICK on the contacts URI returns the chosen contact's URI in the result intent,
        // which getContacts reads.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

        ((DefaultInterface)bridge).startActivityForResult(this, intent, INTENT_CODE_READ_CONTACTS);
    }

    /**
     * 发送短信
     * @param phoneNumber
     */
    private void messageTo(String phoneNumber) {
        // The smsto: scheme with ACTION_SENDTO opens a messaging app addressed to the number, for
        // example smsto:123, with an empty sms_body.
        Uri uri = Uri.parse("smsto:"+phoneNumber);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", "");
        getActivity().startActivity(it);
    }

    /**
     * 拨打电话
     * @param cxt
     * @param phoneNum
     */
    private void  startCallPhone(final Context cxt, final String phoneNum){
        // Confirms with a non-cancelable dialog that shows the number. Only the positive button
        // places the call with ACTION_CALL, which needs the CALL_PHONE permission granted in
        // execute.
        new AlertDialog.Builder(getActivity())
                .setMessage(phoneNum)
                .setNegativeButton(
                        "取消",
                        (dialogSL, which) -> dialogSL.dismiss())
                .setPositiveButton("呼叫",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                        cxt.startActivity(intent);
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
    }

    private boolean isAmazonDevice() {
        // Exact, case-sensitive comparison: a manufacturer string such as "amazon" does not match.
        if (android.os.Build.MANUFACTURER.equals(AMAZON_DEVICE)) {
            return true;
        }
        return false;
    }

    public String getPlatform() {
        String platform;
        if (isAmazonDevice()) {
            platform = AMAZON_PLATFORM;
        } else {
            platform = ANDROID_PLATFORM;
        }
        return platform;
    }

    /**
     * 获取设备信息
     */
    private void getDeviceInfo(EMMJSMethod method) {
        try{
            JSONObject deviceInfo = new JSONObject();
            // ANDROID_ID comes from the secure settings, while deviceId and IP come from
            // DeviceUtils.
            deviceInfo.put("uuid", Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
            deviceInfo.put("deviceId", DeviceUtils.getDeviceUniqueId(getActivity()));
            deviceInfo.put("IP", DeviceUtils.getLocateIpAddress());
            deviceInfo.put("version", android.os.Build.VERSION.RELEASE);
            deviceInfo.put("platform",getPlatform());
            deviceInfo.put("model", android.os.Build.MODEL);
            deviceInfo.put("manufacturer", android.os.Build.MANUFACTURER);
            // Yields a string like
            // {"uuid":"…","deviceId":"…","IP":"…","version":"9","platform":"Android","model":"…","manufacturer":"…"}.
            String result = deviceInfo.toString();
            if (!TextUtils.isEmpty(result)){
                loadSuccess(method, result);
            }else{
                loadError(method, new JSONObject().put("message", "获取设备信息失败").toString());
            }
        }catch (Exception e){
            // An exception here is only printed, so the page gets no callback.
            e.printStackTrace();
        }

    }

    private void getLocationInfo(final EMMJSMethod method){
        try{
            // A new client is built on the application context for each request and is released
            // inside its own listener.
            final AMapLocationClient aMapLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
            aMapLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    JSONObject data = new JSONObject();

                    // A null location produces no callback, but the client is still stopped and
                    // destroyed below.
                    if (null != aMapLocation) {
                        try {
                            // Error code 0 is treated as success. The coordinates are sent as
                            // strings, so a latitude of 31.23 arrives as "31.23" under the key
                            // Latitude.
                            if (aMapLocation.getErrorCode() == 0){
                                String latitude = String.valueOf(aMapLocation.getLatitude());
                                String longitude = String.valueOf(aMapLocation.getLongitude());
                                if (!TextUtils.isEmpty(latitude)&&!TextUtils.isEmpty(longitude)) {
                                    data.put("Latitude", latitude);
                                    data.put("Longitude", longitude);
                                    String result = data.toString();
                                    loadSuccess(method, result);
                                } else {
                                    loadError(method, new JSONObject().put("message", "获取定位信息失败").toString());
                                }

                            } else {
                                // A permission error also shows the warning dialog before the
                                // error callback is sent.
                                if (AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION == aMapLocation.getErrorCode()) {

                                    showWarningDialog("缺少定位权限，请在设置中打开权限");
                                }
                                loadError(method, new JSONObject().put("message", "获取定位信息失败").toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Runs after every listener call, so no client is left running once a request
                    // finishes.
                    aMapLocationClient.stopLocation();
                    aMapLocationClient.onDestroy();
                }
            });
            //单次定位，不使用缓存
            AMapLocationClientOption option = new AMapLocationClientOption();
            // Asks for a single fix without the cache, so the listener is expected to fire once
            // with a fresh result.
            option.setOnceLocation(true);
            option.setLocationCacheEnable(false);
            aMapLocationClient.setLocationOption(option);
            aMapLocationClient.startLocation();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void getContacts(Intent data){
        // Both cursors are closed in finally, whether or not the reads succeed.
        Cursor cursor = null, phone = null;
        try {
            // A cancelled picker delivers a null intent or no data, and an error is then reported
            // to the stored call.
            if (data != null && data.getData() != null){
                Uri uri = data.getData();
                JSONObject address = new JSONObject();
                cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                if(cursor!= null&&cursor.moveToFirst()){
                    // Only the first row of the picked contact is read, for its name, phone flag
                    // and ID.
                    String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    address.put("userName",contactName);
                    JSONArray numbers = new JSONArray();
                    String hasPhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    // HAS_PHONE_NUMBER is read as a string. Only "1" triggers the phone query;
                    // otherwise phoneNumber is an empty array.
                    if ("1".equalsIgnoreCase(hasPhoneNumber)) {
                        // Selects every phone row with this contact ID, so a contact with two
                        // numbers yields a two-element array.
                        phone = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,  ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                        if (phone!=null)
                            while (phone.moveToNext()) {
                                String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                                numbers.put(phoneNumber);
                    }
                    }
                    address.put("phoneNumber", numbers);
                    String result = address.toString();
                    // The result has the shape {"userName":"Name","phoneNumber":["123","456"]}.
                    loadSuccess(mJSMethod, result);
                }else{

                    loadError(mJSMethod, new JSONObject().put("message", "获取联系人失败").toString());
                }

            } else {
                loadError(mJSMethod, new JSONObject().put("message", "获取联系人失败").toString());
            }
        } catch (Exception e){
            // An exception here is only printed, so the stored call gets no callback.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (phone != null) {
                phone.close();
            }
        }
    }

    /**
     * 扫描二维码
     */
    private void openQRCode() {
        // CaptureActivity's result extras are read in onActivityResult under SCANNER_REQUEST_CODE.
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        ((DefaultInterface)bridge).startActivityForResult(this, intent, SCANNER_REQUEST_CODE);
    }

    @Override
    public String[] getMethodList() {
        // Lists all eight action names handled in execute.
        return new String[]{OPEN_QR_CODE,MESSAGE_TO,CALL_PHONE,GET_DEVICE_INFO,GET_LOCATION,GET_NETWORK_STATUS,GET_ADDRESS_BOOK,CLOSE};
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode is not checked; each branch decides from the returned intent alone.
        switch (requestCode){
            case SCANNER_REQUEST_CODE:
                try {
                    // When there is no intent or no stored call, nothing is sent back.
                    if (intent != null && mJSMethod != null){
                        Bundle bundle;
                        try {
                            bundle = intent.getExtras();
                            if (null == bundle) {
                                // A missing extras bundle ends the handling without any callback.
                                return;
                            }
                            // result_type: 1 扫描成功, 2 扫描失败
                            if (bundle.getInt("result_type") == 1) {
                                String result = bundle.getString("result_string");
                                JSONObject obj = new JSONObject();
                                obj.put("QRCodeInfo",result);

                                loadSuccess(mJSMethod, obj.toString());

                            }
                            else if (bundle.getInt("result_type") == 2){
                                loadError(mJSMethod, new JSONObject().put("message", "扫描二维码失败").toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An error while reading the extras becomes an error callback. A
                            // JSONException raised while building that message falls to the outer
                            // catch.
                            loadError(mJSMethod, new JSONObject().put("message", "扫描二维码失败").toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case INTENT_CODE_READ_CONTACTS:
                // getContacts answers through mJSMethod rather than through a parameter.
                getContacts(intent);
                break;
            default:
                break;
        }
    }
}
