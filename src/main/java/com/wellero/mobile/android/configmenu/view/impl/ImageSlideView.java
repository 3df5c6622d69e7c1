/*
 * RelativeLayout that stacks a ViewPager of image pages under a circle page indicator pinned to
 * the bottom. On its first layout it sets its own height from its width and a fixed
 * width-to-height ratio, then asks the parent to lay out again shortly after. Page taps flow from
 * the adapter's listener to the presenter's onImageClick, and setImageList from the presenter
 * updates the adapter. setImageSlideAdapter must be called before the first layout or
 * setImageList, since both check for it and throw. setPresenter must come before any tap.
 */
package com.wellero.mobile.android.configmenu.view.impl;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyneno.android.tool.os.UIHandler;
import com.cyneno.android.tool.utils.UiUtils;
import com.wellero.mobile.android.configmenu.model.IImageSlideModel;
import com.wellero.mobile.android.configmenu.presenter.IImageSlidePresenter;
import com.wellero.mobile.android.configmenu.view.IImageSlideView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Vector;

public class ImageSlideView<T extends IImageSlideModel> extends RelativeLayout
        implements IImageSlideView<T> {

    private ViewPager imagePager;
    private CirclePageIndicator circlePageIndicator;
    private ImageSlideAdapter<T> imageSlideAdapter;
    private IImageSlidePresenter iImageSlidePresenter;

    /**
     * Width-to-height ratio: with a 1080-pixel width, onLayout sets the height to (int)(1080 /
     * 1.7777778) = 607.
     */
    private float ratio = 1.7777778f;
    /**
     * Any value above -1 triggers the one-time resize in onLayout, which then sets it to -1.
     */
    private float doRatio = ratio;

    public ImageSlideView( Context context ) {
        super( context );
        init();
    }

    public ImageSlideView( Context context , AttributeSet attrs ) {
        super( context , attrs );
        init();
    }

    private void init() {
        imagePager = new UntouchableViewPager(getContext());
        circlePageIndicator = new CirclePageIndicator( getContext() );

        LayoutParams vpParams = new LayoutParams( LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT );
        imagePager.setLayoutParams( vpParams );

        LayoutParams vIndicatorParams = new LayoutParams( LayoutParams.MATCH_PARENT ,
                LayoutParams.WRAP_CONTENT );
        vIndicatorParams.addRule( ALIGN_PARENT_BOTTOM );
        vIndicatorParams.addRule( CENTER_HORIZONTAL );
        int padding = (int) UiUtils.convertDpiToPixel( getContext() , 5 );
        circlePageIndicator.setLayoutParams( vIndicatorParams );
        circlePageIndicator.setPadding( padding , padding , padding , padding );
        // Keeps up to three pages on each side alive, so ReUsePagerAdapter holds that many extra
        // views.
        imagePager.setOffscreenPageLimit( 3 );
        // Snap makes the indicator jump between dots instead of sliding along with the swipe.
        circlePageIndicator.setSnap( true );
        circlePageIndicator.setRadius( UiUtils.convertDpiToPixel( getContext() , 5 ) );
        circlePageIndicator.setPageColor( 0xffc0c0c0  );
        circlePageIndicator.setFillColor( 0xff000000 );
        addView( imagePager );
        addView( circlePageIndicator );

    }

    @Override
    protected void onLayout( boolean changed , int left , int top , int right , int bottom ) {
        super.onLayout( changed , left , top , right , bottom );
        // Throws during layout if no adapter was set.
        check();
        int width = right - left;
        // On the first layout, resize the height to match the width/height ratio
        if ( doRatio > -1 ) {
            // doRatio is cleared before setLayoutParams, so the layout pass that this triggers
            // does not resize again.
            int h = (int) ( width / doRatio );
            doRatio = -1;
            if ( getHeight() != h ) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = h;
                setLayoutParams( params );
                // The parent's relayout and redraw are posted 100 ms later rather than requested
                // inside this layout pass.
                new UIHandler().postDelayed( new Runnable() {
                    public void run() {
                        ViewGroup parent = (ViewGroup) getParent();
                        if ( parent != null ) {
                            parent.requestLayout();
                            parent.postInvalidate();
                        }
                    }
                } , 100 );
            }
        }
        // Links the indicator only once the view has a size and the pager has an adapter; this
        // runs on every layout.
        if( getWidth() > 0 && getHeight() > 0  && imagePager.getAdapter() != null)
        {
            circlePageIndicator.setViewPager( imagePager );
        }

    }

    public void setImageSlideAdapter( ImageSlideAdapter<T> imageSlideAdapter ) {
        this.imageSlideAdapter = imageSlideAdapter;
        // The click listener is attached only to a non-null adapter, while null still clears the
        // pager's adapter.
        if ( this.imageSlideAdapter != null ) {
            this.imageSlideAdapter.setOnImageClickListener( onImageClickListener );
        }
        imagePager.setAdapter( imageSlideAdapter );
    }

    private void check() {
        if ( imageSlideAdapter == null )
            throw new RuntimeException( "Please setImageSlideAdapter()" );

    }

    @Override
    public void setImageList( Vector<T> imageList ) {
        check();
        imageSlideAdapter.setImageSlideList( imageList );
        imageSlideAdapter.notifyDataSetChanged();

    }

    @Override
    public void setPresenter( IImageSlidePresenter iImageSlidePresenter ) {
        this.iImageSlidePresenter = iImageSlidePresenter;
    }

    @Override
    public void showError( int resultCode , String errorMsg ) {

    }

    private ImageSlideAdapter.OnImageClickListener onImageClickListener = new ImageSlideAdapter.OnImageClickListener() {
        @Override
        public void onImageClicked( int position ) {
            // Throws if a tap arrives before setPresenter has been called.
            iImageSlidePresenter.onImageClick( position );
        }
    };


    /**
     * ViewPager used as the image pager; its touch handling is the only change.
     */
    class UntouchableViewPager extends ViewPager {
        public UntouchableViewPager(Context context) {
            super(context);
        }

        // Keeps parent views from taking over the swipe gesture
        @Override
        public boolean onTouchEvent(MotionEvent ev) {

            requestDisallowInterceptTouchEvent(true);
            return super.onTouchEvent(ev);
        }
    }


}
