/*
 * Enumerates the Wi-Fi security kinds: WEP, WPA, or no password.
 */
package app.wifi.security;

public  enum SecurityType{
           WEP, WPA, NO_PASSWORD
        }
