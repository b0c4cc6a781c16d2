package com.aldelin.appcloud.track.kalman;

import java.util.Arrays;

class Vector {

    private int rowsNumber; // 行数

    private double[] data; // 数据

    /**
     * 复制数组生成向量
     *
     * @param d 向量的值
     */
    Vector(double[] d) {
        rowsNumber = d.length;
        data = new double[rowsNumber];
        // The array is copied, so writes to d afterwards do not reach this vector; a null d throws
        // here.
        System.arraycopy(d, 0, data, 0, rowsNumber);
    }

    /**
     * 复制一个向量
     *
     * @param vector The vector to be copied
     */
    Vector(Vector vector) {
        rowsNumber = vector.getRowsNumber();
        data = new double[rowsNumber];
        System.arraycopy(vector.getData(), 0, data, 0, rowsNumber);
    }

    /**
     * 给定行数和值，生成每个元素都为该值的向量
     *
     * @param rN 向量的行数
     * @param i 填充的值
     */
    Vector(int rN, double i) {
        // A negative rN throws NegativeArraySizeException when the array is allocated.
        rowsNumber = rN;
        data = new double[rowsNumber];
        for (int j = 0; j < rN; j++) {
            data[j] = i;
        }
    }

    /**
     * 传入需要操作的矩阵与列
     *
     * @param matrix 对应的矩阵
     * @param j      从矩阵中的哪一列，来填充成一个vector
     *
     *               最后得到的vector为，矩阵的第j列
     */
    Vector(Matrix matrix, int j) {
        // The length equals the matrix row count, and j must be a valid column of the matrix.
        rowsNumber = matrix.getRowsNumber();
        data = new double[rowsNumber];
        for (int i = 0; i < rowsNumber; i++) {
            data[i] = matrix.value(i, j);
        }
    }

    /**
     * 生成vector 1*1
     *
     * @param p 一个数值
     */
    Vector(double p) {
        rowsNumber = 1;
        data = new double[1];
        data[0] = p;
    }

    /**
     * 向量的加法
     *
     * @param vector 与其相加的向量
     * @return 相加后的向量
     */
    Vector plus(Vector vector) {
        if (this.rowsNumber != vector.getRowsNumber()) {
            // A size mismatch only prints a message and the loop still runs over this vector's
            // length. A shorter argument throws an out-of-bounds error and a longer one has its
            // extra entries ignored.
            System.out.println("Dimensions not compatible");
        }
        Vector plus = new Vector(this.rowsNumber, 0);
        for (int i = 0; i < this.rowsNumber; i++) {
            plus.setValue(i, this.data[i] + vector.value(i));
        }
        return plus;
    }

    /**
     * 向量的减法
     *
     * @param vector 作为减数的向量
     * @return 结果向量
     */
    Vector minus(Vector vector) {
        if (rowsNumber != vector.getRowsNumber()) {
            System.out.println("Dimensions not compatible");
        }
        Vector minus = new Vector(rowsNumber, 0);
        for (int i = 0; i < rowsNumber; i++) {
            minus.setValue(i, this.data[i] - vector.value(i));
        }
        return minus;
    }

    /**
     * 向量的内积 又叫点积 一一对应相乘
     *
     * @param vector 另一个向量
     * @return 点积的值
     */
    double inner(Vector vector) {
        if (this.rowsNumber != vector.getRowsNumber()) {
            System.out.println("Dimensions not compatible");
        }
        // Two empty vectors give an inner product of 0.
        double prod = 0;
        for (int i = 0; i < rowsNumber; i++) {
            prod += data[i] * vector.value(i);
        }

        return prod;
    }

    /**
     * @return 向量的长度
     */
    int getRowsNumber() {
        return rowsNumber;
    }

    /**
     * 传入一个向量的下标，可以得到向量的值（一般向量只有一列）
     *
     * @param i 行下标
     * @return 得到向量对应下标的值
     */
    double value(int i) {
        return data[i];
    }

    /**
     * 重新给向量的某个下标赋值
     *
     * @param i 要修改的下标
     * @param v 将修改成的值
     */
    void setValue(int i, double v) {
        data[i] = v;
    }

    /**
     * @return 返回整个结构体存的数组
     */
    double[] getData() {
        // This is the internal array, not a copy, so writing into it changes the vector.
        return data;
    }

    @Override
    public String toString() {
        return "Vector{" +
                "rowsNumber=" + rowsNumber +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
