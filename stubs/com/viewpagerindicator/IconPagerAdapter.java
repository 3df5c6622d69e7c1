package com.viewpagerindicator;

/** Stand-in for ViewPagerIndicator's IconPagerAdapter: a pager adapter an indicator can count. */
public interface IconPagerAdapter {
    int getCount();
}
