/*
 * Hosts the home screen: a drawer layout with a menu fragment in the drawer and a
 * HomeProtocolWindowFragment as the main content. Menu clicks and an optional protocol from the
 * launch intent become page changes sent to the window fragment, and the fragment's toggle-menu
 * callback opens or closes the drawer. Back presses go to the window fragment first.
 */
package com.wellero.android.trueagent.page.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.os.UIHandler;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.mvp.model.IMenuModel;
import com.wellero.android.trueagent.page.base.BaseActivity;
import com.wellero.android.trueagent.page.menu.MenuFragment;
import com.wellero.android.trueagent.utils.TrueAgentUtils;

public class HomeActivity extends BaseActivity implements MenuFragment.OnMenuClickListener, HomeProtocolWindowFragment.OnToggleMenuListener
{
    private static final String PROTOCOL_PARAM = "PROTOCOL_PARAM";
    private DrawerLayout mDrawerLayout;
    private View mMenuView;
    private HomeProtocolWindowFragment mHomeProtocolWindowFragment;

    /**
     * Adds the protocol extra only when it is non-empty, so onCreate's hasExtra check separates a
     * launch with a start page from a plain one.
     */
    public static Intent create(Context context, String protocol)
    {
        Intent intent = new Intent(context, HomeActivity.class);
        if(!TextUtils.isEmpty(protocol))
        {
            intent.putExtra(PROTOCOL_PARAM, protocol);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle pBundle)
    {
        super.onCreate(pBundle);
        setContentView(R.layout.home_layout);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.home_layout_drawerlayout);
        mMenuView = findViewById(R.id.home_layout_framelayout_menu);
        mHomeProtocolWindowFragment = new HomeProtocolWindowFragment();
        mHomeProtocolWindowFragment.setOnToggleMenuListener(this);

        MenuFragment menuFragment;
        // With a start protocol the menu is created with -1 instead of 0, and the page change is
        // posted 50 ms later rather than made now, because the window fragment is only added by
        // the transaction committed below.
        if(getIntent().hasExtra(PROTOCOL_PARAM))
        {
            menuFragment = MenuFragment.create(-1);
            postChangePage(getIntent().getStringExtra(PROTOCOL_PARAM));
        }
        else
        {
            menuFragment = MenuFragment.create(0);
        }
        menuFragment.setOnMenuClickListener(this);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_layout_framelayout_main, mHomeProtocolWindowFragment)
                .commit();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_layout_framelayout_menu, menuFragment)
                .commit();
        // A non-null bundle means the activity is being recreated from saved state, and it is sent
        // back to the root; on a fresh start a pending backToRoot flag is just cleared.
        if(pBundle != null)
        {
            TrueAgentUtils.backToRoot(this);
        }
        else if(TrueAgentUtils.backToRoot)
        {
            TrueAgentUtils.backToRoot = false;
        }
    }

    @Override
    protected void onDestroy()
    {
        Log.e("HomeActivity onDestroy");
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // The window fragment takes back while it still has protocol pages to pop; only after that
        // does the activity handle back.
        if(mHomeProtocolWindowFragment.onBackPressed())
        {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onMenuClicked(IMenuModel pItem)
    {
        // The item's action goes to changePage, which ignores null, and the drawer closes either
        // way.
        changePage(pItem.action());
        mDrawerLayout.closeDrawer(mMenuView);
    }

    private void postChangePage(final String pProtocol)
    {
        new UIHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                changePage(pProtocol);
            }
        }, 50);
    }

    private void changePage(String pProtocol)
    {
        if(pProtocol != null)
        {
            mHomeProtocolWindowFragment.sendHomeProtocol(pProtocol);
        }
    }

    private void toggleMenu()
    {
        if(mDrawerLayout.isDrawerOpen(mMenuView))
        {
            mDrawerLayout.closeDrawer(mMenuView);
        }
        else
        {
            mDrawerLayout.openDrawer(mMenuView);
        }
    }

    @Override
    public void onToggleMenu()
    {
        toggleMenu();
    }
}
