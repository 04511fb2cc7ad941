/*
 * Builds and refreshes the floating menu's row of icon buttons. loadButtons checks the stored
 * login token with the account API and, when the reply parses to a non-empty button list, stores
 * it through SDKLibBridge. populateButtons turns such a list into ImageViews in a horizontal
 * LinearLayout, loading each icon through ImageLoader with an image cache. An arrow icon is always
 * added, before the buttons when arrowVisible is true and after them otherwise. The arrow forwards
 * clicks to FloatingButtonListener.onClose, and each button reports its index and data through
 * onButtonClick.
 */
package com.garmevex.sdklib.view;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmevex.sdklib.auth.AuthAccessToken;
import com.garmevex.sdklib.auth.SDKLibBridge;
import com.garmevex.sdklib.common.api.AccountApi;
import com.garmevex.sdklib.common.app.ResponseParser;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.utils.DensityUtils;
import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.cache.ImageCacheImpl;
import com.garmevex.sdklib.utils.cache.ImageLoader;
import com.garmevex.sdklib.utils.network.callback.StringCallback;
import com.garmevex.sdklib.utils.network.request.Call;

import java.util.List;

public class FloatingImageLoader {

    private final String tag = getClass().getSimpleName();

    /**
     * Created on the first getInstance call; the method is synchronized so two threads cannot each
     * create one.
     */
    private static FloatingImageLoader instance;
    /**
     * Sizes in dp, converted to pixels at each use.
     */
    private int buttonSize = 36;
    private int buttonMargin = 12;
    private int arrowHeight = 28;

    public static synchronized FloatingImageLoader getInstance(){
        if(instance == null){
            instance = new FloatingImageLoader();
        }
        return instance;
    }

    /**
     * Removes and rebuilds every child of rootView on each call; a null list returns before
     * anything changes, padding included.
     */
    public void populateButtons(final List<FloatingViewResp.FloatingData.ButtonData> buttons,
                                LinearLayout rootView, boolean arrowVisible, final FloatingButtonListener listener) {

        if(buttons == null){
            return;
        }

        int leftPadding = rootView.getPaddingLeft();
        int topPadding = rootView.getPaddingTop();
        int rightPadding = rootView.getPaddingRight();
        int bottomPadding = rootView.getPaddingBottom();
        int extraPadding = DensityUtils.dp2px(rootView.getContext(), 48);

        // 48 dp of padding goes on the side away from the arrow (right when the arrow leads, left
        // when it trails), while the arrow's side keeps the root view's current padding.
        leftPadding = arrowVisible ? leftPadding : extraPadding;
        rightPadding = arrowVisible ? extraPadding : rightPadding;

        rootView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

        rootView.removeAllViews();
        rootView.setGravity(Gravity.CENTER_VERTICAL);

        final ImageView arrowImageView = new ImageView(rootView.getContext());
        // The arrow is 24 dp wide (button size minus 12) and 28 dp high, with 8 dp margins on both
        // sides.
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(rootView.getContext(), buttonSize - 12), DensityUtils.dp2px(rootView.getContext(), arrowHeight));
        arrowParams.leftMargin = DensityUtils.dp2px(rootView.getContext(), 8);
        arrowParams.rightMargin = DensityUtils.dp2px(rootView.getContext(), 8);

        if(arrowVisible) {
            arrowImageView.setLayoutParams(arrowParams);
            arrowImageView.setImageResource(ResourceUtils.getDrawableByName(rootView.getContext(), "zsdk_ic_floating_arrow_r"));
            rootView.addView(arrowImageView);
        }

        int size = buttons.size();
        for(int i = 0; i < size; i++){
            ImageView imageView = new ImageView(rootView.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtils.dp2px(rootView.getContext(), buttonSize),
                    DensityUtils.dp2px(rootView.getContext(), buttonSize)
            );

            // Example with the arrow leading and three buttons: the first gets no left margin
            // because the arrow's margin separates it, the other two get 12 dp, and the last also
            // gets 12 dp on the right. Without the arrow every button gets 12 dp on the left only.
            if(!arrowVisible || i > 0) {
                params.leftMargin = DensityUtils.dp2px(rootView.getContext(), buttonMargin);
            }

            if(arrowVisible && i == size - 1) {
                params.rightMargin = DensityUtils.dp2px(rootView.getContext(), buttonMargin);
            }

            imageView.setLayoutParams(params);
            ImageLoader.get().load(buttons.get(i).getIcon())
                    .cacheConfig(new ImageCacheImpl(rootView.getContext()))
                    .into(imageView);

            rootView.addView(imageView);

            // The click listener captures this copy of the index, so the position reported is the
            // button's index in buttons.
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(listener != null){
                        listener.onButtonClick(finalI, buttons.get(finalI));
                    }

                }
            });
        }

        if(!arrowVisible) {
            arrowImageView.setLayoutParams(arrowParams);
            arrowImageView.setImageResource(ResourceUtils.getDrawableByName(rootView.getContext(), "zsdk_ic_floating_arrow_l"));
            rootView.addView(arrowImageView);
        }

        // The listener is null-checked on each click, so passing null leaves the arrow and buttons
        // inert.
        arrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClose();
                }
            }
        });

    }

    /**
     * Does nothing without a stored access token. The request completes asynchronously and its
     * result is only stored; this method never calls populateButtons.
     */
    public void loadButtons() {
        AuthAccessToken accessToken = SDKBridge.get().getAccess();
        if(accessToken != null){
            AccountApi.getInstance().checkToken(accessToken.getLoginToken(), new StringCallback() {
                @Override
                public void onResponse(Object response) {
                    parseResponse((String) response);
                }

                @Override
                public void onError(Call call, Exception e) {
                    ZLog.e("", "floating view load data error");
                }

                // An empty reply, a null parse result or an empty button list returns early and
                // leaves previously stored buttons unchanged.
                public void parseResponse(String response) {
                    if(!StringUtils.isEmpty(response)){
                        FloatingViewResp resp = ResponseParser.parseFloatingViewResp(response);
                        if(resp == null){
                            return;
                        }

                        ZLog.e(tag, "floating view data " + resp.toString());

                        List<FloatingViewResp.FloatingData.ButtonData> buttonDataList = resp.getData().getButtons();
                        if (buttonDataList == null || buttonDataList.size() <= 0) {
                            return;
                        }

                        SDKLibBridge.get().setFloatingButtons(buttonDataList);
                    }
                }
            });

        }
    }

    /**
     * onClose comes from the arrow; onButtonClick passes the index in the list given to
     * populateButtons together with that entry.
     */
    interface FloatingButtonListener {
        void onClose();

        void onButtonClick(int position, FloatingViewResp.FloatingData.ButtonData data);
    }

}
