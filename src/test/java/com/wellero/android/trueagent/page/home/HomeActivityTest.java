/*
 * Drives HomeActivity through PageDriver under Robolectric. The first test opens and closes the
 * drawer with the left button and a toggleMenu post, then checks that back pops a pushed page
 * before it finishes the activity. The second test checks that a menu entry loads its page, and
 * the third that a modal request starts the activity its modalWindowClass names. The drawer's
 * slide moves only while settle runs frames with computeScroll, so each drawer check follows a
 * settle call.
 */
package com.wellero.android.trueagent.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.wellero.android.trueagent.PageDriver;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.page.base.CameraProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home with its drawer menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void drawerMenuOpensPagesAndBackPopsThenFinishes() {
        // The two tests that load bundled pages install the bundle before home(...); the modal
        // test does without it.
        PageDriver.installBundle();
        PageDriver home = PageDriver.home("login.html");
        DrawerLayout drawer = home.activity.findViewById(R.id.home_layout_drawerlayout);
        ViewGroup menu = home.activity.findViewById(R.id.home_layout_framelayout_menu);

        ((ViewGroup) home.activity.findViewById(R.id.left)).getChildAt(0).performClick();
        // The click only starts the slide, and settle carries it to its end before isDrawerOpen is
        // read.
        settle(home, drawer);
        assertTrue(drawer.isDrawerOpen(menu));
        home.post("{\"action\":\"toggleMenu\"}");
        settle(home, drawer);
        assertFalse(drawer.isDrawerOpen(menu));

        // The pushed commands.html sits on top of login.html. The first back press must pop it and
        // reload login.html rather than finish.
        home.post("{\"action\":\"push\",\"type\":\"webview\",\"parameters\":{\"url\":\"commands.html\"}}");
        home.idle(500);
        home.activity.onBackPressed();
        home.idle(500);
        assertTrue(shadowOf(home.webView()).getLastLoadedUrl().endsWith("/hybrid/login.html"));
        assertFalse(home.activity.isFinishing());
        // Only the home page is left, so this second back press finishes the activity.
        home.activity.onBackPressed();
        home.idle(500);
        assertTrue(home.activity.isFinishing());
    }

    @Test
    public void menuEntryOpensItsPage() {
        PageDriver.installBundle();
        PageDriver home = PageDriver.home("login.html");
        RecyclerView menus = (RecyclerView) find(home.activity.findViewById(R.id.home_layout_framelayout_menu), RecyclerView.class);
        // The menu adapter holds two entries, and entry 0 is the one that loads commands.html.
        assertEquals(2, menus.getAdapter().getItemCount());
        menus.findViewHolderForAdapterPosition(0).itemView.performClick();
        home.idle(500);
        assertTrue(shadowOf(home.webView()).getLastLoadedUrl().endsWith("/hybrid/commands.html"));
    }

    @Test
    public void modalWindowClassChoosesTheWindow() {
        // className names the fragment to show and modalWindowClass names the activity that hosts
        // it. The assert reads the component of the next activity started for result.
        PageDriver home = PageDriver.home("login.html");
        home.post("{\"action\":\"modal\",\"type\":\"view\",\"parameters\":{\"requestCode\":\"c\",\"className\":\""
                + com.wellero.android.trueagent.page.preview.PreviewFragment.class.getName()
                + "\",\"modalWindowClass\":\"" + CameraProtocolActivity.class.getName() + "\"}}");
        home.idle(100);
        assertEquals(CameraProtocolActivity.class.getName(),
                shadowOf(home.activity).peekNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The drawer slides as the host draws frames: run its scroll over half a second of frames. */
    private static void settle(PageDriver home, DrawerLayout drawer) {
        // Thirty steps of 16 ms cover 480 ms, one frame each. computeScroll after each step lets
        // the drawer's drag helper move the menu forward.
        for (int i = 0; i < 30; i++) {
            home.idle(16);
            drawer.computeScroll();
        }
    }

    /**
     * Depth-first search of the view tree, the root included, that returns the first view of the
     * given type or null if there is none. The menu's RecyclerView is reached this way without an
     * id.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
