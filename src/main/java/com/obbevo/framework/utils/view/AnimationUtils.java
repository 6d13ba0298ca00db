/*
 * Builds property animators for a View's layout width and height through a ViewAnimationProxy.
 * getInstance lazily creates a shared instance under a class lock, and setInstance can replace it,
 * for example with one using another default duration. Each changeSize, changeHeight and
 * changeWidth overload fills in a default duration of 300 ms or the instance's own value, and
 * start=true. It then reaches the five-argument changeSize, which groups the animators in one
 * AnimatorSet.
 */
package com.obbevo.framework.utils.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.obbevo.framework.animation.ViewAnimationProxy;

import java.util.ArrayList;
import java.util.List;

public class AnimationUtils {
    private static AnimationUtils instance;

    public static void setInstance(AnimationUtils instance) {
        AnimationUtils.instance = instance;
    }

    public static AnimationUtils getInstance() {
        if(instance==null){
            synchronized (AnimationUtils.class){
                if(instance==null){
                    instance=new AnimationUtils();
                }
            }
        }
        return instance;
    }

    private int mDefuatDuration;

    public AnimationUtils() {
        // Durations are in milliseconds, as passed to setDuration.
        mDefuatDuration = 300;
    }

    public AnimationUtils(int mDefuatDuration) {
        this.mDefuatDuration = mDefuatDuration;
    }

    public ObjectAnimator ofFlouat(ViewAnimationProxy proxy, String type, boolean start, int duration, float... values){
        // A null proxy, property name or value array gives null rather than an animator.
        if(proxy==null|| type==null||values==null){
            return null;
        }
        // For example, ofFlouat(proxy, "height", true, 300, 100f, 300f) calls setHeight each
        // frame, from 100 to 300 px over 300 ms.
        ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(proxy,type,values);
        objectAnimator.setDuration(duration);
        if(start){
            objectAnimator.start();
        }
        return objectAnimator;
    }

    public Animator changeSize(View view, float[] widths, float[] heights, int duration, boolean start){
        ViewAnimationProxy proxy=new ViewAnimationProxy(view);
        AnimatorSet animatorSet=new AnimatorSet();
        List<Animator> list=new ArrayList<>();
        if(widths!=null){
            // Child animators are created unstarted so the set can start them together.
            list.add(ofFlouat(proxy, "width",false,duration,widths));
        }
        if(heights!=null){
            list.add(ofFlouat(proxy, "height",false,duration,heights));
        }
        // If widths and heights are both null, the list is empty and the set animates nothing.
        animatorSet.playTogether(list);
        // The set's duration overrides each child's, so all children run for the same time.
        animatorSet.setDuration(duration);
        if(start){
            animatorSet.start();
        }
        return animatorSet;
    }

    public Animator changeSize(View view, float[] widths, float[] heights){
        // Uses the instance default duration and starts at once.
        return changeSize(view,widths,heights,mDefuatDuration,true);
    }

    public Animator changeSize(View view, float[] widths, float[] heights,boolean start){
        return changeSize(view,widths,heights,mDefuatDuration,start);
    }

    public Animator changeSize(View view, float[] widths, float[] heights, int duration){
        return changeSize(view,widths,heights,duration,true);
    }

    public Animator changeHeight(View view,int duration,boolean start,float... heights){
        // Width is passed as null, so only the layout height is animated.
        return changeSize(view,null,heights,duration,start);
    }

    public Animator changeHeight(View view,boolean start,float... heights){
        return changeHeight(view,mDefuatDuration,start,heights);
    }

    public Animator changeHeight(View view,int duration,float... heights){
        return changeHeight(view,duration,true,heights);
    }

    public Animator changeHeight(View view,float... heights){
        return changeHeight(view,true,heights);
    }

    public Animator changeWidth(View view,int duration,boolean start,float... widths){
        // Height is passed as null, so only the layout width is animated.
        return changeSize(view,widths,null,duration,start);
    }

    public Animator changeWidth(View view,boolean start,float... widths){
        return changeWidth(view,mDefuatDuration,start,widths);
    }

    public Animator changeWidth(View view,int duration,float... widths){
        return changeWidth(view,duration,true,widths);
    }

    public Animator changeWidth(View view,float... widths){
        return changeWidth(view,true,widths);
    }

    public Animator changeX(View view,float... xs){
        // Delegates to changeWidth, so the values are applied as layout widths, not translation.
        return changeWidth(view,true,xs);
    }

    /**
     * Delegates to changeHeight, so the values are applied as heights.
     */
    public Animator changeY(View view,float... ys){
        return changeHeight(view,true,ys);
    }
}
