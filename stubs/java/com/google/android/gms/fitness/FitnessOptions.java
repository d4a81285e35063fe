// Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves here.
package com.google.android.gms.fitness;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The Fit data types and access an app asks for, as the sign-in scopes they imply. */
public class FitnessOptions implements GoogleSignInOptionsExtension {
    public static final int ACCESS_WRITE = 1;

    private final Set<String> mScopes;

    private FitnessOptions(Set<String> scopes) {
        mScopes = scopes;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getExtensionType() {
        return FITNESS;
    }

    @Override
    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putStringArrayList("scopes", new ArrayList<>(mScopes));
        return b;
    }

    @Override
    public List<Scope> getImpliedScopes() {
        List<Scope> scopes = new ArrayList<>();
        for (String s : mScopes) {
            scopes.add(new Scope(s));
        }
        return scopes;
    }

    public static class Builder {
        private final Set<String> mScopes = new LinkedHashSet<>();

        /** Adds the scope of the type's group (activity, body, blood_pressure, ...) for the access. */
        public Builder addDataType(DataType dataType, int access) {
            String name = dataType.getName();
            String group = name.contains("blood_pressure") ? "blood_pressure"
                    : name.contains("oxygen_saturation") ? "oxygen_saturation"
                    : name.contains("heart_rate") ? "body" : "activity";
            mScopes.add("https://www.googleapis.com/auth/fitness." + group
                    + (access == ACCESS_WRITE ? ".write" : ".read"));
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(mScopes);
        }
    }
}
