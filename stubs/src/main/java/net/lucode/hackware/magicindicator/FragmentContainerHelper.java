/*
 * Stand-in for MagicIndicator's FragmentContainerHelper (not served): drives the attached
 * indicators when a page is picked without a ViewPager.
 */
package net.lucode.hackware.magicindicator;

import java.util.ArrayList;
import java.util.List;

public class FragmentContainerHelper {
    private final List<MagicIndicator> mIndicators = new ArrayList<>();

    public void attachMagicIndicator(MagicIndicator indicator) {
        mIndicators.add(indicator);
    }

    public void handlePageSelected(int position) {
        for (MagicIndicator indicator : mIndicators) {
            indicator.onPageSelected(position);
        }
    }
}
