/*
 * Shows a small wrap-content popup with filter and setting entries and tells an optional Listener
 * which one was tapped. A tap first dismisses the popup, then dispatches by view id through
 * notifyListener, which does nothing when no listener was given. The popup takes focus and also
 * closes when its content view loses focus.
 */
package com.dordelor.yqpt.monitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dordelor.yqpt.R;

class SettingsPopup extends PopupWindow {
    private Listener mListener;

    public SettingsPopup(Context context, Listener listener) {
        super(context);

        mListener = listener;

        View view = LayoutInflater.from(context).inflate(R.layout.monitor_root_setting_popup, null);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the popup is already closed by the time the listener
                // runs.
                dismiss();
                switch (v.getId()) {
                    case R.id.filter:
                        notifyFilterClick();
                        break;
                    case R.id.setting:
                        notifySettingClick();
                        break;
                }
            }
        };
        // Losing focus counts as leaving the menu, so the popup closes even when no entry was
        // tapped.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    dismiss();
                }
            }
        });
        view.findViewById(R.id.setting).setOnClickListener(clickListener);
        view.findViewById(R.id.filter).setOnClickListener(clickListener);

        setContentView(view);
        setAnimationStyle(R.style.AnimTools);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable(null, (Bitmap) null));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private interface INotifier {
        void notify(Listener listener);
    }

    /**
     * A null listener is allowed; taps then only dismiss the popup.
     */
    private void notifyListener(INotifier notifier) {
        if (mListener != null) {
            notifier.notify(mListener);
        }
    }

    private void notifyFilterClick() {
        notifyListener(new INotifier() {
            @Override
            public void notify(Listener listener) {
                listener.onFilterClick();
            }

        });
    }

    private void notifySettingClick() {
        notifyListener(new INotifier() {
            @Override
            public void notify(Listener listener) {
                listener.onSettingClick();
            }

        });
    }

    /**
     * Implemented by the popup's owner; exactly one method is called per entry tap, after the
     * popup has been dismissed.
     */
    public interface Listener {
        void onFilterClick();

        void onSettingClick();
    }
}
