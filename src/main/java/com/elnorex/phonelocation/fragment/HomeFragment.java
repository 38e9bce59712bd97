/*
 * Shows the device's own position on a map, uploads it when it has moved far enough, and lets the
 * user enter a phone number to ask for another user's location. onCreateView sets up the views,
 * registers for EventBus events and binds LocationService, then the permission checks lead to
 * startLocation. Each fix goes through onReceiveLocation into handleLocationUpdate, which centres
 * the map, saves the position, builds the share text and may upload it. Server replies come back
 * as EventBus events handled on the main thread. The firstLocate and requestingLocation flags
 * decide whether a fix is processed, and a handler re-queries the last location every ten minutes.
 */
package com.elnorex.phonelocation.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.NetworkUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.ILocationService;
import com.elnorex.phonelocation.ILocationServiceCallback;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.CompassActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.api.FriendManager;
import com.elnorex.phonelocation.activity.api.LocationRequests;
import com.elnorex.phonelocation.bean.eventbus.IsCityFreeEvent;
import com.elnorex.phonelocation.bean.eventbus.PayResultEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestLocationHomeEvent;
import com.elnorex.phonelocation.dialog.MessageDialog;
import com.elnorex.phonelocation.dialog.ShareDialog;
import com.elnorex.phonelocation.helper.LocationHelper;
import com.elnorex.phonelocation.net.net.ApiQueryIsFriendResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.service.LocationService;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.GpsUtils;
import com.elnorex.phonelocation.util.InputValidator;
import com.elnorex.phonelocation.util.GeoUtil;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.PermissionChecker;
import com.elnorex.phonelocation.util.PermissionHelper;
import com.elnorex.phonelocation.util.ToastUtils;
import com.elnorex.phonelocation.util.ToastUtils2;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;


/**
 * Serves as its own map-loaded callback, as the location listener registered in startLocation, and
 * as the click listener that initViews sets on four views.
 */
public class HomeFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback, BDLocationListener,
        View.OnClickListener {

    /**
     * The action passed to checkPermissionThen runs only when both location permissions are
     * granted. Otherwise the permission dialog is shown and the action is dropped, not queued.
     */
    public interface PermissionAction {
        void run();
    }


    /**
     * Both the coarse and the fine permission. The same array goes to the runtime request with
     * code 100 and to the check made on later starts.
     */
    private static final String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private BaiduMap baiduMap;
    private Intent locationServiceIntent;
    private ILocationService locationService;
    private LocationClient locationClient;
    /**
     * The last accepted position, taken from a fix or from the saved fallback. It stays null until
     * the first usable fix, so moveToCurrentLocation does nothing before then.
     */
    private LatLng currentLatLng;
    /**
     * Point of the last upload, seeded from the saved position in initViews. It is replaced only
     * when uploadLocation actually sends, and it is the reference for the movement test.
     */
    private double lastLatitude;
    private double lastLongitude;
    private LocationClientOption locationOption;
    private LocationHelper locationPrefs;
    private View shareButton;
    private View againLocationButton;
    private EditText phoneEdit;
    /**
     * Built on each handled fix from the location type text plus the accuracy radius. It stays
     * null until then, which showLocationInfo treats as having no position yet.
     */
    private String locationDescription;
    private String phoneNumber;
    private BDLocation currentLocation;
    private MapView mapView = null;
    /**
     * Stays true until a fix carries both a province and a city, so the city query is sent once.
     * While it is true, every fix is processed.
     */
    private boolean firstLocate = true;
    /**
     * Set when a fresh fix is wanted, either by the service callback or on return from GPS
     * settings. Cleared once handleLocationUpdate processes a fix.
     */
    private boolean requestingLocation = false;

    /**
     * Message 0 is a timer that reschedules itself: each run queries the last location and
     * re-posts itself 600000 ms (10 minutes) later. handleLocationUpdate removes and re-posts it,
     * so the interval counts from the latest handled fix.
     */
    private Handler locationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                LocationRequests.queryLastLocation(new LastLocationDto());
                locationHandler.sendEmptyMessageDelayed(0, 10 * 60 * 1000);
            }
        }
    };

    /**
     * Recentres on the known position at zoom 17.8, the same zoom used for fixes. Does nothing
     * before a position is known or before the map exists.
     */
    private void moveToCurrentLocation() {
        if (currentLatLng == null) {
            return;
        }
        if (baiduMap == null) {
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(currentLatLng).zoom(17.8f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Checks run in this order: empty, wrong format, the user's own number. Only a number that
     * passes all three reaches queryFriend, and it stays in phoneNumber for the later dialogs and
     * event handlers.
     */
    private void checkPhoneAndQuery() {
        phoneNumber = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showTip(context, "请输入手机号码");
            return;
        }

        if (!InputValidator.isPhoneNumber(phoneNumber)) {
            ToastUtils.showWithDuration(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            return;
        }
        // The entered number is compared with the logged-in user name; a match stops here.
        if (phoneNumber.equals(CacheUtils.getLoginData().getUserName())) {
            ToastUtils.showTip(context, "请勿定位本用户号码");
            return;
        }
        queryFriend();

    }

    /**
     * Opens this app's system details page. Request code 2001 brings control back to
     * onActivityResult, which starts location if both permissions are now granted. A failed launch
     * is only logged.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        try {
            startActivityForResult(intent, 2001);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On M and above, the first start (the "isFirstInMain" preference, cleared at once) goes
     * through the permission prompt. Later starts begin location only if permission is already
     * granted, and never prompt. Below M, location starts directly.
     */
    private void checkPermissionsOnStart() {
        hideZoomControls();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((Boolean) SharePreferenceUtils.get("isFirstInMain", true)) {
                SharePreferenceUtils.put("isFirstInMain", false);
                requestLocationPermission();
            } else {
                if (PermissionChecker.hasAllPermissions(context, locationPermissions)) {
                    startLocation();
                }
            }
        } else {
            startLocation();
        }
    }

    /**
     * Both permissions must be granted; with only coarse granted the result is false.
     */
    private boolean hasLocationPermission() {

        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Users who have not paid go to the payment screen instead. The friend query's answer returns
     * later as an ApiQueryIsFriendResponse event to requestFriend.
     */
    private void queryFriend() {
        if (!InputValidator.isPaid()) {
            startActivity(new Intent(context, PayActivity.class));
        } else {
            FriendManager.requestFriend(new RequestFriendDto().setOtherUserName(phoneNumber));
        }
    }

    /**
     * Child 1 of the map view is hidden only if it is an ImageView or ZoomControls; the map's own
     * zoom flag is also cleared. It runs again in onResume because the map view is resumed there.
     */
    private void hideZoomControls() {
        View zoomControls = mapView.getChildAt(1);
        if (zoomControls != null && (zoomControls instanceof ImageView || zoomControls instanceof ZoomControls)) {
            zoomControls.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
    }

    /**
     * Acts only on M and above. Confirming the dialog opens location settings with code 2002, and
     * onActivityResult calls back here while GPS is still off, so the prompt repeats until GPS is
     * on.
     */
    private void checkGpsEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!GpsUtils.isGpsEnabled(context)) {
                MessageDialog.Builder builder = new MessageDialog.Builder(context, "提示",
                        "您的GPS未打开，不能使用功能，请您打开GPS", "我知道了");
                builder.setNotCancelable();
                builder.setListener(new MessageDialog.ChoiceListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        startActivityForResult(new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2002);
                    }
                });
                builder.show(false);
            }
        }
    }

    /**
     * Clears all overlays, then sets the my-location data with the fix radius as the accuracy.
     * Needs the map, a fix and a position; otherwise it does nothing.
     */
    private void updateMyLocationMarker() {
        if (baiduMap == null || currentLocation == null || currentLatLng == null) {
            return;
        }

        baiduMap.clear();
        MyLocationData locationData = new MyLocationData.Builder()
                .accuracy(currentLocation.getRadius())
                .latitude(currentLatLng.latitude)
                .longitude(currentLatLng.longitude).build();
        baiduMap.setMyLocationData(locationData);
    }

    private void showLocationInfo() {

        if (locationDescription == null) {
            ToastUtils.show(context, "未获取到位置信息");
            return;
        }
        new ShareDialog(context, locationDescription).show();

    }

    /**
     * Confirming goes through checkFriendThen, which may show a second tip dialog before
     * AddFriendActivity opens with the entered number.
     */
    private void showAddFriendDialog() {

        MessageDialog.Builder builder = new MessageDialog.Builder(context, "温馨提示",
                "请先添加对方为好友才能定位", "添加");
        builder.setCancelText("取消");
        builder.setListener(new MessageDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                checkFriendThen(() -> {
                    AddFriendActivity.start(context, phoneNumber);
                });
            }
        });
        builder.show(false);
    }

    interface FriendAction {
        void run();
    }

    /**
     * A fix is processed only on the first locate or after a refresh request; otherwise the client
     * is simply stopped. When the fallback is also missing, the early return skips the stop, so
     * the client keeps delivering fixes every 1000 ms until a usable one comes.
     */
    private void handleLocationUpdate() {
        if (firstLocate || requestingLocation) {

            currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());

            // A zero or Double.MIN_VALUE coordinate counts as no fix, and the saved position is
            // used instead. If the saved latitude or longitude is also 0, the fix is abandoned.
            if (currentLatLng == null || currentLatLng.latitude == 0 || currentLatLng.longitude == 0 || currentLatLng.latitude == Double.MIN_VALUE || currentLatLng.longitude == Double.MIN_VALUE) {
                if (locationPrefs.getLatitude() == 0 || locationPrefs.getLongitude() == 0) {
                    return;
                }
                currentLatLng = new LatLng(locationPrefs.getLatitude(), locationPrefs.getLongitude());
            }
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(currentLatLng).zoom(17.8f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // Saved so the next start (initViews) and later invalid fixes have a fallback.
            locationPrefs.setLatitude(currentLatLng.latitude);
            locationPrefs.setLongitude(currentLatLng.longitude);

            // Example: type "wf" with radius 30.0 gives " wifi定位，误差范围30.0米"; an unknown type gives
            // a leading single space.
            String typeString = getLocationTypeText(currentLocation.getNetworkLocationType());
            String radiusString = "误差范围" + currentLocation.getRadius() + "米";

            locationDescription = typeString + radiusString;
            // The address is saved only when it is non-empty, so a fix without an address keeps
            // the previous one.
            if (currentLocation.getAddrStr() != null && !currentLocation.getAddrStr().equals("")) {
                locationPrefs.setAddress(currentLocation.getAddrStr());
            }

            // Uses the Wi-Fi name when Wi-Fi is connected and the mobile network name otherwise.
            // Android reports Wi-Fi SSIDs wrapped in double quotes, and the replaceAll strips
            // every double quote.
            String networkName = "";
            if (NetworkUtil.isWifiConnected(context)) {
                networkName = NetworkUtils.getWifiName(context);
            } else {
                networkName = NetworkUtils.getMobileNetworkName(context);
            }
            Log.e("networkName", networkName);
            networkName = networkName.replaceAll("\"", "");
            String username = CacheUtils.getUserPassword().getUserName();

            updateMyLocationMarker();
            // The city query is sent, and firstLocate cleared, only when both province and city
            // are non-null. Otherwise the query is retried on the next fix. Its answer arrives as
            // an IsCityFreeEvent.
            if (firstLocate) {
                String provinceAndCity = currentLocation.getProvince() + currentLocation.getCity();
                if (currentLocation.getProvince() != null && currentLocation.getCity() != null) {
                    LocationRequests.queryCityFree(provinceAndCity);
                    firstLocate = false;
                }
            }

            // uploadLocation applies its own time and distance rules, so many calls send nothing.
            uploadLocation(currentLatLng.latitude, currentLatLng.longitude, networkName, username, currentLocation.getAddrStr());

            // Clears the refresh flag and restarts the ten-minute timer from this fix.
            requestingLocation = false;
            locationHandler.removeMessages(0);
            locationHandler.sendEmptyMessageDelayed(0, 10 * 60 * 1000);
        }
        // The client is stopped after each processed or ignored fix, so one start gives one
        // handled fix. Later fixes need a new start from the service callback or from
        // onActivityResult.
        locationClient.stop();
    }

    /**
     * The answer to request code 100 arrives in onRequestPermissionsResult. The dialog is marked
     * not cancelable, and the request is made only on confirm.
     */
    public void showPermissionDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder(context, "温馨提示",
                "本应用大部分功能都需要定位权限，需要您授权，否则功能无法使用", "授权");
        builder.setCancelText("取消");
        builder.setNotCancelable();
        builder.setListener(new MessageDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                requestPermissions(locationPermissions, 100);
            }
        });
        builder.show(false);
    }

    /**
     * Prompts only when either permission is missing; otherwise location starts at once.
     */
    public void requestLocationPermission() {
        if (!hasLocationPermission()) {

            showPermissionDialog();
        } else {
            startLocation();
        }
    }

    /**
     * Stores the city flag, with false stored when the response failed. It then runs
     * checkFriendThen with an empty action, so the only effect is its tip dialog when that is
     * enabled or the user has paid.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void isCityFreeEvent(IsCityFreeEvent event) {
        if (event != null) {
            DataResponse<Boolean> cityFree = event.getCityFree();
            SharePreferenceUtils.put("save_is_city_free", cityFree.success() ? cityFree.getData() : Boolean.FALSE);
            checkFriendThen(() -> {
            });
        }
    }

    /**
     * Code 2002 returns from GPS settings: with GPS on, a refresh is flagged and the client
     * restarted if startLocation has already created it; with GPS off, the prompt is shown again.
     * Code 2001 returns from the app settings page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2002) {
            if (GpsUtils.isGpsEnabled(context)) {
                requestingLocation = true;
                if (locationClient != null) {
                    locationClient.start();
                }
            } else {
                checkGpsEnabled();
            }
        } else if (requestCode == 2001 && hasLocationPermission()) {
            startLocation();
        }
    }

    /**
     * Every button first requires both location permissions.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvLocation:
                checkPermissionThen(() -> checkPhoneAndQuery());
                break;
            case R.id.share:
                checkPermissionThen(() -> showLocationInfo());
                break;
            case R.id.againLocation:
                checkPermissionThen(() -> moveToCurrentLocation());
                break;
            case R.id.compass:
                checkPermissionThen(() -> startActivity(new Intent(context, CompassActivity.class)));
                break;
        }

    }


    /**
     * Order matters: initViews must set mapView and baiduMap before checkPermissionsOnStart, which
     * uses both. The EventBus registration here is paired with unregister in onDestroy, and the
     * binding created with BIND_AUTO_CREATE is paired with unbindService.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initViews(view);
        EventBus.getDefault().register(this);
        locationServiceIntent = new Intent(context, LocationService.class);
        context.bindService(locationServiceIntent, serviceConnection, context.BIND_AUTO_CREATE);
        checkPermissionsOnStart();
        checkGpsEnabled();
        MapView.setMapCustomEnable(true);
        return view;
    }

    /**
     * Undoes the setup: EventBus registration, the map view, the timer messages, the location
     * client and the service binding.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
        if (locationHandler != null) {
            locationHandler.removeCallbacksAndMessages(null);
        }
        locationHandler = null;
        // A fix still on its way would otherwise reach this destroyed fragment.
        if (locationClient != null) {
            locationClient.stop();
        }
        context.unbindService(serviceConnection);

    }

    /**
     * Fragments switched with hide and show get no onPause or onResume, so the map view is paused
     * and resumed here with visibility.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mapView.onPause();
        } else {
            mapView.onResume();
        }
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /**
     * Ignored until the map view exists; otherwise the fix is stored for handleLocationUpdate and
     * updateMyLocationMarker.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null || mapView == null) {
            return;
        }

        currentLocation = location;
        handleLocationUpdate();
    }

    /**
     * Only request code 100 is handled here. If any permission is denied, a dialog offers the app
     * settings page; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100) {
            if (PermissionHelper.isAllGranted(grantResults)) {
                startLocation();
            } else {
                MessageDialog.Builder builder = new MessageDialog.Builder(context, "权限提示",
                        "授权失败，请开启定位权限，否则功能无法使用", "去设置");
                builder.setCancelText("取消");
                builder.setListener(new MessageDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        openAppSettings();
                    }
                });
                builder.show(true);
            }
        } else {

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        mapView.onResume();
        hideZoomControls();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A successful payment only redraws the my-location marker.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent event) {
        if (event != null && event.isSucces()) {
            updateMyLocationMarker();
        }

    }

    /**
     * Dispatches on the friend-query answer. Success shows the add-friend dialog. Code 101 sets a
     * per-user "firstFree" preference and shows a notice. Code 102 checks whether the other user
     * shares location and then offers to send a request. Any other code toasts the server message.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiQueryIsFriendResponse response) {

        if (response.success()) {
            showAddFriendDialog();
        } else if (response.getCode() == 101) {
            SharePreferenceUtils.put("firstFree" + CacheUtils.getLoginData().getUserName(), true);
            new MessageDialog.Builder(context, "温馨提示", "添加好友后才能定位哟，请先让好友下载并安装本APP软件",
                    "确定").show(false);
        } else if (response.getCode() == 102) {
            checkUserLocationShared(phoneNumber, new LocationSharedAction() {
                @Override
                public void run() {
                    showSendRequestDialog(phoneNumber);
                }
            });
        } else {
            Toast.makeText(context, response.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Answer to the request sent from showSendRequestDialog: success shows a confirmation; failure
     * toasts the server message.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestLocationEvent(RequestLocationHomeEvent event) {

        if (event.success()) {
            ToastUtils.show(context, "已发送请求");
        } else {
            ToastUtils.showWithDuration(context, event.getMessage(), Toast.LENGTH_SHORT);
        }

    }

    interface LocationSharedAction {
        void run();
    }

    /**
     * Sends nothing unless confirmed; on confirm the request for the given phone is sent with 0 as
     * its second argument, and the answer arrives at requestLocationEvent.
     */
    private void showSendRequestDialog(String phone) {
        MessageDialog.Builder builder = new MessageDialog.Builder(context, "温馨提示",
                "查看好友位置需征求对方同意才能查看，是否发送请求信息", "发送");
        builder.setCancelText("取消");
        builder.setListener(new MessageDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                LocationRequests.requestLocation(phone, 0);
            }
        });
        builder.show(false);
    }

    /**
     * On connect, the binder is wrapped and serviceCallback registered so the service can ask for
     * fixes; a RemoteException is only logged. On disconnect, only the reference is dropped.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            locationService = ILocationService.Stub.asInterface(service);
            try {
                locationService.registerCallback(serviceCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (locationService != null) {
                try {
                    locationService = null;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Lets the bound service ask for a fresh fix: it restarts the client and flags the request so
     * that the next fix is processed. Has no effect before startLocation has created the client.
     */
    private ILocationServiceCallback.Stub serviceCallback = new ILocationServiceCallback.Stub() {

        @Override
        public void requestLocation(
        ) throws RemoteException {
            if (locationClient != null) {
                locationClient.start();
                requestingLocation = true;
            }
        }
    };

    /**
     * Each call builds a new client with high accuracy, GPS on, a 1000 ms scan span, and address,
     * altitude and direction included, then registers this fragment as listener. It also sets the
     * map's my-location display to normal mode with the app's marker icon.
     */
    public void startLocation() {
        locationClient = new LocationClient(context.getApplicationContext());
        locationOption = new LocationClientOption();
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationOption.setCoorType("bd09ll");
        locationOption.setOpenGps(true);
        locationOption.setScanSpan(1000);
        locationOption.setIsNeedAltitude(true);
        locationOption.setIsNeedAddress(true);
        locationOption.setLocationNotify(true);
        locationOption.setNeedDeviceDirect(true);
        locationClient.setLocOption(locationOption);
        locationClient.registerLocationListener(this);
        MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true,
                BitmapDescriptorFactory.fromResource(R.mipmap.ic_location), 848063060, 848063060);
        baiduMap.setMyLocationConfiguration(configuration);
        locationClient.start();
    }

    /**
     * The network call runs off the main thread and its result is posted back to the UI thread,
     * unless the fragment is no longer attached when the response arrives. A null or failed
     * response only shows a toast.
     */
    private void checkUserLocationShared(String phone, LocationSharedAction action) {
        //在线程中获取结果
        showLoading();
        new Thread(() -> {
            CommonApiService service = HttpUtils.getInstance().getService(CommonApiService.class);
            // The call blocks, which is why it runs on this background thread and not on the main
            // thread.
            DataResponse<Boolean> response = service.isUserLocationShared(new IsUserLocationSharedDto(phone));
            Activity host = getActivity();
            // An answer for a fragment that has left its activity is dropped.
            if (host != null) host.runOnUiThread(() -> {
                hideLoading();
                if (response == null) {
                    ToastUtils2.show("请求失败，请重试");
                    return;
                }
                if (!response.success()) {
                    ToastUtils2.show(response.getMessage());
                    return;
                }
                // True lets the given action run; in the code-102 path that opens the send-request
                // dialog. False shows a notice instead.
                if (response.getData()) {
                    action.run();
                } else {
                    new MessageDialog.Builder(context, "温馨提示", "对方已关闭位置数据查看", "知道了").show(false);
                }
            });
        }).start();
    }

    /**
     * Shows the friend tip dialog when the "dw_show_addfriend_tip" login config is set or the user
     * has paid, and runs the action only on confirm; cancelling drops it. Otherwise the action
     * runs at once.
     */
    private void checkFriendThen(FriendAction action) {
        if (CacheUtils.getLoginData().getConfigBoolean("dw_show_addfriend_tip", false) || InputValidator.isPaid()) {
            MessageDialog.Builder builder = new MessageDialog.Builder(context, "温馨提示",
                    "获取好友位置需先添加为好友，对方同意后您才能获取对方的位置、轨迹信息，守护安全。", "确定");
            builder.setCancelText("取消");
            builder.setListener(new MessageDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    action.run();
                }
            });
            builder.show(false);
        } else {
            action.run();
        }
    }

    /**
     * "wf" maps to the Wi-Fi text and "ll" to the GPS text. Null or any other code gives a single
     * space, so the description always starts with a space.
     */
    private String getLocationTypeText(String type) {
        if (type == null) {
            return " ";
        }
        if (type.equals("wf")) {
            return " wifi定位，";
        }
        if (type.equals("ll")) {
            return " GPS定位，";
        }

        return " ";

    }

    /**
     * Must run before anything that uses mapView, baiduMap or locationPrefs. It also seeds the
     * upload reference point from the saved position.
     */
    public void initViews(View view) {
        phoneEdit = view.findViewById(R.id.etPhone);

        shareButton = view.findViewById(R.id.share);
        againLocationButton = view.findViewById(R.id.againLocation);
        shareButton.setOnClickListener(this);
        againLocationButton.setOnClickListener(this);
        view.findViewById(R.id.tvLocation).setOnClickListener(this);
        view.findViewById(R.id.compass).setOnClickListener(this);
        mapView = view.findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setIndoorEnable(false);
        baiduMap.setOnMapLoadedCallback(this);
        locationPrefs = new LocationHelper(context);
        lastLatitude = locationPrefs.getLatitude();
        lastLongitude = locationPrefs.getLongitude();
    }

    public void checkPermissionThen(PermissionAction action) {
        if (hasLocationPermission()) {
            action.run();
        } else {
            showPermissionDialog();
        }
    }

    /**
     * Sends only when the last save is more than 60 seconds old and the new point is more than 30
     * from the last uploaded one, as measured by GeoUtil.calculateDistance. With "save_time"
     * defaulting to 0, the time test passes on the first call.
     */
    private void uploadLocation(double latitude, double longitude, String networkName, String userName, String address) {
        long saveTime = (long) SharePreferenceUtils.get("save_time", 0L);
        // GeoUtil.calculateDistance takes longitude before latitude for both points.
        double distance = GeoUtil.calculateDistance(lastLongitude, lastLatitude, longitude, latitude);
        // Example: last save 90 s ago and a distance of 45 gives an upload. The same distance 20 s
        // after a save is skipped, and because the reference point is kept, movement keeps adding
        // up until the time test passes.
        if (saveTime < System.currentTimeMillis() - 60 * 1000 && distance > 30) {
            LocationRequests.addLocation(new AddLocationDto()
                    .setAddress(address)
                    .setLatituide(latitude)
                    .setLogituide(longitude)
                    .setNetName(networkName));
            // The reference point and timestamp move only after a send, so the next comparison is
            // against what the server last received.
            lastLatitude = latitude;
            lastLongitude = longitude;
            SharePreferenceUtils.put("save_time", System.currentTimeMillis());
        }
    }

}
