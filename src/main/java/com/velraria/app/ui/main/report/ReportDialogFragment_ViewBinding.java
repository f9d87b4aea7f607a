/*
 * Connects a ReportDialogFragment to its dialog views. It stores the radio group, the Other text
 * field and the Report button in the fragment's fields. It forwards text changes in the Other
 * field to onOtherTextChanged, and debounced clicks on Report and Cancel to their handlers. The
 * views and the watcher are kept in fields so unbind can remove exactly the listeners it added.
 * unbind works once, and a second call throws.
 */
package com.velraria.app.ui.main.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class ReportDialogFragment_ViewBinding implements Unbinder {
    // Fields
    private ReportDialogFragment target;
    private View editTextOtherView;
    private View reportButtonView;
    private View cancelButtonView;
    /**
     * The watcher instance is kept because removeTextChangedListener needs the same object that
     * was added.
     */
    private TextWatcher editTextOtherWatcher;

    @UiThread
    public ReportDialogFragment_ViewBinding(ReportDialogFragment target, View source) {
        this.target = target;
        View editOther;
        View report;
        View cancel;

        // Bind fields to elements
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.dialog_report_radio_group,
                "field 'mRadioGroup'", RadioGroup.class);

        // A single lookup serves both the field and the handler. castView then checks the view's
        // class, and the description string is used in its error message.
        editOther = Utils.findRequiredView(source, R.id.dialog_report_edit_other,
                "field 'mEditTextOther' and method 'onOtherTextChanged'");

        target.mEditTextOther = Utils.castView(editOther, R.id.dialog_report_edit_other,
                "field 'mEditTextOther'", EditText.class);

        editTextOtherView = editOther;
        editTextOtherWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onOtherTextChanged(s, start, before, count);
            }

            // Only onTextChanged is forwarded to the fragment; the other two callbacks do nothing.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        ((TextView) editOther).addTextChangedListener(editTextOtherWatcher);

        // The Report view is looked up once and used both as the mButtonReport field and as the
        // target of the click listener.
        report = Utils.findRequiredView(source, R.id.dialog_report_button_report,
                "field 'mButtonReport' and method 'onReportClicked'");

        target.mButtonReport = Utils.castView(report, R.id.dialog_report_button_report,
                "field 'mButtonReport'", Button.class);

        reportButtonView = report;
        report.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReportClicked(v);
            }
        });

        // Set listener from source
        cancel = Utils.findRequiredView(source, R.id.dialog_report_button_cancel,
                "method 'onCancelClicked'");

        // Cancel has no field in the fragment, so this reference is the only way unbind can clear
        // its listener.
        cancelButtonView = cancel;
        cancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ReportDialogFragment t = target;

        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // target is cleared first, so a later unbind hits the IllegalStateException check above.
        target = null;

        t.mRadioGroup = null;
        t.mEditTextOther = null;
        t.mButtonReport = null;

        ((TextView) editTextOtherView).removeTextChangedListener(editTextOtherWatcher);
        // The watcher is removed from the text field before these references are dropped;
        // otherwise it would stay attached and keep calling the old fragment.
        editTextOtherWatcher = null;
        editTextOtherView = null;

        // Clearing the click listeners releases the anonymous listeners, which capture the
        // fragment.
        reportButtonView.setOnClickListener(null);
        reportButtonView = null;

        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
    }
}
