// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.TimePickerView), which no registry serves:
// a date/time picker panel laid over the activity's content (or the given decor view), one NumberPicker
// per column switched on by setType (year, month, day, hour, minute, second), kept inside the range
// from setRangDate. Its confirm button hands the chosen Date and the view given to show(View) to
// OnTimeSelectListener; cancel or a tap outside the panel closes it.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder builder;
    private final Calendar current;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final FrameLayout root;
    private View target;

    private TimePickerView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        current = (Calendar) (builder.date != null ? builder.date : Calendar.getInstance()).clone();
        clamp();

        root = new FrameLayout(context);
        root.setBackgroundColor(builder.backgroundColor);
        root.setClickable(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(context);
        bar.addView(button("取消", builder.cancelColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(button("确定", builder.submitColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (builder.listener != null) builder.listener.onTimeSelect(current.getTime(), target);
            }
        }));
        panel.addView(bar);

        LinearLayout columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (!builder.type[i]) continue;
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (Build.VERSION.SDK_INT >= 29) {
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentSize, context.getResources().getDisplayMetrics()));
            }
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    readPickers();
                }
            });
            pickers[i] = picker;
            columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (builder.labels[i] != null && builder.labels[i].length() > 0) {
                TextView label = new TextView(context);
                label.setText(builder.labels[i]);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentSize);
                columns.addView(label);
            }
        }
        panel.addView(columns);
        writePickers();
    }

    private TextView button(String text, int color, View.OnClickListener click) {
        TextView button = new TextView(builder.context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) (12 * builder.context.getResources().getDisplayMetrics().density);
        button.setPadding(pad * 2, pad, pad * 2, pad);
        button.setOnClickListener(click);
        return button;
    }

    /** Takes the columns' values (the day kept inside the chosen month), then keeps the range. */
    private void readPickers() {
        Calendar c = (Calendar) current.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (pickers[i] == null || i == 2) continue;
            c.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
        }
        int day = pickers[2] != null ? pickers[2].getValue() : current.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        current.setTimeInMillis(c.getTimeInMillis());
        clamp();
        writePickers();
    }

    private void writePickers() {
        // The month, day and time columns always span their full range, even in the first or last
        // year of setRangDate; a value outside the range is only pulled back by clamp after the
        // change, whereas the library narrows those columns in the boundary years.
        int[] min = {builder.start.get(Calendar.YEAR), 1, 1, 0, 0, 0};
        int[] max = {builder.end.get(Calendar.YEAR), 12, current.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            NumberPicker p = pickers[i];
            if (p == null) continue;
            p.setMinValue(min[i]);
            p.setMaxValue(max[i]);
            p.setWrapSelectorWheel(i != 0);
            p.setValue(current.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
    }

    private void clamp() {
        if (current.before(builder.start)) current.setTimeInMillis(builder.start.getTimeInMillis());
        if (current.after(builder.end)) current.setTimeInMillis(builder.end.getTimeInMillis());
    }

    /** Opens the picker; the confirmed date goes to the listener together with v. */
    public void show(View v) {
        target = v;
        if (root.getParent() != null) return;
        ViewGroup decor = builder.decorView != null ? builder.decorView
                : (ViewGroup) ((Activity) builder.context).getWindow().getDecorView().findViewById(android.R.id.content);
        decor.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return root.getParent() != null;
    }

    public void dismiss() {
        if (root.getParent() != null) ((ViewGroup) root.getParent()).removeView(root);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private int cancelColor = 0xFF057dff;
        private int submitColor = 0xFF057dff;
        private int contentSize = 18;
        private int backgroundColor = 0x60000000;
        private Calendar date;
        private Calendar start;
        private Calendar end;
        private ViewGroup decorView;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which columns show: year, month, day, hour, minute, second. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** Labels here always stand beside their column. */
        public Builder isCenterLabel(boolean centerLabel) {
            // The flag is ignored here; in the library true shows a column's label only on its
            // centre row.
            return this;
        }

        /** NumberPicker draws its own selection lines. */
        public Builder setDividerColor(int dividerColor) {
            // The colour is dropped here, whereas the library draws its wheels' divider lines in
            // it.
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        /** Text size of the columns in sp. */
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /** Colour of the area around the panel (the name is the library's). */
        public Builder setBackgroundId(int color) {
            this.backgroundColor = color;
            return this;
        }

        /** Where the picker is laid over; null means the activity's content view. */
        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public TimePickerView build() {
            if (start == null) {
                start = Calendar.getInstance();
                start.set(1900, 0, 1, 0, 0, 0);
            }
            if (end == null) {
                end = Calendar.getInstance();
                end.set(2100, 11, 31, 23, 59, 59);
            }
            return new TimePickerView(this);
        }
    }
}
