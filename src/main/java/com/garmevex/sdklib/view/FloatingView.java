package com.garmevex.sdklib.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garmevex.sdklib.auth.AuthActivity;
import com.garmevex.sdklib.auth.CommonActivity;
import com.garmevex.sdklib.auth.SDKLibBridge;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.ZSDKService;
import com.garmevex.sdklib.permission.base.KPermission;
import com.garmevex.sdklib.permission.base.KPermissionActionAbs;
import com.garmevex.sdklib.utils.DensityUtils;
import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ToastUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.util.List;

public class FloatingView {
    private final String TAG = "FloatingView";
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private RelativeLayout floatingLayout;
    private LinearLayout panel;
    private ImageView icon;
    /**
     * Set only when the dock animation ends: true after sliding out. While true, a tap does not
     * toggle the panel.
     */
    private boolean dockedHidden;
    /**
     * Stays true unless the host Activity lacks FLAG_FULLSCREEN. When false, drag positions
     * subtract the status bar height.
     */
    private boolean fullScreen = true;
    /**
     * Pixel threshold. Movement under 10 px on both axes between down and up counts as a tap, not
     * a drag.
     */
    private int touchSlop = 10;
    /**
     * Home position that refresh() restores: x 0, and y one third of the real screen height.
     */
    private int originX = 0;
    private int originY = 0;
    private int posX;
    private int posY;
    /**
     * Raw screen coordinates saved at ACTION_DOWN. Both move and up events measure their distance
     * from here.
     */
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    private int statusHeight;
    /**
     * Becomes false as soon as the slide-out starts. The next touch down slides the button back
     * in.
     */
    private boolean visible = true;

    // Message 1 docks the view to the edge after a period without touch.
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                animateDock(false);
            }
        }
    };

    public FloatingView(Context context) {
        this.context = context;
        setup();
    }

    private void setup() {
    }

    /**
     * Steps run in order: window params, views, service, position, addView, then showIfAllowed().
     * The touch listener needs floatingLayout, icon and layoutParams to be non-null first.
     */
    private void createWindow() {
        if (context instanceof Activity) {
            // Mask test: the result is true only if the Activity window carries the full-screen
            // flag.
            fullScreen = (((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }

        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // Overlay windows use TYPE_APPLICATION_OVERLAY from API 26, and TYPE_SYSTEM_ALERT before
        // that.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the app underneath. Outside touches are still
        // reported.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // Top-left gravity makes layoutParams.x and y absolute offsets from the screen's top-left
        // corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        floatingLayout = new RelativeLayout(context);
        floatingLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel = new LinearLayout(context);
        panel.setBackgroundResource(ResourceUtils.getDrawableByName(context, "zsdk_bg_floating_view"));
        // The panel stays hidden until a tap shows it through setItemsVisible(true).
        panel.setVisibility(View.GONE);

        icon = new ImageView(context);
        icon.setImageResource(ResourceUtils.getDrawableByName(context, "zsdk_ic_floating_icon"));

        floatingLayout.addView(panel, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 48)));
        // Added after the panel, so the 48 dp icon is drawn over the panel's start.
        floatingLayout.addView(icon, new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 48), DensityUtils.dp2px(context, 48)));

        ensureServiceStarted();
        // For example, a real height of 1920 px places the button at y 640 on the left edge.
        originY = DensityUtils.getRealScreenH(context) / 3;
        posY = originY;
        originX = 0;
        posX = originX;
        layoutParams.x = posX;
        layoutParams.y = posY;
        windowManager.addView(floatingLayout, layoutParams);
        showIfAllowed();
    }

    private void ensureServiceStarted() {
        // The service is asked to load button data only when none is cached yet.
        if (SDKLibBridge.get().getFloatingButtons() == null) {
            context.startService(new Intent(context, ZSDKService.class)
                    .putExtra(ZSDKService.INTENT_SERVICE_TYPE, ZSDKService.SERVICE_TYPE_FLOATING_LOAD));
        }
    }

    /**
     * Shows the button again at its home position, hides the panel and restarts the 2000 ms dock
     * timer. This does nothing beyond showIfAllowed() until createWindow() has set layoutParams.
     */
    public void refresh() {
        showIfAllowed();
        if (layoutParams != null) {
            posX = originX;
            posY = originY;
            applyLayoutPosition();
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 2000);
            setItemsVisible(false);
        }
    }

    /**
     * The button shows only if both floating flags are on and either no access object exists or it
     * is logged in.
     */
    public void showIfAllowed() {
        if (SDKBridge.get().isFloatingShow()
                && SDKBridge.get().isAppFloatingShow()
                && (SDKBridge.get().getAccess() == null || SDKBridge.get().getAccess().isLogged())
                && icon != null
                && layoutParams != null
                && floatingLayout != null) {
            int mScreenWidth = DensityUtils.getScreenWidth(context);
            int mScreenHeight = DensityUtils.getScreenHeight(context);
            statusHeight = DensityUtils.getStatusHeight(context);
            ZLog.e(TAG, "mScreenWidth:" + mScreenWidth);
            ZLog.e(TAG, "mScreenHeight:" + mScreenHeight);
            ZLog.e(TAG, "mStatusHeight:" + statusHeight);
            // Returns true for every event, so the overlay consumes all touches it receives.
            floatingLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Cancels any pending dock so the button does not slide away during a
                            // touch. If already docked, it slides back in.
                            handler.removeMessages(1);
                            if (!visible) {
                                animateDock(true);
                            }
                            downX = (int) motionEvent.getRawX();
                            downY = (int) motionEvent.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int eventRawX = (int) motionEvent.getRawX();
                            int eventRawY = (int) motionEvent.getRawY();
                            // Moving starts only after the slop is exceeded on either axis. The
                            // window is then centred under the finger: rawX 500 with a 96 px width
                            // gives x 452.
                            if (Math.abs(eventRawX - downX) >= touchSlop || Math.abs(eventRawY - downY) >= touchSlop) {
                                if (panel.getVisibility() == View.VISIBLE) {
                                    setItemsVisible(false);
                                }
                                if (null != floatingLayout) {
                                    posX = eventRawX - floatingLayout.getMeasuredWidth() / 2;
                                    layoutParams.x = posX;
                                    ZLog.e(TAG, "floating leftMargin" + (eventRawX - floatingLayout.getMeasuredWidth() / 2));
                                    ZLog.e(TAG, "floating view move RawX" + eventRawX);
                                    ZLog.e(TAG, "floating view move X" + motionEvent.getX());
                                    posY = eventRawY - floatingLayout.getMeasuredHeight() / 2;
                                    // Raw y includes the status bar. Without full screen, the
                                    // window's y origin sits below the bar, so its height is
                                    // subtracted.
                                    if (!fullScreen) {
                                        posY = posY - statusHeight;
                                    }
                                    layoutParams.y = posY;
                                    windowManager.updateViewLayout(floatingLayout, layoutParams);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            upX = (int) motionEvent.getRawX();
                            upY = (int) motionEvent.getRawY();
                            // Both axes under the slop counts as a tap and toggles the panel.
                            // Otherwise the release ends a drag and the window snaps to the edge.
                            if (Math.abs(upX - downX) < touchSlop && Math.abs(upY - downY) < touchSlop) {
                                toggleItems();
                            } else {
                                dockToEdge();
                            }
                            // Each gesture restarts the 2000 ms countdown to docking.
                            handler.removeMessages(1);
                            handler.sendEmptyMessageDelayed(1, 2000);
                            break;
                    }
                    return true;
                }
            });

            // Skipped while docked, so a docked button is not scheduled to slide out again.
            if (visible) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        }
    }

    /**
     * Only x is reset, so the vertical drag position is kept.
     */
    private void dockToEdge() {
        if (floatingLayout != null) {
            posX = 0;
            layoutParams.x = posX;
            windowManager.updateViewLayout(floatingLayout, layoutParams);
        }
    }

    /**
     * Ignored while the button is slid out, so the panel cannot open half off-screen.
     */
    private void toggleItems() {
        if (!dockedHidden) {
            if (panel == null) {
                return;
            }
            if (panel.getVisibility() == View.GONE) {
                setItemsVisible(true);
            } else {
                setItemsVisible(false);
            }
        }
    }

    private void applyLayoutPosition() {
        layoutParams.x = posX;
        layoutParams.y = posY;
        if (floatingLayout != null) {
            windowManager.updateViewLayout(floatingLayout, layoutParams);
        }
    }

    /**
     * Showing animates translationX from -offset to 0, and hiding from 0 to -offset, over 200 ms.
     * The offset is 24 sp converted to px. Hiding also closes the panel first.
     */
    private void animateDock(final boolean show) {
        visible = show;
        if (!visible) {
            setItemsVisible(false);
        }
        if (floatingLayout == null) {
            return;
        }
        int offset = DensityUtils.sp2px(context, 24);
        ObjectAnimator animator = ObjectAnimator.ofFloat(floatingLayout, "translationX",
                visible ? -offset : 0,
                !visible ? -offset : 0);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reads the field at the end, so the latest animateDock call decides the final
                // docked state and the fade direction.
                dockedHidden = !visible;
                fadeIcon(visible);
            }
        });
        animator.start();
    }

    private void fadeIcon(boolean visible) {
        if (floatingLayout == null || icon == null) {
            return;
        }
        // Fades between half and full opacity. setFillAfter keeps the end alpha after the 260 ms
        // animation.
        float fromAlpha = visible ? 0.5f : 1f;
        float toAlpha = visible ? 1f : 0.5f;
        AlphaAnimation fade = new AlphaAnimation(fromAlpha, toAlpha);
        fade.setDuration(260);
        fade.setFillAfter(true);
        icon.startAnimation(fade);
    }

    /**
     * Always hides the panel first. When showing, it requests storage permission every time before
     * filling the panel. On denial, a toast says images cannot load.
     */
    private void setItemsVisible(boolean showItem) {
        ZLog.e("floating view-:: showItem " + showItem);
        if (panel == null) {
            return;
        }
        panel.setVisibility(View.GONE);
        if (showItem) {
            panel.setVisibility(View.VISIBLE);
            KPermission.with(context).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).execute(new KPermissionActionAbs() {
                @Override
                public void onGranted(List<String> permission) {
                    // Fills the panel from the cached button data. Clicks go to buttonListener.
                    FloatingImageLoader.getInstance().populateButtons(SDKLibBridge.get().getFloatingButtons(), panel, false, buttonListener);
                }

                @Override
                public void onDenied(List<String> permission) {
                    ToastUtils.showToast(context, "拒绝了存储权限将无法加载图片");
                }
            });
        }
    }

    /**
     * Any button click or close cancels the timer and slides the button out at once.
     */
    private FloatingImageLoader.FloatingButtonListener buttonListener = new FloatingImageLoader.FloatingButtonListener() {
        @Override
        public void onButtonClick(int index, FloatingViewResp.FloatingData.ButtonData result) {
            handler.removeMessages(1);
            animateDock(false);
            if (result != null) {
                String url = result.getUrl();
                if (StringUtils.isEmpty(url)) {
                    return;
                }
                if (url.startsWith("llgame://")) {
                    String event = url.substring(9);
                    if (StringUtils.isEmpty(event)) {
                        return;
                    }
                    if ("realname".equals(event)) {
                        // Marks the SDK ready before opening AuthActivity on the page named by the
                        // extra.
                        SDKLibBridge.get().setSdkReady(true);
                        context.startActivity(new Intent(context, AuthActivity.class).putExtra("intent_start_pager", "view_auth"));
                    } else if ("telephone".equals(event)) {
                        SDKLibBridge.get().setSdkReady(true);
                        context.startActivity(new Intent(context, AuthActivity.class).putExtra("intent_start_pager", "view_verify_phone"));
                    } else {
                        ToastUtils.showToast(context, "当前版本不支持");
                    }
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    Intent intent = new Intent(context, CommonActivity.class);
                    intent.putExtra(CommonActivity.INTENT_TYPE, CommonActivity.TYPE_CENTER);
                    intent.putExtra(CommonActivity.INTENT_URL, url);
                    context.startActivity(intent);
                }
            }
        }

        @Override
        public void onClose() {
            handler.removeMessages(1);
            animateDock(false);
        }
    };

    /**
     * Removes an existing window before creating a new one, so the view is never added twice.
     */
    public void rebuild() {
        if (SDKBridge.get().isFloatingShow()
                && SDKBridge.get().isAppFloatingShow()
                && (SDKBridge.get().getAccess() == null || SDKBridge.get().getAccess().isLogged())) {
            if (windowManager != null && floatingLayout != null) {
                windowManager.removeView(floatingLayout);
            }
            createWindow();
        }
    }

    /**
     * Acts only while both floating flags are on. It also cancels a pending dock, and nulling the
     * layout makes later layout calls skip it.
     */
    public void hide() {
        if (SDKBridge.get().isFloatingShow() && SDKBridge.get().isAppFloatingShow()) {
            if (windowManager != null && floatingLayout != null) {
                windowManager.removeView(floatingLayout);
            }
            if (handler != null) {
                handler.removeMessages(1);
            }
            floatingLayout = null;
        }
    }

    /**
     * Unlike hide(), this removes the view regardless of the floating flags.
     */
    public void removeView() {
        if (floatingLayout != null && windowManager != null) {
            windowManager.removeView(floatingLayout);
        }
        floatingLayout = null;
    }
}
