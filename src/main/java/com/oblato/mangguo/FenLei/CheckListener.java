/*
 * Callback reporting that the item at a position became checked or unchecked.
 */
package com.oblato.mangguo.FenLei;

public interface CheckListener {
     void check(int position, boolean isChecked);
}
