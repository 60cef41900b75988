/*
 * Hosts the shop's main WebView screen inside a RelativeLayout: it inflates the page layout,
 * configures WebView settings, cookies and JavaScript bridges, and loads URLs after forcing the
 * configured http or https scheme. Popup WebViews are stacked in a container above the main page
 * and tracked in a parallel list, so back presses and closes always act on the topmost one. A
 * WebViewPresenter, set through setPresenter, supplies the start URL, cache flag, loading state
 * and popup sequencing, and it must be set before setupWebClients because the settings read its
 * cache flag. Scroll and touch callbacks on the main WebView drive the animated bottom menu bar,
 * the status-bar tint and whether pull-to-refresh is enabled. The same view also shows error
 * pages, JavaScript alert and confirm dialogs, notice and marketing popups, push badges, and an
 * overlay debug console fed from a shared StringBuffer.
 */
package com.garnotra.ec.main;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.shop.base.R;
import app.shop.base.bottombar.BottomMenuStyle;
import app.shop.base.bottombar.BottomMenuTheme;
import app.shop.base.bottombar.ShopFrontBottomBar;
import app.shop.base.contract.BaseView;
import app.shop.base.dialog.CommonDialog;
import app.shop.base.popup.PopupData;
import app.shop.base.popup.PopupDialog;
import app.shop.base.settings.AppSettings;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.plusjyp3602022.MainActivity;
import com.garnotra.ec.setting.SettingActivity;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.MyGlideModule;
import com.garnotra.ec.utils.OnSingleClickListener;
import com.garnotra.ec.webview.CustomWebViewClient;
import com.garnotra.ec.webview.MyWebView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Implements BaseView so a presenter and a single-click listener can be injected, and implements
 * OnTouchListener so that, outside "style" mode, the bottom bar's refresh button is handled by
 * onTouch in this class.
 */
public class Cafe24WebViewView extends RelativeLayout implements BaseView, View.OnTouchListener {

    private static final String TAG = Cafe24WebViewView.class.getSimpleName();

    /**
     * Both error buttons are looked up and tagged "errFinish" and "errRetry" in setupWebSettings
     * and again in setupBottomBar. The shared clickListener tells them apart by those tags.
     */
    private TextView errorFinishButton;
    private TextView errorRetryButton;

    /**
     * Dereferenced without null checks in setupWebSettings, clearWebViewCache, destroyWebView,
     * onTouch and the dialog callbacks, so setPresenter has to run before any of them.
     */
    private WebViewPresenter presenter;

    /**
     * Holds only the popup WebView containers. Its child count is the test used throughout for
     * whether a popup is open, which routes progress updates and back presses.
     */
    private FrameLayout webViewContainer;
    private MyWebView contentWebView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private FrameLayout webViewErrorContainer;

    /**
     * Kept in step with webViewContainer's children: createNewWebView adds to both, and every
     * close removes from both. The last element is the topmost popup, so an element left in one
     * but not the other breaks back handling.
     */
    private ArrayList<View> newWebViewList;
    /**
     * Both popup fields are overwritten by each createNewWebView call, so they always refer to the
     * most recently opened popup, not necessarily the one being loaded.
     */
    private TextView popupTitleCurrentUrl;
    private ProgressBar popupProgressBar;

    private ShopFrontBottomBar shopFrontBottomBar;
    private FrameLayout bottomBarContainer;
    /**
     * Created lazily on the first show or hide and then reused. Each call only swaps in new
     * PropertyValuesHolders before starting.
     */
    private ValueAnimator showBottomBarAnimator;
    private ValueAnimator hideBottomBarAnimator;

    private LinearLayout refreshButton;
    private LinearLayout previousButton;
    private LinearLayout nextButton;

    private ImageView refreshIcon;
    private ImageView recentItemIcon;
    private ImageView previousIcon;
    private ImageView nextIcon;
    /**
     * Written by the scroll callback and read only when a touch ends with ACTION_UP, so the
     * direction of the last scroll step decides whether the bar hides (1) or shows (0).
     */
    private int scrollDirection; // 1 : hide, 0 : show
    private OnSingleClickListener clickListener;
    /**
     * Set while a delayed hide is pending, so that updateProgress posts at most one hide runnable
     * per second instead of one per progress event.
     */
    boolean progressHideDelayed;
    private TextView consoleTextView;
    /**
     * Captured from the container's measured height in hideBottomBar, so the next showBottomBar
     * grows back to the same pixel height. It is 0 until the first hide runs.
     */
    private int bottomBarHeight;
    private Toast toast;

    private int bottomMenuThemeIndex = 0;

    /**
     * Progress values of 95 or more count as a finished load. Below 95 the bar is shown, and from
     * 70 upward a one-second delayed hide is scheduled.
     */
    private final int progressComplete = 95;
    private final int animationDuration = 300;
    private final int stateIdle = 0;
    private final int stateActive = 1;
    private View consoleLogView;

    private CommonDialog popupDialog;
    private CommonDialog noticeDialog;
    /**
     * Accumulates decoded console lines across show and hide of the debug console. The refresh
     * button clears it in debug mode, and the getter exposes the same live instance.
     */
    private StringBuffer consoleLogBuffer = new StringBuffer();

    private PopupDialog popup;
    /**
     * True while the status bar is tinted and the content is pushed down. It makes
     * updateStatusBarColor animate only on the transitions into and out of the top of the page.
     */
    private boolean statusBarTinted = false;
    /**
     * When false, showBottomBar returns at once, so scroll-driven showing is suppressed until
     * setBottomTabMenuBarVisibility(true) is called.
     */
    private boolean bottomBarVisible = true;


    /**
     * Inflates and binds the base layout immediately. The presenter, click listener, web clients,
     * bottom bar and scroll listeners must still be wired up by the owner.
     */
    public Cafe24WebViewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Skipped while the activity is finishing, so no dialog is attached to a window that is going
     * away. The previous popupDialog is dismissed first because this field holds only one dialog
     * at a time. The cast requires the context to be MainActivity.
     */
    public void showErrorDialog(final CommonErrorCode errorCode) {

        if (!((MainActivity) getContext()).isFinishing()) {
            AppUtils.getInstance().dismissDialog(popupDialog);
            popupDialog = AppUtils.getInstance().createMessageDialog(getContext(), errorCode.getErrorDetail(),
                                          Gravity.CENTER,
                                          getContext().getString(R.string.btn_ok),
                                          new OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // Dismisses before notifying the presenter, so any
                                                  // dialog the presenter opens in response is not
                                                  // closed by this dismiss.
                                                  popupDialog.dismiss();
                                                  presenter.onErrorDialogConfirm();
                                              }
                                          });
            popupDialog.show();
        }
    }

    /**
     * Maps a WebViewClient error constant to a localized message in the error container and
     * reveals it. For example, ERROR_TIMEOUT shows webview_error_timeout. Codes not listed leave
     * the error view as it was. Every case skips its work when the container is absent.
     */
    public void showErrorView(int errCode, String errMsg) {
        switch (errCode) {
            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                if (webViewErrorContainer != null) {
                    ((TextView) webViewErrorContainer.findViewById(R.id.tv_error_message)).setText(R.string.webview_error_too_many_requests);
                    webViewErrorContainer.setVisibility(View.VISIBLE);
                }
                break;
            case WebViewClient.ERROR_FILE_NOT_FOUND:
                if (webViewErrorContainer != null) {
                    ((TextView) webViewErrorContainer.findViewById(R.id.tv_error_message)).setText(R.string.webview_error_file_not_found);
                    webViewErrorContainer.setVisibility(View.VISIBLE);
                }
                break;
            case WebViewClient.ERROR_FILE:
                if (webViewErrorContainer != null) {
                    ((TextView) webViewErrorContainer.findViewById(R.id.tv_error_message)).setText(R.string.webview_error_file);
                    webViewErrorContainer.setVisibility(View.VISIBLE);
                }
                break;
            case WebViewClient.ERROR_BAD_URL:
                if (webViewErrorContainer != null) {
                    ((TextView) webViewErrorContainer.findViewById(R.id.tv_error_message)).setText(R.string.webview_error_bad_url);
                    webViewErrorContainer.setVisibility(View.VISIBLE);
                }
                break;
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                if (webViewErrorContainer != null) {
                    ((TextView) webViewErrorContainer.findViewById(R.id.tv_error_message)).setText(R.string.webview_error_failed_ssl_handshake);
                    webViewErrorContainer.setVisibility(View.VISIBLE);
                }
                break;
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                if (webViewErrorContainer != null) {
                    ((TextView) webViewErrorContainer.findViewById(R.id.tv_error_message)).setText(R.string.webview_error_unsupported_scheme);
                    webViewErrorContainer.setVisibility(View.VISIBLE);
                }
                break;
            case WebViewClient.ERROR_REDIRECT_LOOP:
                if (webViewErrorContainer != null) {
                    ((TextView) webViewErrorContainer.findViewById(R.id.tv_error_message)).setText(R.string.webview_error_redirect_loop);
                    webViewErrorContainer.setVisibility(View.VISIBLE);
                }
                break;
            case WebViewClient.ERROR_TIMEOUT:
                if (webViewErrorContainer != null) {
                    ((TextView) webViewErrorContainer.findViewById(R.id.tv_error_message)).setText(R.string.webview_error_timeout);
                    webViewErrorContainer.setVisibility(View.VISIBLE);
                }
                break;
            case WebViewClient.ERROR_IO:
                if (webViewErrorContainer != null) {
                    ((TextView) webViewErrorContainer.findViewById(R.id.tv_error_message)).setText(R.string.webview_error_io);
                    webViewErrorContainer.setVisibility(View.VISIBLE);
                }
                break;
            case WebViewClient.ERROR_CONNECT:
                if (webViewErrorContainer != null) {
                    ((TextView) webViewErrorContainer.findViewById(R.id.tv_error_message)).setText(R.string.webview_error_connect);
                    webViewErrorContainer.setVisibility(View.VISIBLE);
                }
                break;
            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                if (webViewErrorContainer != null) {
                    ((TextView) webViewErrorContainer.findViewById(R.id.tv_error_message)).setText(R.string.webview_error_proxy_authentication);
                    webViewErrorContainer.setVisibility(View.VISIBLE);
                }
                break;
            case WebViewClient.ERROR_AUTHENTICATION:
                if (webViewErrorContainer != null) {
                    ((TextView) webViewErrorContainer.findViewById(R.id.tv_error_message)).setText(R.string.webview_error_authentication);
                    webViewErrorContainer.setVisibility(View.VISIBLE);
                }
                break;
            case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                if (webViewErrorContainer != null) {
                    ((TextView) webViewErrorContainer.findViewById(R.id.tv_error_message)).setText(R.string.webview_error_unsupported_auth_scheme);
                    webViewErrorContainer.setVisibility(View.VISIBLE);
                }
                break;
            case WebViewClient.ERROR_HOST_LOOKUP:
                if (webViewErrorContainer != null) {
                    ((TextView) webViewErrorContainer.findViewById(R.id.tv_error_message)).setText(R.string.webview_error_host_lookup);
                    webViewErrorContainer.setVisibility(View.VISIBLE);
                }
                break;
            case WebViewClient.ERROR_UNKNOWN:
                // A failure whose message contains ERR_CACHE_MISS is answered by stepping back in
                // history instead of showing an error page. Without any history, the code falls
                // through to the generic unknown-error text. errMsg must be non-null for this
                // case.
                if (errMsg.contains("ERR_CACHE_MISS") && contentWebView.canGoBack()) {
                    contentWebView.goBack();
                    break;
                }
                if (webViewErrorContainer != null) {
                    ((TextView) webViewErrorContainer.findViewById(R.id.tv_error_message)).setText(R.string.webview_error_unknown);
                    webViewErrorContainer.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reuses a single Toast so that repeated calls replace its text instead of queueing several
     * toasts. The message is resolved for the language of the locale AppUtils reports, not
     * necessarily the resource default.
     */
    public void showToast() {

        String msg = AppUtils.getInstance().getLocalizedString(getContext(), AppUtils.getInstance().getLocale().getLanguage(), R.string.toast_message);
        if (toast == null) {
            toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
        }
        else {
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * The page's JavaScript stays blocked until the JsResult is confirmed or cancelled, so the OK
     * handler always confirms it.
     */
    public void showJsAlert(final String url, String message, final JsResult result) {

        if (!((MainActivity) getContext()).isFinishing()) {
            AppUtils.getInstance().dismissDialog(popupDialog);
            popupDialog = AppUtils.getInstance().createAlertDialog(getContext(), message, getContext().getString(R.string.btn_ok), new OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  popupDialog.dismiss();
                                                  result.confirm();
                                                  // An alert raised from a URL containing
                                                  // "/order/orderform.html" while a popup is open also
                                                  // closes the topmost popup. The popup is removed
                                                  // from both the container and the list so they stay
                                                  // in step.
                                                  if (url.contains("/order/orderform.html") && newWebViewList.size() > 0) {
                                                      webViewContainer.removeView(newWebViewList.get(newWebViewList.size() - 1));
                                                      newWebViewList.remove(newWebViewList.size() - 1);
                                                  }
                                              }
                                          });
            popupDialog.show();
        }
    }


    /**
     * The first listener handed to createConfirmDialog cancels the JsResult, so confirm() returns
     * false in the page. The second listener confirms it, so confirm() returns true.
     */
    public void showJsConfirm(String message, final JsResult result) {

        if (!((MainActivity) getContext()).isFinishing()) {
            AppUtils.getInstance().dismissDialog(popupDialog);
            popupDialog = AppUtils.getInstance().createConfirmDialog(getContext(), message,
                                          new OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  popupDialog.dismiss();
                                                  result.cancel();
                                              }
                                          },
                                          new OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  popupDialog.dismiss();
                                                  result.confirm();
                                              }
                                          });
            popupDialog.show();
        }

    }

    /**
     * Picks a dialog from the activity's login mode. Mode "logincheck" gives the select dialog.
     * Mode "autologin" gives the select dialog unless the error code is 200. Any other mode gives
     * the plain error dialog. For example, "autologin" with code 401 leads to the select dialog,
     * and "autologin" with code 200 leads to the error dialog. getLoginMode() must not return
     * null.
     */
    public void showAuthErrorDialog(final CommonErrorCode errorCode) {

        if (!((MainActivity) getContext()).isFinishing()) {
            AppUtils.getInstance().dismissDialog(popupDialog);
            if (!((MainActivity) getContext()).getLoginMode().equals("logincheck")
                && (!((MainActivity) getContext()).getLoginMode().equals("autologin") || errorCode.getCode() == 200)) {

                popupDialog = AppUtils.getInstance().createErrorDialog(getContext(), errorCode.getErrorDetail(),
                                              getContext().getString(R.string.btn_ok),
                                              new OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      presenter.onAuthErrorConfirm();
                                                      popupDialog.dismiss();
                                                      // The login mode is read again when OK is clicked.
                                                      // An "autologin" session that reached this dialog
                                                      // with code 200 therefore goes back to the start
                                                      // URL, while any other mode only reloads the current
                                                      // page.
                                                      if (((MainActivity) getContext()).getLoginMode().equals("logincheck")
                                                          || ((MainActivity) getContext()).getLoginMode().equals("autologin")) {
                                                          loadUrl(presenter.getStartUrl());
                                                      }
                                                      else {
                                                          reloadPage();
                                                      }
                                                  }
                                              });
            }
            else {

                // In the select dialog, the first listener loads the start URL, and the second
                // clears the stored login info before opening the activity's login page.
                popupDialog = AppUtils.getInstance().createSelectDialog(getContext(), getContext().getString(R.string.msg_auth_error), null,
                                              getContext().getString(R.string.btn_cancel),
                                              getContext().getString(R.string.btn_ok),
                                              new OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      popupDialog.dismiss();
                                                      loadUrl(presenter.getStartUrl());

                                                  }
                                              },
                                              new OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      popupDialog.dismiss();
                                                      AppUtils.getInstance().clearLoginInfo(getContext());
                                                      ((MainActivity) getContext()).openLoginPage(((MainActivity) getContext()).getLoginPageUrl());
                                                  }
                                              });
            }
            popupDialog.show();
        }
    }

    public void showCustomTitleDialog(DialogInterface.OnClickListener ok) {
        // Builds a consent dialog whose title is the dialog_title_format string filled with the
        // app name. Deny dismisses it and shows a denial toast, and Allow runs the caller's
        // listener. Because the dialog is cancelable, dismissing it by back or outside touch calls
        // neither button.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
        builder.setCancelable(true);
        RelativeLayout titleLayout;
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        titleLayout = (RelativeLayout) layoutInflater.inflate(R.layout.dialog_custom_title, null);
        ((TextView) titleLayout.findViewById(R.id.tv_dialog_title)).setText(String.format(getContext().getString(R.string.dialog_title_format), getContext().getString(R.string.app_name)));

        builder.setCustomTitle(titleLayout);
        builder.setNegativeButton(R.string.btn_deny, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(getContext(), getContext().getString(R.string.msg_denied), Toast.LENGTH_SHORT).show();
            }
        });
        builder.setPositiveButton(R.string.btn_allow, ok);

        builder.create().show();
    }

    /**
     * Drives the popup's bar when any popup is open and the main bar otherwise. For the main bar,
     * progress 50 shows it at 50, progress 85 only updates the value and schedules a one-second
     * hide, and progress 100 hides it and stops the swipe spinner. The popup bar is made visible
     * on every call below 95, even after a delayed hide was scheduled.
     */
    public void updateProgress(int progress) {

        if (webViewContainer.getChildCount() > 0) {
            if (progress < progressComplete) {
                if (progress >= 70 && !progressHideDelayed) {
                    hideProgressBarDelayed(popupProgressBar);
                }
                popupProgressBar.setVisibility(VISIBLE);
                popupProgressBar.setProgress(progress);
            }
            else {

                popupProgressBar.setVisibility(GONE);

                if (swipeRefresh != null)
                    swipeRefresh.setRefreshing(Boolean.FALSE);
            }
        }
        else {

            if (progress < progressComplete) {
                if (progress >= 70) {
                    if (!progressHideDelayed) {
                        hideProgressBarDelayed(progressBar);
                    }
                }
                else {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(progress);
            }
            else if (progressBar.getVisibility() != View.GONE) {
                progressBar.setVisibility(GONE);
                if (swipeRefresh != null)
                    swipeRefresh.setRefreshing(Boolean.FALSE);
            }
        }

    }

    /**
     * Shows the bar only if the menu is allowed, the bar exists and is not GONE, and the container
     * is currently hidden. The animation grows the height from 0 to bottomBarHeight and fades the
     * alpha from 0 to 1.
     */
    public void showBottomBar() {

        if (!bottomBarVisible)
            return;

        if (shopFrontBottomBar == null
                || shopFrontBottomBar.getVisibility() == GONE
                || bottomBarContainer == null
                || bottomBarContainer.getVisibility() == View.VISIBLE)
            return;

        if (showBottomBarAnimator == null) {
            showBottomBarAnimator = new ValueAnimator();
            showBottomBarAnimator.setDuration(animationDuration);
            showBottomBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The keys "height" and "alpha" must match the PropertyValuesHolder names set
                    // just before start(). A mismatch makes getAnimatedValue return null and the
                    // unboxing cast throw.
                    bottomBarContainer.getLayoutParams().height = (int) animation.getAnimatedValue("height");
                    bottomBarContainer.requestLayout();
                    bottomBarContainer.setAlpha((float) animation.getAnimatedValue("alpha"));
                }
            });
            showBottomBarAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animator) {
                    bottomBarContainer.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(final Animator animation) {

                    bottomBarContainer.setVisibility(VISIBLE);
                    // After the animation the fixed pixel height is replaced by WRAP_CONTENT, so
                    // the bar sizes itself from its content again.
                    bottomBarContainer.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    bottomBarContainer.requestLayout();

                    LayoutParams params = (LayoutParams) swipeRefresh.getLayoutParams();
                    params.bottomMargin = (int) getResources().getDimension(R.dimen.bottom_bar_height);
                    contentWebView.setLayoutParams(params);
                }

                @Override
                public void onAnimationCancel(final Animator animation) {

                }

                @Override
                public void onAnimationRepeat(final Animator animation) {

                }
            });
        }

        // Returns while either animator is running, so a show never interrupts a hide in progress
        // and repeated scroll ends do not restart the animation.
        if (showBottomBarAnimator.isRunning() && showBottomBarAnimator.isStarted())
            return;

        if (hideBottomBarAnimator != null && hideBottomBarAnimator.isRunning() && hideBottomBarAnimator.isStarted())
            return;

        // If no hide has run yet, bottomBarHeight is 0. The height then animates from 0 to 0 and
        // only the fade is visible, before the end listener restores WRAP_CONTENT.
        PropertyValuesHolder p1 = PropertyValuesHolder.ofInt("height", 0, bottomBarHeight);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("alpha", 0, 1);

        showBottomBarAnimator.setValues(p1, p2);
        showBottomBarAnimator.start();

    }

    /**
     * Sets the flag, then posts a one-second hide on the main looper. The flag is cleared when the
     * runnable fires, so updateProgress can schedule another hide after that. The bar is only
     * hidden if it is still showing at that moment.
     */
    public void hideProgressBarDelayed(ProgressBar pb) {
        progressHideDelayed = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                progressHideDelayed = false;
                if (pb != null && pb.getVisibility() != GONE)
                    pb.setVisibility(GONE);
            }
        }, 1000);
    }

    /**
     * Acts only when the presenter says caching is disabled. clearCache(true) also removes the
     * on-disk cache files, not just the in-memory ones.
     */
    public void clearWebViewCache() {
        if (contentWebView != null && !presenter.isCacheEnabled()) {
            contentWebView.clearHistory();
            contentWebView.clearCache(Boolean.TRUE);
        }
    }

    /**
     * Applies the same no-cache cleanup and then destroys only the main WebView. After this call
     * the WebView must not be used again. Popup WebViews are untouched.
     */
    public void destroyWebView() {

        if (contentWebView != null) {
            if (!presenter.isCacheEnabled()) {
                contentWebView.clearHistory();
                contentWebView.clearCache(Boolean.TRUE);
            }
            contentWebView.destroy();
        }
    }

    public void goBackInWebView() {
        contentWebView.goBack();
    }

    public void goForwardInWebView() {
        contentWebView.goForward();
    }

    public void loadUrl(String url) {

        String protocol;
        if (AppSettings.getInstance(getContext()).isHttpsEnabled()) {
            protocol = "https";
        }
        else
            protocol = "http";

        URL parsedUrl = null;
        try {
            parsedUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (parsedUrl != null && (parsedUrl.getProtocol().equals("http") || parsedUrl.getProtocol().equals("https"))) {
            if (protocol.equals(parsedUrl.getProtocol()))
                contentWebView.loadUrl(url);
            else {
                contentWebView.loadUrl(AppUtils.getInstance().replaceProtocol(url, protocol));
            }
        }
        else
            contentWebView.loadUrl(url);
    }

    public void reloadPage() {
        // Runs the reload inside the current page through a javascript: URL. No new URL is loaded,
        // so the address and history entries stay as they are.
        contentWebView.loadUrl("javascript:window.location.reload( true )");
    }

    /**
     * Appends a fixed marker and three bracketed values to the current user agent. For example,
     * ("android", "13", "u1") yields "<previous UA> … [android] [android][13][u1]". Calling it
     * twice appends twice. Popups copy this string when created, so it has to run before
     * createNewWebView to reach them.
     */
    public void appendUserAgent(String iOS_Android, String OSVersion, String deviceUuid) {
        String userAgent = contentWebView.getSettings().getUserAgentString();
        contentWebView.getSettings().setUserAgentString(userAgent + " Cafe24Plus [android] [" + iOS_Android + "][" + OSVersion + "][" + deviceUuid + "]");
    }

    /*
     * WebView settings, WebView에 cookie 전달
     */
    @SuppressLint("JavascriptInterface")
    public void setupWebSettings(MyWebView webView) {

        // Turns on JavaScript, script-opened windows and multiple-window support, so that
        // window.open goes to the chrome client. Zoom is enabled with pinch gestures but without
        // on-screen controls, and wide viewport with overview mode fits desktop-width pages to the
        // screen.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(Boolean.TRUE);
        settings.setJavaScriptCanOpenWindowsAutomatically(Boolean.TRUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setSupportMultipleWindows(Boolean.TRUE);
        settings.setSupportZoom(Boolean.TRUE);
        settings.setBuiltInZoomControls(Boolean.TRUE);
        settings.setDisplayZoomControls(Boolean.FALSE);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(Boolean.TRUE);
        settings.setLoadWithOverviewMode(Boolean.TRUE);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAllowFileAccess(true);

        // The cache branch reads the presenter, so setPresenter must run first. With caching off,
        // DOM storage is also off, so pages cannot use localStorage. With caching on, the app
        // cache path is the context cache directory, created if missing.
        if (!presenter.isCacheEnabled()) {
            settings.setAppCacheEnabled(Boolean.FALSE);
            settings.setDomStorageEnabled(Boolean.FALSE);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        else {

            settings.setAppCacheEnabled(Boolean.TRUE);
            settings.setDomStorageEnabled(Boolean.TRUE);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

            final File cacheDir = getContext().getCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            settings.setAppCachePath(cacheDir.getPath());
        }
        // Media can start without a user gesture, and the text zoom is pinned at 100 so the system
        // font scale does not resize page text.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setTextZoom(100);

        // Compatibility mode lets an https page load some http subresources, such as images, while
        // still blocking the riskier kinds.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // cookie 설정, webview 내에 전달
        AppSettings.getInstance(getContext()).getCookieManager().setAcceptCookie(Boolean.TRUE);
        // Third-party cookies are a per-WebView setting, so this call must be repeated for every
        // WebView that needs them, popups included.
        AppSettings.getInstance(getContext()).getCookieManager().setAcceptThirdPartyCookies(webView, Boolean.TRUE);

        // Registers four inner-class bridge objects under fixed global names that page scripts
        // call as window.<name>. On API 17 and later, only bridge methods annotated
        // @JavascriptInterface are reachable from the page.
        webView.addJavascriptInterface(webView.new KcpPayAppBridge(), "KCPPayApp");
        webView.addJavascriptInterface(webView.new KcpPayPinInfoBridge(), "KCPPayPinInfo");
        webView.addJavascriptInterface(webView.new KcpPayPinRetBridge(), "KCPPayPinRet");
        webView.addJavascriptInterface(webView.new PlusAppBridge(), "PlusAppBridge");

        // The error buttons pick up whatever clickListener holds right now. setOnSingClickListener
        // must be called before this method, or the buttons get a null listener.
        errorFinishButton = findViewById(R.id.tv_error_finish);
        errorFinishButton.setTag("errFinish");
        errorFinishButton.setOnClickListener(clickListener);

        errorRetryButton = findViewById(R.id.tv_error_retry);
        errorRetryButton.setTag("errRetry");
        errorRetryButton.setOnClickListener(clickListener);
    }

    @SuppressLint("JavascriptInterface")
    public void setupWebClients(CustomWebViewClient webViewClient, WebChromeClient webChromeClient) {

        // Settings are applied before the clients are attached, and both have to be in place
        // before the first loadUrl.
        setupWebSettings(contentWebView);
        contentWebView.setWebViewClient(webViewClient);
        contentWebView.setWebChromeClient(webChromeClient);
    }

    public void stopLoading() {
        contentWebView.stopLoading();
    }

    /**
     * In "style" mode the pressed state is what draws an icon as disabled, while other modes tint
     * it with icon_disabled or clear the tint with transparent. For example, with no back history
     * in "style" mode, previousIcon is set pressed and the button stops taking clicks.
     */
    public void updateNavigationButtons(String mode) {
        if (previousButton != null && previousIcon != null) {
            if (contentWebView.canGoBack()) {

                if (mode.equals("style"))
                    previousIcon.setPressed(Boolean.FALSE);
                else
                    previousIcon.setColorFilter(getResources().getColor(android.R.color.transparent));
                previousButton.setEnabled(Boolean.TRUE);
                previousButton.setClickable(Boolean.TRUE);
            }
            else {

                if (mode.equals("style"))
                    previousIcon.setPressed(Boolean.TRUE);
                else
                    previousIcon.setColorFilter(getResources().getColor(R.color.icon_disabled));
                previousButton.setEnabled(Boolean.FALSE);
                previousButton.setClickable(Boolean.FALSE);
            }
        }

        if (nextButton != null && nextIcon != null) {
            if (contentWebView.canGoForward()) {

                if (mode.equals("style"))
                    nextIcon.setPressed(Boolean.FALSE);
                else
                    nextIcon.setColorFilter(getResources().getColor(android.R.color.transparent));
                nextButton.setEnabled(Boolean.TRUE);
                nextButton.setClickable(Boolean.TRUE);
            }
            else {

                if (mode.equals("style"))
                    nextIcon.setPressed(Boolean.TRUE);
                else
                    nextIcon.setColorFilter(getResources().getColor(R.color.icon_disabled));
                nextButton.setEnabled(Boolean.FALSE);
                nextButton.setClickable(Boolean.FALSE);
            }
        }
    }

    /**
     * In "style" mode the drawable is swapped for the theme's stop or refresh icon, and the
     * resource id is stored as the tag so others can read which icon is shown. Other modes signal
     * loading by the pressed state. bottomMenuThemeIndex must be a valid index into getStyles().
     */
    public void updateRefreshIcon(boolean isLoading, String mode) {

        if (refreshIcon == null)
            return;

        if (isLoading) {

            if (mode.equals("style")) {
                BottomMenuStyle.init();
                refreshIcon.setImageResource(BottomMenuStyle.getStyles()[bottomMenuThemeIndex].getStopIconRes());
                BottomMenuStyle.init();
                refreshIcon.setTag(BottomMenuStyle.getStyles()[bottomMenuThemeIndex].getStopIconRes());
            }
            else {
                // stop icon
                refreshIcon.setPressed(Boolean.TRUE);
            }
        }
        else {

            if (mode.equals("style")) {
                BottomMenuStyle.init();
                refreshIcon.setImageResource(BottomMenuStyle.getStyles()[bottomMenuThemeIndex].getRefreshIconRes());
                BottomMenuStyle.init();
                refreshIcon.setTag(BottomMenuStyle.getStyles()[bottomMenuThemeIndex].getRefreshIconRes());
            }
            else {
                // normal icon
                refreshIcon.setPressed(Boolean.FALSE);
            }
        }
    }

    /*
     *  커스텀 메뉴바 설정
     **/
    public void setupBottomBar(String mode, String theme) {

        // For "style" mode, the theme name is turned into a style index. An unknown name throws
        // IllegalArgumentException and falls back to index 0. Each menu button's icon is its first
        // child, and previous and next start pressed, which draws them as disabled until history
        // exists.
        bottomBarContainer = findViewById(R.id.bottom_bar_container);
        try {

            if (mode != null && mode.equals("style")) {
                bottomMenuThemeIndex = BottomMenuTheme.valueOf(theme).getIndex();
                shopFrontBottomBar = new ShopFrontBottomBar(getContext(), bottomMenuThemeIndex);
            }
            else {
                shopFrontBottomBar = new ShopFrontBottomBar(getContext(), 0);
            }
        } catch (IllegalArgumentException e) {
            shopFrontBottomBar = new ShopFrontBottomBar(getContext(), 0);
        }

        bottomBarContainer.addView(shopFrontBottomBar);

        refreshButton = shopFrontBottomBar.getMenuButton("REFRESH");
        previousButton = shopFrontBottomBar.getMenuButton("PREVIOUS");
        nextButton = shopFrontBottomBar.getMenuButton("NEXT");

        if (refreshButton != null)
            refreshIcon = (ImageView) refreshButton.getChildAt(0);
        if (previousButton != null) {
            previousIcon = (ImageView) previousButton.getChildAt(0);
            if (previousIcon != null) {
                previousIcon.setPressed(Boolean.TRUE);
            }
        }
        if (nextButton != null) {
            nextIcon = (ImageView) nextButton.getChildAt(0);
            if (nextIcon != null) {
                nextIcon.setPressed(Boolean.TRUE);
            }
        }

        // Outside "style" mode, the refresh button's click listener is removed and this class's
        // onTouch handles the press. In "style" mode any touch listener is cleared.
        if (refreshButton != null) {
            if (mode != null && mode.equals("style")) {
                refreshButton.setOnTouchListener(null);
            }
            else {
                refreshButton.setOnClickListener(null);
                refreshButton.setOnTouchListener(this);
            }
        }

        errorFinishButton = findViewById(R.id.tv_error_finish);
        errorFinishButton.setTag("errFinish");
        errorFinishButton.setOnClickListener(clickListener);

        errorRetryButton = findViewById(R.id.tv_error_retry);
        errorRetryButton.setTag("errRetry");
        errorRetryButton.setOnClickListener(clickListener);

    }

    public int getBottomMenuThemeIndex() {
        return bottomMenuThemeIndex;
    }

    public ShopFrontBottomBar getCafe24ShopFrontBottomBar() {
        return shopFrontBottomBar;
    }


    public View getConsoleLogView() {
        return consoleLogView;
    }

    public TextView getConsoleTextview() {
        return consoleTextView;
    }

    /**
     * Returns the live buffer, so callers that append or clear it change what the console shows on
     * the next redraw.
     */
    public StringBuffer getConsolelogbuffer() {
        return consoleLogBuffer;
    }

    public MyWebView getContentWebView() {
        return contentWebView;
    }

    public ImageView getRefreshIcon() {
        return refreshIcon;
    }

    /**
     * Returns the live list, so external changes must be mirrored in webViewContainer to keep back
     * handling correct.
     */
    public ArrayList<View> getNewWebViewList() {
        return newWebViewList;
    }

    public TextView getPopupTitleCurrentUrl() {
        return popupTitleCurrentUrl;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public FrameLayout getWebViewContainer() {
        return webViewContainer;
    }

    public FrameLayout getWebViewErrorContainer() {
        return webViewErrorContainer;
    }

    /**
     * 디바이스 백 버튼 이벤트를 처리
     *
     * @return boolean [ true : 백 버튼 이벤트 처리가 되었을 경우, false : 그렇지 않을 경우 ]
     */
    public boolean handleBackPressed() {

        // With a popup open, the WebView is found by walking the popup layout: child 0, then its
        // child 1, then that child's child 0. Changing the view_popup_webview layout breaks these
        // casts. The popup navigates back if it can, and otherwise it is closed. The method
        // returns true in both cases, and returns false only when neither a popup nor the main
        // page can go back, leaving the activity to handle the key.
        if (webViewContainer.getChildCount() > 0) {
            View view = newWebViewList.get(newWebViewList.size() - 1);
            RelativeLayout childLayout = (RelativeLayout) ((RelativeLayout) view).getChildAt(0);
            MyWebView newWebView = null;
            if (childLayout != null) {
                childLayout = (RelativeLayout) childLayout.getChildAt(1);
                if (childLayout != null) {
                    newWebView = (MyWebView) childLayout.getChildAt(0);
                }
            }
            if (newWebView != null && newWebView.canGoBack()) {
                newWebView.goBack();
            }
            else {
                webViewContainer.removeView(view);
                newWebViewList.remove(view);
            }
            return true;
        }
        else if (contentWebView.canGoBack()) {
            contentWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * An unparsable or null color string falls back to black. Scrolling down from 0 to 10 tints
     * the bar and pushes the content down by the status bar height. Scrolling from 10 up to 5
     * changes nothing. Reaching 0 reverses both. statusBarTinted keeps each transition from
     * replaying on every scroll step.
     */
    public void updateStatusBarColor(int scrollY, int oldScrollY, String statusBarColor) {

        int color;
        try {
            color = Color.parseColor(statusBarColor);
        } catch (Exception e) {
            color = Color.parseColor("#000000");
        }
        if (scrollY > oldScrollY && scrollY >= 1) {
            if (!statusBarTinted) {
                statusBarTinted = Boolean.TRUE;

                int marginTop = AppUtils.getInstance().getStatusBarHeight(getContext());
                animateContentTopMargin( 0, marginTop);
                animateStatusBarColor( getContext().getResources().getColor(android.R.color.transparent), color);
            }
        }
        else if (scrollY < 1) {
            if (statusBarTinted) {
                statusBarTinted = Boolean.FALSE;

                animateStatusBarColor( color, getContext().getResources().getColor(android.R.color.transparent));
                int marginTop = AppUtils.getInstance().getStatusBarHeight(getContext());
                animateContentTopMargin( marginTop, 0);
            }
        }
    }

    /**
     * Removes the topmost popup from both the container and the list. It is a no-op when none is
     * open, and the popup WebView is not destroyed here.
     */
    public void closeNewWebView() {
        if (webViewContainer.getChildCount() > 0) {
            View view = newWebViewList.get(newWebViewList.size() - 1);
            webViewContainer.removeView(view);
            newWebViewList.remove(view);
        }
    }

    public void evaluateJavascript(String javascript) {

        // An empty script is skipped. The null callback means any value the script returns is
        // discarded.
        if (Objects.equals(javascript, "")) {
            return;
        }
        contentWebView.evaluateJavascript(javascript, null);
    }

    /**
     * Runs only when the bar exists and both the bar and its container are showing. Each frame
     * zeroes the content's bottom margin, then shrinks the container's height and alpha toward 0.
     * At the end the container is set to GONE.
     */
    public void hideBottomBar() {

        if (shopFrontBottomBar == null
                || shopFrontBottomBar.getVisibility() == GONE
                || bottomBarContainer == null
                || bottomBarContainer.getVisibility() == GONE)
            return;

        if (hideBottomBarAnimator == null) {
            hideBottomBarAnimator = new ValueAnimator();
            hideBottomBarAnimator.setDuration(animationDuration);
            hideBottomBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LayoutParams params = (LayoutParams) swipeRefresh.getLayoutParams();
                    params.bottomMargin = 0;
                    contentWebView.setLayoutParams(params);
                    bottomBarContainer.getLayoutParams().height = (int) animation.getAnimatedValue("height");
                    bottomBarContainer.requestLayout();
                    bottomBarContainer.setAlpha((float) animation.getAnimatedValue("alpha"));
                }
            });
            hideBottomBarAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animator) {
                    bottomBarContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(final Animator animation) {

                    LayoutParams params = (LayoutParams) swipeRefresh.getLayoutParams();
                    params.bottomMargin = 0;
                    contentWebView.setLayoutParams(params);
                    bottomBarContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(final Animator animation) {

                }

                @Override
                public void onAnimationRepeat(final Animator animation) {

                }
            });
        }

        // Like showBottomBar, this returns while either animator is running, so the two animations
        // never overlap.
        if (hideBottomBarAnimator.isRunning() && hideBottomBarAnimator.isStarted())
            return;

        if (showBottomBarAnimator != null && showBottomBarAnimator.isRunning() && showBottomBarAnimator.isStarted())
            return;

        // The assignment inside the argument records the current measured height in
        // bottomBarHeight before animating down from it, which gives showBottomBar its target
        // height.
        PropertyValuesHolder p1 = PropertyValuesHolder.ofInt("height", bottomBarHeight = bottomBarContainer.getMeasuredHeight(), 0);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        hideBottomBarAnimator.setValues(p1, p2);
        hideBottomBarAnimator.start();
    }

    public void initViews() {

        // Inflates view_webview as children of this layout, so the findViewById calls below search
        // this view's own tree. The error container starts hidden until showErrorView reveals it.
        inflate(getContext(), R.layout.view_webview, this);
        webViewContainer = findViewById(R.id.webview_container);
        webViewErrorContainer = findViewById(R.id.webview_error_container);
        webViewErrorContainer.setVisibility(GONE);
        // 메인 화면 웹뷰
        contentWebView = findViewById(R.id.content_webview);
        progressBar = findViewById(R.id.progress_bar);
        /* 메인 화면 위에 팝업 형태 웹뷰를 추가할 수 있도록
        addView 형태로 처리하기 위해 List로 구현
         */
        newWebViewList = new ArrayList<>();

        // Inflated without a parent because it is later attached directly to the WindowManager as
        // an overlay, not placed in this layout.
        consoleLogView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_console_log, null);

        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.swipe_refresh_color);
        // A pull gesture reloads through reloadPage. updateProgress stops the spinner once a load
        // reaches completion.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadPage();
            }
        });
    }

    /**
     * 팝업 형태의 새 웹뷰를 생성해 메인 웹뷰 위에 추가한다.
     */
    public MyWebView createNewWebView() {

        // Each call inflates a new popup frame, puts a fresh MyWebView in popup_webview_layout,
        // and stacks the frame on top of earlier popups. Only the user agent is copied from the
        // main WebView, and no other settings or clients are applied here. The popup's close
        // button always closes whatever popup is topmost when it is pressed.
        View newWebViewContainer = LayoutInflater.from(getContext()).inflate(R.layout.view_popup_webview, null);
        MyWebView newWebView = new MyWebView(contentWebView.getContext());
        newWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout layout = newWebViewContainer.findViewById(R.id.popup_webview_layout);
        newWebView.getSettings().setUserAgentString(getContentWebView().getSettings().getUserAgentString());
        layout.addView(newWebView);

        // 팝업 웹뷰 닫기
        ImageView popupCancel = newWebViewContainer.findViewById(R.id.iv_popup_close);
        popupTitleCurrentUrl = newWebViewContainer.findViewById(R.id.tv_popup_title_url);
        popupCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeNewWebView();
            }
        });
        // 메인 화면 위에 팝업 형태 웹뷰를 추가할 수 있도록 addView 처리
        webViewContainer.addView(newWebViewContainer);
        // 팝업 웹뷰 list 에 추가
        newWebViewList.add(newWebViewContainer);
        // 팝업 웹뷰 로딩 표시
        popupProgressBar = newWebViewContainer.findViewById(R.id.popup_progress_bar);

        // With a translucent status bar, the popup root is padded by the status bar height so its
        // header is not drawn under it, and the popup's progress bar moves to the bottom edge.
        if( AppSettings.getInstance(getContext()).isStatusBarTranslucent()) {
            newWebViewContainer.findViewById(R.id.popup_root_layout).setPadding(0, AppUtils.getInstance().getStatusBarHeight(getContext()), 0, 0);
            setProgressBarAlignment(popupProgressBar, RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        return newWebView;
    }

    /**
     * The toast is shown even if the console was never attached. Removing a view that is not
     * attached makes WindowManager throw, and that exception is ignored here.
     */
    public void hideDebugConsole() {
        Toast.makeText(getContext(), "webview debug mode off", Toast.LENGTH_SHORT).show();
        WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (consoleLogView != null) {
            try {
                mWindowManager.removeView(consoleLogView);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only ACTION_UP on a view whose tag contains "REFRESH" is handled. The tag must be a
        // non-null String or the cast and call fail. Returning true consumes the release, so no
        // click is dispatched afterwards.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (((String) v.getTag()).contains("REFRESH")) {
                // In debug mode the refresh button clears the console log instead of reloading the
                // page.
                if (((MainActivity) getContext()).getPreferences().isDebugMode()) {
                    getConsolelogbuffer().setLength(0);
                    setConsoleTextview("");
                    return Boolean.TRUE;
                }

                // While a load is in progress the button stops it. Otherwise the icon is set
                // pressed, which is the loading look, and the page reloads.
                if (presenter.getLoadingState().isLoading()) {
                    contentWebView.stopLoading();
                }
                else {
                    if (refreshIcon != null)
                        refreshIcon.setPressed(Boolean.TRUE);
                    reloadPage();
                }
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    public void showDebugConsole() {

        Toast.makeText(getContext(), "webview debug mode on", Toast.LENGTH_SHORT).show();

        int type;

        // Before Android O a system-level window type is used, and from O onward the overlay type
        // is required. Either way, adding the window needs the draw-over-other-apps permission, or
        // WindowManager rejects it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        else {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                                                                           WindowManager.LayoutParams.MATCH_PARENT,
                                                                           type,
                                                                           2045,
                                                                           PixelFormat.TRANSLUCENT);
        WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        consoleTextView = getConsoleLogView().findViewById(R.id.tv_console_log);
        consoleTextView.setMovementMethod(new ScrollingMovementMethod());
        final ScrollView scrollView = consoleLogView.findViewById(R.id.console_scroll_view);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
        // The scroll to the bottom is posted so it runs after layout, when the content height is
        // known.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        mWindowManager.addView(consoleLogView, params);

        // Text logged before the console opened is rendered by passing null, which redraws the
        // buffer without appending anything.
        if (consoleLogBuffer.toString().length() > 0)
            setConsoleTextview(null);
    }

    /**
     * Only sets the disabled look when there is no history. It never clears it, which is left to
     * updateNavigationButtons.
     */
    public void updateNavigationIconState() {
        if (previousIcon != null && contentWebView != null && !contentWebView.canGoBack())
            previousIcon.setPressed(true);
        if (nextIcon != null && contentWebView != null && !contentWebView.canGoForward())
            nextIcon.setPressed(true);
    }

    public void setupScrollListeners() {

        // The scroll callback only records the direction and adjusts the status bar and refresh
        // state. The bar itself moves when the finger lifts.
        contentWebView.setOnScrollChangedCallback(new MyWebView.OnScrollChangedCallback() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {

                // 사용자 설치 메뉴바 사용 여부 체크
                // 메뉴바 미 설치
                if (!AppSettings.getInstance(getContext()).isBottomMenuEnabled()) {
                    // With the bottom menu disabled, the direction is forced to hide. With the
                    // menu enabled but auto-hide off, the direction is left unchanged.
                    scrollDirection = 1;
                }
                // 설치 메뉴바 보이기/감추기 설정 적용
                else {
                    if (AppSettings.getInstance(getContext()).isBottomMenuAutoHide()) {
                        if (y > oldY)
                            scrollDirection = 1; // down
                        else
                            scrollDirection = 0; // up
                    }
                }

                // The tint and top margin follow scrolling only when the status bar is
                // translucent, while the swipe-refresh enable state is updated on every scroll.
                if (AppSettings.getInstance(getContext()).isStatusBarTranslucent()) {
                    String statusBarColor = AppSettings.getInstance(getContext()).getStatusBarColor();
                    updateStatusBarColor(y, oldY, statusBarColor);
                }
                updateSwipeRefreshEnabled(y, oldY);
            }
        });

        contentWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 사용자 설치 메뉴바 사용 여부 체크
                // 메뉴바 미 설치
                if (!AppSettings.getInstance(getContext()).isBottomMenuEnabled()) {
                    // With the bottom menu disabled, any touch event, not just a release, calls
                    // hideBottomBar. That call returns early once the container is already GONE.
                    hideBottomBar();
                }
                // 설치 메뉴바 보이기/감추기 설정 적용
                else {
                    if (event.getAction() == MotionEvent.ACTION_UP && AppSettings.getInstance(getContext()).isBottomMenuAutoHide()) {
                        if (scrollDirection == 1) {
                            hideBottomBar();
                        }
                        else {
                            showBottomBar();
                        }
                    }
                }
                // Returning false leaves the touch unconsumed, so the WebView still scrolls,
                // clicks and zooms normally.
                return Boolean.FALSE;
            }
        });
    }

    public void loadRecentItemIcon(String src, final String theme) {

        if (recentItemIcon == null) {
            // The icon is looked up once and cached. If the bar has no recently-viewed button, the
            // null button makes getChildAt throw, the exception is swallowed, and no image is
            // loaded.
            try {
                LinearLayout button = shopFrontBottomBar.getMenuButton("RECENTLY_VIEWED_ITEMS");
                recentItemIcon = (ImageView) button.getChildAt(0);
            } catch (Exception ex) {

            }
        }

        if (recentItemIcon != null) {
            MyGlideModule.loadBitmap(getContext(), src, null, null, new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    if (bitmap != null) {
                        StateListDrawable drawable = new StateListDrawable();
                        // A negative attribute means that state must be absent. So the first entry
                        // matches neither pressed nor focused, and pressed or focused pick the
                        // later entries, all drawing the same bitmap.
                        drawable.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_focused}, new BitmapDrawable(getResources(), bitmap));
                        drawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(getResources(), bitmap));
                        drawable.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(getResources(), bitmap));
                        // A "white" theme, compared case-insensitively, gets the white frame, and
                        // any other non-null theme gets the dark frame, each with a 3-pixel inset.
                        // A null theme removes both the frame and the padding.
                        if(theme != null) {
                            Drawable d;
                            if(theme.equalsIgnoreCase("white"))
                                d = getResources().getDrawable(R.drawable.bg_recent_item_white);
                            else
                                d = getResources().getDrawable(R.drawable.bg_recent_item_dark);
                            recentItemIcon.setBackground(d);
                            recentItemIcon.setPadding(3, 3, 3, 3);
                        }
                        else {
                            recentItemIcon.setBackground(null);
                            recentItemIcon.setPadding(0, 0,0, 0);
                        }
                        // The Glide callback can arrive after the activity started finishing, so
                        // the image is applied only while it is still alive.
                        if (!((Activity) getContext()).isFinishing())
                            recentItemIcon.setImageDrawable(drawable);
                    }
                }
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }
    }

    /*  푸시 알림 개수를 하단 메뉴에 표시한다.
     *  알림 버튼이 없으면 설정 버튼에 표시만 한다.
     */
    public void setBottomMenuPushIcon(int pushCount) {

        // The badge is inflated once and found again later by its push_badge_layout id. It goes on
        // the NOTIFICATION button with a numeric count when that button exists, and otherwise on
        // SETTINGS with only a dot. For example, 3 with a notification button shows "3". Requires
        // setupBottomBar to have created the bar.
        if (pushCount > 0) {
            boolean hasNotificationButton = shopFrontBottomBar.getMenuButton("NOTIFICATION") != null;

            if (findViewById(R.id.push_badge_layout) == null) {
                View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_push_badge, null);
                view.setMinimumHeight((int) AppUtils.getInstance().dpToPx(40.0F, getContext()));
                if (hasNotificationButton) {
                    shopFrontBottomBar.getMenuButton("NOTIFICATION").addView(view);
                    view.findViewById(R.id.tv_push_count).setVisibility(View.VISIBLE);
                }
                else {
                    shopFrontBottomBar.getMenuButton("SETTINGS").addView(view);
                    view.findViewById(R.id.iv_push_dot).setVisibility(View.VISIBLE);
                }
            }
            if (hasNotificationButton) {
                findViewById(R.id.tv_push_count).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_push_count)).setText(String.valueOf(pushCount));
            }
            else {
                findViewById(R.id.iv_push_dot).setVisibility(View.VISIBLE);
            }
        }
        else {
            // A count of zero or less hides both the number and the dot but keeps the badge view
            // for reuse.
            if (findViewById(R.id.push_badge_layout) != null) {
                findViewById(R.id.tv_push_count).setVisibility(GONE);
                findViewById(R.id.iv_push_dot).setVisibility(GONE);
            }
        }
    }

    public void setBottomTabMenuBarVisibility(boolean visibilty) {

        // Passing false hides the bar and zeroes the progress bar margins at once. Passing true
        // only re-allows later showBottomBar calls and shows nothing by itself.
        this.bottomBarVisible = visibilty;

        if(!bottomBarVisible) {

            hideBottomBar();

            if( progressBar != null ) {
                LayoutParams params = (LayoutParams) progressBar.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                progressBar.setLayoutParams(params);
            }
        }
    }

    public void setConsoleTextview(String text) {
        // If the console was never shown, a log line switches debug mode off and tears the overlay
        // down instead of buffering it.
        if (this.consoleTextView == null) {
            ((MainActivity) getContext()).getPreferences().setDebugMode(Boolean.FALSE);
            hideDebugConsole();
            return;
        }
        try {
            if (text != null) {
                // Lines arrive URL-encoded and are decoded as UTF-8, so "a%20b+c" is appended as
                // "a b c" followed by a newline. The whole buffer is then redrawn.
                String message = URLDecoder.decode(text, "utf-8");
                consoleLogBuffer.append(message).append("\n");
            }
            this.consoleTextView.setText(consoleLogBuffer.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnSingClickListener(OnSingleClickListener onClickListener) {
        // Must run before setupWebSettings or setupBottomBar, which hand this listener to the
        // error buttons.
        clickListener = onClickListener;
    }

    @Override
    public void setPresenter(Object presenter) {
        // The cast makes overload resolution pick setPresenter(WebViewPresenter), so this does not
        // call itself. Any other presenter type throws ClassCastException.
        this.setPresenter((WebViewPresenter) presenter);
    }

    public void setSwipeRefreshLayoutRefreshing(Boolean isLoading) {
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(isLoading);
    }

    public void animateStatusBarColor( int startColor, int endColor) {

        // Each call starts its own animator and does not stop one already running. ArgbEvaluator
        // blends each color channel separately. Requires the context to be an Activity.
        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(startColor, endColor);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ((Activity) getContext()).getWindow().setStatusBarColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnimation.setDuration(animationDuration);
        colorAnimation.start();
    }

    public void updateSwipeRefreshEnabled(int scrollY, int oldScrollY) {

        // Pull-to-refresh is turned off as soon as the page scrolls down and back on only at the
        // very top. Scrolling up in mid-page, for example from 300 to 200, leaves it off.
        if (scrollY > oldScrollY && scrollY >= 1) {
            swipeRefresh.setEnabled(false);
        }
        else if (scrollY < 1) {
            swipeRefresh.setEnabled(true);
        }
    }

    /**
     * 파라매터에 따라 화면 상단또는 하단에 노출된다.
     */
    public void setProgressBarAlignment( ProgressBar progressBar, int alignWithParent) {

        // Adds the given rule, such as ALIGN_PARENT_BOTTOM, on top of the bar's existing rules.
        // The unqualified LayoutParams is RelativeLayout's, so the bar must sit directly in a
        // RelativeLayout.
        if( progressBar == null ) return;
        LayoutParams layoutParams = (LayoutParams) progressBar.getLayoutParams();
        layoutParams.getRules();
        layoutParams.alignWithParent = true;
        layoutParams.addRule(alignWithParent, RelativeLayout.TRUE);
        progressBar.setLayoutParams(layoutParams);
    }

    /**
     * SwipeRefreshLayout의 상단 margin 값을 애니메이션으로 조정한다.
     */
    public void animateContentTopMargin(int start, int end) {


        // Animates the top margin over 200 ms, for example from 0 to the status bar height. On
        // each frame the bottom margin is reset to the bar height when the bottom menu is enabled
        // and to 0 otherwise.
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setIntValues(start, end);
        valueAnimator.setEvaluator(new IntEvaluator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                LayoutParams lp = (LayoutParams) swipeRefresh.getLayoutParams();
                if(AppSettings.getInstance(getContext()).isBottomMenuEnabled()) {
                    lp.setMargins(0, (Integer) animator.getAnimatedValue(), 0, (int) getResources().getDimension(R.dimen.bottom_bar_height));
                }
                else {
                    lp.setMargins(0, (Integer) animator.getAnimatedValue(), 0, 0);
                }
                contentWebView.setLayoutParams(lp);
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    public void showPopup( final PopupData popupData, String url) {

        // The first listener closes the popup and reports its id to the presenter. The second
        // closes it and advances to the next popup unless the presenter has already handled one.
        // The third follows the popup's link.
        popup = new PopupDialog(getContext(), false);
        popup.setPopupData(popupData);
        popup.setClickListeners(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.dismiss();
                        presenter.onPopupClose(popupData.getPopupId());
                    }
                },
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.dismiss();
                        if( !presenter.isPopupHandled() ) {
                            presenter.showNextPopup();
                        }
                    }
                }, new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // A tap on a popup without an enabled link does nothing, and the popup
                            // stays open.
                            if(!popupData.isLinkEnabled()) return;

                            popup.dismiss();
                            String loadUrl = null;
                            // WEB_LINK and unknown link types load the link URL. APP_COUPON_BOX
                            // opens SettingActivity for a result instead. Whenever no link URL
                            // results, as in the coupon case or a null link, the fallback url
                            // passed to showPopup is loaded.
                            if(popupData.getLinkType().equals("WEB_LINK")) {
                                loadUrl = popupData.getLinkUrl();
                            }
                            else if(popupData.getLinkType().equals("APP_COUPON_BOX")) {
                                Intent intent = new Intent(getContext(), SettingActivity.class);
                                intent.putExtra("CALL_TO_FROM", "POPUP");
                                intent.putExtra("LINK_TYPE", popupData.getLinkType());
                                ((MainActivity) getContext()).startActivityForResult(intent, MainBaseActivity.REQUEST_SETTINGS);
                            }
                            else {
                                loadUrl = popupData.getLinkUrl();
                            }

                            if( loadUrl != null ) {
                                loadUrl(loadUrl);
                            }
                            else {
                                loadUrl(url);
                            }
                        }
                });
        popup.show();
    }

    /**
     * Shows a single-button dialog that dismisses itself and then forwards the clicked view to the
     * caller's listener. It replaces any dialog held in popupDialog.
     */
    public void showConfirmDialog(String msg, final OnSingleClickListener listener) {

        if (!((MainActivity) getContext()).isFinishing()) {
            AppUtils.getInstance().dismissDialog(popupDialog);
            popupDialog = AppUtils.getInstance().createAlertDialog(getContext(), msg, getContext().getString(R.string.btn_ok),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupDialog.dismiss();
                            listener.onClick(v);
                        }
                    });
            popupDialog.show();
        }
    }

    /**
     * Uses its own noticeDialog field, so a notice can stay up alongside a popupDialog. Its OK
     * button continues the popup sequence unless the presenter reports it handled.
     */
    public void showNoticeDialog(PopupData noticePopup) {

        if (!((MainActivity) getContext()).isFinishing()) {
            AppUtils.getInstance().dismissDialog(noticeDialog);
            noticeDialog = AppUtils.getInstance().createNoticeDialog(getContext(), noticePopup.getTitle(), noticePopup.getContent(), getContext().getString(R.string.btn_ok),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            noticeDialog.dismiss();
                            if( !presenter.isPopupHandled() ) {
                                presenter.showNextPopup();
                            }
                        }
            });
            noticeDialog.show();
        }
    }

    public void setPresenter(WebViewPresenter presenter) {
        this.presenter = presenter;
    }
}
