/*
 * Gson sets the private fields by reflection from the FAQ reply; getData returns null when the
 * reply has no "data" field.
 */
package com.pribeto.wristband.network;

import java.util.List;

/**
 * Gson model of the FAQ list reply: {"data":[{"question":"..","answer":".."}]}.
 */
public class FAQParser {

    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    public static class Datum {
        private String question;
        private String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
