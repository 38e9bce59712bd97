/*
 * Shows one phone's last known position on a Baidu map with its address and time. newInstance
 * stores the phone, name and type as arguments; onCreateView reads them and either fetches the
 * last upload from the server off the main thread or shows a fixed sample point, and both paths
 * end in showPosition, which sets the shared position field. The history link posts an EventBus
 * event, street view opens at position, and the lifecycle overrides forward pause, resume, hide,
 * save and destroy to the MapView.
 */
package com.elnorex.phonelocation.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.activity.PanoramaActivity;
import com.elnorex.phonelocation.bean.eventbus.LocationAndHistorySwitchEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.DateUtil;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * A friend's last position on the map with its address and time. It uses the server's last
 * upload for the phone number when the type argument is 0, and a sample position for any other
 * type (the demo entry), as HistoryFragment does with its routes.
 */
public class LocationFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback {
    private static final String PHONE_NUMBER = "phoneNumber";
    private static final String NAME = "name";
    private static final String TYPE = "type";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private MapView mapView;
    private BaiduMap baiduMap;
    private TextView addressView;
    private TextView timeView;
    private String phoneNumber;
    // 0  用户真实位置，其他 功能使用示例
    private int locationType;
    /** The position shown, null until one is known; street view opens here. */
    private LatLng position;

    /**
     * Arguments go in a Bundle because fragment arguments survive the fragment being re-created,
     * while constructor values would not.
     */
    public static LocationFragment newInstance(String phoneNumber, String name, int type) {
        LocationFragment fragment = new LocationFragment();
        Bundle args = new Bundle();
        args.putString(PHONE_NUMBER, phoneNumber);
        args.putString(NAME, name);
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        // Without arguments phoneNumber stays null and the type stays 0, so the server path runs
        // with a null phone.
        if (getArguments() != null) {
            phoneNumber = getArguments().getString(PHONE_NUMBER);
            locationType = getArguments().getInt(TYPE, 0);
        }
        mapView = view.findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(false);
        baiduMap.setIndoorEnable(false);
        baiduMap.setOnMapLoadedCallback(this);
        addressView = view.findViewById(R.id.tvAddress);
        timeView = view.findViewById(R.id.tvTime);
        // Both links are routed to onClick below through the BaseFragment listener.
        view.findViewById(R.id.tvHistory).setOnClickListener(this);
        view.findViewById(R.id.tvPanorama).setOnClickListener(this);
        if (locationType == 0) {
            loadLastLocation();
        } else {
            // 示例位置: the last point of HistoryFragment's first sample route, seen now.
            showPosition(new LatLng(39.909776, 116.348302), "北京市西城区（示例位置）", System.currentTimeMillis());
        }
        return view;
    }

    /**
     * The server call runs off the main thread; the answer is shown only while the fragment is
     * still attached. A failure, or a friend with no upload yet, shows the server's message.
     */
    private void loadLastLocation() {
        showLoading();
        // Built on the main thread before the hop, so the background call uses the phone number as
        // it was when loading began.
        LastLocationDto dto = new LastLocationDto().setOtherUserName(phoneNumber);
        AppExecutors.runNetworkIO(() -> {
            DataResponse<LocationHistory> response = HttpUtils.getInstance().getService(CommonApiService.class).lastLocation(dto);
            AppExecutors.runOnMain(() -> {
                // The fragment may have left its activity while the request ran; touching its
                // views or context then would fail, so the answer is dropped.
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                // A null response, a failed one and a successful one without data are all shown as
                // text in the address line and as a toast, leaving the map and position unchanged.
                if (response == null || !response.success() || response.getData() == null) {
                    String message = response == null ? "请求失败，请重试"
                            : TextUtils.isEmpty(response.getMessage()) ? "暂无位置信息" : response.getMessage();
                    addressView.setText(message);
                    ToastUtils.showToast(context, message);
                } else {
                    LocationHistory last = response.getData();
                    showPosition(new LatLng(last.getLatituide(), last.getLogituide()), last.getAddress(), last.getCreateTime());
                }
            });
        });
    }

    /**
     * Replaces any earlier marker with one at the position and centres the map on it.
     */
    private void showPosition(LatLng latLng, String address, long time) {
        // Stored first so the street view button works as soon as any position has been shown.
        position = latLng;
        addressView.setText("位置：" + (TextUtils.isEmpty(address) ? "未知地址" : address));
        timeView.setText("时间：" + DateUtil.format(time, TIME_PATTERN));
        // clear removes every overlay on the map, so only the newest marker is left.
        baiduMap.clear();
        baiduMap.addOverlay(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_location)).zIndex(8));
        // Zoom level 17 is a street-level view centred on the marker.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 17));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvHistory:
                // 轨迹查询
                EventBus.getDefault().post(new LocationAndHistorySwitchEvent(1));
                break;
            case R.id.tvPanorama:
                // position is null until a load succeeds or the sample is shown, for example after
                // a failed request.
                if (position == null) {
                    ToastUtils.show(context, "未获取到位置信息");
                } else {
                    PanoramaActivity.start(context, position);
                }
                break;
        }
    }

    private void hideZoomControls() {
        // Looks at the MapView's child at index 1 and hides it only if it is an ImageView or
        // ZoomControls, then also turns off the built-in zoom controls.
        View view = mapView.getChildAt(1);
        if (view != null && (view instanceof ImageView || view instanceof ZoomControls)) {
            view.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
    }

    @Override
    public void onMapLoaded() {
        // Done once the map has loaded, when the MapView's child views exist.
        hideZoomControls();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show don't pause or resume the fragment, so the map follows them by hand.
        if (hidden) {
            // Without this the map would keep drawing while a hidden fragment is still resumed.
            mapView.onPause();
        } else {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mapView is null if the state is saved before onCreateView ran, hence the checks here and
        // in onDestroy.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }
}
