// Stand-in for the consent library's status (com.google.ads.consent, which no registry serves).
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN
}
