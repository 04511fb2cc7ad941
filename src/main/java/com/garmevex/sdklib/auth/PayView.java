/*
 * Shows a payment dialog for one order. The constructor stores the order request and immediately
 * asks the server for the order. When the dialog content is built, loadData binds the views, fills
 * in goods name, account and amount, and wires the close and arrow buttons. A successful order
 * reply supplies the payment methods, which PayListAdapter draws as a horizontal strip of icons.
 * Tapping an icon opens its URL in CommonActivity and finishes the host activity. payList is
 * shared by showPayList, the adapter and the click handlers, and every outcome goes to the
 * ResponseCallback under the tag "view_pay".
 */
package com.garmevex.sdklib.auth;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.common.Global;
import com.garmevex.sdklib.common.api.ReqCallbackAbs;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.respinfo.OrderResp;
import com.garmevex.sdklib.utils.DensityUtils;
import com.garmevex.sdklib.utils.NetworkUtils;
import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.cache.ImageCacheImpl;
import com.garmevex.sdklib.utils.cache.ImageLoader;
import com.garmevex.sdklib.utils.cache.ImageLoaderBuilder;
import com.garmevex.sdklib.view.BaseDialogView;
import com.garmevex.sdklib.view.HorizontalListView;
import com.garmevex.sdklib.view.ResponseCallback;

import java.util.List;
import java.util.Locale;

/**
 * 支付订单View
 */
public class PayView extends BaseDialogView<OrderResp> {

    /**订单信息*/
    private OrderReq orderReq;

    /**
     * Horizontal strip of payment icons; each cell is 67dp wide, which the arrow handlers rely on
     * to turn a scroll offset into an item index.
     */
    private HorizontalListView payListView;

    private TextView nameTv, accountTv, moneyTv;

    private PayListAdapter adapter;
    /**支付列表*/
    private List<OrderResp.PayList> payList;

    /**
     * Set by the left-arrow handler from the scroll offset divided by the 67dp cell width; the
     * right-arrow handler computes its own local value instead.
     */
    private int leftViewIndex;//列表最左边子项的位置

    /**
     * requestOrder runs from the constructor, so the network request starts as soon as the view
     * object exists, with orderReq passed on as given.
     */
    public PayView(Activity activity, OrderReq orderReq, ResponseCallback<OrderResp> callback) {
        super(activity, callback);
        this.orderReq = orderReq;
        requestOrder();
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), ResourceUtils.getLayoutByName(getActivity(), "zsdk_pay_view"), null);
    }

    @Override
    protected void loadData() {
        isViewInitialized = true;
        ImageView close = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "zsdk_close_iv"));
        ImageView left = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "zsdk_pay_left"));
        ImageView right = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "zsdk_pay_right"));
        nameTv = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "zsdk_pay_name"));
        accountTv = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "zsdk_pay_account"));
        moneyTv = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "zsdk_pay_money"));
        payListView = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "zsdk_pay_lv"));
        // The click position indexes payList directly, so the adapter order must match payList; a
        // null entry is ignored.
        payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (payList != null) {
                    OrderResp.PayList item = payList.get(position);
                    if (item != null) {
                        openUrl(item.getUrl());
                    }
                }
            }
        });

        // The close button and both arrows share this class's onClick, which tells them apart by
        // resource id.
        close.setOnClickListener(this);
        left.setOnClickListener(this);
        right.setOnClickListener(this);

        // Runs last because it writes into the text views looked up above.
        fillOrderInfo();
    }

    /**
     * 填充订单信息
     */
    private void fillOrderInfo() {
        // With a null orderReq none of the three fields is filled.
        if (orderReq != null) {
            if(!TextUtils.isEmpty(orderReq.getGoodsName())) {
                nameTv.setText("商品名称: " + orderReq.getGoodsName());
            }
            // The account line stays hidden unless the current access token carries a user with a
            // non-empty username.
            accountTv.setVisibility(View.GONE);
            AuthAccessToken token = SDKBridge.get().getAccess();
            if (token != null) {
                UserInfo userInfo = token.getUserInfo();
                if (userInfo != null) {
                    String username = userInfo.getUsername();
                    if (!TextUtils.isEmpty(username)) {
                        accountTv.setVisibility(View.VISIBLE);
                        accountTv.setText("支付账号: " + username);
                    }
                }
            }
            int amount = orderReq.getAmount();
            // amount is in cents: 1999 becomes "19.99" and 5 becomes "0.05"; the fixed CHINA
            // locale keeps a dot as the decimal separator whatever the device locale.
            String tempString = String.format(Locale.CHINA, "%.2f", amount/100.0);
            moneyTv.setText("支付金额: " + tempString + "元");
        }
    }

    @Override
    protected void onClose() {
        if (callback != null) {
            // Closing reports error code 3 under "view_pay"; the register and terms views use the
            // same code on close.
            callback.onError("view_pay", 3);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        if (vid == ResourceUtils.getIdByName(getActivity(), "zsdk_pay_left")) {
            int currentX = payListView.getCurrentX();
            int nextX = payListView.getNextX();
            // Integer division by the cell width in pixels gives the first visible cell; if dp2px
            // returns 134 for 67dp and currentX is 300, the index is 2.
            leftViewIndex = currentX / DensityUtils.dp2px(getActivity(), 67f);
            ZLog.e(tag, "pay list left->currentX:" + currentX + " nexX:" + nextX
                    + " leftViewIndex:" + leftViewIndex + " itemWidth:" + DensityUtils.dp2px(getActivity(), 202f)/3);
            if (payList == null || payList.size() == 0) {
                return;
            }
            // Moves one cell back: a first visible index of 2 selects position 1, and index 0
            // stays at position 0.
            if (leftViewIndex < 0) {
                return;
            } else if (leftViewIndex == 0) {
                payListView.selectPosition(0, true);
            } else {
                payListView.selectPosition(leftViewIndex - 1, true);
            }
        } else if (vid == ResourceUtils.getIdByName(getActivity(), "zsdk_pay_right")) {
            int currentX = payListView.getCurrentX();
            int nextX = payListView.getNextX();
            int leftViewIndex = currentX / DensityUtils.dp2px(getActivity(), 67f);
            //子项不超过3个时不处理滚动
            if (payList == null || payList.size() <= 3) {
                return;
            }
            // The third visible cell sits two past the first in the three-cell window.
            int rightViewIndex = leftViewIndex + 2;
            ZLog.e(tag, "pay list left->currentX:" + currentX + " nexX:" + nextX
                    + " leftViewIndex:" + leftViewIndex
                    + " rightViewIndex:" + rightViewIndex
                    + " itemWidth:" + DensityUtils.dp2px(getActivity(), 202f)/3);
            if (payList == null || payList.size() == 0) {
                return;
            }
            // With the first visible index at 2, rightViewIndex is 4: for 5 items that is the last
            // index, so position 2 is selected again instead of advancing; for 7 items position 3
            // is selected, one cell forward; past the last index nothing happens.
            if (rightViewIndex > payList.size() - 1) {
                return;
            } else if (payList != null && rightViewIndex == payList.size() - 1) {
                payListView.selectPosition(leftViewIndex, true);
            } else {
                payListView.selectPosition(leftViewIndex + 1, true);
            }
        }
    }

    /**
     * 请求订单
     */
    private void requestOrder() {
        // Without a network the request is skipped and code 11 with a message is reported.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            if(callback != null){
                callback.onErrorWithMessage("view_pay", 11, "网络异常");
            }
            return;
        }
        ZLog.e(tag, "orderReq==null? " + (orderReq == null));
        AuthAccessToken token = SDKBridge.get().getAccess();
        // A missing token sends an empty login uid rather than stopping the request.
        String loginUid = token == null ? "" : token.getLoginUid();
        SDKBridge.get().commGetOrder(getActivity(), loginUid, Global.getPackageName(), orderReq, new ReqCallbackAbs(getActivity()) {

            @Override
            public void onError(boolean isNetDetect) {
                if (callback != null) {
                    callback.onErrorWithMessage("view_pay", 201, "支付订单请求失败");
                }
            }

            @Override
            public void onResponse(String responseString) {
                // With no callback the reply is ignored entirely, including the payment list.
                if (callback != null) {
                    OrderResp orderResp = SDKBridge.get().parseOrder(responseString);

                    ZLog.e(tag, "get order->" + responseString + " OrderResp:" + (orderResp == null ? "" : orderResp.toString()));
                    if (orderResp != null) {
                        if (orderResp.getCode() == Constant.RespCode.SUCCESS) {
                            // The list is shown for every successful reply before the mode is
                            // checked. Mode 1 with a non-zero condition reports success, mode 2
                            // reports code 15, and mode 1 with condition 0 or any other mode
                            // leaves the dialog open showing only the list.
                            showPayList(orderResp.getSelect());
                            int mode = orderResp.getMode();
                            ZLog.e(tag, "pay mode:" + mode);
                            if (mode == 1) {
                                if(orderResp.getCondition() != 0) {
                                    callback.onSuccess("view_pay", orderResp);
                                }
                            } else if (mode == 2) {
                                callback.onErrorWithMessage("view_pay", 15, "支付模式错误");
                            }
                        }else{
                            // A failure code from the server is passed on with the server's own
                            // message.
                            callback.onErrorWithMessage("view_pay", orderResp.getCode(), orderResp.getMsg());
                        }
                    } else {
                        // An unparseable reply reports code 201, the same code as a failed
                        // request.
                        callback.onErrorWithMessage("view_pay", 201, "订单请求失败");
                    }
                }
            }
        });
    }

    private void showPayList(List<OrderResp.PayList> items) {
        // A null list keeps whatever list was shown before.
        if (items != null) {
            this.payList = items;
        }
        // The first call creates and attaches the adapter; later calls refresh it and jump back to
        // the first item when there is one.
        if (adapter == null) {
            adapter = new PayListAdapter();
            payListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            if (adapter.getCount() > 0) {
                payListView.setSelection(0);
            }
        }
    }

    private void openUrl(String url) {
        // The payment URL opens in CommonActivity with type TYPE_P; the host activity is then
        // finished and animates out with the zsdk_view_hide resource instead of its default
        // transition.
        getActivity().startActivity(new Intent(getActivity(), CommonActivity.class)
                .putExtra(CommonActivity.INTENT_TYPE, CommonActivity.TYPE_P)
                .putExtra(CommonActivity.INTENT_URL, url));
        getActivity().finish();
        getActivity().overridePendingTransition(0, ResourceUtils.getStyleByName(getActivity(), "zsdk_view_hide"));
    }

    private class PayListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads payList live, so replacing the field and calling notifyDataSetChanged is
            // enough to refresh the strip.
            return payList == null ? 0 : payList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View rootView = null;
            // New cells are built in code: a 67dp-wide column holding a 67x50dp box with a 47dp
            // icon centred in it; the 67dp width must match the divisor used by the arrow
            // handlers.
            if (convertView == null) {
                holder = new ViewHolder();
                LinearLayout container = new LinearLayout(getActivity());
                container.setLayoutParams(new AbsListView.LayoutParams(DensityUtils.dp2px(getActivity(), 67f), RelativeLayout.LayoutParams.MATCH_PARENT));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(getActivity(), 67f), DensityUtils.dp2px(getActivity(), 50f));

                RelativeLayout iconLayout = new RelativeLayout(getActivity());
                iconLayout.setLayoutParams(layoutParams);

                holder.icon = new ImageView(getActivity());
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(getActivity(), 47f), DensityUtils.dp2px(getActivity(), 47f));
                iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.icon.setLayoutParams(iconParams);
                iconLayout.addView(holder.icon);
                container.addView(iconLayout);

                // The container has no parent yet, so getRootView returns the container itself,
                // which carries the holder as its tag for later reuse.
                rootView = container.getRootView();
                rootView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
                rootView = convertView;
            }
            OrderResp.PayList item = payList.get(position);
            if (item != null) {
                // Each bind starts an image load from the item's icon URL into the holder's icon,
                // using an ImageCacheImpl built on the activity.
                ImageLoaderBuilder builder = ImageLoader.get().load(item.getIcon());
                builder.cacheConfig(new ImageCacheImpl(getActivity()));
                builder.into(holder.icon);
            }
            return rootView;
        }

        private class ViewHolder {
            ImageView icon;
        }
    }

    @Override
    protected int getDefaultWidth() {
        return 300;
    }

    @Override
    protected int getDefaultHeight() {
        return 310;
    }
}
