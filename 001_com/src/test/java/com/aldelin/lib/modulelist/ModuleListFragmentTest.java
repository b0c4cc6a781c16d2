package com.aldelin.lib.modulelist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.lib.modulelist.moduleconfig.ModuleItem;
import com.aldelin.lib.modulelist.utils.Sp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModuleListFragmentTest {

    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(android.R.id.content + 1);
            setContentView(root);
        }
    }

    private static ModuleListFragment show(HostActivity activity, OnItemClickListenerList clicks) {
        ModuleListFragment fragment = ModuleListFragment.create(clicks,
                codes -> !"event_report".equals(codes[0]));
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content + 1, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    static class OnItemClickListenerList extends ArrayList<String> implements com.aldelin.lib.modulelist.listener.OnItemClickListener {
        @Override
        public void onItemClickListener(ModuleItem moduleItem) {
            add(moduleItem.getTitle());
        }
    }

    @Test
    public void showsConfiguredModulesAndKeepsLastUsed() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        OnItemClickListenerList clicks = new OnItemClickListenerList();
        ModuleListFragment fragment = show(activity, clicks);

        RecyclerView modules = fragment.getView().findViewById(R.id.recyclerView_module_list);
        // two page headers and four items: the one the helper refuses is left out
        assertEquals(6, modules.getAdapter().getItemCount());
        RecyclerView lastUsed = fragment.getView().findViewById(R.id.recyclerView_lase_use);
        assertEquals(0, lastUsed.getAdapter().getItemCount());
        modules.measure(0, 0);
        modules.layout(0, 0, 1000, 2000);
        modules.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("[通讯录]", clicks.toString());

        List<ModuleItem> lastUse = Sp.getLastUse();
        assertEquals(1, lastUse.size());
        assertEquals("通讯录", lastUse.get(0).getTitle());

        ModuleListFragment again = show(activity, clicks);
        lastUsed = again.getView().findViewById(R.id.recyclerView_lase_use);
        assertEquals(1, lastUsed.getAdapter().getItemCount());
    }
}
