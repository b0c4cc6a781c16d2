/*
 * Stand-in for the skeleton library (com.ethanhua.skeleton), which no registry serves: a
 * placeholder shown in a list while its data loads.
 */
package com.ethanhua.skeleton;

public interface SkeletonScreen {

    void show();

    void hide();
}
