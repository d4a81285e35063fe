/*
 * Holds a name and password pair, both set by the only constructor.
 */
package com.pribeto.wristband.network;

public class SignIn {

    public String name;
    public String password;

    public SignIn(String name, String password) {
        this.password = password;
        this.name = name;
    }


}
