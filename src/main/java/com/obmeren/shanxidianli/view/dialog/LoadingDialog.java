/*
 * Cancelable loading indicator that shows an animated image from a fixed layout. Each call to
 * show() inflates a new view and animation before showing, so the animation starts fresh every
 * time. The tag methods store values on the current view, so tags set before show() are lost when
 * show() replaces that view.
 */
package com.obmeren.shanxidianli.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.obmeren.shanxidianli.R;

public class LoadingDialog extends Dialog {
    private View view;
    /**
     * Kept so show() can inflate the layout again.
     */
    public Context context = null;

    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialog);
        this.context = context;
        initLoadingDialog();
    }

    private void initLoadingDialog() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ImageView small_ImageView = (ImageView) view.findViewById(R.id.dialog_loading_ImageView);
        small_ImageView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_loading_refresh1));
        setCancelable(true);
        setContentView(view);
    }

    public void setTag(Object tag) {
        view.setTag(tag);
    }

    public void setTag(int key, Object tag) {
        view.setTag(key, tag);
    }

    public Object getTag() {
        return view.getTag();
    }

    public Object getTag(int key) {
        return view.getTag(key);
    }

    @Override
    public void show() {
        initLoadingDialog();
        super.show();
    }
}
