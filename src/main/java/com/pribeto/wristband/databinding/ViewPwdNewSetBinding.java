/*
 * Declares the view handles for layout view_pwd_new_set (an ImageView, an EditText, a label
 * TextView and a wrapping FrameLayout) plus the bindable ModifyPwdActivity variable. It also
 * provides static entry points that inflate that layout or bind an existing view of it. The
 * overloads without a component pass the default binding component to their component-taking
 * forms, which call the data binding runtime with the layout id.
 */
package com.pribeto.wristband.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;
import com.pribeto.wristband.ui.dashboard.ModifyPwdActivity;

public abstract class ViewPwdNewSetBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnHidePwd;

  @NonNull
  public final EditText editPwd;

  @NonNull
  public final TextView txtPwd;

  @NonNull
  public final FrameLayout wrapPwd;

  /**
   * Set only through the abstract setter, so getModifypwd returns null until then.
   */
  @Bindable
  protected ModifyPwdActivity mModifypwd;

  /**
   * Subclasses must pass the views in this parameter order, because each one is stored in the
   * field at the same position.
   */
  protected ViewPwdNewSetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnHidePwd, EditText editPwd, TextView txtPwd, FrameLayout wrapPwd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnHidePwd = btnHidePwd;
    this.editPwd = editPwd;
    this.txtPwd = txtPwd;
    this.wrapPwd = wrapPwd;
  }

  /**
   * A concrete subclass decides how storing the activity affects the views.
   */
  public abstract void setModifypwd(@Nullable ModifyPwdActivity modifypwd);

  @Nullable
  public ModifyPwdActivity getModifypwd() {
    return mModifypwd;
  }

  @NonNull
  public static ViewPwdNewSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPwdNewSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot follows LayoutInflater: when true the inflated root is added to the given
    // parent.
    return ViewDataBinding.<ViewPwdNewSetBinding>inflateInternal(inflater, R.layout.view_pwd_new_set, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPwdNewSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPwdNewSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the returned root is detached.
    return ViewDataBinding.<ViewPwdNewSetBinding>inflateInternal(inflater, R.layout.view_pwd_new_set, null, false, component);
  }

  public static ViewPwdNewSetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPwdNewSetBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the runtime returns a general binding for this layout id.
    return (ViewPwdNewSetBinding)bind(component, view, R.layout.view_pwd_new_set);
  }
}
