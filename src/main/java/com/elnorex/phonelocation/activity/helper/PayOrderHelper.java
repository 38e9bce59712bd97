/*
 * Runs the product and order endpoints on the network executor. requestProducts always posts a
 * list, so its subscriber gets an answer even on failure. createOrder hands the activity to PayDao
 * before the call, then passes a created order to PayDao.pay, or posts a failed PayEvent with the
 * server's message.
 */
package com.elnorex.phonelocation.activity.helper;

import android.app.Activity;

import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.CreateOrderDto;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP screen's server calls: the products on sale (posted as a List of ProductVO, empty when
 * they could not be loaded) and creating an order, which then goes to its pay channel (PayDao).
 */
public class PayOrderHelper {

    public static void requestProducts() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<ProductVO>> response = service().products(new BaseDto());
            // The empty list stands for any failure, so a subscriber cannot tell an empty
            // catalogue from a failed load.
            EventBus.getDefault().post(response.success() && response.getData() != null
                    ? response.getData() : new ArrayList<ProductVO>());
        });
    }

    /** phone is the contact number typed on the screen, kept with the order. */
    public static void createOrder(Activity activity, ProductVO product, PayTypeEnum payType, String phone) {
        // The activity is set before the network call, so PayDao holds it by the time pay runs on
        // the network thread.
        PayDao.getInstance().setActivity(activity);
        CreateOrderDto dto = new CreateOrderDto().setProductId(product.getId()).setPayType(payType).setPhone(phone);
        AppExecutors.runNetworkIO(() -> {
            DataResponse<OrderVO> response = service().createOrder(dto);
            if (response.success() && response.getData() != null) {
                // On success nothing is posted here; what follows is left to PayDao.
                PayDao.getInstance().pay(response.getData());
            } else {
                EventBus.getDefault().post(new PayEvent(false, null, response.getMessage()));
            }
        });
    }

    private static CommonApiService service() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }
}
