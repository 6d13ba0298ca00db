/*
 * Builds the view/name pair array for a shared-element scene transition: the window's status bar
 * background (only when asked) and navigation bar background come first, each only if it exists
 * and has a name, then every non-null caller pair whose view is set.
 */
package com.belnelix.xiaoqingshu.utils;

import android.app.Activity;
import android.support.v4.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared-element pairs for a scene transition, with the status and navigation bar backgrounds
 * added so they do not flicker over the animation.
 */
public class TransitionHelper {

    @SuppressWarnings("unchecked")
    public static Pair<View, String>[] createSafeTransitionParticipants(Activity activity, boolean includeStatusBar, Pair... others) {
        View decor = activity.getWindow().getDecorView();
        List<Pair<View, String>> pairs = new ArrayList<>();
        if (includeStatusBar) {
            add(pairs, decor.findViewById(android.R.id.statusBarBackground));
        }
        add(pairs, decor.findViewById(android.R.id.navigationBarBackground));
        if (others != null) {
            for (Pair pair : others) {
                if (pair != null && pair.first != null) pairs.add(pair);
            }
        }
        return pairs.toArray(new Pair[pairs.size()]);
    }

    /**
     * Skips views that are missing or have no transition name, since a shared-element pair is
     * keyed by its transition name.
     */
    private static void add(List<Pair<View, String>> pairs, View view) {
        if (view != null && view.getTransitionName() != null) {
            pairs.add(Pair.create(view, view.getTransitionName()));
        }
    }
}
