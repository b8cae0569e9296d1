/*
 * Dialog whose layout is built in code: a vertical stack of title, message and a row of two
 * equal-width buttons, with no on the left and yes on the right. Callers set the texts and one
 * listener per button after construction, and clicks go straight to those listeners.
 */
package com.zalvalor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message and a yes and a no button whose labels the caller gives.
 */
public class SelfDialog extends Dialog {

    private TextView titleTv;
    private TextView messageTv;
    private Button yes;
    private Button no;

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public SelfDialog(Context context) {
        super(context);
        // Must run before setContentView, because Android rejects window features requested after
        // content is added; it also hides the platform title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels: at density 2 the padding is 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        titleTv = new TextView(context);
        titleTv.setTextSize(18);
        messageTv = new TextView(context);
        messageTv.setPadding(0, padding, 0, padding);
        LinearLayout buttons = new LinearLayout(context);
        no = new Button(context);
        yes = new Button(context);
        // Width 0 with weight 1 for both buttons splits the row evenly.
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(no, half);
        buttons.addView(yes, half);
        layout.addView(titleTv);
        layout.addView(messageTv);
        layout.addView(buttons);
        setContentView(layout);
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), which would target
     * the hidden window title.
     */
    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }

    /**
     * A click does not dismiss the dialog here; dismissing is up to the listener, which must be
     * non-null when the button is clicked.
     */
    public void setYesOnclickListener(String str, final onYesOnclickListener onYesOnclickListener) {
        yes.setText(str);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onYesOnclickListener.onYesClick();
            }
        });
    }

    public void setNoOnclickListener(String str, final onNoOnclickListener onNoOnclickListener) {
        no.setText(str);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNoOnclickListener.onNoClick();
            }
        });
    }
}
