// Stand-in for MagicIndicator's IPagerNavigator (net.lucode.hackware.magicindicator.abs): the view inside a
// MagicIndicator that follows the pager.
package net.lucode.hackware.magicindicator.abs;

/**
 * Library also declares onDetachFromMagicIndicator and notifyDataSetChanged.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called when the navigator is put into a MagicIndicator: build the views now. */
    void onAttachToMagicIndicator();
}
