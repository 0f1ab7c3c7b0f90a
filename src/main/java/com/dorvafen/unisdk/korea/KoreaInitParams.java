/*
 * Holds the keys each platform's init reads; all fields are public, and the no-argument
 * constructor leaves them null for field-by-field setup.
 */
package com.dorvafen.unisdk.korea;

public class KoreaInitParams {
    public String naverClientID;
    public String naverClientSecret;
    public String naverClientName;

    public String onestoreAppID;
    public String onestoreInitMode;

    public String googleCientID;
    public String googlePayKey;

    public KoreaInitParams(){

    }

    /**
     * Argument order differs from field order: onestoreInitMode comes before onestoreAppID, and
     * googleClientID is stored in the field googleCientID.
     */
    public KoreaInitParams(String naverClientID, String naverClientSecret, String naverClientName, String onestoreInitMode, String onestoreAppID, String googleClientID, String googlePayKey) {
        this.naverClientID = naverClientID;
        this.naverClientSecret = naverClientSecret;
        this.naverClientName = naverClientName;

        this.onestoreAppID = onestoreAppID;
        this.onestoreInitMode=onestoreInitMode;

        this.googleCientID = googleClientID;
        this.googlePayKey = googlePayKey;
    }
}
