// Stand-in for Play Core in-app update (com.google.android.play.core), which no registry serves here.
package com.google.android.play.core.install;

public abstract class InstallState {

    public abstract int installStatus();
}
