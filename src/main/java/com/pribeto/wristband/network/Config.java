/*
 * Central choice of server base URLs. Static getters read host strings from the ServerIp enum.
 * Only getServerIp follows the switchable sServerIp constant; each other getter is fixed to one
 * entry.
 */
package com.pribeto.wristband.network;

public class Config {
    //Change server url here
    public static final ServerIp sServerIp = ServerIp.TEST;

    public static String getServerIp() {
        return sServerIp.host;
    }

    public static String getLogServerIp() {
        return ServerIp.LOG.host;
    }

    public static String getDoctorServerIp() {
        return ServerIp.DOCTOR.host;
    }

    public static String getFormalServerIp() {
        return ServerIp.FORMAL.host;
    }

    public static String getDDAPIVersion(){
        return ServerIp.DD_API_VERSION.host;
    }
    public enum ServerIp {
        FORMAL("https://dev.server.example/"),
        TEST("https://dev.server.example/"),

        LOG("https://dev2.server.example/"),

        DOCTOR("https://dd.server.example/"),
        DOCTOR_DEV("https://203.0.113.10/doctor_latest/"),
        /**
         * Holds a path segment rather than a host, with the same text as INetwork.DD_API.
         */
        DD_API_VERSION("index.php/trkd/Api_v21");


        public final String host;

        ServerIp(String host) {
            this.host = host;
        }
    }
}
