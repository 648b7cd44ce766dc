/*
 * Turns Android layout resource ids and root-view tags into concrete ViewDataBinding objects for
 * nineteen layouts. A layout id first goes through INTERNAL_LAYOUT_ID_LOOKUP to a local constant
 * from 1 to 19. getDataBinder switches on that constant and then requires the view's tag to equal
 * a fixed string before it constructs the matching binding class. getLayoutId runs the other way,
 * from tag string to layout id, through InnerLayoutIdLookup, and convertBrIdToString resolves
 * binding-variable ids through InnerBrLookup. collectDependencies hands back the data binding
 * library's base-adapters mapper as this mapper's single dependency.
 */
package com.kt.blice;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.kt.blice.databinding.ActivityLockBindingImpl;
import com.kt.blice.databinding.ActivityLockBindingMdpiImpl;
import com.kt.blice.databinding.ActivityLogoutBindingImpl;
import com.kt.blice.databinding.ActivityMainBindingImpl;
import com.kt.blice.databinding.ActivityMarketingPopBindingImpl;
import com.kt.blice.databinding.ActivityOnBoardingBindingImpl;
import com.kt.blice.databinding.ActivityPaymentOnestoreBindingImpl;
import com.kt.blice.databinding.ActivityPaymentPgBindingImpl;
import com.kt.blice.databinding.ActivityPermissionPopBindingImpl;
import com.kt.blice.databinding.ActivitySettingBindingImpl;
import com.kt.blice.databinding.ActivitySettingDetailBindingImpl;
import com.kt.blice.databinding.ActivitySplashBindingImpl;
import com.kt.blice.databinding.ActivityWebBindingImpl;
import com.kt.blice.databinding.ActivityWebEventPopupBindingImpl;
import com.kt.blice.databinding.ActivityWebPopupBindingImpl;
import com.kt.blice.databinding.DialogBliceAlertBindingImpl;
import com.kt.blice.databinding.DialogBliceLoadingBindingImpl;
import com.kt.blice.databinding.DialogBlicePushBindingImpl;
import com.kt.blice.databinding.ItemOnBoarding2BindingImpl;
import com.kt.blice.databinding.ItemOnBoardingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout ids run from 1 to 19 and never use 0. SparseIntArray.get returns 0 for a missing
   * key, and getDataBinder reads 0 as a layout this mapper does not know.
   */
  private static final int LAYOUT_ACTIVITYLOCK = 1;

  private static final int LAYOUT_ACTIVITYLOGOUT = 2;

  private static final int LAYOUT_ACTIVITYMAIN = 3;

  private static final int LAYOUT_ACTIVITYMARKETINGPOP = 4;

  private static final int LAYOUT_ACTIVITYONBOARDING = 5;

  private static final int LAYOUT_ACTIVITYPAYMENTONESTORE = 6;

  private static final int LAYOUT_ACTIVITYPAYMENTPG = 7;

  private static final int LAYOUT_ACTIVITYPERMISSIONPOP = 8;

  private static final int LAYOUT_ACTIVITYSETTING = 9;

  private static final int LAYOUT_ACTIVITYSETTINGDETAIL = 10;

  private static final int LAYOUT_ACTIVITYSPLASH = 11;

  private static final int LAYOUT_ACTIVITYWEB = 12;

  private static final int LAYOUT_ACTIVITYWEBEVENTPOPUP = 13;

  private static final int LAYOUT_ACTIVITYWEBPOPUP = 14;

  private static final int LAYOUT_DIALOGBLICEALERT = 15;

  private static final int LAYOUT_DIALOGBLICELOADING = 16;

  private static final int LAYOUT_DIALOGBLICEPUSH = 17;

  private static final int LAYOUT_ITEMONBOARDING = 18;

  /**
   * The highest local id equals the number of layouts, nineteen, and the switch in getDataBinder
   * has exactly one case for each of them.
   */
  private static final int LAYOUT_ITEMONBOARDING2 = 19;

  /**
   * Keyed by R.layout resource id, with the local constant as the value; sized for the nineteen
   * entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(19);

  static {
    // activity_lock gets one local id even though two tags exist for it; getDataBinder tells the
    // two variants apart by tag afterwards.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_lock, LAYOUT_ACTIVITYLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_logout, LAYOUT_ACTIVITYLOGOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_marketing_pop, LAYOUT_ACTIVITYMARKETINGPOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_on_boarding, LAYOUT_ACTIVITYONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_payment_onestore, LAYOUT_ACTIVITYPAYMENTONESTORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_payment_pg, LAYOUT_ACTIVITYPAYMENTPG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_permission_pop, LAYOUT_ACTIVITYPERMISSIONPOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_detail, LAYOUT_ACTIVITYSETTINGDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web, LAYOUT_ACTIVITYWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web_event_popup, LAYOUT_ACTIVITYWEBEVENTPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web_popup, LAYOUT_ACTIVITYWEBPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_blice_alert, LAYOUT_DIALOGBLICEALERT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_blice_loading, LAYOUT_DIALOGBLICELOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_blice_push, LAYOUT_DIALOGBLICEPUSH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_on_boarding, LAYOUT_ITEMONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_on_boarding2, LAYOUT_ITEMONBOARDING2);
  }

  /**
   * Builds the binding for a single root view. The layout id picks a case, and the view's tag must
   * then match that case's exact string, so a known layout never returns null: it either yields a
   * binding or throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id missing from the lookup comes back as 0, which skips the whole block and ends in
    // the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known. An untagged view for an unknown layout
      // therefore returns null, while an untagged view for a known layout throws.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLOCK: {
          // activity_lock is the only layout with two accepted tags: "layout-mdpi/activity_lock_0"
          // builds ActivityLockBindingMdpiImpl and "layout/activity_lock_0" builds
          // ActivityLockBindingImpl. The strings differ, so at most one of the two tests can pass.
          if ("layout-mdpi/activity_lock_0".equals(tag)) {
            return new ActivityLockBindingMdpiImpl(component, view);
          }
          if ("layout/activity_lock_0".equals(tag)) {
            return new ActivityLockBindingImpl(component, view);
          }
          // Any other tag fails here. For instance, a view tagged "layout/activity_main_0" passed
          // with the activity_lock id throws, with that tag in the message.
          throw new IllegalArgumentException("The tag for activity_lock is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGOUT: {
          if ("layout/activity_logout_0".equals(tag)) {
            return new ActivityLogoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_logout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMARKETINGPOP: {
          if ("layout/activity_marketing_pop_0".equals(tag)) {
            return new ActivityMarketingPopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_marketing_pop is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYONBOARDING: {
          if ("layout/activity_on_boarding_0".equals(tag)) {
            return new ActivityOnBoardingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_on_boarding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPAYMENTONESTORE: {
          if ("layout/activity_payment_onestore_0".equals(tag)) {
            return new ActivityPaymentOnestoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_payment_onestore is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPAYMENTPG: {
          if ("layout/activity_payment_pg_0".equals(tag)) {
            return new ActivityPaymentPgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_payment_pg is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERMISSIONPOP: {
          if ("layout/activity_permission_pop_0".equals(tag)) {
            return new ActivityPermissionPopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_permission_pop is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGDETAIL: {
          if ("layout/activity_setting_detail_0".equals(tag)) {
            return new ActivitySettingDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEB: {
          if ("layout/activity_web_0".equals(tag)) {
            return new ActivityWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBEVENTPOPUP: {
          if ("layout/activity_web_event_popup_0".equals(tag)) {
            return new ActivityWebEventPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_event_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBPOPUP: {
          if ("layout/activity_web_popup_0".equals(tag)) {
            return new ActivityWebPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBLICEALERT: {
          if ("layout/dialog_blice_alert_0".equals(tag)) {
            return new DialogBliceAlertBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_blice_alert is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBLICELOADING: {
          if ("layout/dialog_blice_loading_0".equals(tag)) {
            return new DialogBliceLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_blice_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBLICEPUSH: {
          if ("layout/dialog_blice_push_0".equals(tag)) {
            return new DialogBlicePushBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_blice_push is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMONBOARDING: {
          if ("layout/item_on_boarding_0".equals(tag)) {
            return new ItemOnBoardingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_on_boarding is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMONBOARDING2: {
          if ("layout/item_on_boarding2_0".equals(tag)) {
            return new ItemOnBoarding2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_on_boarding2 is invalid. Received: " + tag);
        }
      }
    }
    // Every case above returns or throws, so null comes back only for layout ids missing from the
    // lookup.
    return null;
  }

  /**
   * Overload for a binding given several root views; only the first view's tag is examined.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which also keeps views[0] from
    // failing.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      // For a known layout, the first view must still carry a tag; an untagged one throws even
      // though no binding would be built.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // None of the layouts listed here has a view-array case, so every path through this overload
    // that does not throw ends with null.
    return null;
  }

  /**
   * Reverses the tag check by turning a tag string into its R.layout id, or into 0 when the tag is
   * null or unknown.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The null test comes before unboxing because HashMap.get yields null for a missing key. Both
    // activity_lock tags return R.layout.activity_lock.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localizedId) {
    // SparseArray.get gives null for a missing key, so only id 0 resolves, to "_all", matching
    // BR._all; any other id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localizedId);
    return tmpVal;
  }

  /**
   * Returns a new one-element list holding the base-adapters mapper from the data binding library,
   * created afresh on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeps the id-to-name table for binding variables in a nested class, so it is built only when
   * convertBrIdToString first touches it.
   */
  private static class InnerBrLookup {
    /**
     * Sized for two, though only the single entry below is added.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Tag-to-layout table used by getLayoutId; like InnerBrLookup, it is filled on first use.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds twenty keys for nineteen layouts, because activity_lock is listed under two tags.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(20);

    static {
      // Both activity_lock tags map to the same layout id, mirroring the two branches in
      // getDataBinder.
      sKeys.put("layout-mdpi/activity_lock_0", com.kt.blice.R.layout.activity_lock);
      sKeys.put("layout/activity_lock_0", com.kt.blice.R.layout.activity_lock);
      sKeys.put("layout/activity_logout_0", com.kt.blice.R.layout.activity_logout);
      sKeys.put("layout/activity_main_0", com.kt.blice.R.layout.activity_main);
      sKeys.put("layout/activity_marketing_pop_0", com.kt.blice.R.layout.activity_marketing_pop);
      sKeys.put("layout/activity_on_boarding_0", com.kt.blice.R.layout.activity_on_boarding);
      sKeys.put("layout/activity_payment_onestore_0", com.kt.blice.R.layout.activity_payment_onestore);
      sKeys.put("layout/activity_payment_pg_0", com.kt.blice.R.layout.activity_payment_pg);
      sKeys.put("layout/activity_permission_pop_0", com.kt.blice.R.layout.activity_permission_pop);
      sKeys.put("layout/activity_setting_0", com.kt.blice.R.layout.activity_setting);
      sKeys.put("layout/activity_setting_detail_0", com.kt.blice.R.layout.activity_setting_detail);
      sKeys.put("layout/activity_splash_0", com.kt.blice.R.layout.activity_splash);
      sKeys.put("layout/activity_web_0", com.kt.blice.R.layout.activity_web);
      sKeys.put("layout/activity_web_event_popup_0", com.kt.blice.R.layout.activity_web_event_popup);
      sKeys.put("layout/activity_web_popup_0", com.kt.blice.R.layout.activity_web_popup);
      sKeys.put("layout/dialog_blice_alert_0", com.kt.blice.R.layout.dialog_blice_alert);
      sKeys.put("layout/dialog_blice_loading_0", com.kt.blice.R.layout.dialog_blice_loading);
      sKeys.put("layout/dialog_blice_push_0", com.kt.blice.R.layout.dialog_blice_push);
      sKeys.put("layout/item_on_boarding_0", com.kt.blice.R.layout.item_on_boarding);
      sKeys.put("layout/item_on_boarding2_0", com.kt.blice.R.layout.item_on_boarding2);
    }
  }
}
