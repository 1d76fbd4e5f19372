/*
 * Finds views by tag: getViewsByTag walks depth-first from root, and collect adds each matching
 * view before visiting its children in index order, so the list holds a parent before its subtree.
 */
package com.teltatra.chungju_client.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewGroupUtil {

    /**
     * Every view under root (root itself included) whose tag equals tag. A null root gives none.
     */
    public static ArrayList<View> getViewsByTag(ViewGroup root, String tag) {
        ArrayList<View> views = new ArrayList<View>();
        if (root != null) {
            collect(root, tag, views);
        }
        return views;
    }

    private static void collect(View view, String tag, ArrayList<View> views) {
        Object viewTag = view.getTag();
        // Only a non-null view tag that equals the argument matches, so a null tag argument finds
        // nothing.
        if (viewTag != null && viewTag.equals(tag)) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), tag, views);
            }
        }
    }
}
