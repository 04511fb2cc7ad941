/*
 * Base for dialog content tied to an Activity and a typed response callback. The constructor calls
 * createView, sizes the view to the subclass's default dp size capped at the screen minus 48 dp,
 * then calls loadData, and pending stays true until that finishes. loadData runs again whenever
 * setVisible shows the view with triggerOnShown. A click on the view with id name zsdk_close_iv
 * calls onClose, which does nothing by default.
 */
package com.garmevex.sdklib.view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.garmevex.sdklib.comm.bean.BaseResp;
import com.garmevex.sdklib.utils.DensityUtils;
import com.garmevex.sdklib.utils.ResourceUtils;

public abstract class BaseDialogView<T extends BaseResp> implements View.OnClickListener{

    protected final String tag = getClass().getSimpleName();

    private Activity activity;
    protected ResponseCallback<T> callback;
    protected View contentView;
    protected boolean closed = false;
    protected boolean pending = true;
    protected boolean hasTitle;
    protected boolean isViewInitialized;

    /**
     * createView and loadData run inside this constructor, before any subclass field initializers
     * or constructor body.
     */
    public BaseDialogView(Activity activity, ResponseCallback<T> callback) {
        this.activity = activity;
        this.callback = callback;

        this.initView();
    }

    public Activity getActivity() {
        return activity;
    }

    public Activity getContext() {
        return activity;
    }

    public View getContentView() {
        return contentView;
    }

    private void initView() {
        contentView = this.createView();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int screenHeight = DensityUtils.getScreenHeight(getActivity());
        int screenWidth = DensityUtils.getScreenWidth(getActivity());
        int dialogHeight = DensityUtils.dp2px(getActivity(), getDefaultHeight());
        int dialogWidth = DensityUtils.dp2px(getActivity(), getDefaultWidth());

        // Example at density 3: 275 dp is 825 px, and a 780 px tall screen gives 780 - 144 = 636,
        // which is smaller, so the height is 636 px.
        dialogHeight = screenHeight - DensityUtils.dp2px(getActivity(), 48) < dialogHeight ? screenHeight - DensityUtils.dp2px(getActivity(), 48) : dialogHeight;
        dialogWidth = screenWidth - DensityUtils.dp2px(getActivity(), 48) < dialogWidth ? screenWidth - DensityUtils.dp2px(getActivity(), 48) : dialogWidth;

        params.width = dialogWidth;
        params.height = dialogHeight;

        this.contentView.setLayoutParams(params);

        this.loadData();

        pending = false;
    }

    public void setVisible(boolean visible) {
        this.setVisible(visible, true);
    }

    /**
     * Hidden content uses GONE so it takes no layout space; nothing happens before contentView
     * exists.
     */
    public void setVisible(boolean visible, boolean triggerOnShown) {
        if (this.contentView != null) {
            this.getContentView().setVisibility(visible ? View.VISIBLE : View.GONE);

            if(visible && triggerOnShown) {
                this.onShown();
            }
        }
    }

    protected void onShown() {
        this.loadData();
    }

    protected abstract View createView();

    protected abstract void loadData();

    protected void onClose() {

    }

    /**
     * Size in dp, converted and capped in initView; subclasses override these two methods to
     * change it.
     */
    protected int getDefaultWidth() {
        return 265;
    }

    protected int getDefaultHeight() {
        return 275;
    }

    /**
     * The id is looked up by name on each click; an override must call this method to keep the
     * close behaviour.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceUtils.getIdByName(this.getActivity(), "zsdk_close_iv")) {
            onClose();
        }
    }

}
