/*
 * Checks the AvChatSignals tests and extractors against eighteen sample signals. SIGNALS and
 * CHECKS are parallel lists: check c must accept signal c and reject every other signal, so
 * reordering one list without the other breaks the cross-check. The extraction tests reuse the
 * samples by index. They also fix how the extractors behave on a signal of another kind: an empty
 * string or a thrown exception.
 */
package com.solberix.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;

public class AvChatSignalsTest {

    /**
     * Two forms, jqcc calls with quoted arguments and CC^CONTROL_PLUGIN control strings, each in a
     * video-chat and an audio-chat variant.
     */
    static final List<String> SIGNALS = Arrays.asList(
            "jqcc.ccavchat.accept('u1','AV1');", "jqcc.ccavchat.join('AV2');",
            "jqcc.ccaudiochat.accept('u1','AU1');", "jqcc.ccaudiochat.join('AU2');",
            "jqcc.ccavchat.cancel_call('u1');", "jqcc.ccavchat.accept_fid('u1','AV3');",
            "CC^CONTROL_PLUGIN_AVCHAT_ENDCALL", "CC^CONTROL_PLUGIN_AVCHAT_REJECTCALL",
            "CC^CONTROL_PLUGIN_AVCHAT_NOANSWER", "CC^CONTROL_PLUGIN_AVCHAT_CANCELCALL",
            "CC^CONTROL_PLUGIN_AVCHAT_BUSYCALL", "jqcc.ccaudiochat.cancel_call('u1');",
            "jqcc.ccaudiochat.accept_fid('u1','AU3');", "CC^CONTROL_PLUGIN_AUDIOCHAT_ENDCALL",
            "CC^CONTROL_PLUGIN_AUDIOCHAT_REJECTCALL", "CC^CONTROL_PLUGIN_AUDIOCHAT_NOANSWER",
            "CC^CONTROL_PLUGIN_AUDIOCHAT_CANCELCALL", "CC^CONTROL_PLUGIN_AUDIOCHAT_BUSYCALL");

    /** The check for each signal above, in the same order. */
    static final List<Predicate<String>> CHECKS = Arrays.asList(
            AvChatSignals::isAvChatAcceptCall, AvChatSignals::isAvChatJoinCall,
            AvChatSignals::isAudioChatAcceptCall, AvChatSignals::isAudioChatJoinCall,
            AvChatSignals::isAvChatCancelCall, AvChatSignals::isAvChatAcceptFid,
            AvChatSignals::isAvChatEndSignal, AvChatSignals::isAvChatRejectSignal,
            AvChatSignals::isAvChatNoAnswerSignal, AvChatSignals::isAvChatCancelSignal,
            AvChatSignals::isAvChatBusySignal, AvChatSignals::isAudioChatCancelCall,
            AvChatSignals::isAudioChatAcceptFid, AvChatSignals::isAudioChatEndSignal,
            AvChatSignals::isAudioChatRejectSignal, AvChatSignals::isAudioChatNoAnswerSignal,
            AvChatSignals::isAudioChatCancelSignal, AvChatSignals::isAudioChatBusySignal);

    @Test
    public void eachCheckMatchesOnlyItsOwnSignal() {
        for (int c = 0; c < CHECKS.size(); c++) {
            for (int s = 0; s < SIGNALS.size(); s++) {
                // 18 × 18 = 324 pairs, with true expected only where c equals s; the message names
                // the check index and the signal.
                assertEquals(c + " on " + SIGNALS.get(s), c == s, CHECKS.get(c).test(SIGNALS.get(s)));
            }
        }
    }

    @Test
    public void extractsCallIdsAndArguments() {
        // false selects the video-chat form and true the audio form; for both accept and
        // accept_fid, the call id is the second quoted argument.
        assertEquals("AV1", AvChatSignals.extractAcceptCallId(SIGNALS.get(0), false));
        assertEquals("AV3", AvChatSignals.extractAcceptCallId(SIGNALS.get(5), false));
        assertEquals("AU1", AvChatSignals.extractAcceptCallId(SIGNALS.get(2), true));
        assertEquals("AU3", AvChatSignals.extractAcceptCallId(SIGNALS.get(12), true));
        // The join id is still found when other text comes before the call.
        assertEquals("AV2", AvChatSignals.extractJoinCallId("x " + SIGNALS.get(1)));
        // The double quotes around u1 are removed but the single quotes around AV1 remain in the
        // returned argument text.
        assertEquals("u1,'AV1'", AvChatSignals.extractCallArguments("jqcc.ccavchat.accept(\"u1\",'AV1');", false));
    }

    @Test
    public void extractsFailOnAnotherKind() {
        // A control string has no argument list, so the result is empty.
        assertEquals("", AvChatSignals.extractCallArguments(SIGNALS.get(6), false));
        // Passing the audio join form to the video join extractor throws from a substring call.
        assertThrows(StringIndexOutOfBoundsException.class, () -> AvChatSignals.extractJoinCallId(SIGNALS.get(3)));
        // A control string has no quoted arguments to index, so the accept extractor throws.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> AvChatSignals.extractAcceptCallId(SIGNALS.get(7), false));
    }
}
