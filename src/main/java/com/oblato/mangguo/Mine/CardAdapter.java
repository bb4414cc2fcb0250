/*
 * Shows poster cards in a RecyclerView and keeps a single card selected: each card gets its poster
 * image and, once set, a shared QR image via Glide. Selection is kept both in each bean's select
 * flag and in mSelectedPos, so recycled or off-screen rows rebind with the right checkbox state.
 * On a card click, a posted Runnable renders the card's frame layout to a bitmap and passes it
 * with the position to the share listener. The list is the caller's own object, so items the
 * caller adds appear after it calls a notify method.
 */
package com.oblato.mangguo.Mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.oblato.mangguo.Bean.HaiBaoBean;
import com.oblato.mangguo.R;
import com.oblato.mangguo.RecyclerViews.OnFenXinagCardViewItemClickListenter;
import com.oblato.mangguo.RecyclerViews.OnRecyclerViewItemClickListenter;
import com.view.jameson.library.CardAdapterHelper;

import java.util.ArrayList;
import java.util.List;

class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {
    /**
     * Replaced by the constructor argument; getItemCount treats a null list as empty.
     */
    private List<HaiBaoBean.InfoBean.PosterBean>  mList          = new ArrayList<>();
    private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper();
    private RecyclerView                     mRv;
    /**
     * Index in mList of the checked card, or -1 before the first click.
     */
    private int                              mSelectedPos        = -1;
    /**
     * QR image source loaded into every card bound after it is set; while null the QR view is left
     * untouched.
     */
    private String erweima;
    private OnFenXinagCardViewItemClickListenter onFenXinagCardViewItemClickListenter;
    private OnRecyclerViewItemClickListenter onRecyclerViewItemClickListenter;
    private Context mContext;

    public void setOnFenXinagCardViewItemClickListenter(OnFenXinagCardViewItemClickListenter onFenXinagCardViewItemClickListenter) {
        this.onFenXinagCardViewItemClickListenter = onFenXinagCardViewItemClickListenter;
    }


    public void setOnRecyclerViewItemClickListenter(OnRecyclerViewItemClickListenter onRecyclerViewItemClickListenter) {
        this.onRecyclerViewItemClickListenter = onRecyclerViewItemClickListenter;
    }

    public void setErweima(String erweima) {
        this.erweima = erweima;
    }

    /**
     * The list and RecyclerView are kept by reference: the list is read on every bind and click,
     * and the RecyclerView is used to find the previously selected holder.
     */
    public CardAdapter(Context context,List<HaiBaoBean.InfoBean.PosterBean> mList, RecyclerView recyclerView) {
        this.mList = mList;
        this.mRv = recyclerView;
        this.mContext = context;
    }

    @Override
    public CardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_item, parent, false);
        mCardAdapterHelper.onCreateViewHolder(parent, itemView);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mImageView;
        public  final FrameLayout frameLayout;
        public final CheckBox checkBox;
        public final ImageView mIvErWeiMa;


        public ViewHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.imageView);
            checkBox = view.findViewById(R.id.checkbox);
            mIvErWeiMa= view.findViewById(R.id.iv_erweima);
            frameLayout= view.findViewById(R.id.fm_root);

        }
    }

    @Override
    public void onBindViewHolder(final CardAdapter.ViewHolder holder, final int position) {
        // The helper is given the position and total count on every bind, before any image is
        // loaded.
        mCardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());
        Glide.with(holder.itemView.getContext()).load(mList.get(position).getUrl()).into(holder.mImageView);
        if (erweima != null){
            Glide.with(holder.itemView.getContext()).load(erweima).into(holder.mIvErWeiMa);
        }

        // The checkbox mirrors the bean flag, so a recycled holder shows the state of its new item
        // rather than its old one.
        holder.checkBox.setChecked(mList.get(position).isSelect());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onFenXinagCardViewItemClickListenter != null){
                    // Posting defers the capture until after this click handler returns, so the
                    // drawn bitmap already shows the checkbox that was checked below.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // position is the value captured when this holder was bound.
                            onFenXinagCardViewItemClickListenter.onFenXiangCardClick(position,viewSaveToImage(holder.frameLayout));
                        }
                    };
                    new Handler().post(runnable);
                }
                // If the old selection is on screen its checkbox is cleared directly; otherwise
                // notifyItemChanged makes it rebind from its bean flag when it is next shown.
                CardAdapter.ViewHolder couponVH = (CardAdapter.ViewHolder) mRv.findViewHolderForLayoutPosition(mSelectedPos);
                if (couponVH != null) {
                    couponVH.checkBox.setChecked(false);
                } else {
                    notifyItemChanged(mSelectedPos);
                }
                // On the first click this sets mSelectedPos to a valid index so the next line can
                // run. Example: the first click on item 2 changes -1 to 2, clears item 2, then
                // sets it again; a later click on item 5 unchecks holder 2, clears item 2's flag
                // and selects item 5.
                if (mSelectedPos == -1) {
                    mSelectedPos = position;
                }
                mList.get(mSelectedPos).setSelect(false);
                mSelectedPos = position;
                mList.get(mSelectedPos).setSelect(true);
                holder.checkBox.setChecked(mList.get(position).isSelect());

            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    public Bitmap viewSaveToImage(View view) {
        Log.e("ssh","a");
        view.destroyDrawingCache();//销毁缓存，当我们再次获取bmp就是最新的，否则是上次的缓存，就是第一次缓存。
        return loadBitmapFromView(view);
    }
    /**
     * Uses the view's current laid-out size; Bitmap.createBitmap throws if the width or height is
     * 0, so the view must already be laid out.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */

        v.draw(c);

        return bmp;
    }

}
