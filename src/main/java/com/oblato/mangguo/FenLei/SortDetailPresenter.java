/*
 * Presenter whose getData does nothing, so it never sends data to its view.
 */
package com.oblato.mangguo.FenLei;

public class SortDetailPresenter extends BasePresenter {
    @Override
    protected void getData() {
    }
}
