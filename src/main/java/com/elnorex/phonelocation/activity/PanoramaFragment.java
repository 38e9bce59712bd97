/*
 * Shows a Baidu street-view panorama for a coordinate passed in its arguments. onCreate
 * initialises the panorama SDK before the superclass call. onCreateView inflates the layout, and
 * initView reads the coordinate, configures the PanoramaView and requests the image. showPanorama
 * uses the location stored by LocationHelper when the coordinate is missing or has a zero part,
 * converts it from COMMON to Baidu coordinates, and loads it only when the network is connected.
 * Load callbacks change visibility on the UI thread, and the view's pause, resume and destroy
 * follow the fragment's lifecycle.
 */
package com.elnorex.phonelocation.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.fragment.BaseFragment;
import com.elnorex.phonelocation.helper.LocationHelper;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.ToastUtils;

public class PanoramaFragment extends BaseFragment implements PanoramaViewListener {

    private PanoramaView panoramaView;

    private LatLng latLng;

    public static PanoramaFragment newInstance(LatLng latLng) {
        PanoramaFragment fragment = new PanoramaFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("latLng", latLng);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initSdk() {
        // 未通过鉴权时初始化全景SDK
        if (!BMapManager.isIllegalPanoSDKUser()) {
            BMapManager mapManager = new BMapManager(activity.getApplicationContext());
            // The state given to the init listener is ignored.
            mapManager.init(state -> {
            });
        }
    }

    private void showPanorama() {
        // Either component being exactly 0 counts as missing. For example, (31.2, 0) is replaced
        // by the stored location.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            LocationHelper locationPrefs = new LocationHelper(activity);
            latLng = new LatLng(locationPrefs.getLatitude(), locationPrefs.getLongitude());
        }
        CoordinateConverter converter = new CoordinateConverter();
        // The coordinate is treated as COMMON and converted to Baidu coordinates before it is
        // shown.
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(latLng);
        LatLng baiduLatLng = converter.convert();
        double textLatitude = baiduLatLng.latitude;
        double textLongitude = baiduLatLng.longitude;
        if (NetworkUtils.isConnected(activity)) {
            // setPanorama takes longitude first, then latitude.
            panoramaView.setPanorama(textLongitude, textLatitude);
            panoramaView.setVisibility(View.VISIBLE);
        } else {
            // When offline, the view is removed from layout with GONE and a toast is shown;
            // nothing retries here.
            panoramaView.setVisibility(View.GONE);
            ToastUtils.show(activity, "网络未连接");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The SDK is initialised before super.onCreate, so it is ready before the view is built.
        initSdk();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panorama, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        if (panoramaView != null) panoramaView.destroy();
        super.onDestroy();
    }

    @Override
    public void onLoadPanoramaEnd(String s) {
        // Visibility changes are posted to the UI thread because the view must be changed there.
        getActivity().runOnUiThread(() -> panoramaView.setVisibility(View.VISIBLE));
    }

    @Override
    public void onLoadPanoramaError(String s) {
        getActivity().runOnUiThread(() -> {
            // INVISIBLE keeps the view's layout space, unlike the GONE used when offline.
            panoramaView.setVisibility(View.INVISIBLE);
            Toast.makeText(activity, "加载错误，该位置没有街景图", Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (panoramaView != null) panoramaView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (panoramaView != null) panoramaView.onResume();
    }

    /**
     * The arguments and panoramaView must be set before showPanorama, which reads both.
     */
    public void initView(View view) {
        if (getArguments() != null) {
            latLng = getArguments().getParcelable("latLng");
        }
        panoramaView = view.findViewById(R.id.panorama);
        panoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
        panoramaView.setPanoramaViewListener(this);
        showPanorama();
    }

    /**
     * The remaining listener callbacks need no handling and are left empty.
     */
    @Override
    public void onLoadPanoramaBegin() {
    }

    @Override
    public void onDescriptionLoadEnd(String s) {
    }

    @Override
    public void onCustomMarkerClick(String s) {
    }

    @Override
    public void onMessage(String s, int i) {
    }

    @Override
    public void onMoveStart() {
    }

    @Override
    public void onMoveEnd() {
    }
}
