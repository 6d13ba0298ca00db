/*
 * A Dialog that places its window by gravity and size and picks a window animation style per
 * position. BaseDialogData describes the content, size, outside-touch behavior and position;
 * showAsData applies the content and cancel flag first, then routes to a showIn method, which
 * sizes the window through setattributes before calling show. show makes the window background
 * transparent after the base show. The static factories return null for a null context or data and
 * for a finishing activity.
 */
package com.obbevo.baseview.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obbevo.baseview.R;

public class BaseDialog extends Dialog {


    /**
     * showAsData handles TOP, BOTTOM and CENTER; RIGHT reaches its default branch, which does not
     * call show.
     */
    public enum ShowLocation {
        BOTTOM,
        TOP,
        CENTER,
        RIGHT
    }


    /**
     * The no-title feature has to be requested before any content is set, which is why it sits in
     * the constructor; the theme-id constructor does not request it.
     */
    public BaseDialog(Context context) {
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        super.show();
        // Replaces the window background with a transparent one so only the content view is
        // visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void showInCenter(int width, int height) {
        setattributes(width, height, Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.dialog_center);
        show();
    }

    /**
     * 0 for both sizes makes setattributes use WRAP_CONTENT.
     */
    public void showInCenter() {
        showInCenter(0, 0);
    }

    public void showInBottom(int width, int height) {
        setattributes(width, height, Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.dialog_bottom);
        show();

    }

    public void showInTop(int width, int height) {
        setattributes(width, height, Gravity.TOP);
        getWindow().setWindowAnimations(R.style.dialog_top);
        show();

    }

    /**
     * A size of 0 means WRAP_CONTENT; any other value, including MATCH_PARENT (-1) from
     * fullScreenWidth or fullScreenHeight, is used as is. Example: (0, 400) gives a wrap-content
     * width and a 400 px height.
     */
    private void setattributes(int widht, int height, int gravity) {
        Window win = getWindow();
        WindowManager.LayoutParams wl = win.getAttributes();
        win.setGravity(gravity);
        if (widht != 0) {
            wl.width = widht;
        } else {
            wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (height != 0) {
            wl.height = height;
        } else {
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The params are edited on the window's own attributes and written back so the window
        // applies the change.
        win.setAttributes(wl);

    }

    public void showInBottom() {
        showInBottom(0, 0);

    }


    public void showInTo() {
        showInTop(0, 0);

    }

    /**
     * Unlike setattributes, 0 is passed through unchanged and no window animation is set.
     */
    public void showAsSize(int widht, int height) {
        Window win = getWindow();
        WindowManager.LayoutParams wl = win.getAttributes();
        win.setGravity(Gravity.CENTER);
        wl.width = widht;
        wl.height = height;
        win.setAttributes(wl);
        show();
    }


    /**
     * Returns null without showing anything for null arguments or a finishing activity, so no
     * dialog is shown on an activity on its way out; otherwise returns the dialog already shown.
     */
    public static BaseDialog showAsData(Context context, BaseDialogData data) {
        if (context == null || data == null) {
            return null;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return null;
            }
        }

        BaseDialog dialog = new BaseDialog(context);
        dialog.showAsData(data);
        return dialog;
    }

    /**
     * Builds the same way but does not show: the window is sized with bottom gravity whatever the
     * data's location, and no animation is set, so the caller must call show().
     */
    public static BaseDialog createByData(Context context, BaseDialogData data) {
        if (context == null || data == null) {
            return null;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return null;
            }
        }

        BaseDialog dialog = new BaseDialog(context);
        if (data == null) {
            return null;
        }
        // contentView takes precedence over contentViewId; with neither set, no content is set.
        if (data.getContentView() != null) {
            dialog.setContentView(data.getContentView());
        } else if (data.getContentViewId() != 0) {
            dialog.setContentView(data.getContentViewId());
        }

        if (data.isClickOutSideDismiss()) {
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.setCanceledOnTouchOutside(false);
        }

        dialog.setattributes(data.getWidth(), data.getHeight(), Gravity.BOTTOM);
        return dialog;
    }

    public void showAsData(BaseDialogData data) {
        if (data == null) {
            return;
        }

        if (data.getContentView() != null) {
            setContentView(data.getContentView());
        } else if (data.getContentViewId() != 0) {
            setContentView(data.getContentViewId());
        }


        if (data.isClickOutSideDismiss()) {
            setCanceledOnTouchOutside(true);
        } else {
            setCanceledOnTouchOutside(false);
        }

        // CENTER ignores the data's width and height and wraps both; a null location shows the
        // dialog with its current window settings, without gravity or animation changes.
        if (data.getShowLocation() != null) {
            switch (data.getShowLocation()) {
                case TOP:
                    showInTop(data.getWidth(), data.getHeight());
                    break;
                case BOTTOM:
                    showInBottom(data.getWidth(), data.getHeight());
                    break;
                case CENTER:
                    showInCenter();
                    break;
                default:
                    break;
            }
        } else {
            show();
        }
    }


    /**
     * Describes a dialog for showAsData and createByData. Width and height default to 0, which
     * means wrap content, and outside-touch dismissal defaults to true, which the constructors
     * without the flag keep.
     */
    public static class BaseDialogData {
        private int width;
        private int height;
        private boolean clickOutSideDismiss = true;
        private View contentView;
        private int contentViewId;
        private ShowLocation mShowLocation;


        public BaseDialogData() {

        }


        public BaseDialogData(int contentViewId, ShowLocation showLocation, boolean clickOutSideDismiss) {
            this.contentViewId = contentViewId;
            mShowLocation = showLocation;
            this.clickOutSideDismiss = clickOutSideDismiss;
        }

        public BaseDialogData(int contentViewId, ShowLocation showLocation) {
            this.contentViewId = contentViewId;
            mShowLocation = showLocation;
        }


        public BaseDialogData(View contentView, ShowLocation showLocation, boolean clickOutSideDismiss) {
            this.contentView = contentView;
            mShowLocation = showLocation;
            this.clickOutSideDismiss = clickOutSideDismiss;
        }

        public BaseDialogData(View contentView, ShowLocation showLocation) {
            this.contentView = contentView;
            mShowLocation = showLocation;
        }


        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public boolean isClickOutSideDismiss() {
            return clickOutSideDismiss;
        }

        public void setClickOutSideDismiss(boolean clickOutSideDismiss) {
            this.clickOutSideDismiss = clickOutSideDismiss;
        }

        public View getContentView() {
            return contentView;
        }

        public void setContentView(View contentView) {
            this.contentView = contentView;
        }

        public int getContentViewId() {
            return contentViewId;
        }

        public void setContentViewId(int contentViewId) {
            this.contentViewId = contentViewId;
        }

        public ShowLocation getShowLocation() {
            return mShowLocation;
        }

        public void setShowLocation(ShowLocation showLocation) {
            mShowLocation = showLocation;
        }

        /**
         * MATCH_PARENT is -1, not 0, so setattributes keeps it and the window spans its full
         * available width.
         */
        public void fullScreenWidth() {
            width = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        public void fullScreenHeight() {
            height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
    }

}
