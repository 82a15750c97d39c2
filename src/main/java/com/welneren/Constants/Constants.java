package com.welneren.Constants;

public class Constants {
    // Preferences of the signed-in customer; "LoginID" holds their email
    public static final String SharedPrefName = "welneren";
}
