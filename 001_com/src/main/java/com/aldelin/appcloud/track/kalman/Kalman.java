package com.aldelin.appcloud.track.kalman;

/**
 * 卡尔曼滤波的一步（第 t 个观测点）：前向滤波 forward，再由后一步的结果做后向平滑 smooth。
 * 状态方程 x(k) = F(k) x(k-1) + 噪声(方差 Q(k))，观测方程 y(k) = H(k) x(k) + 噪声(方差 W(k))，
 * 第 t 步对应下标 k = t - 1。
 */
abstract class Kalman {

    // 第几个观测点（从 1 开始）
    int t;

    // 滤波后的状态与方差
    private Vector x;
    private Matrix s;
    // 平滑后的状态与方差
    private Vector xn;
    private Matrix sn;
    // 新息、H^T R^-1、I - K H
    private Vector eps;
    private Matrix hTRinv;
    private Matrix iKH;
    // 后向递推量，交给前一步
    private Vector a;
    private Matrix aMatrix;

    abstract Matrix Q(int k);

    abstract Matrix F(int k);

    abstract Matrix H(int k);

    abstract Matrix W(int k);

    /**
     * 前向滤波
     *
     * @param sPrev 上一步滤波后的方差
     * @param xPrev 上一步滤波后的状态
     * @param y     本步观测值
     */
    void forward(Matrix sPrev, Vector xPrev, Vector y) {
        int k = t - 1;
        Matrix f = F(k);
        Matrix h = H(k);
        Vector xp = f.times(xPrev);
        Matrix p = f.times(sPrev).times(f.trans()).plus(Q(k));
        eps = y.minus(h.times(xp));
        Matrix r = h.times(p).times(h.trans()).plus(W(k));
        hTRinv = h.trans().times(r.chol(new Matrix(r.getRowsNumber(), 1.0)));
        Matrix gain = p.times(hTRinv);
        x = xp.plus(gain.times(eps));
        s = p.minus(gain.times(h).times(p));
        iKH = new Matrix(p.getRowsNumber(), 1.0).minus(gain.times(h));
    }

    /**
     * 后向平滑，参数都来自后一步（最后一步之后的 a、A 为 0）
     */
    void smooth(Vector aNext, Matrix aMatrixNext, Matrix hTRinvNext, Vector epsNext) {
        Matrix f = F(t);
        Matrix h = H(t);
        // 后续观测点对下一步预测状态的信息
        Vector lambda = hTRinvNext.times(epsNext).plus(aNext);
        Matrix bigLambda = hTRinvNext.times(h).plus(aMatrixNext);
        Matrix sFT = s.times(f.trans());
        xn = x.plus(sFT.times(lambda));
        sn = s.minus(sFT.times(bigLambda).times(sFT.trans()));
        Matrix lT = iKH.trans().times(f.trans());
        a = lT.times(lambda);
        aMatrix = lT.times(bigLambda).times(lT.trans());
    }

    void setXnToX() {
        xn = x;
    }

    void setSnToS() {
        sn = s;
    }

    Vector getX() {
        return x;
    }

    Matrix getS() {
        return s;
    }

    Vector getXn() {
        return xn;
    }

    Matrix getSn() {
        return sn;
    }

    Vector getEps() {
        return eps;
    }

    Matrix getHTRinv() {
        return hTRinv;
    }

    Vector geta() {
        return a;
    }

    Matrix getA() {
        return aMatrix;
    }
}
