/*
 * Maps the app's nine data-binding layouts to their generated binding classes and back. A static
 * table turns each R.layout id into a local code from 1 to 9, and the single-view getDataBinder
 * switches on that code, checks the root view's tag and builds the matching binding. getLayoutId
 * goes the other way, from a tag string to the R.layout id, through a nested holder class whose
 * table is filled on first use. convertBrIdToString looks up binding variable names, and
 * collectDependencies returns the base adapters library's mapper as the one dependency.
 */
package com.wellero.android.trueagent;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.wellero.android.trueagent.databinding.CameraFragmentBindingImpl;
import com.wellero.android.trueagent.databinding.CameraPersonLayoutBindingImpl;
import com.wellero.android.trueagent.databinding.CardReaderItemStatusBindingImpl;
import com.wellero.android.trueagent.databinding.DocumentFragmentBindingImpl;
import com.wellero.android.trueagent.databinding.FragmentReadThaicard2BindingImpl;
import com.wellero.android.trueagent.databinding.MenuElementBindingImpl;
import com.wellero.android.trueagent.databinding.MenuLayoutBindingImpl;
import com.wellero.android.trueagent.databinding.PreviewFragmentBindingImpl;
import com.wellero.android.trueagent.databinding.TestWebThaicardBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, and the check
   * in getDataBinder treats 0 as an unknown layout.
   */
  private static final int LAYOUT_CAMERAFRAGMENT = 1;

  private static final int LAYOUT_CAMERAPERSONLAYOUT = 2;

  private static final int LAYOUT_CARDREADERITEMSTATUS = 3;

  private static final int LAYOUT_DOCUMENTFRAGMENT = 4;

  private static final int LAYOUT_FRAGMENTREADTHAICARD2 = 5;

  private static final int LAYOUT_MENUELEMENT = 6;

  private static final int LAYOUT_MENULAYOUT = 7;

  private static final int LAYOUT_PREVIEWFRAGMENT = 8;

  private static final int LAYOUT_TESTWEBTHAICARD = 9;

  /**
   * Keys are R.layout ids and values are the local codes above. The capacity of 9 matches the nine
   * entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.camera_fragment, LAYOUT_CAMERAFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.camera_person_layout, LAYOUT_CAMERAPERSONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_reader_item_status, LAYOUT_CARDREADERITEMSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.document_fragment, LAYOUT_DOCUMENTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_read_thaicard2, LAYOUT_FRAGMENTREADTHAICARD2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu_element, LAYOUT_MENUELEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu_layout, LAYOUT_MENULAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.preview_fragment, LAYOUT_PREVIEWFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.test_web_thaicard, LAYOUT_TESTWEBTHAICARD);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id not in the table gives 0, so the method skips the switch and returns null instead of
    // throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view must carry a tag. A null tag throws here rather than returning null, even
      // for a known layout.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CAMERAFRAGMENT: {
          // The tag must match exactly. For example, a camera_fragment root tagged
          // "layout/camera_fragment_0" yields a CameraFragmentBindingImpl, and any other tag
          // throws IllegalArgumentException with the received value in the message.
          if("layout/camera_fragment_0".equals(tag)) {
            return new CameraFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for camera_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CAMERAPERSONLAYOUT: {
          if("layout/camera_person_layout_0".equals(tag)) {
            return new CameraPersonLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for camera_person_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDREADERITEMSTATUS: {
          if("layout/card_reader_item_status_0".equals(tag)) {
            return new CardReaderItemStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_reader_item_status is invalid. Received: " + tag);
        }
        case  LAYOUT_DOCUMENTFRAGMENT: {
          if("layout/document_fragment_0".equals(tag)) {
            return new DocumentFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for document_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREADTHAICARD2: {
          if("layout/fragment_read_thaicard2_0".equals(tag)) {
            return new FragmentReadThaicard2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_read_thaicard2 is invalid. Received: " + tag);
        }
        case  LAYOUT_MENUELEMENT: {
          if("layout/menu_element_0".equals(tag)) {
            return new MenuElementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for menu_element is invalid. Received: " + tag);
        }
        case  LAYOUT_MENULAYOUT: {
          if("layout/menu_layout_0".equals(tag)) {
            return new MenuLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for menu_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PREVIEWFRAGMENT: {
          if("layout/preview_fragment_0".equals(tag)) {
            return new PreviewFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for preview_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_TESTWEBTHAICARD: {
          if("layout/test_web_thaicard_0".equals(tag)) {
            return new TestWebThaicardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for test_web_thaicard is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not one of the nine in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. A missing tag throws, and a present tag still falls
      // through to null, because no case here builds a binding from several views.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys loads that class and runs its static block. For
    // example, "layout/menu_layout_0" maps to R.layout.menu_layout.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing, so a missing key returns 0 instead of throwing
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an absent key. Only id 0 ("_all") is registered, so every
    // other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * The capacity is 2 but only one entry is stored.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings that getDataBinder checks, and values are R.layout ids. All
     * three tables (this map, INTERNAL_LAYOUT_ID_LOOKUP and the switch) must list the same
     * layouts.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/camera_fragment_0", com.wellero.android.trueagent.R.layout.camera_fragment);
      sKeys.put("layout/camera_person_layout_0", com.wellero.android.trueagent.R.layout.camera_person_layout);
      sKeys.put("layout/card_reader_item_status_0", com.wellero.android.trueagent.R.layout.card_reader_item_status);
      sKeys.put("layout/document_fragment_0", com.wellero.android.trueagent.R.layout.document_fragment);
      sKeys.put("layout/fragment_read_thaicard2_0", com.wellero.android.trueagent.R.layout.fragment_read_thaicard2);
      sKeys.put("layout/menu_element_0", com.wellero.android.trueagent.R.layout.menu_element);
      sKeys.put("layout/menu_layout_0", com.wellero.android.trueagent.R.layout.menu_layout);
      sKeys.put("layout/preview_fragment_0", com.wellero.android.trueagent.R.layout.preview_fragment);
      sKeys.put("layout/test_web_thaicard_0", com.wellero.android.trueagent.R.layout.test_web_thaicard);
    }
  }
}
