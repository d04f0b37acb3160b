/*
 * Checks two utilities. TranslationCallbackWrapper takes a raw translation reply and passes on
 * only the translated text, or sends a failure, to an inner VolleyAjaxCallbacks. LocalizedMessages
 * looks up message texts by key. Calls records the last callback as a prefixed string, so each
 * assertion shows which path ran.
 */
package com.solberix.utils;

import static org.junit.Assert.assertEquals;

import com.solberix.callbacks.VolleyAjaxCallbacks;

import org.junit.Test;

public class UtilsTest {

    /**
     * Keeps only the latest callback: each call overwrites last, so an assertion always reads the
     * most recent outcome.
     */
    static class Calls implements VolleyAjaxCallbacks {
        String last;

        public void successCallback(String response) {
            last = "ok " + response;
        }

        public void failCallback(String error) {
            last = "fail " + error;
        }

        public void noInternetCallback() {
            last = "offline";
        }
    }

    @Test
    public void translationPassesTheFirstTextOnAndMalformedRepliesToFail() {
        Calls inner = new Calls();
        TranslationCallbackWrapper wrapper = new TranslationCallbackWrapper(inner);
        // Only the first translatedText entry reaches successCallback; the second entry is
        // ignored.
        wrapper.successCallback("{\"data\":{\"translations\":[{\"translatedText\":\"Hallo\"},{\"translatedText\":\"x\"}]}}");
        assertEquals("ok Hallo", inner.last);
        // An empty translations array and a body that is not JSON both become failCallback, with
        // the whole raw reply as the error text.
        wrapper.successCallback("{\"data\":{\"translations\":[]}}");
        assertEquals("fail {\"data\":{\"translations\":[]}}", inner.last);
        wrapper.successCallback("<html>");
        assertEquals("fail <html>", inner.last);
    }

    @Test
    public void localizedMessagesGiveTextOrMarkedKey() {
        assertEquals("Error at parsing json", LocalizedMessages.getMessage("103"));
        // An unknown key comes back wrapped in exclamation marks, not as null or an exception.
        assertEquals("!nokey!", LocalizedMessages.getMessage("nokey"));
    }
}
