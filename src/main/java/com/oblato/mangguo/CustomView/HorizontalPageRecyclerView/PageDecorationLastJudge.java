package com.oblato.mangguo.CustomView.HorizontalPageRecyclerView;

public interface PageDecorationLastJudge {

    /**
     * 是否最后一页
     *
     * @param position 位置
     */
    boolean isPageLast(int position);

    /**
     * 是否是最后一列
     *
     * @param pos 数据position
     * @return true 最后一列
     */
    boolean isLastColumn(int pos);

    /**
     * 是否是最后一行
     *
     * @param pos 数据position
     * @return true 最后一行
     */
    boolean isLastRow(int pos);
}
