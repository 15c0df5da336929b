// Stand-in for MagicIndicator's IPagerIndicator (…buildins.commonnavigator.abs): the mark under the titles
// that follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Where each title view sits, in the indicator's coordinates, one Rect per page. */
    void onPositionDataProvide(List<Rect> positions);
}
