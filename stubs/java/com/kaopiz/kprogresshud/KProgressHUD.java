/*
 * Stand-in for KProgressHUD (not served by any registry here): a progress dialog wrapper with only
 * the calls the app makes. It shows a spinner and a label on a rounded box of the chosen colour in
 * a dialog without frame or dimming.
 */
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {

    /** SPIN_INDETERMINATE is the only style the app uses: a spinning wheel. */
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context context;
    private Dialog dialog;
    private int backgroundColor = Color.argb(180, 0, 0, 0);
    private boolean cancellable = true;
    private String label;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * The style is ignored here and the box always holds the platform spinner, unlike
     * KProgressHUD, which builds its indicator from the chosen style.
     */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    /** The spinner is the platform's, which turns at its own speed. */
    public KProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    public KProgressHUD setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public KProgressHUD show() {
        // The dialog is built only once, at the first show, so a label set after that never
        // reaches it in this stub, unlike KProgressHUD, whose setLabel also updates a dialog it
        // has already made.
        if (dialog == null) {
            dialog = buildDialog();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog buildDialog() {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(10 * density);
        box.setBackground(background);

        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        box.addView(spinner);

        if (label != null) {
            TextView text = new TextView(context);
            text.setText(label);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, (int) (8 * density), 0, 0);
            box.addView(text);
        }

        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(box);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        d.setCancelable(cancellable);
        return d;
    }
}
