// Stand-in for the ads SDK: the request configuration.
package e.c.b.a.a;

import java.util.List;

public class p {
    public p(int tagForChildDirectedTreatment, int tagForUnderAgeOfConsent, String maxAdContentRating, List<String> testDeviceIds) {
    }
}
