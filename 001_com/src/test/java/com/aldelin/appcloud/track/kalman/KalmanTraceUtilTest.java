package com.aldelin.appcloud.track.kalman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldelin.appcloud.track.model.LatLng;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class KalmanTraceUtilTest {

    /** A straight track stays on its line; a noisy one comes closer to it, point for point. */
    @Test
    public void smoothsTrackTowardsTheLine() {
        Random random = new Random(7);
        List<LatLng> straight = new ArrayList<>();
        List<LatLng> noisy = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            straight.add(new LatLng(30 + 1e-4 * i, 120 - 2e-4 * i));
            noisy.add(new LatLng(30 + 1e-4 * i + 5e-5 * random.nextGaussian(), 120 - 2e-4 * i + 5e-5 * random.nextGaussian()));
        }
        List<LatLng> line = KalmanTraceUtil.trace(straight);
        List<LatLng> fit = KalmanTraceUtil.trace(noisy);
        assertEquals(40, fit.size());
        double before = 0, after = 0;
        for (int i = 0; i < 40; i++) {
            assertEquals(straight.get(i).latitude, line.get(i).latitude, 1e-8);
            assertEquals(straight.get(i).longitude, line.get(i).longitude, 1e-8);
            before += Math.abs(noisy.get(i).latitude - straight.get(i).latitude);
            after += Math.abs(fit.get(i).latitude - straight.get(i).latitude);
        }
        assertTrue(after < before / 1.5);
    }

    /** Fewer points than the order make the fit singular: the order is lowered until it holds. */
    @Test
    public void fewPointsLowerTheOrder() {
        List<LatLng> three = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            three.add(new LatLng(30 + 1e-3 * i, 120));
        }
        List<LatLng> fit = KalmanTraceUtil.trace(three);
        for (int i = 0; i < 3; i++) {
            assertEquals(30 + 1e-3 * i, fit.get(i).latitude, 1e-9);
            assertEquals(120, fit.get(i).longitude, 1e-9);
        }
    }
}
