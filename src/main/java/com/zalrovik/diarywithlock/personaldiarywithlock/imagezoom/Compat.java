/*
 * Runs a task on a view's queue after one frame at 60 fps.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock.imagezoom;

import android.view.View;

public class Compat {


    /**
     * Integer division gives 16 ms.
     */
    private static final int SIXTY_FPS_INTERVAL = 1000/60;


    public static void postOnAnimation(View view, Runnable runnable)
    {
        view.postDelayed(runnable, SIXTY_FPS_INTERVAL);

    }
}
