/*
 * Keeps nine string summaries of the user-info screen in step with a UserInfo whose fields are
 * ObservableField strings. Changes arrive two ways: setUser replaces the whole user and sets bit
 * 0x200, while a listener registered on each field calls onFieldChange, which sets that field's
 * own bit. Either path asks for a rebind. executeBindings later takes the accumulated bits under
 * the lock, re-reads only the fields whose own bit or the user or invalidate bit is set,
 * re-registers listeners on them, and pushes the strings into the CustomPreferenceView summaries.
 * mDirtyFlags is the shared state, guarded by synchronizing on the binding.
 */
package com.pribeto.wristband.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pribeto.wristband.R;

public class ActivityUserinfoBindingImpl extends ActivityUserinfoBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // sIncludes is null because the layout pulls in no other layouts. This table lists views
        // that have ids but no bound expressions, placing submit in slot 11 and progressbar in
        // slot 12 of the bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.submit, 11);
        sViewsWithIds.put(R.id.progressbar, 12);
    }
    /**
     * Two LinearLayouts that carry binding tags in the layout. They are kept privately only so
     * their tags can be cleared.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ActivityUserinfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills a 13-slot array. Slots 0 to 10 come from views
        // tagged for binding, and slots 11 and 12 come from the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityUserinfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 passed as the local field count matches the nine observable user fields, slots 0
        // to 8, that updateRegistration and onFieldChange use. Array slots are handed over in the
        // base constructor's parameter order, so each slot number here must match the layout, not
        // the field order.
        super(bindingComponent, root, 9
            , (com.pribeto.wristband.ui.views.CustomPreferenceView) bindings[2]
            , (com.pribeto.wristband.ui.views.CustomPreferenceView) bindings[5]
            , (com.pribeto.wristband.ui.views.CustomPreferenceView) bindings[9]
            , (com.pribeto.wristband.ui.views.CustomPreferenceView) bindings[4]
            , (com.pribeto.wristband.ui.views.CustomPreferenceView) bindings[6]
            , (com.pribeto.wristband.ui.views.CustomPreferenceView) bindings[3]
            , (com.pribeto.wristband.ui.views.CustomPreferenceView) bindings[10]
            , (android.widget.ProgressBar) bindings[12]
            , (com.pribeto.wristband.ui.views.CustomPreferenceView) bindings[8]
            , (android.widget.Button) bindings[11]
            , (com.pribeto.wristband.ui.views.CustomPreferenceView) bindings[7]
            );
        // After mapping, each tag is reset to null so the binding markers are not left on the
        // views.
        this.account.setTag(null);
        this.birth.setTag(null);
        this.country.setTag(null);
        this.gender.setTag(null);
        this.height.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.name.setTag(null);
        this.postcode.setTag(null);
        this.race.setTag(null);
        this.weight.setTag(null);
        // Records this binding on the root view, then marks everything dirty so the first
        // executeBindings fills every summary.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x400 is flag 10, and every mask tested in executeBindings includes it, so this
                // one bit forces all nine fields to be re-read and re-registered. Assigning
                // instead of ORing loses nothing, because 0x400 already triggers the work of every
                // other bit.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work left. The read takes the same lock
            // the writers use.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 6 is routed to setUser. Any other id is left unset and reported back as
        // false, so the caller can tell this layout has no such variable.
        if (6 == variableId) {
            setUser((com.pribeto.wristband.data.UserInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUser(@Nullable com.pribeto.wristband.data.UserInfo User) {
        // The field is written before the dirty bit is set. Bit 0x200 appears in every field mask,
        // so the next pass re-reads all nine fields from the new user and moves each listener off
        // the old user's fields.
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 is country, 1
        // race, 2 name, and so on to 8 for postcode. An unknown slot returns false and triggers no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeUserCountry((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeUserRace((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeUserName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeUserEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeUserHeightDisplay((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeUserWeightDisplay((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeUserBirth((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeUserGender((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeUserPostcode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, the id ObservableField uses when its value is set, counts as a change.
     * Returning true makes the base class request a rebind. The bit is ORed in, so changes from
     * several fields before the next pass accumulate.
     */
    private boolean onChangeUserCountry(androidx.databinding.ObservableField<java.lang.String> User_country, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same pattern as country, with bit 0x2. The handlers below use bits 0x4 up to 0x100 in the
     * order of the flag mapping.
     */
    private boolean onChangeUserRace(androidx.databinding.ObservableField<java.lang.String> User_race, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeUserName(androidx.databinding.ObservableField<java.lang.String> User_name, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeUserEmail(androidx.databinding.ObservableField<java.lang.String> User_email, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeUserHeightDisplay(androidx.databinding.ObservableField<java.lang.String> User_heightDisplay, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeUserWeightDisplay(androidx.databinding.ObservableField<java.lang.String> User_weightDisplay, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeUserBirth(androidx.databinding.ObservableField<java.lang.String> User_birth, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeUserGender(androidx.databinding.ObservableField<java.lang.String> User_gender, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeUserPostcode(androidx.databinding.ObservableField<java.lang.String> User_postcode, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock. A change arriving while the views are being
        // written therefore sets a fresh bit and gets its own later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mUser is read once into a local, so every field in this pass comes from the same user
        // even if setUser runs meanwhile.
        com.pribeto.wristband.data.UserInfo user = mUser;
        java.lang.String userCountryGet = null;
        androidx.databinding.ObservableField<java.lang.String> userBirth = null;
        androidx.databinding.ObservableField<java.lang.String> userGender = null;
        java.lang.String userRaceGet = null;
        androidx.databinding.ObservableField<java.lang.String> userCountry = null;
        androidx.databinding.ObservableField<java.lang.String> userPostcode = null;
        androidx.databinding.ObservableField<java.lang.String> userRace = null;
        java.lang.String userWeightDisplayGet = null;
        java.lang.String userGenderGet = null;
        java.lang.String userPostcodeGet = null;
        androidx.databinding.ObservableField<java.lang.String> userName = null;
        java.lang.String userEmailGet = null;
        androidx.databinding.ObservableField<java.lang.String> userEmail = null;
        java.lang.String userNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> userHeightDisplay = null;
        androidx.databinding.ObservableField<java.lang.String> userWeightDisplay = null;
        java.lang.String userBirthGet = null;
        java.lang.String userHeightDisplayGet = null;

        // 0x7ff covers all eleven flags. Each block below tests its own bit together with 0x200
        // (user replaced) and 0x400 (invalidate all).
        if ((dirtyFlags & 0x7ffL) != 0) {


            // Example: after setUser alone the flags are 0x200, and 0x200 & 0x601 is nonzero, so
            // country is re-read. After only a country change the flags are 0x1, which passes here
            // but fails 0x602 below, so race is left untouched.
            if ((dirtyFlags & 0x601L) != 0) {

                    if (user != null) {
                        // read user.country
                        userCountry = user.country;
                    }
                    // This is called even when the user is null. The listener on a previous user's
                    // country field is dropped, and slot 0 then watches the new field or nothing.
                    updateRegistration(0, userCountry);


                // A null user or null field leaves the string null, and the summary is then set to
                // null.
                if (userCountry != null) {
                    // read user.country.get()
                    userCountryGet = userCountry.get();
                }
            }
            if ((dirtyFlags & 0x602L) != 0) {

                    if (user != null) {
                        // read user.race
                        userRace = user.race;
                    }
                    updateRegistration(1, userRace);


                if (userRace != null) {
                    // read user.race.get()
                    userRaceGet = userRace.get();
                }
            }
            if ((dirtyFlags & 0x604L) != 0) {

                    if (user != null) {
                        // read user.name
                        userName = user.name;
                    }
                    updateRegistration(2, userName);


                if (userName != null) {
                    // read user.name.get()
                    userNameGet = userName.get();
                }
            }
            if ((dirtyFlags & 0x608L) != 0) {

                    if (user != null) {
                        // read user.email
                        userEmail = user.email;
                    }
                    updateRegistration(3, userEmail);


                if (userEmail != null) {
                    // read user.email.get()
                    userEmailGet = userEmail.get();
                }
            }
            if ((dirtyFlags & 0x610L) != 0) {

                    if (user != null) {
                        // read user.heightDisplay
                        userHeightDisplay = user.heightDisplay;
                    }
                    updateRegistration(4, userHeightDisplay);


                if (userHeightDisplay != null) {
                    // read user.heightDisplay.get()
                    userHeightDisplayGet = userHeightDisplay.get();
                }
            }
            if ((dirtyFlags & 0x620L) != 0) {

                    if (user != null) {
                        // read user.weightDisplay
                        userWeightDisplay = user.weightDisplay;
                    }
                    updateRegistration(5, userWeightDisplay);


                if (userWeightDisplay != null) {
                    // read user.weightDisplay.get()
                    userWeightDisplayGet = userWeightDisplay.get();
                }
            }
            if ((dirtyFlags & 0x640L) != 0) {

                    if (user != null) {
                        // read user.birth
                        userBirth = user.birth;
                    }
                    updateRegistration(6, userBirth);


                if (userBirth != null) {
                    // read user.birth.get()
                    userBirthGet = userBirth.get();
                }
            }
            if ((dirtyFlags & 0x680L) != 0) {

                    if (user != null) {
                        // read user.gender
                        userGender = user.gender;
                    }
                    updateRegistration(7, userGender);


                if (userGender != null) {
                    // read user.gender.get()
                    userGenderGet = userGender.get();
                }
            }
            // Postcode uses 0x700, which is its own 0x100 plus the user and invalidate bits, and
            // it registers on slot 8, the last of the nine.
            if ((dirtyFlags & 0x700L) != 0) {

                    if (user != null) {
                        // read user.postcode
                        userPostcode = user.postcode;
                    }
                    updateRegistration(8, userPostcode);


                if (userPostcode != null) {
                    // read user.postcode.get()
                    userPostcodeGet = userPostcode.get();
                }
            }
        }
        // Views are written only after all reads, each under the same mask that governed its read,
        // so a view is touched only when its value may have changed. The account row shows the
        // email field.
        if ((dirtyFlags & 0x608L) != 0) {

            this.account.setSummary(userEmailGet);
        }
        if ((dirtyFlags & 0x640L) != 0) {

            this.birth.setSummary(userBirthGet);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            this.country.setSummary(userCountryGet);
        }
        if ((dirtyFlags & 0x680L) != 0) {

            this.gender.setSummary(userGenderGet);
        }
        if ((dirtyFlags & 0x610L) != 0) {

            this.height.setSummary(userHeightDisplayGet);
        }
        if ((dirtyFlags & 0x604L) != 0) {

            this.name.setSummary(userNameGet);
        }
        if ((dirtyFlags & 0x700L) != 0) {

            this.postcode.setSummary(userPostcodeGet);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            this.race.setSummary(userRaceGet);
        }
        if ((dirtyFlags & 0x620L) != 0) {

            this.weight.setSummary(userWeightDisplayGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): user.country
        flag 1 (0x2L): user.race
        flag 2 (0x4L): user.name
        flag 3 (0x8L): user.email
        flag 4 (0x10L): user.heightDisplay
        flag 5 (0x20L): user.weightDisplay
        flag 6 (0x40L): user.birth
        flag 7 (0x80L): user.gender
        flag 8 (0x100L): user.postcode
        flag 9 (0x200L): user
        flag 10 (0x400L): null
    flag mapping end*/
}
