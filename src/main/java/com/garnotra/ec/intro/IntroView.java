/*
 * Hosts the intro screen's layout and turns presenter requests into dialogs, a loading bar and the
 * logo image. Each show method first returns early if the hosting IntroActivity is finishing. It
 * then dismisses whatever the shared dialog field holds and stores the new dialog there. Click
 * handlers read dialog and presenter when clicked, not when built, so setPresenter must run before
 * any button is pressed or loadLogoImage is called. Most buttons end by finishing the activity,
 * and IntroActivity.finish also marks AppState inactive.
 */
package com.garnotra.ec.intro;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.shop.core.Drawables;
import app.shop.core.Ids;
import app.shop.core.Layouts;
import app.shop.core.Strings;
import app.shop.core.widget.CustomDialog;

import com.bumptech.glide.request.RequestOptions;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.ContextUtils;
import com.garnotra.ec.utils.MyGlideModule;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.Locale;

public class IntroView extends RelativeLayout implements IntroViewContract {

    /**
     * Request code for opening the system security settings. IntroActivity.onActivityResult checks
     * for this same value through getSecurityRequestCode().
     */
    private final int requestCode = 1;
    /**
     * The constructor's context, the same object getContext() returns. Every cast to IntroActivity
     * here assumes the view lives inside that activity.
     */
    private Context context;
    /**
     * The one dialog this view currently tracks. Each show method dismisses it before overwriting
     * it, and each click handler dismisses whatever it holds at click time.
     */
    private CustomDialog dialog;
    /**
     * Set only through setPresenter, so it is null from construction until then.
     */
    private IntroPresenterContract presenter;
    /**
     * Found in inflateViews during construction, so showLoading and hideLoading work even before a
     * presenter is set.
     */
    private RelativeLayout introLoadingBar;

    /**
     * View init and add view.
     */
    public IntroView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // Inflating here means child views such as the loading bar exist before any other method
        // can touch them.
        this.inflateViews();
    }

    /**
     * Set click listener.
     *
     * @param listener listener for single click.
     */
    @Override
    public void setOnSingClickListener(final OnSingleClickListener listener) {

    }

    /**
     * show language select dialog.
     */
    @Override
    public void showLanguageDialog(final Locale locale) {
        // Skips building a dialog on an activity that is already closing.
        if (((IntroActivity) context).isFinishing()) {
            return;
        }

        // Dismisses the previous dialog first, since assigning the new one would otherwise drop
        // the only reference to a dialog still on screen.
        AppUtils.getInstance().dismissDialog(dialog);
        dialog = AppUtils.getInstance().createAlignedDialog(context, this.getContext().getString(Strings.locale_dialog_message),
                Gravity.LEFT,
                this.getContext().getString(Strings.button_ok),
                new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();
                        // Stores language and country before applyLocale, so the apply step uses
                        // the locale passed to this call; for example, a Locale of fr_CA passes
                        // "fr" and "CA".
                        presenter.setLocale(locale.getLanguage(), locale.getCountry());
                        presenter.applyLocale();
                    }
                });
        dialog.show();
    }

    /**
     * show retry dialog.
     *
     * @param msg message of retry dialog.
     * @param type dialog type, 2 retries the request
     */
    @Override
    public void showRetryDialog(final String msg, final int type) {
        if (((IntroActivity) context).isFinishing()) {
            return;
        }

        AppUtils.getInstance().dismissDialog(dialog);
        dialog = AppUtils.getInstance().createRetryDialog(context,
                msg,
                null,
                this.getContext().getString(Strings.button_cancel),
                this.getContext().getString(Strings.button_retry),
                new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();

                        // Type 2 marks the presenter as retrying and asks it to retry; any other
                        // type just finishes the activity.
                        if (type == 2) {
                            presenter.setRetrying(true);
                            presenter.retry();
                        } else {
                            ((IntroActivity) context).finish();
                        }
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();
                        // For type 2 only the retrying flag is set and no retry call is made;
                        // settings open and the activity finishes for every type.
                        if (type == 2) {
                            presenter.setRetrying(true);
                        }
                        AppUtils.getInstance().openSettings(context);
                        ((IntroActivity) context).finish();
                    }
                });
        dialog.show();
    }

    /**
     * show activity finish dialog
     */
    @Override
    public void showExitDialog() {
        if (((IntroActivity) this.getContext()).isFinishing()) {
            return;
        }

        AppUtils.getInstance().dismissDialog(dialog);
        dialog = AppUtils.getInstance().createNoticeDialog(this.getContext(),
                this.getContext().getString(Strings.exit_message),
                this.getContext().getString(Strings.button_exit),
                new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();
                        // Moves the whole task behind other apps before this activity finishes.
                        ContextUtils.getActivity(IntroView.this).moveTaskToBack(true);
                        ContextUtils.getActivity(IntroView.this)
                                .finish();
                    }
                });
        dialog.show();
    }

    /**
     * show close dialog.
     */
    @Override
    public void showCloseDialog() {
        if (((IntroActivity) this.getContext()).isFinishing()) {
            return;
        }

        AppUtils.getInstance().dismissDialog(dialog);
        // A single handler, which dismisses the dialog and finishes the activity.
        dialog = AppUtils.getInstance().createCloseDialog(context, new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                ((IntroActivity) getContext()).finish();
            }
        });
        dialog.show();
    }

    /**
     * show message dialog and need press ok button.
     *
     * @param message message to show on dialog.
     */
    @Override
    public void showMessageDialog(final String message) {
        if (((IntroActivity) context).isFinishing()) {
            return;
        }

        AppUtils.getInstance().dismissDialog(dialog);
        dialog = AppUtils.getInstance().createMessageDialog(context, message, this.getContext().getString(Strings.button_ok),
                new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        presenter.onMessageConfirmed();
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * show start dialog.
     */
    @Override
    public void showStartDialog() {
        if (((IntroActivity) this.getContext()).isFinishing()) {
            return;
        }

        AppUtils.getInstance().dismissDialog(dialog);
        // Same message and left alignment as the language dialog, but the OK handler sets no
        // locale and only applies the one the presenter already holds.
        dialog = AppUtils.getInstance().createAlignedDialog(context, context.getString(Strings.locale_dialog_message), Gravity.LEFT,
                context.getString(Strings.button_ok),
                new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();
                        presenter.applyLocale();
                    }
                });
        dialog.show();
    }

    /**
     * show loading view.
     */
    @Override
    public void showLoading() {
        introLoadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * inflate views.
     */
    public void inflateViews() {
        // View.inflate with this as root attaches the layout's children directly to this
        // RelativeLayout.
        this.inflate(this.getContext(), Layouts.view_intro, this);
        introLoadingBar = this.findViewById(Ids.intro_loading_bar);
    }

    /**
     * hide loading view.
     */
    @Override
    public void hideLoading() {
        // GONE rather than INVISIBLE, so the hidden bar also stops taking layout space.
        introLoadingBar.setVisibility(View.GONE);
    }

    /**
     * get alert dialog instance.
     *
     * @return dialog instance
     */
    public CustomDialog getDialog() {
        // Returns the dialog shown last, which may already be dismissed. It is null before any
        // dialog and after either agreement button.
        return dialog;
    }

    /**
     * get loading bar view instance.
     *
     * @return instance of RelativeLayout
     */
    public RelativeLayout getIntroLoadingBar() {
        return introLoadingBar;
    }

    public int getSecurityRequestCode() {
        // IntroActivity.onActivityResult compares against this value to recognise the return from
        // the settings screen launched below.
        return requestCode;
    }

    /**
     * show security settings dialog.
     */
    @Override
    public void showSecuritySettingsDialog() {
        if (((IntroActivity) this.getContext()).isFinishing()) {
            return;
        }

        AppUtils.getInstance().dismissDialog(dialog);
        dialog = AppUtils.getInstance().createNoticeDialog(this.getContext(),
                this.getContext().getString(Strings.security_settings_message),
                this.getContext().getString(Strings.button_ok),
                new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();
                        // Launching through the activity with the request code sends the result to
                        // IntroActivity.onActivityResult. That method finishes if AppUtils reports
                        // the device unsafe, and otherwise rechecks security if the presenter has
                        // not checked it yet.
                        final Intent i = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        ContextUtils.getActivity(IntroView.this)
                                .startActivityForResult(i, getSecurityRequestCode());
                    }
                });
        dialog.show();
    }

    /**
     * show agreement dialog.
     */
    @Override
    public void showAgreementDialog() {
        if (((IntroActivity) this.getContext()).isFinishing()) {
            return;
        }

        AppUtils.getInstance().dismissDialog(dialog);
        dialog = AppUtils.getInstance().createTitledDialog(this.getContext(),
                this.getContext().getString(Strings.agreement_title),
                this.getContext().getString(Strings.agreement_message),
                null,
                this.getContext().getString(Strings.button_cancel),
                this.getContext().getString(Strings.button_ok),
                new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Records refusal. Both handlers clear the dialog field and set the flag
                        // before calling onAgreementChecked, so the presenter always reads the
                        // flag for this choice.
                        presenter.setAgreed(false);
                        dialog.dismiss();
                        dialog = null;
                        presenter.onAgreementChecked();
                    }
                },
                new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();
                        dialog = null;
                        // Sets agreement after dismissing here, unlike the refusal handler, but
                        // still before onAgreementChecked.
                        presenter.setAgreed(true);
                        presenter.onAgreementChecked();
                    }
                });
        dialog.show();
    }

    /**
     * show exit confirm dialog to close app.
     */
    @Override
    public void showExitConfirmDialog() {
        if (((IntroActivity) this.getContext()).isFinishing()) {
            return;
        }

        AppUtils.getInstance().dismissDialog(dialog);
        // Centred text, unlike the left-aligned language and start dialogs.
        dialog = AppUtils.getInstance().createAlignedDialog(this.getContext(),
                this.getContext().getString(Strings.exit_confirm_message),
                Gravity.CENTER, this.getContext().getString(Strings.button_ok),
                new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();
                        ((IntroActivity) context).moveTaskToBack(true);
                        ((IntroActivity) context).finish();
                    }
                });
        dialog.show();
    }

    /**
     * show restart dialog on changing country and language.
     *
     * @param message message on the dialog.
     */
    @Override
    public void showRestartDialog(final String message) {
        if (((IntroActivity) context).isFinishing()) {
            return;
        }

        AppUtils.getInstance().dismissDialog(dialog);
        dialog = AppUtils.getInstance().createChoiceDialog(context,
                message,
                null,
                context.getString(Strings.button_cancel),
                context.getString(Strings.button_ok),
                new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();

                        ((IntroActivity) context).applyRestart(((IntroActivity) context).getRestartTarget());
                        // Hands the presenter the intent that started the activity.
                        presenter.restart(((IntroActivity) context).getIntent());
                    }
                },
                new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();
                        ((IntroActivity) context).applyCancel(((IntroActivity) context).getCancelTarget());
                    }
                });
        dialog.show();
    }

    /**
     * show error and force app to finish.
     *
     * @param message message on the dialog.
     */
    @Override
    public void showErrorAndExit(final String message) {
        if (((IntroActivity) this.getContext()).isFinishing()) {
            return;
        }

        AppUtils.getInstance().dismissDialog(dialog);
        // Only finishes the activity; showErrorAndQuit below also moves the task to the back
        // first.
        dialog = AppUtils.getInstance().createMessageDialog(context, message, context.getString(Strings.button_ok),
                new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();
                        ((IntroActivity) IntroView.this.getContext()).finish();
                    }
                });
        dialog.show();
    }

    /**
     * show error and force app to finish.
     *
     * @param message message on the dialog.
     */
    @Override
    public void showErrorAndQuit(final String message) {
        if (((IntroActivity) this.getContext()).isFinishing()) {
            return;
        }

        AppUtils.getInstance().dismissDialog(dialog);
        dialog = AppUtils.getInstance().createNoticeDialog(context, message, this.getContext().getString(Strings.button_exit),
                new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();
                        ((IntroActivity) IntroView.this.getContext()).moveTaskToBack(true);
                        ((IntroActivity) IntroView.this.getContext()).finish();
                    }
                });
        dialog.show();
    }

    /**
     * <pre>
     * Se a url não existe exibe a imagem padrão, caso contrário exibe a imagem da url
     * </pre>
     */
    @Override
    public void loadLogoImage() {
        final ImageView ivLogo = findViewById(Ids.intro_logo);

        final String url = presenter.getLogoUrl();
        final int replaceId = Drawables.intro_logo_default;

        int url_replaceId = replaceId;
        // A non-empty url sets the placeholder to 0, so the default logo is not used as a
        // placeholder while loading; null or "" keeps it. The error image is always the default,
        // so a failed load falls back to it.
        if (url != null && url.length() > 0) {
            url_replaceId = 0;
        }

        final RequestOptions options = new RequestOptions();
        options.placeholder(url_replaceId);
        options.error(replaceId);

        MyGlideModule.loadImage(context, url, options, null, ivLogo);
    }

    /**
     * finish activity.
     */
    @Override
    public void finishActivity() {
        // Resolves the activity from this view through ContextUtils instead of casting context.
        ContextUtils.getActivity(this).finish();
    }

    /**
     * set presenter.
     *
     * @param presenter presenter for this view.
     */
    @Override
    public void setPresenter(final IntroPresenterContract presenter) {
        // Must run before loadLogoImage and before any dialog button is pressed, since both
        // dereference presenter.
        this.presenter = presenter;
    }
}
