/*
 * Stand-in for the LovelyDialog library's LovelyStandardDialog, which no registry here serves.
 * A plain AlertDialog: a coloured header with the icon and the title, the message, and up to two
 * buttons. A button calls its listener with the clicked view, then closes the dialog.
 */
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LovelyStandardDialog {

    public enum ButtonLayout {
        HORIZONTAL
    }

    private final Context context;
    private final AlertDialog.Builder builder;
    private final ImageView iconView;
    private final TextView titleView;
    private final LinearLayout header;
    private int buttonsColor;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    /**
     * The buttonLayout argument is ignored in this stub, so the buttons always sit in the
     * AlertDialog's own row; the LovelyDialog library uses it to choose how its buttons are laid
     * out.
     */
    public LovelyStandardDialog(Context context, ButtonLayout buttonLayout) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER_HORIZONTAL);
        header.setPadding(padding, padding, padding, padding);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(20);
        header.addView(iconView);
        header.addView(titleView);
        builder.setCustomTitle(header);
    }

    public LovelyStandardDialog setTopColorRes(int colorRes) {
        header.setBackgroundColor(context.getResources().getColor(colorRes, context.getTheme()));
        return this;
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        buttonsColor = context.getResources().getColor(colorRes, context.getTheme());
        return this;
    }

    public LovelyStandardDialog setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
        return this;
    }

    public LovelyStandardDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public LovelyStandardDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public LovelyStandardDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public LovelyStandardDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        builder.setPositiveButton(textRes, null);
        positiveListener = listener;
        return this;
    }

    public LovelyStandardDialog setNegativeButton(int textRes, View.OnClickListener listener) {
        builder.setNegativeButton(textRes, null);
        negativeListener = listener;
        return this;
    }

    public AlertDialog show() {
        final AlertDialog dialog = builder.create();
        dialog.show();
        wire(dialog, DialogInterface.BUTTON_POSITIVE, positiveListener);
        wire(dialog, DialogInterface.BUTTON_NEGATIVE, negativeListener);
        return dialog;
    }

    private void wire(final AlertDialog dialog, int which, final View.OnClickListener listener) {
        Button button = dialog.getButton(which);
        if (button == null)
            return;
        if (buttonsColor != 0)
            button.setTextColor(buttonsColor);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onClick(view);
                dialog.dismiss();
            }
        });
    }
}
