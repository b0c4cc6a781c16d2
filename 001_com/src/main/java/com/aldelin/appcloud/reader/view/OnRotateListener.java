/*
 * Package-private callback receiving a rotation angle together with X and Y movement.
 */
package com.aldelin.appcloud.reader.view;

interface OnRotateListener {

    void onRotate(float angle, float moveX, float moveY);
}
