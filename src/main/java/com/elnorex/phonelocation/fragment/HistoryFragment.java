/*
 * Shows a phone's location track on a Baidu map, with one tab for the whole span and three tabs
 * for single days. Built from fragment arguments, the view either fetches three days of history
 * one request after another, keeping each day's points and their concatenation, or, for any
 * non-zero type, uses three fixed sample routes and their union. Each tab click sets the label
 * used in the empty-route message, restyles the tabs and hands the chosen list to drawRoute.
 * drawRoute clears the map, draws the line and its end markers, and picks a zoom from the
 * end-to-end distance. History lists posted on the EventBus are drawn the same way, and the map
 * view follows the fragment's lifecycle.
 */
package com.elnorex.phonelocation.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.bean.eventbus.LocationAndHistorySwitchEvent;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.ToastUtils;
import com.elnorex.phonelocation.util.DateUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment implements View.OnClickListener, BaiduMap.OnMapLoadedCallback {
    private static final String PHONE_NUMBER = "phoneNumber";
    private static final String NAME = "name";
    private static final String TYPE = "type";
    private TextView allButton;
    private TextView day1Button;
    private TextView day2Button;
    private TextView day3Button;
    private MapView mapView = null;
    private BaiduMap baiduMap;
    private String phoneNumber;
    /**
     * Name of the tab last clicked, shown in the toast when the drawn route is empty; before any
     * click it reads as today.
     */
    private String dayLabel = "今天";
    /**
     * Assigned in loadRecentHistory; requestHistory uses it, so requests can only run after that
     * assignment.
     */
    private CommonApiService apiService;
    // The history request running now, one of the three days.
    private Disposable historyRequest;
    /**
     * Union of the three sample routes in order, drawn for the All tab in sample mode.
     */
    private List<LatLng> allPoints = new ArrayList<>();
    /**
     * The three sample routes, indexed 0 to 2 for the first, second and third day tabs.
     */
    private List<List<LatLng>> sampleRoutes = new ArrayList<>();
    /**
     * Today, yesterday and the day before joined in that order, filled only once the third request
     * returns.
     */
    private List<LatLng> allTrack = new ArrayList<>();
    /**
     * Each day's points: null when that day's response carried a null content list, and still the
     * initial empty list if its request never succeeded.
     */
    private List<LatLng> todayTrack = new ArrayList<>();
    private List<LatLng> yesterdayTrack = new ArrayList<>();
    private List<LatLng> dayBeforeTrack = new ArrayList<>();
    // 0  用户真实历史记录，其他 功能使用示例
    private int historyType;
    /**
     * Key of the selected tab: 0 for All, -1 to -3 for the day tabs. It starts at 0, so All counts
     * as selected before any click.
     */
    private int selectedDay;

    /**
     * Packs the arguments that initViews reads back; type 0 asks for real history.
     */
    public static HistoryFragment newInstance(String phoneNumber, String name, int type) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putString(PHONE_NUMBER, phoneNumber);
        args.putString(NAME, name);
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 展示路线
     *
     * @param route
     */
    private void drawRoute(List<LatLng> route) {
        // Clearing first means an empty route leaves a blank map rather than the previous route.
        baiduMap.clear();
        if (route == null || route.size() == 0) {
            Toast.makeText(context, "没有找到" + dayLabel + "历史轨迹记录", Toast.LENGTH_LONG).show();
            return;
        }
        // An exception while building the polyline is only printed, and the markers below are
        // still added.
        try {
            // 绘制路线
            OverlayOptions polylineOption = new PolylineOptions().width(13).color(getResources().getColor(R.color.colorThemeDark)).points(route);
            Polyline polyline = (Polyline) baiduMap.addOverlay(polylineOption);
            polyline.setZIndex(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 定义起点图标
        LatLng startPoint = route.get(0);
        BitmapDescriptor startBD = BitmapDescriptorFactory.fromResource(R.mipmap.ic_start);
        // 设置标记
        OverlayOptions startMarker = new MarkerOptions().position(startPoint).icon(startBD).zIndex(8).draggable(true);
        // 定义终点图标
        LatLng endPoint = route.get(route.size() - 1);
        BitmapDescriptor endBD = BitmapDescriptorFactory.fromResource(R.mipmap.ic_end);
        // 设置标记
        OverlayOptions endMarker = new MarkerOptions().position(endPoint).icon(endBD).zIndex(8).draggable(true);

        baiduMap.addOverlay(startMarker);
        baiduMap.addOverlay(endMarker);
        // 将地图的视野中心设置为路线的中心点
        double centerLat = (startPoint.latitude + endPoint.latitude) / 2;
        double centerLng = (startPoint.longitude + endPoint.longitude) / 2;
        LatLng center = new LatLng(centerLat, centerLng);
        // 缩放系数，地图等级
        int[] proportion = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};
        int distance = (int) DistanceUtil.getDistance(startPoint, endPoint);
        int zoom = 0;
        // Example: 3000 m passes 5000 at index 9 and breaks at 2000, index 10, giving level 13. A
        // distance of 0 never breaks because 0 < 0 fails, so the loop ends at 17 and gives level
        // 20; index 17 is never read.
        while (zoom < 17) {
            if (proportion[zoom] < distance) {
                break;
            }
            zoom++;
        }
        // 移动地图中心
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(center, zoom + 3);
        baiduMap.animateMapStatus(update);
    }

    private List<LatLng> toLatLngList(List<LocationHistory> data) {
        // Null stays null rather than becoming an empty list, and selectDay reads null as data not
        // fetched.
        if (data == null)
            return null;
        List<LatLng> list = new ArrayList<>();
        for (LocationHistory h : data) {

            list.add(new LatLng(h.getLatituide(), h.getLogituide()));
        }
        return list;
    }

    /**
     * Fetches today, yesterday and the day before in sequence, each request started from the
     * previous one's callback. A failure at any step stops the chain: later days keep their prior
     * lists, allTrack stays empty and nothing is drawn.
     */
    private void loadRecentHistory() {
        showLoading();
        apiService = HttpUtils.getInstance().getService(CommonApiService.class);
        // DateUtil.getDate with offsets 0, -1 and -2 picks the three days; the phone number is
        // sent as the other user's name.
        QueryLocationHistoryDto todayRequest = new QueryLocationHistoryDto().setDay(DateUtil.getDate(0)).setOtherUserName(phoneNumber);
        QueryLocationHistoryDto yesterdayRequest = new QueryLocationHistoryDto().setDay(DateUtil.getDate(-1)).setOtherUserName(phoneNumber);
        QueryLocationHistoryDto dayBeforeRequest = new QueryLocationHistoryDto().setDay(DateUtil.getDate(-2)).setOtherUserName(phoneNumber);
        requestHistory(todayRequest, data -> {
            // 处理今天数据
            todayTrack = toLatLngList(data);
            // 继续查询昨天数据
            requestHistory(yesterdayRequest, data2 -> {
                // 处理昨天数据
                yesterdayTrack = toLatLngList(data2);
                // 继续查询前天数据
                requestHistory(dayBeforeRequest, data3 -> {
                    // 处理前天数据
                    dayBeforeTrack = toLatLngList(data3);
                    // 所有数据获取完毕，执行 hideLoading()
                    // A day whose answer had no list (null) adds nothing.
                    if (todayTrack != null) allTrack.addAll(todayTrack);
                    if (yesterdayTrack != null) allTrack.addAll(yesterdayTrack);
                    if (dayBeforeTrack != null) allTrack.addAll(dayBeforeTrack);
                    hideLoading();
                    // The combined route starts at today's first point and ends at the day
                    // before's last point, and these two set the markers, center and zoom.
                    drawRoute(allTrack);
                });
            });
        });
    }

    private void initSampleRoutes() {
        List<LatLng> route1 = new ArrayList<>();
        route1.add(new LatLng(39.908672, 116.346482));
        route1.add(new LatLng(39.908663, 116.346265));
        route1.add(new LatLng(39.909473, 116.346287));
        route1.add(new LatLng(39.909462, 116.348330));
        route1.add(new LatLng(39.909776, 116.348302));
        sampleRoutes.add(route1);
        List<LatLng> route2 = new ArrayList<>();
        route2.add(new LatLng(39.907921, 116.345445));
        route2.add(new LatLng(39.908061, 116.344066));
        route2.add(new LatLng(39.910522, 116.344850));
        route2.add(new LatLng(39.910513, 116.341749));
        route2.add(new LatLng(39.908300, 116.341701));
        sampleRoutes.add(route2);
        List<LatLng> route3 = new ArrayList<>();
        route3.add(new LatLng(39.913710, 116.349270));
        route3.add(new LatLng(39.918401, 116.349399));
        route3.add(new LatLng(39.918360, 116.344807));
        route3.add(new LatLng(39.914788, 116.345086));
        route3.add(new LatLng(39.914681, 116.343283));
        sampleRoutes.add(route3);

        // 加入所有样例坐标点
        allPoints.addAll(route1);
        allPoints.addAll(route2);
        allPoints.addAll(route3);
    }

    private void hideZoomControls() {
        // Child 1 of the map view is hidden only if it is an image or a zoom control; the built-in
        // zoom buttons are then turned off as well.
        View view = mapView.getChildAt(1);
        if (view != null && (view instanceof ImageView || view instanceof ZoomControls)) {
            view.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
    }

    /**
     * Receives any List<LocationHistory> posted on the default bus while registered, on the main
     * thread. Loading is hidden even when the list is null, and then nothing is drawn.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void historyEvent(List<LocationHistory> data) {
        hideLoading();
        if (data != null)
            drawRoute(toLatLngList(data));
    }

    @Override
    public void onClick(View v) {
        // Tabs are handled after the base class's own click handling.
        super.onClick(v);
        switch (v.getId()) {
            // Each tab sets dayLabel before calling selectDay, so an empty-route toast names that
            // tab. The indices are tab keys, not day offsets: today's tab uses -1.
            case R.id.tvAll:
                dayLabel = allButton.getText().toString();
                selectDay(0, allTrack, allPoints);
                break;
            case R.id.tvDay1:
                dayLabel = day1Button.getText().toString();
                selectDay(-1, todayTrack, sampleRoutes.get(0));
                break;
            case R.id.tvDay2:
                dayLabel = day2Button.getText().toString();
                selectDay(-2, yesterdayTrack, sampleRoutes.get(1));
                break;
            case R.id.tvDay3:
                dayLabel = day3Button.getText().toString();
                selectDay(-3, dayBeforeTrack, sampleRoutes.get(2));
                break;
            case R.id.tvLocation:
                // Posts a switch event for another subscriber; this fragment draws nothing here.
                EventBus.getDefault().post(new LocationAndHistorySwitchEvent(0));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        // Sample routes must exist before initViews, which draws allPoints at once in sample mode.
        initSampleRoutes();
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
        // A history answer still on its way is dropped, so it never reaches the destroyed map.
        if (historyRequest != null) {
            // Only the latest of the three requests is held, since each onSubscribe overwrites the
            // field.
            historyRequest.dispose();
        }
        mapView.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding a fragment doesn't run onPause or onResume, so the map is paused and
        // resumed here.
        if (hidden) { // 不在最前端ui交互时
            mapView.onPause();
        } else {
            mapView.onResume();
        }
    }

    @Override
    public void onMapLoaded() {
        hideZoomControls();
    }

    @Override
    public void onPause() {
        // MapView needs each lifecycle call forwarded, as here and in onResume, onDestroy and
        // onSaveInstanceState.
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
        mapView.onSaveInstanceState(outState);
    }

    public void initViews(View view) {
        // Registered before any request, so historyEvent receives posts from now until onDestroy.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            phoneNumber = getArguments().getString(PHONE_NUMBER);
            getArguments().getString(NAME);
            // A missing type defaults to 0, real history; with no arguments at all, phoneNumber
            // stays null.
            historyType = getArguments().getInt(TYPE, 0);
        }
        mapView = view.findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(false);
        baiduMap.setIndoorEnable(false);
        // Zoom controls are hidden in onMapLoaded, after the map has loaded.
        baiduMap.setOnMapLoadedCallback(this);
        allButton = view.findViewById(R.id.tvAll);
        day1Button = view.findViewById(R.id.tvDay1);
        day2Button = view.findViewById(R.id.tvDay2);
        day3Button = view.findViewById(R.id.tvDay3);
        allButton.setOnClickListener(this);
        day1Button.setOnClickListener(this);
        day2Button.setOnClickListener(this);
        day3Button.setOnClickListener(this);
        view.findViewById(R.id.tvLocation).setOnClickListener(this);
        day1Button.setText("今天");
        day2Button.setText("昨天");
        day3Button.setText(DateUtil.getDateLabel(-1));
        // Real history is drawn only when the third request finishes; sample mode draws all sample
        // points as one line at once.
        if (historyType == 0) {
            loadRecentHistory();
        } else {
            drawRoute(allPoints);
        }
    }

    /**
     * Receives the content list of a successful response, which may be null.
     */
    interface LocationCallback {
        void onLocationsLoaded(List<LocationHistory> data);
    }

    private void requestHistory(QueryLocationHistoryDto request, LocationCallback callback) {
        // Network work runs on an io thread and results come back on the main thread, so callbacks
        // can touch views and the map.
        apiService.historyRx(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResponse<PagedList<LocationHistory>>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        historyRequest = disposable;
                    }

                    @Override
                    public void onNext(DataResponse<PagedList<LocationHistory>> dataResponse) {
                        // On failure the callback isn't called, so any request chained after this
                        // one never starts.
                        if (dataResponse.success()) {
                            callback.onLocationsLoaded(dataResponse.getData().getContent());
                        } else {
                            hideLoading();
                            ToastUtils.showToast(context, dataResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideLoading();
                        ToastUtils.showToast(context, t.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Clicking the tab already selected does nothing. A null real-history list shows a retry toast
     * and keeps the old route on the map, though the tabs already show the new selection; sample
     * mode draws the matching sample route.
     */
    private void selectDay(int index, List<LatLng> data, List<LatLng> sampleData) {
        if (selectedDay == index) {
            return;
        }
        selectedDay = index;
        updateDayButtons(index);
        if (historyType == 0) {
            if (data == null) {
                ToastUtils.showToast(context, "未获取到数据，请重新进入");
                return;
            }
            drawRoute(data);
        } else {
            drawRoute(sampleData);
        }
    }

    /**
     * All four tabs are reset to the plain look, then only the tab whose key matches is
     * highlighted; any other key leaves all four plain.
     */
    private void updateDayButtons(int index) {
        allButton.setTextColor(getResources().getColor(R.color.text_color_tinge));
        day1Button.setTextColor(getResources().getColor(R.color.text_color_tinge));
        day2Button.setTextColor(getResources().getColor(R.color.text_color_tinge));
        day3Button.setTextColor(getResources().getColor(R.color.text_color_tinge));

        allButton.setBackgroundResource(R.drawable.background_selector);
        day1Button.setBackgroundResource(R.drawable.background_selector);
        day2Button.setBackgroundResource(R.drawable.background_selector);
        day3Button.setBackgroundResource(R.drawable.background_selector);
        if (index == 0) {
            allButton.setTextColor(getResources().getColor(R.color.white));
            allButton.setBackgroundResource(R.drawable.oval_theme_selector25);
        } else if (index == -1) {
            day1Button.setTextColor(getResources().getColor(R.color.white));
            day1Button.setBackgroundResource(R.drawable.oval_theme_selector25);
        } else if (index == -2) {
            day2Button.setTextColor(getResources().getColor(R.color.white));
            day2Button.setBackgroundResource(R.drawable.oval_theme_selector25);
        } else if (index == -3) {
            day3Button.setTextColor(getResources().getColor(R.color.white));
            day3Button.setBackgroundResource(R.drawable.oval_theme_selector25);
        }
    }
}
