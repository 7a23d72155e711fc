/*
 * Static URL builders for the application's web pages, support articles, manuals, pricing and
 * purchase pages. Most methods append a fixed path to one of three bases: baseUrl (plain http),
 * secureBaseUrl (https) or supportBaseUrl, so changing a base moves every page built on it.
 * manualsUrl picks a language from the locale. The pricing and purchase methods add account,
 * currency, plan and code segments taken from the objects passed in. The class holds no state;
 * several methods return the same string and some return null.
 */
package app.ui;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ButtonStyles {
    /**
     * Base for the about pages, the tutorial and the guidelines; it is http, while pricing and
     * purchase build on secureBaseUrl.
     */
    public static String baseUrl() {
        return "http://www.cloudapp.example/";
    }

    public static String secureBaseUrl() {
        return "https://www.cloudapp.example/";
    }

    public static String releaseNotesUrl() {
        return supportBaseUrl() + "release-notes/";
    }

    public static String termsUrl() {
        return baseUrl() + "about/terms";
    }

    public static String legalUrl() {
        return baseUrl() + "about/legal";
    }

    /**
     * Delegates to GuidelinesLink rather than to this class's own guidelinesUrl.
     */
    public static String defaultUrl() {
        return GuidelinesLink.guidelinesUrl();
    }

    public static String privacyUrl() {
        return baseUrl() + "about/privacy";
    }

    public static String tutorialUrl() {
        return baseUrl() + "support/tutorial/";
    }

    public static String contactsGroupsHelpUrl() {
        return supportBaseUrl() + "knowledgebase/contacts-groups/";
    }

    public static String helpArticle40Url() {
        return supportBaseUrl() + "c/40#";
    }

    public static String manualsUrl(Locale locale) {
        // Languages that have a manual; any other language falls back to English. For example a
        // French locale keeps fr, while a Japanese locale, language ja, yields the en manual path.
        List list=Arrays.asList("de", "en", "es", "fr", "it");
        String language=locale.getLanguage();
        if (!list.contains(language))
            language="en";
        
        return "http://manuals.vendor.example/" + language + "/manuals/" + "cloudapp-business/start";
    }

    public static String getKnowledgebaseUrl() {
        return supportBaseUrl() + "knowledgebase/";
    }

    public static String sharingHelpUrl() {
        return supportBaseUrl() + "knowledgebase/sharing-files/";
    }

    public static String backupHelpUrl() {
        return supportBaseUrl() + "knowledgebase/backup-your-files/";
    }

    public static String fileSystemIntegrationHelpUrl() {
        return supportBaseUrl() + "faq/technical/what-is-the-file-system-integration/";
    }

    public static String proxyHelpUrl() {
        return supportBaseUrl() + "faq/technical/im-behind-a-proxy-can-i-use-cloudapp/";
    }

    public static String knowledgeBaseSection5Url() {
        return supportBaseUrl() + "c/5#id000513";
    }

    /**
     * Base for the knowledge-base, FAQ, help-article and technical links; the paths appended to it
     * start without a slash because this base ends with one.
     */
    public static String supportBaseUrl() {
        return "https://support.cloudapp.example/";
    }

    public static String faqsUrl() {
        return supportBaseUrl() + "faqs/";
    }

    public static String guidelinesUrl() {
        return baseUrl() + "about/guidelines";
    }

    public static String accountHelpUrl() {
        return supportBaseUrl() + "section/account/";
    }

    public static String helpArticle22Url() {
        return supportBaseUrl() + "c/22#id002207";
    }

    /**
     * Returns null, as nullUrlB, nullUrlC and nullUrlD do, so callers of these get no link at all.
     */
    public static String nullUrlA() {
        return null;
    }

    public static String generalFaqsUrl() {
        return supportBaseUrl() + "faqs/";
    }

    /**
     * Gives the same string as faqsUrl and generalFaqsUrl, reached through faqsDefaultUrl.
     */
    public static String defaultFaqsUrl() {
        return faqsDefaultUrl();
    }

    public static String nullUrlB() {
        return null;
    }

    public static String clientSideEncryptionUrl() {
        return supportBaseUrl() + "faq/security/what-is-client-side-encryption/";
    }

    public static String helpArticle12Url() {
        return supportBaseUrl() + "c/12#id001207";
    }

    public static String notificationsHelpUrl() {
        return supportBaseUrl() + "faq/general/about-what-do-i-get-notified/";
    }

    public static String helpArticle6Url() {
        return supportBaseUrl() + "c/6#id000642";
    }

    public static String increaseStorageUrl() {
        return supportBaseUrl() + "knowledgebase/how-can-i-increase-my-storage/";
    }

    public static String createAccountUrl() {
        return supportBaseUrl() + "knowledgebase/creating-an-account/";
    }

    public static String nullUrlC() {
        return null;
    }

    public static String nullUrlD() {
        return null;
    }

    public static String increaseStorageTrailingUrl() {
        return supportBaseUrl() + "knowledgebase/how-can-i-increase-my-storage/";
    }

    public static String faqsDefaultUrl() {
        return supportBaseUrl() + "faqs/";
    }

    /**
     * Builds the account-specific pricing page. With a country code, the name of its currency enum
     * is appended: account user1 with a currency named EUR ends in
     * pricing/index/account/user1/currency/EUR.
     */
    public static String pricingUrl(StorageNode user) {
        try {
            final String nameString = user.getNameString();
            CountryCode countryCode = user.getCountryCode();
            if(countryCode==null)
                return secureBaseUrl() + "pricing/index/account/" + nameString;
            return secureBaseUrl() + "pricing/index/account/" + nameString + "/currency/" + countryCode.getCurrency().name();
        } catch (ContentException e) {
            // When the user name cannot be read, the generic pricing page is returned without any
            // account segment.
            return secureBaseUrl() + "pricing";
        }
    }

    public static String purchaseStorageUrl(StorageNode user, StoragePlan currentStoragePlan) {
        // Segments are appended in a fixed order: account, then current plan, then pay period.
        StringBuilder builder = new StringBuilder(secureBaseUrl()).append("purchase/storage");
        try {
            final String nameString = user.getNameString();
            // Without a readable user name the account segment is left out and the URL is still
            // built.
            builder.append("/account/").append(nameString);
        } catch (ContentException e) {
            // Unauthenticated, never mind
        }
        if (currentStoragePlan != null) {
            builder.append("/currentplan/").append(Formatter.formatSize(currentStoragePlan.getQuotaBytes()));
            TimeInterval interval = currentStoragePlan.getBillingInterval();
            // Only yearly and monthly intervals add a payperiod segment, Y or M; any other
            // interval adds none.
            if (interval == TimeInterval.YEAR) {
                builder.append("/payperiod/Y");
            } else if (interval == TimeInterval.MONTH) {
                builder.append("/payperiod/M");
            }
            // other values not handled yet.
        }
        // Every space in the finished URL becomes a plus sign, whether it comes from the user
        // name, the formatted plan size or elsewhere.
        return builder.toString().replaceAll(" ", "+");
    }

    public static String purchaseBusinessUrl(ActivationCode planCode) {
        StringBuilder builder = new StringBuilder(secureBaseUrl()).append("purchase/business");
        // A null plan code yields the bare purchase/business page. Otherwise the code's display
        // string is added as a code segment, and its spaces are turned into plus signs below.
        if (planCode != null) {
            builder.append("/code/").append(planCode.toDisplayString());
        }
        return builder.toString().replaceAll(" ", "+");
    }

    public static String blogUrl() {
        return "http://www.cloudapp.example/blog";
    }

    /**
     * Builds on blogUrl, so this article path follows the blog's http base.
     */
    public static String searchHowToUrl() {
        return blogUrl() + "/2010/11/effective-usage-how-to-use-search.html";
    }

    public static String businessUrl() {
        return "http://www.cloudapp.example/business";
    }

    public static String businessBuyUrl() {
        return "http://www.cloudapp.example/business/buy";
    }

    public static String exportFilesHelpUrl() {
        return supportBaseUrl() + "knowledgebase/exporting-all-files/";
    }

    public static String delegateCompanyAdminUrl() {
        return supportBaseUrl() + "technical/delegate-a-company-admin-role";
    }

    public static String delegateGroupAdminUrl() {
        return supportBaseUrl() + "technical/delegate-a-group-admin-role";
    }

    public static String cancelSubscriptionUrl() {
        return supportBaseUrl() + "general/i-want-to-cancel-my-subscription";
    }

    public static String unregisterDevicesUrl() {
        return supportBaseUrl() + "technical/how-can-i-unregister-my-devices/";
    }

    public static String concurrentModificationUrl() {
        return supportBaseUrl() + "technical/what-is-a-concurrent-modification/";
    }
}
