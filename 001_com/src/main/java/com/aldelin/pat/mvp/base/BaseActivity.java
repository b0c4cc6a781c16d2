package com.aldelin.pat.mvp.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.aldelin.hostlib.providers.pojo.WatermarkConfig;
import com.aldelin.pat.R;
import com.aldelin.pat.uitls.ServerConfigManager;

import java.util.List;

/**
 * The app's screens: the layout (a resource id, or a view of the subclass's own when userLayoutId
 * is false), its generated view binding, the presenters, the toolbar with its centred title and menu, the gov-red theme and
 * the user's watermark. onCreate runs them in that order, so initUi sees the bound presenters.
 */
public abstract class BaseActivity extends BaseMVPActivity {

    protected Toolbar toolbarNew;
    private TextView mTvToolBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (enableTheme() && ServerConfigManager.getServerConfig().isUseGovRedTheme()) {
            setTheme(R.style.AppTheme_GovRed);
        }
        super.onCreate(savedInstanceState);
        if (userLayoutId()) {
            setContentView(setLayoutId());
        } else {
            setContentView(setLayoutView());
        }
        bindViews();
        initPresenter();
        setToolBar();
        initUi();
        if (showWatermark()) {
            addWatermark();
        }
    }

    /** Runs the screen's generated view binding (its class name + "_ViewBinding"), if it has one. */
    private void bindViews() {
        for (Class<?> type = getClass(); type != BaseActivity.class; type = type.getSuperclass()) {
            try {
                Class.forName(type.getName() + "_ViewBinding").getConstructor(type).newInstance(this);
                return;
            } catch (ClassNotFoundException e) {
                // no binding for this class: try its parent
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The layout resource of the screen. */
    protected abstract int setLayoutId();

    /** false: the screen builds its own view in setLayoutView. */
    protected boolean userLayoutId() {
        return true;
    }

    protected View setLayoutView() {
        return null;
    }

    protected void initPresenter() {
    }

    protected abstract void initUi();

    /** Takes the layout's R.id.toolbar as the action bar, with a back arrow. */
    protected void setToolBar() {
        toolbarNew = findViewById(R.id.toolbar);
        mTvToolBarTitle = findViewById(R.id.tv_tool_bar_title);
        if (toolbarNew == null) {
            return;
        }
        setSupportActionBar(toolbarNew);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    protected void setTvToolBarTitle(String title) {
        if (mTvToolBarTitle != null) {
            mTvToolBarTitle.setText(title);
        }
    }

    protected void setTvToolBarTitle(int title) {
        setTvToolBarTitle(getString(title));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            onToolBarMenuItemClick(item);
        }
        return true;
    }

    protected void onToolBarMenuItemClick(MenuItem item) {
    }

    /** Whether the screen may take the gov-red theme when the server config asks for it. */
    protected boolean enableTheme() {
        return true;
    }

    /** Whether the user's details are drawn over the screen as the config's watermark says. */
    protected boolean showWatermark() {
        return true;
    }

    private void addWatermark() {
        WatermarkConfig config = ServerConfigManager.getServerConfig().getWaterMark();
        List<String> lines = config == null ? null : config.makeWatermarkTextList();
        if (lines == null || lines.isEmpty()) {
            return;
        }
        ViewGroup content = findViewById(android.R.id.content);
        content.addView(new WatermarkView(this, lines), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The watermark: the lines, faint and slanted, repeated over the screen. */
    private static class WatermarkView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<String> lines;

        WatermarkView(Context context, List<String> lines) {
            super(context);
            this.lines = lines;
            paint.setColor(Color.argb(40, 0, 0, 0));
            paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float step = paint.getTextSize() * (lines.size() + 3);
            canvas.rotate(-30);
            for (float y = -getWidth(); y < getHeight() + getWidth(); y += step) {
                for (float x = -getWidth(); x < getWidth() * 2; x += step * 3) {
                    for (int i = 0; i < lines.size(); i++) {
                        canvas.drawText(lines.get(i), x, y + i * paint.getTextSize() * 1.3f, paint);
                    }
                }
            }
        }
    }
}
