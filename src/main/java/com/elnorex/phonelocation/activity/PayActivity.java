/*
 * Screen where the user buys a VIP product and pays with Alipay or WeChat. initContent registers
 * this activity on EventBus, shows or hides each pay button from cached login config, sets up the
 * WeChat API and product grid, and requests products. The product list comes back through VipBus.
 * A pay button click creates an order through PayOrderHelper, and its outcome arrives as a
 * PayEvent. A successful PayEvent starts pollOrderStatus on a network thread, which posts a
 * PayResultEvent that payResultEvent shows in a dialog before the activity finishes with
 * RESULT_OK.
 */
package com.elnorex.phonelocation.activity;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pdf.shoujihaomadingwei.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnorex.phonelocation.activity.helper.PayOrderHelper;
import com.elnorex.phonelocation.adapter.ProductAdapter;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.bean.eventbus.PayResultEvent;
import com.elnorex.phonelocation.dialog.MessageDialog;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.ToastUtils;
import com.elnorex.phonelocation.wiget.SpaceItemDecoration;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 支付界面
 */
public class PayActivity extends BaseActivity implements View.OnClickListener, ProductAdapter.OnProductSelectedListener, IWXAPIEventHandler {
    private AppCompatEditText editPhone;
    private  RecyclerView recyclerView;
    private  View alipayButton;
    private  View wxPayButton;
    private  ProductAdapter productAdapter;
    /**
     * Set by onClick just before startPay reads it, so it always reflects the button that was
     * pressed last.
     */
    private  boolean isAlipaySelected;

    /**
     * Created in initWxApi, handed to PayDao in startPay, and unregistered in onDestroy.
     */
    private  IWXAPI wxApi;

    //用一个线程去请求支付状态
    private  final AtomicBoolean isPolling = new AtomicBoolean();

    /**
     * 轮询查询订单状态,直到订单不再处于待支付状态
     */
    private  void pollOrderStatus(final String orderNo) {
        // The dialog is not cancelable and stays up until payResultEvent dismisses it after a
        // PayResultEvent arrives.
        showProgressDialog("温馨提示", "正在同步支付数据,请稍后...", false);
        // The flag is the only thing that ends the loop below, because each break only leaves the
        // switch. Only PAID, REFUNDED and CLOSED clear it.
        isPolling.set(true);
        // Runs off the main thread because the service calls inside the loop are synchronous.
        AppExecutors.runNetworkIO(() -> {
            CommonApiService api = HttpUtils.getInstance().getService(CommonApiService.class);
            while (isPolling.get()) {
                DataResponse<OrderVO> retOrder = api.orderStatus(new OrderStatusDto(orderNo));
                // When the response is not a success, nothing in this iteration changes the flag,
                // so the loop asks again.
                if (retOrder.success()) {
                    OrderVO orderVO = retOrder.getData();
                    switch (orderVO.getPayStatus()) {
                        // On PAID, the user's features are fetched again and written into the
                        // cached LoginVO, so later reads of CacheUtils see the new membership.
                        case PAID:
                            isPolling.set(false);
                            DataResponse<List<UserFeatureVO>> retFeatures = api.userFeatures(new BaseDto());
                            if (retFeatures.success()) {
                                LoginVO loginVO = CacheUtils.getLoginData();
                                loginVO.setUserFeatures(retFeatures.getData());
                                CacheUtils.setLoginData(loginVO);
                                // Posted from the network thread. The MainThread subscriber
                                // payResultEvent receives it on the UI thread.
                                EventBus.getDefault().post(new PayResultEvent().setSucces(true));
                            } else {
                                EventBus.getDefault().post(new PayResultEvent().setSucces(false).setResult("支付成功,获取信息出错,请重启软件"));
                            }
                            break;
                        // The order is still unpaid, so the loop waits 3000 ms before the next
                        // query. For example, two PENDING replies followed by PAID take about 6 s
                        // before features are fetched.
                        case PENDING:
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        // REFUNDED and CLOSED both stop the loop and report failure with a reason
                        // that payResultEvent shows in the dialog.
                        case REFUNDED:
                            isPolling.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSucces(false).setResult("已退款"));
                            break;
                        case CLOSED:
                            isPolling.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSucces(false).setResult("交易已关闭"));
                            break;
                    }
                }
            }
        });
    }

    /**
     * The products arrive later and asynchronously through the VipBus subscriber, which either
     * fills the grid or offers a retry.
     */
    private  void loadProducts() {
        showLoading();
        PayOrderHelper.requestProducts();
    }

    /**
     * The adapter gets this activity twice: once as the host and once as its
     * OnProductSelectedListener.
     */
    private  void setupRecycler() {
        productAdapter=new ProductAdapter(this, this);
        recyclerView.setAdapter(productAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(activity,3));
        // 4 dp is converted to pixels once and used for both spacings of the 3-column decoration.
        int spacingInPixels = ScreenUtils.dp2px(activity, 4.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(3, spacingInPixels, spacingInPixels));
    }

    /**
     * The WeChat button is hidden when the cached config has no wxappId. The Alipay button is
     * hidden only when disableAlipay is true.
     */
    private  void updatePayButtons() {
        String wxpayId = CacheUtils.getLoginData().getConfig("wxappId", "");
        wxPayButton.setVisibility(TextUtils.isEmpty(wxpayId) ? View.GONE : View.VISIBLE);
        boolean disableAlipay = CacheUtils.getLoginData().getConfigBoolean("disableAlipay", false);
        alipayButton.setVisibility(disableAlipay ? View.GONE : View.VISIBLE);
    }

    /**
     * Uses the same cached wxappId that updatePayButtons checks, so the API is created even when
     * the WeChat button is hidden.
     */
    private  void initWxApi() {
        LoginVO loginVO = CacheUtils.getLoginData();
        String wxpayId = loginVO.getConfig("wxappId", "");
        wxApi = WXAPIFactory.createWXAPI(this, wxpayId);
        // Passes the launching intent to the WeChat API with this activity as handler, so onReq
        // and onResp can receive callbacks.
        wxApi.handleIntent(getIntent(), this);
        wxApi.registerApp(wxpayId);
    }

    @Override
    protected  int getLayoutId() {
        return R.layout.activity_pay;
    }

    /**
     * Returns early without a network connection. Otherwise it picks the pay type from
     * isAlipaySelected and asks PayOrderHelper to create the order.
     */
    private  void startPay() {
        if (!NetworkUtils.isNetworkConnected(this)){
            Toast.makeText(this,"请连接网络",Toast.LENGTH_SHORT).show();
            return;
        }
        PayTypeEnum payType;
        if (isAlipaySelected) {
            payType = PayTypeEnum.ALIPAY_APP;
        } else {
            payType = PayTypeEnum.WXPAY_APP;
        }

        // PayDao receives the WeChat API before the order is created, so it is in place for the
        // order flow that follows.
        PayDao.getInstance().setApi(wxApi);

        // A selection normally exists because VipBus preselects the first product. The phone text
        // is trimmed before it is sent.
        if (productAdapter!=null&&productAdapter.getSelected()!=null){
            PayOrderHelper.createOrder(this,productAdapter.getSelected(),payType,editPhone.getText().toString().trim());
        }else{
            ToastUtils.showToast(activity,"请选择商品");
        }

    }

    /**
     * The Retry button calls loadProducts again. Cancel only closes the dialog.
     */
    private  void showLoadFailDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder(activity, "温馨提示", "商品数据初始化失败，请重试！", "重试");
        builder.setCancelText("取消");
        builder.create();
        builder.setListener(new MessageDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                loadProducts();
            }
        });
        builder.show(false);
    }

    /**
     * Receives the product list posted for the requestProducts call made in loadProducts. A null
     * or empty list leads to the retry dialog instead.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public  void VipBus(List<ProductVO> productVOList) {
       if (productVOList!=null&&productVOList.size()>0){
           // The first product is marked selected and checked before the adapter gets the list, so
           // it appears chosen and startPay has a default.
           productAdapter.setSelected(productVOList.get(0));
           productAdapter.getSelected().setChecked(true);
           updateProducts(productVOList);
       }else{
           showLoadFailDialog();
       }
        dismissProgressDialog();
    }

    /**
     * EventBus is registered before loadProducts so that the product list and pay events posted
     * afterwards reach this activity.
     */
    @Override
    protected  void initContent() {
        setTitle("订阅会员");
        recyclerView = findViewById(R.id.recycler);
        editPhone=findViewById(R.id.etPhone);
        alipayButton = findViewById(R.id.btnAlipay);
        wxPayButton = findViewById(R.id.btnWxPay);
        alipayButton.setOnClickListener(this);
        wxPayButton.setOnClickListener(this);
        EventBus.getDefault().register(this);
        updatePayButtons();
        initWxApi();
        setupRecycler();
        loadProducts();
    }

    /**
     * Both buttons share one path and differ only in the pay type flag they set before startPay.
     */
    @Override
    public  void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAlipay:
                isAlipaySelected = true;
                startPay();
                break;
            case R.id.btnWxPay:
                isAlipaySelected = false;
                startPay();
                break;
            default:
                break;
        }
    }

    @Override
    public  void onDestroy() {
        // PayDao's activity reference is cleared and EventBus is unregistered, so events posted
        // after destruction, such as one from a still-running poll, no longer reach this activity.
        PayDao.getInstance().setActivity(null);
        EventBus.getDefault().unregister(this);

        if (wxApi != null) {
            wxApi.unregisterApp();
        }

        super.onDestroy();
    }

    // 微信支付回调
    @Override
    public  void onReq(BaseReq baseReq) {
        Log.d("onReq", "onReq");
    }

    /**
     * Only logs the callback. The payment outcome is taken from the order status poll, not from
     * this response.
     */
    @Override
    public  void onResp(BaseResp baseResp) {
        Log.d("onResp", "onResp");
    }

    /**
     * Handles the result of order creation. Success starts polling with the order number, and
     * failure shows the event's message as a toast.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public  void payEvent(PayEvent event) {
        if (event.isSuccesed()) {
            // 轮询去查询支付状态
            pollOrderStatus(event.getOrderNo());
        } else {
            Toast.makeText(activity,event.getMsg(),Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Closes the polling progress dialog and chooses the message to show: a fixed success text,
     * the event's failure reason, or a generic sync error when the event is null.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public  void payResultEvent(PayResultEvent event) {
        dismissProgressDialog();
        if (event != null) {
            if (event.isSucces()) {
                showResultDialog("温馨提示", "开通VIP成功");
            } else {
                showResultDialog("温馨提示", event.getResult());
            }
        } else {
            showResultDialog("温馨提示", "数据同步失败，请重新登录或者联系客服");
        }
    }

    private  void updateProducts(List<ProductVO> products) {
        if (productAdapter!=null){
            productAdapter.setProducts(products);
        }
    }

    /**
     * Confirming always sets RESULT_OK and finishes, whether the message reports success or
     * failure.
     */
    private  void showResultDialog(String title, String message) {
        MessageDialog.Builder builder = new MessageDialog.Builder(activity, title, message, "确定");
        builder.create();
        builder.setListener(new MessageDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                setResult(RESULT_OK);
                finish();
            }
        });
        builder.show(false);
    }

}
