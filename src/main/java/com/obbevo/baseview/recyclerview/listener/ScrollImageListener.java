/*
 * Drives the image inside each visible RecyclerView item as the list scrolls. On every scroll
 * callback it looks up the view with the configured id in item views; if that view is a
 * RoundCornerImageView, it calls scrollBottom, scrollTop or dy on it. The first callback primes
 * items 0 to 4 with scrollBottom. After that, a change in the last visible position picks
 * scrollBottom for a newly revealed lower item, or scrollTop for the item just above the top.
 * Every visible image then receives the raw dy. mLastPosition carries the last visible position
 * from one callback to the next. The layout manager must be a LinearLayoutManager, or the cast
 * fails.
 */
package com.obbevo.baseview.recyclerview.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obbevo.baseview.imageview.RoundCornerImageView;

public class ScrollImageListener extends RecyclerView.OnScrollListener {
    private final int mImageId;
    /**
     * Holds -1 until the first callback has run, which is what triggers the priming pass over
     * positions 0 to 4.
     */
    private int mLastPosition=-1;

    public ScrollImageListener(int mImageId) {
        this.mImageId = mImageId;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager= (LinearLayoutManager) recyclerView.getLayoutManager();
        // On the first callback, positions 0 to 4 that have no laid-out view, or no matching
        // image, come back null from getView and are skipped.
        if(mLastPosition==-1){
            for(int i=0;i<5;i++){
                RoundCornerImageView view = getView(i, layoutManager);
                if(view!=null) {
                    view.scrollBottom();
                }
            }
        }
        int position = layoutManager.findLastVisibleItemPosition();
        View view = layoutManager.findViewByPosition(position);
        // findLastVisibleItemPosition returns -1 when no item is visible, so an empty list does
        // nothing here.
        if(mLastPosition!=position&&-1!=position){
            RoundCornerImageView imageView=getView(position,layoutManager);
            if(imageView!=null){
                imageView = (RoundCornerImageView) view.findViewById(mImageId);
                // Because mLastPosition starts at -1, the first real position always takes this
                // branch. For example, if the last visible item goes from 3 to 4, item 4 gets
                // scrollBottom. If it goes from 4 back to 3 with item 1 first visible, item 0 gets
                // scrollTop.
                if(position>mLastPosition){
                    imageView.scrollBottom();
                }else {
                    int firstVisibleItemPosition= layoutManager.findFirstVisibleItemPosition();
                    RoundCornerImageView roundCornerImageView = getView(firstVisibleItemPosition-1, layoutManager);
                    if(roundCornerImageView!=null){
                        roundCornerImageView.scrollTop();
                    }
                }
            }
        }
        int firstPosition= layoutManager.findFirstVisibleItemPosition();
        // The upper bound is re-read on each pass, so every position from first to last visible
        // gets the same dy.
        while (firstPosition<=layoutManager.findLastVisibleItemPosition()){
            dy(dy,layoutManager,firstPosition);
            firstPosition++;
        }
        // This is stored on every callback, even when the position is unchanged, so the next
        // callback compares against the latest value.
        mLastPosition=position;
    }

    /**
     * Returns null when the position has no attached view (off screen or negative), the view lacks
     * the image id, or the view found is not a RoundCornerImageView.
     */
    public RoundCornerImageView getView(int position, LinearLayoutManager layoutManager) {
        View view1 = layoutManager.findViewByPosition(position);
        if(view1==null||view1.findViewById(mImageId)==null){
            return null;
        }
        if(view1.findViewById(mImageId) instanceof RoundCornerImageView){
            return (RoundCornerImageView) view1.findViewById(mImageId);
        }
        return null;
    }

    /**
     * Quietly ignores negative positions, detached items and non-matching views, so the loop above
     * can pass any visible index.
     */
    private void dy(int dy, LinearLayoutManager layoutManager, int position) {
        if(position<0){
            return;
        }
        View viewById = layoutManager.findViewByPosition(position);
        if(viewById==null){
            return;
        }
        View view = viewById.findViewById(mImageId);
        if(view==null){
            return;
        }
        if(view instanceof RoundCornerImageView){
            ((RoundCornerImageView)view).dy(dy);
        }
    }
}
