/*
 * Modal dialog with a title, a scrollable HTML content area and confirm and cancel buttons, built
 * from a shared parent layout. The constructor inflates and wires all views, so the setters work
 * right after construction. Both buttons share one click handler that closes the dialog and then
 * passes the clicked button to the optional ClickListener, which can compare its id with
 * BUTTON_CONFIRM or BUTTON_CANCEL.
 */
package com.obmeren.shanxidianli.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmeren.shanxidianli.R;

public class GeneralDialog extends Dialog {
    protected LayoutInflater inflater;
    protected View parentView;
    protected TextView content_TextView;
    protected TextView title_TextView;
    protected Button confirm;
    protected Button cancel;
    protected ClickListener clickListener;

    protected View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog closes before the listener runs. A dialog built without a ClickListener
            // only closes.
            GeneralDialog.this.cancel();
            if (clickListener != null) {
                clickListener.onDialogButtonClick(v);
            }
        }
    };

    /**
     * These equal the button view ids, so a listener can match view.getId() against them.
     */
    public static final int BUTTON_CONFIRM = R.id.parentdialog_confirm_Button;
    public static final int BUTTON_CANCEL = R.id.parentdialog_cancel_Button;

    public GeneralDialog(Context context) {
        super(context, R.style.parentDialog);
        setCanceledOnTouchOutside(false);
        // The back key and outside touches are ignored, so only the two buttons close the dialog.
        setCancelable(false);
        inflater = LayoutInflater.from(context);
        setContentView();
    }

    public GeneralDialog(Context context, ClickListener listener) {
        // The views are wired before the listener is assigned, which works because the shared
        // handler reads clickListener only at click time.
        this(context);
        this.clickListener = listener;
    }

    /**
     * Calling this again builds a fresh set of views and replaces the old ones, dropping any title
     * or content set before.
     */
    public void setContentView() {
        parentView = inflater.inflate(R.layout.parentdialog, null);
        content_TextView = (TextView) inflater.inflate(R.layout.general_dialog_content, null);
        // Lets content longer than the text view scroll inside it.
        content_TextView.setMovementMethod(new ScrollingMovementMethod());
        FrameLayout parentdialog_content_FrameLayout = (FrameLayout) parentView.findViewById(R.id.parentdialog_content_FrameLayout);
        parentdialog_content_FrameLayout.addView(content_TextView);
        confirm = (Button) parentView.findViewById(R.id.parentdialog_confirm_Button);
        cancel = (Button) parentView.findViewById(R.id.parentdialog_cancel_Button);
        confirm.setOnClickListener(dialogClickListener);
        cancel.setOnClickListener(dialogClickListener);
        title_TextView = (TextView) parentView.findViewById(R.id.parentdialog_title_TextView);
        super.setContentView(parentView);
    }

    public void setContent(String html) {
        // The string is parsed as HTML, so markup such as bold tags is rendered rather than shown
        // as text.
        content_TextView.setText(Html.fromHtml(html));
    }

    /**
     * These overloads write to the layout's own title view, not to the window title.
     */
    public void setTitle(int resid) {
        title_TextView.setText(resid);
    }

    public void setTitle(String title) {
        title_TextView.setText(title);
    }

    public interface ClickListener {
        void onDialogButtonClick(View view);
    }
}
