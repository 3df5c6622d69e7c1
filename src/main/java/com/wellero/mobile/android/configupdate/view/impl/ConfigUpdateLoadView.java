/*
 * A centred title, message and progress bar that show the state of a config load. The view hands
 * start and stop to an attached presenter, which in turn drives the view through the
 * IConfigUpdateLoadView callbacks, so setPresenter must come before loadConfig or stopLoadConfig.
 * Progress starts indeterminate and switches to a bar sized to the total on the first progress
 * report.
 */
package com.wellero.mobile.android.configupdate.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellero.mobile.android.configmenu.R;
import com.wellero.mobile.android.configupdate.presenter.IConfigUpdateLoadPresenter;
import com.wellero.mobile.android.configupdate.view.IConfigUpdateLoadView;

public class ConfigUpdateLoadView extends RelativeLayout implements IConfigUpdateLoadView {

    private TextView titleView;
    private TextView messageView;
    private ProgressBar progressBar;

    private IConfigUpdateLoadPresenter presenter;

    public ConfigUpdateLoadView(Context context) {
        super(context);
        init();
    }

    public ConfigUpdateLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflated with attachToRoot false so the layout params are RelativeLayout ones generated
        // by this parent, which the cast and the CENTER_IN_PARENT rule need; the view is added
        // afterwards.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.config_load_view, this, false);
        ((LayoutParams) v.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView = (TextView) v.findViewById(R.id.config_load_view_textview_title);
        messageView = (TextView) v.findViewById(R.id.config_load_view_textview_message);
        progressBar = (ProgressBar) v.findViewById(R.id.config_load_view_progressbar);
        addView(v);
    }

    public void loadConfig() {
        if (presenter == null)
            throw new RuntimeException("Must call setPresenter() first.");
        presenter.loadConfig();
    }

    public void stopLoadConfig() {
        if (presenter == null)
            throw new RuntimeException("Must call setPresenter() first.");
        presenter.stopLoadConfig();
    }

    protected void setTitle(String title) {
        titleView.setText(title);
    }

    protected void setMessage(String message) {
        messageView.setText(message);
    }

    protected void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    @Override
    public void onStartLoadConfig() {
        // Going back to indeterminate here means the next progress report sets the bar's max
        // again.
        setTitle("Please wait...");
        setMessage(null);
        setIndeterminate(true);
    }

    /**
     * The first report after an indeterminate phase fixes the bar's max; e.g. current 512 of total
     * 2048 sets max 2048, progress 512 and message "512/2048". Both longs are cast to int, so
     * values above Integer.MAX_VALUE wrap.
     */
    protected void update(long current, long total) {
        if (progressBar.isIndeterminate()) {
            progressBar.setMax((int) total);
            progressBar.setIndeterminate(false);
        }
        progressBar.setProgress((int) current);
        setMessage(current + "/" + total);
    }

    @Override
    public void onUpdateLoadConfig(long current, long total) {
        update(current, total);
    }

    @Override
    public void onLoadConfigSuccess() {
    }

    @Override
    public void onLoadConfigFailed(int errorCode, String error) {
    }

    @Override
    public void setPresenter(IConfigUpdateLoadPresenter presenter) {
        this.presenter = presenter;
    }

}
