/*
 * Callback for a list item click, passing the item's position and a flag.
 */
package com.oblato.mangguo.FenLei;

public interface RvListener {
    void onItemClick(int postion, int flag);
}
