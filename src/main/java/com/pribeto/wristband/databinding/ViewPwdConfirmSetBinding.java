/*
 * Declares the view handles for layout view_pwd_confirm_set (an ImageView, an EditText, a label
 * TextView and a wrapping FrameLayout) plus the bindable ModifyPwdActivity variable. Static
 * inflate and bind entry points hand the layout id to the data binding runtime, and the overloads
 * without a component supply the default one. ViewPwdConfirmSetBindingImpl fills the view fields
 * and implements setModifypwd.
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

public abstract class ViewPwdConfirmSetBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnHidePwd;

  @NonNull
  public final EditText editPwd;

  @NonNull
  public final TextView txtPwd;

  @NonNull
  public final FrameLayout wrapPwd;

  /**
   * Written only through setModifypwd; the subclass reads its mIsMatchedPwd observable on each
   * rebind.
   */
  @Bindable
  protected ModifyPwdActivity mModifypwd;

  /**
   * Views arrive positionally, in this order, from the subclass constructor.
   */
  protected ViewPwdConfirmSetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnHidePwd, EditText editPwd, TextView txtPwd, FrameLayout wrapPwd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnHidePwd = btnHidePwd;
    this.editPwd = editPwd;
    this.txtPwd = txtPwd;
    this.wrapPwd = wrapPwd;
  }

  /**
   * The implementation stores the activity, marks it dirty and schedules a rebind.
   */
  public abstract void setModifypwd(@Nullable ModifyPwdActivity modifypwd);

  @Nullable
  public ModifyPwdActivity getModifypwd() {
    return mModifypwd;
  }

  @NonNull
  public static ViewPwdConfirmSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPwdConfirmSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewPwdConfirmSetBinding>inflateInternal(inflater, R.layout.view_pwd_confirm_set, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPwdConfirmSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPwdConfirmSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the returned root is detached.
    return ViewDataBinding.<ViewPwdConfirmSetBinding>inflateInternal(inflater, R.layout.view_pwd_confirm_set, null, false, component);
  }

  public static ViewPwdConfirmSetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPwdConfirmSetBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the runtime returns a general binding for this layout id.
    return (ViewPwdConfirmSetBinding)bind(component, view, R.layout.view_pwd_confirm_set);
  }
}
