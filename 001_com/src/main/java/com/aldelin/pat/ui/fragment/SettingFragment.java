/*
 * Inflates the settings screen and, only when the fragment is attached to an activity, makes the
 * ll_safeSet view open SettingSafeActivity. Every method marks entries in one shared boolean probe
 * array from JaCoCo's offline coverage agent to record which paths ran.
 */
package com.aldelin.pat.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.aldelin.pat.R;
import com.aldelin.pat.ui.activity.SettingSafeActivity;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class SettingFragment extends Fragment {
    /**
     * The probe array is shared by all instances. $jacocoInit fills it on first use.
     */
    private static transient boolean[] $jacocoData;

    public SettingFragment() {
        boolean[] probes = $jacocoInit();
        probes[0] = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean[] probes = $jacocoInit();
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        probes[1] = true;
        final FragmentActivity activity = getActivity();
        // getActivity returns null when the fragment is not attached. In that case the view is
        // returned without a click handler.
        if (activity == null) {
            probes[2] = true;
        } else {
            probes[3] = true;
            // The lambda captures the activity from this moment and does not look it up again at
            // click time.
            view.findViewById(R.id.ll_safeSet).setOnClickListener(v -> {
                boolean[] lambdaProbes = $jacocoInit();
                activity.startActivity(new Intent(activity, SettingSafeActivity.class));
                lambdaProbes[6] = true;
            });
            probes[4] = true;
        }
        probes[5] = true;
        return view;
    }

    /**
     * Returns the cached array, or fetches it once from the agent for this class with 7 slots,
     * which covers indices 0 to 6.
     */
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(-1855269818560610928L, "com/aldelin/pat/ui/fragment/SettingFragment", 7);
        $jacocoData = probes;
        return probes;
    }
}
