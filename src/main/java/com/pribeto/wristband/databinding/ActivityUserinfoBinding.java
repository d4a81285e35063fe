/*
 * Declares the typed view handles and the bindable user for the activity_userinfo layout, along
 * with static entry points that create or attach a binding for it. Callers either inflate the
 * layout or bind a view already inflated from it. Both paths go through ViewDataBinding with the
 * same layout resource, and a concrete subclass such as ActivityUserinfoBindingImpl fills the
 * fields and implements setUser. The view fields are final and set once in the constructor, so the
 * user is the only mutable state.
 */
package com.pribeto.wristband.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.UserInfo;
import com.pribeto.wristband.ui.views.CustomPreferenceView;

public abstract class ActivityUserinfoBinding extends ViewDataBinding {
  @NonNull
  public final CustomPreferenceView account;

  @NonNull
  public final CustomPreferenceView birth;

  @NonNull
  public final CustomPreferenceView country;

  @NonNull
  public final CustomPreferenceView gender;

  @NonNull
  public final CustomPreferenceView height;

  @NonNull
  public final CustomPreferenceView name;

  @NonNull
  public final CustomPreferenceView postcode;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final CustomPreferenceView race;

  @NonNull
  public final Button submit;

  @NonNull
  public final CustomPreferenceView weight;

  /**
   * The last user handed to setUser, which may be null. getUser returns it, and the subclass reads
   * it when it refreshes the views.
   */
  @Bindable
  protected UserInfo mUser;

  /**
   * Only stores the views it is given. _localFieldCount tells the base class how many observable
   * slots to keep for change listeners.
   */
  protected ActivityUserinfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomPreferenceView account, CustomPreferenceView birth, CustomPreferenceView country,
      CustomPreferenceView gender, CustomPreferenceView height, CustomPreferenceView name,
      CustomPreferenceView postcode, ProgressBar progressbar, CustomPreferenceView race,
      Button submit, CustomPreferenceView weight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.account = account;
    this.birth = birth;
    this.country = country;
    this.gender = gender;
    this.height = height;
    this.name = name;
    this.postcode = postcode;
    this.progressbar = progressbar;
    this.race = race;
    this.submit = submit;
    this.weight = weight;
  }

  public abstract void setUser(@Nullable UserInfo user);

  @Nullable
  public UserInfo getUser() {
    return mUser;
  }

  @NonNull
  public static ActivityUserinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUserinfoBinding>inflateInternal(inflater, R.layout.activity_userinfo, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUserinfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the returned root view is detached, and the caller
    // must add it to a hierarchy.
    return ViewDataBinding.<ActivityUserinfoBinding>inflateInternal(inflater, R.layout.activity_userinfo, null, false, component);
  }

  @NonNull
  public static ActivityUserinfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserinfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to a view already inflated from activity_userinfo. The cast assumes the base class
    // returns a binding of this layout's type.
    return (ActivityUserinfoBinding)bind(component, view, R.layout.activity_userinfo);
  }
}
