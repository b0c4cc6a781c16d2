package com.aldelin.appcloud.track.kalman;

// 自定义卡尔曼类
class TrackKalman extends Kalman {

    private Vector tau;
    //0次，1次...
    private int m;
    // 也叫 qt（噪声方差）没有一个固定值，但是可以提供一个区间给我们
    private double lam;


    /**
     * @param n 前n个点拟合
     * @param t 观测点的时间
     * @param m 表示几次方
     * @param lambda 加权值
     */
    TrackKalman(int n, Vector t, int m, double lambda) {
        // n is kept in the inherited field t; tau holds the observation times, one per step.
        this.t = n;
        // Taking a copy means later changes to the caller's vector do not move these times.
        this.tau = new Vector(t);
        this.m = m;  //几个方程组
        this.lam = lambda;       //方差
    }

    /**
     * 系统噪声方差表达
     *
     * @param k 走的第几个点
     * @return 第k步的系统噪声方差矩阵
     */
    @Override
    Matrix Q(int k) {
        //Qk=∫φ(tau k ,t)G(t)Q(t)G^T(t)φ^T(tau k ,t)dt

        //Qk只与观测点有关系
        double delta = 0;
        // 当走到第0个点
        if (k == 0) {
            // delta此刻表示第0个点的观测时间 tau第0元素(第一个观察点)
            delta = tau.value(0);
        }
        // 走到非0个点
        if (k != 0) {
            // delta表示要达到下一个点的时间
            delta = tau.value(k) - tau.value(k - 1);
        }
        // m*m的矩阵
        Matrix a = new Matrix(m, 0);
        // 行
        for (int i = 0; i < m; i++) {
            // 列
            for (int j = 0; j < m; j++) {
                // den为公式中的分母
                double den = fac(m - 1 - i) * fac(m - 1 - j);
                // With m=2 this gives delta^3/(3*lam), delta^2/(2*lam) and delta/lam for entries
                // (0,0), (0,1) and (1,1); lam must not be 0.
                den *= 2 * m - 1 - i - j;
                // num为公式中的分子
                double num = Math.pow(delta, 2 * m - 1 - i - j) / lam;
                // 第i行，第j列
                a.setValue(i, j, num / den);
            }
        }
        return a;
    }

    @Override
    Matrix F(int k) {
        // 得到k-1到k的状态传移矩阵
        Matrix b;
        // k超出最后一个观测点时，返回全0矩阵，同时防止越界
        if (k == tau.getRowsNumber()) {
            // k may range from 0 to the number of observations; any larger k makes tau.value read
            // past the end.
            b = new Matrix(m, 0);
        }
        else {
            double delta = 0;
            // 第0个点（上一个点k-1不存在，所以需要特殊处理）
            if (k == 0) {
                // 第0个点的观测时间
                delta = tau.value(0);
            }
            // 非第0个点 求两个点的时间差
            if (k != 0) {
                // At k=0 the interval is counted from time zero, so delta is tau(0) itself.
                delta = tau.value(k) - tau.value(k - 1);
            }
            // b：当前行代表新值，当前列代表旧值
            b = new Matrix(m, 1);
            if (m != 1) {
                // 填充对角线右上方的元素：delta^(j-i) / (j-i)!
                for (int i = 0; i < m - 1; i++) {
                    for (int j = i + 1; j < m; j++) {
                        // Example with m=3 and delta=2: b(0,1)=2, b(0,2)=4/2=2 and b(1,2)=2;
                        // entries below the diagonal are not set here.
                        b.setValue(i, j, Math.pow(delta, j - i) / fac(j - i));
                    }
                }
            }
        }
        return b;
    }

    @Override
    Matrix H(int k) {
        //Xk=(xattention,vattention,aattention)
        Matrix e;
        e = new Matrix(1, m, 0);
        // Only column 0 is set to 1, so the measurement reads just the first state component.
        e.setValue(0, 0, 1);
        return e;
    }

    // 噪声方差
    @Override
    Matrix W(int k) {
        //初始化为1
        return new Matrix(1, 1, 1);
    }


    /**
     * @param k 需要运算的数
     * @return k的阶乘
     */
    private static double fac(int k) {
        // The result is a double so that large k does not overflow an int; k of 0 or less returns
        // 1.
        double f = 1;
        if (k == 0) {
            f = 1;
        }
        if (k != 0) {
            for (int i = 1; i <= k; i++) {
                f = f * i;
            }
        }
        return f;
    }
}
