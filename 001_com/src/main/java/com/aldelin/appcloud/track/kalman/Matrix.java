package com.aldelin.appcloud.track.kalman;

/**
 * 矩阵（行优先存储），供卡尔曼滤波与平滑使用
 */
class Matrix {

    private int rowsNumber; // 行数

    private int columnsNumber; // 列数

    private double[][] data; // 数据

    /**
     * 生成 n*n 的对角矩阵，对角线为 d，其余为 0（d=1 即单位矩阵）
     */
    Matrix(int n, double d) {
        this(n, n, 0);
        for (int i = 0; i < n; i++) {
            data[i][i] = d;
        }
    }

    /**
     * 生成 rN*cN 的矩阵，每个元素都为 v
     */
    Matrix(int rN, int cN, double v) {
        rowsNumber = rN;
        columnsNumber = cN;
        data = new double[rN][cN];
        for (int i = 0; i < rN; i++) {
            for (int j = 0; j < cN; j++) {
                data[i][j] = v;
            }
        }
    }

    /**
     * 多项式设计矩阵：第 i 行第 j 列为 tau(i)^j / j!，共 k 列
     */
    Matrix(Vector tau, int k) {
        this(tau.getRowsNumber(), k, 0);
        for (int i = 0; i < rowsNumber; i++) {
            double term = 1;
            for (int j = 0; j < k; j++) {
                data[i][j] = term;
                term = term * tau.value(i) / (j + 1);
            }
        }
    }

    int getRowsNumber() {
        return rowsNumber;
    }

    int getColumnsNumber() {
        return columnsNumber;
    }

    double value(int i, int j) {
        return data[i][j];
    }

    void setValue(int i, int j, double v) {
        data[i][j] = v;
    }

    /**
     * @return 转置矩阵
     */
    Matrix trans() {
        Matrix t = new Matrix(columnsNumber, rowsNumber, 0);
        for (int i = 0; i < rowsNumber; i++) {
            for (int j = 0; j < columnsNumber; j++) {
                t.data[j][i] = data[i][j];
            }
        }
        return t;
    }

    Matrix plus(Matrix matrix) {
        Matrix p = new Matrix(rowsNumber, columnsNumber, 0);
        for (int i = 0; i < rowsNumber; i++) {
            for (int j = 0; j < columnsNumber; j++) {
                p.data[i][j] = data[i][j] + matrix.data[i][j];
            }
        }
        return p;
    }

    Matrix minus(Matrix matrix) {
        Matrix p = new Matrix(rowsNumber, columnsNumber, 0);
        for (int i = 0; i < rowsNumber; i++) {
            for (int j = 0; j < columnsNumber; j++) {
                p.data[i][j] = data[i][j] - matrix.data[i][j];
            }
        }
        return p;
    }

    /**
     * 矩阵乘法 this * matrix
     */
    Matrix times(Matrix matrix) {
        if (columnsNumber != matrix.rowsNumber) {
            System.out.println("Dimensions not compatible");
        }
        Matrix p = new Matrix(rowsNumber, matrix.columnsNumber, 0);
        for (int i = 0; i < rowsNumber; i++) {
            for (int j = 0; j < matrix.columnsNumber; j++) {
                double sum = 0;
                for (int l = 0; l < columnsNumber; l++) {
                    sum += data[i][l] * matrix.data[l][j];
                }
                p.data[i][j] = sum;
            }
        }
        return p;
    }

    /**
     * 矩阵乘向量 this * vector
     */
    Vector times(Vector vector) {
        if (columnsNumber != vector.getRowsNumber()) {
            System.out.println("Dimensions not compatible");
        }
        Vector p = new Vector(rowsNumber, 0);
        for (int i = 0; i < rowsNumber; i++) {
            double sum = 0;
            for (int l = 0; l < columnsNumber; l++) {
                sum += data[i][l] * vector.value(l);
            }
            p.setValue(i, sum);
        }
        return p;
    }

    /**
     * 用 Cholesky 分解（this = L*L^T，this 须对称正定）解 this * X = b
     *
     * @param b 右端矩阵，传单位矩阵即得逆矩阵
     * @return X；this 不正定时结果含 NaN
     */
    Matrix chol(Matrix b) {
        int n = rowsNumber;
        double[][] l = new double[n][n];
        for (int j = 0; j < n; j++) {
            double d = data[j][j];
            for (int k = 0; k < j; k++) {
                d -= l[j][k] * l[j][k];
            }
            // 主元相对对角元素小到舍入误差的量级，视为不正定（奇异）
            l[j][j] = d > 1e-9 * Math.abs(data[j][j]) ? Math.sqrt(d) : Double.NaN;
            for (int i = j + 1; i < n; i++) {
                double s = data[i][j];
                for (int k = 0; k < j; k++) {
                    s -= l[i][k] * l[j][k];
                }
                l[i][j] = s / l[j][j];
            }
        }
        Matrix x = new Matrix(n, b.columnsNumber, 0);
        for (int c = 0; c < b.columnsNumber; c++) {
            // L * z = b
            double[] z = new double[n];
            for (int i = 0; i < n; i++) {
                double s = b.data[i][c];
                for (int k = 0; k < i; k++) {
                    s -= l[i][k] * z[k];
                }
                z[i] = s / l[i][i];
            }
            // L^T * x = z
            for (int i = n - 1; i >= 0; i--) {
                double s = z[i];
                for (int k = i + 1; k < n; k++) {
                    s -= l[k][i] * x.data[k][c];
                }
                x.data[i][c] = s / l[i][i];
            }
        }
        return x;
    }
}
