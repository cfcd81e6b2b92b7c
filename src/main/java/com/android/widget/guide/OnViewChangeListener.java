package com.android.widget.guide;

public interface OnViewChangeListener{
    public void OnViewChange(int view);
}
