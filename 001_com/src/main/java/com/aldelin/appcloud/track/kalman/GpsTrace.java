package com.aldelin.appcloud.track.kalman;

/**
 * 卡尔曼轨迹纠偏
 */
public class GpsTrace {
    //Time points 1,...,n; obs holds the observed values
    public static double[] trace(double obs[], int k) {
        //params are for gps data
        System.out.println("source .length = " + obs.length);
        // Smooths one coordinate series: a forward filter pass over time points 1..n, backward
        // smoothing, then a correction. The result has obs.length values. n must be at least 2
        // because s[n - 2] is used; n == 1 throws.
        int n = obs.length;
        double[] tt = new double[n];
        for (int i = 0; i < n; i++) tt[i] = i + 1;
        // Fixed parameter passed unchanged to every TrackKalman.
        double theta = 124.3984;

        Vector y = new Vector(obs);
        Vector tau = new Vector(tt);
        TrackKalman s[] = new TrackKalman[n];
        // One extra filter per column j of T (n rows, k columns), run alongside the filter on y.
        TrackKalman sT[][] = new TrackKalman[n][k];
        Matrix T = new Matrix(tau, k);

        //construct marginal dist. for Y_1
        s[0] = new TrackKalman(1, tau, k, theta);
        // The first step starts from a zero k×k matrix and a zero k-vector prior.
        s[0].forward(new Matrix(k, 0.0),
                (new Vector(k, 0.0)),
                (new Vector(y.value(0))));

        //construct marginal distributions for h^{-1}(Tbar_1), etc
        for (int i = 0; i < k; i++) {
            sT[0][i] = new TrackKalman(1, tau, k, theta);
            sT[0][i].forward(new Matrix(k, 0.0),
                    (new Vector(k, 0.0)),
                    (new Vector(T.value(0, i))));
        }

        //update the above using data in locations i=2,...,n
        for (int i = 1; i < n; i++) {
            s[i] = new TrackKalman(i + 1, tau, k, theta);
            s[i].forward(s[i - 1].getS(),
                    s[i - 1].getX(),
                    new Vector(y.value(i)));
            for (int j = 0; j < k; j++) {
                sT[i][j] = new TrackKalman(i + 1, tau, k, theta);
                sT[i][j].forward(sT[i - 1][j].getS(),
                        sT[i - 1][j].getX(),
                        new Vector(T.value(i, j)));
            }
        }

        //(Re)construct the distribution for X_n to X_n.
        s[n - 1].setXnToX();
        s[n - 1].setSnToS();
        //s[n-2], a reconstructed posterior for n-1;
        //the old posterior for X_{n-1} had prior = old X_{n-2},
        //updating this yields
        s[n - 2].smooth(new Vector(k, 0.0),
                new Matrix(k, 0.0),
                s[n - 1].getHTRinv(),
                s[n - 1].getEps());
        //do the same for Tbar_{n-1}
        for (int j = 0; j < k; j++) {
            sT[n - 1][j].setXnToX();
            sT[n - 2][j].smooth(new Vector(k, 0.0),
                    new Matrix(k, 0.0),
                    sT[n - 1][j].getHTRinv(),
                    sT[n - 1][j].getEps());
        }

        //start backwards smoothing recursion
        for (int i = n - 3; i >= 0; i--) {
            s[i].smooth(s[i + 1].geta(),
                    s[i + 1].getA(),
                    s[i + 1].getHTRinv(),
                    s[i + 1].getEps());
            //also for the T's
            for (int j = 0; j < k; j++)
                sT[i][j].smooth(sT[i + 1][j].geta(),
                        sT[i + 1][j].getA(),
                        sT[i + 1][j].getHTRinv(),
                        sT[i + 1][j].getEps());
        }

        ///and finally, extract (the first component of) the X_n's
        //as well an entire matrix of Tbar values
        Matrix Ttil = new Matrix(n, k, 0.0);
        Vector fit = new Vector(n, 0.0);
        Vector lev = new Vector(n, 0.0);
        for (int i = 0; i < n; i++) {
            fit.setValue(i, s[i].getXn().value(0));
            for (int j = 0; j < k; j++) Ttil.setValue(i, j, T.value(i, j) - sT[i][j].getXn().value(0));
        }

        Vector g_0 = Ttil.trans().times(y);

        Matrix V = Ttil.trans().times(T).chol(new Matrix(k, 1.0));
        // The fit is the smoothed first components plus Ttil·V·g_0.
        fit = fit.plus(Ttil.times(V.times(g_0)));

        System.out.println("trace: The fit");
        System.out.println("trace: " + fit.toString());

        for (int j = 0; j < n; j++) {
            Vector temp = new Vector(Ttil.trans(), j);

            lev.setValue(j, s[j].getSn().value(0, 0) +
                    temp.inner(V.times(temp)));
        }
        
        System.out.println("trace:  values -> trace .length = " + fit.getData().length);
        System.out.println("trace: " + fit.toString());
        return fit.getData();
    }
}
