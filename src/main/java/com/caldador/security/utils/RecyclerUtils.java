package com.caldador.security.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for RecyclerView.
 */
public class RecyclerUtils {

    /**
     * Returns the adapter positions now on screen, top to bottom. The list is empty when nothing
     * is shown or the layout manager is not a LinearLayoutManager.
     */
    public static List<Integer> getVisiblePositions(Context context, RecyclerView recyclerView) {
        List<Integer> positions = new ArrayList<>();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) manager;
            int first = linear.findFirstVisibleItemPosition();
            int last = linear.findLastVisibleItemPosition();
            // Both are NO_POSITION (-1) when nothing is shown, so the loop does not run
            if (first != RecyclerView.NO_POSITION) {
                for (int i = first; i <= last; i++) {
                    positions.add(i);
                }
            }
        }
        return positions;
    }
}
