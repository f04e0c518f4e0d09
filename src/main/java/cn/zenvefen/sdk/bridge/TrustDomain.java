/*
 * Decides whether a URL's host lies inside one of the domains in trustDomainList. That public
 * static list starts empty, so every URL is rejected until entries are added. Each entry is
 * normalized before comparison by isHostInDomain.
 */
package cn.zenvefen.sdk.bridge;

import cn.zenvefen.sdk.log.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public class TrustDomain {

    public static String CLASS_NAME = "TrustDomain";

    public static final ArrayList<String> trustDomainList = new ArrayList<String>();

    public static boolean isUrlFromTrustDomain(String url) {

        boolean isTrustDomain = false;
        String host = null;

        try {
            URL urlObj = new URL(url);
            // A malformed URL leaves host null, which is logged and answered false.
            host = urlObj.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (host != null) {
            // The first matching entry ends the loop. A host that matches no entry is logged as a
            // warning.
            for (String trustedDomain : trustDomainList) {
                if (isHostInDomain(host, trustedDomain)) {
                    isTrustDomain = true;
                    break;
                }
            }
            if (!isTrustDomain) {
                Logger.warn(CLASS_NAME, "isUrlFromTrustDomain", "url=" + url + ", 不在信任域名列表中");
            }
        } else {
            Logger.debug(CLASS_NAME, "isUrlFromTrustDomain", "host null");
        }

        return isTrustDomain;
    }

    private static boolean isHostInDomain(String host, String domain) {
        if (domain == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        String d = domain.trim().toLowerCase(Locale.US);
        // Entries are trimmed and lowercased and may carry one leading dot, and an entry of "" or
        // "." matches nothing. For example, ".Example.com" matches "example.com" and
        // "a.example.com" but not "badexample.com", because a subdomain must end with a dot plus
        // the domain.
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.length() == 0) {
            return false;
        }
        return h.equals(d) || h.endsWith("." + d);
    }
}
