/*
 * Stand-in for MagicIndicator's indicator interface (not served): told the bounds of the selected
 * title, in the navigator's coordinates.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
    void onTitleSelected(int left, int right);
}
