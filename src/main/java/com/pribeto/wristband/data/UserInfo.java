/*
 * Holds a user profile in two forms: plain fields that Jackson reads and writes under the JSON
 * keys in their annotations, and ObservableField copies for Android data binding that Jackson
 * skips. Unknown JSON keys are ignored instead of failing deserialization. The observables stay
 * empty until initObservables runs after the plain fields are filled, and nothing here copies
 * edits back from them.
 */
package com.pribeto.wristband.data;

import androidx.databinding.ObservableField;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class UserInfo{

    @JsonIgnore
    public final ObservableField<String> name = new ObservableField<>();
    @JsonIgnore
    public final ObservableField<String> email = new ObservableField<>();
    @JsonIgnore
    public final ObservableField<String> gender = new ObservableField<>();

    @JsonIgnore
    public final ObservableField<String> birth = new ObservableField<>();

    /**
     * Neither this nor weightDisplay is set by initObservables, so their text comes only from
     * callers.
     */
    @JsonIgnore
    public final ObservableField<String> heightDisplay = new ObservableField<>();

    @JsonIgnore
    public final ObservableField<String> weightDisplay = new ObservableField<>();

    @JsonIgnore
    public final ObservableField<String> race = new ObservableField<>();
    @JsonIgnore
    public final ObservableField<String> country = new ObservableField<>();

    @JsonIgnore
    public final ObservableField<String> postcode = new ObservableField<>();

    @JsonProperty("name")
    public String nameValue="";
    @JsonProperty("email")
    public String emailValue="";
    @JsonProperty("birthday")
    public String birthdayValue="";
    @JsonProperty("height")
    public float heightValue;
    @JsonProperty("weight")
    public float weightValue;
    @JsonProperty("age")
    public int ageValue;
    /**
     * These two have no JsonProperty, but as public fields Jackson's default detection still maps
     * them under their own names.
     */
    public float heightCmValue;
    public float weightKgValue;
    @JsonProperty("race")
    public String raceValue="";
    @JsonProperty("country")
    public String countryValue="";
    @JsonProperty("postcode")
    public String postcodeValue="";
    @JsonProperty("gender")
    public Gender genderValue = Gender.Male;

    public void initObservables() {
        email.set(emailValue != null ? emailValue : "");
        name.set(nameValue != null ? nameValue : "");
        // String.valueOf turns the enum into its constant name, such as "Male"; a null gender
        // gives an empty string.
        gender.set(String.valueOf(genderValue != null ? genderValue : ""));
        birth.set(birthdayValue != null ? birthdayValue : "");
        race.set(raceValue != null ? raceValue : "");
        country.set(countryValue != null ? countryValue : "");
        postcode.set(postcodeValue != null ? postcodeValue : "");
    }

    public enum Gender {
        /**
         * Jackson maps this enum by constant name, not by the number in value.
         */
        Male(1), Female(0), NotSet(2), OTHER(3);

        public int value;
        Gender(int value) {
            this.value = value;
        }

    }
}
