/*
 * Stand-in for the Appodeal ad SDK's targeting settings: it keeps what it is given.
 */
package com.appodeal.ads;

public class UserSettings {
    private int age;
    private String birthday;
    private Gender gender;

    public void setAge(int age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public enum Gender {
        MALE, FEMALE
    }
}
