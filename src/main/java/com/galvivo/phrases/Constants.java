package com.galvivo.phrases;

//values shared by the app's databases

public class Constants {

    //the key that the bundled hymns database is encrypted with
    public static final String APP_KEY = "galvivo-hymns-key";
}
