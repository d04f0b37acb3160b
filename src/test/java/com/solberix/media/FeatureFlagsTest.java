/*
 * Loads settings JSON through JsonPhp.load and checks the feature checks in AvChatSignals,
 * VideoFileTransferUtils and BroadcastConfig against it. Each load replaces what the checks read,
 * so one test can flip every flag by loading a second document. Flags are the strings "0" and "1",
 * and an absent key counts as off.
 */
package com.solberix.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solberix.jsonphp.JsonPhp;

import org.junit.Test;

public class FeatureFlagsTest {

    @Test
    public void flagsFollowTheSettingsJson() {
        // Turns off video chat and chatroom file transfer while leaving audio chat, file transfer
        // and broadcast on; the broadcast flag sits inside config.
        JsonPhp.load("{\"avchat_enabled\":\"0\",\"audiochat_enabled\":\"1\",\"filetransfer_enabled\":\"1\","
                + "\"crfiletransfer_enabled\":\"0\",\"config\":{\"broadcast_message_enabled\":\"1\"},"
                + "\"filetransfer\":{\"0\":\"Send a file\",\"hash\":\"h1\"}}");
        assertTrue(AvChatSignals.isAvChatDisabled());
        assertFalse(AvChatSignals.isAudioChatDisabled());
        assertFalse(VideoFileTransferUtils.isFileTransferDisabled());
        assertTrue(VideoFileTransferUtils.isCrFileTransferDisabled());
        assertTrue(BroadcastConfig.isBroadcastMessageEnabled());
        // The filetransfer object's "0" key is read through get0.
        assertEquals("Send a file", JsonPhp.getInstance().getFiletransfer().get0());

        // Inverts every flag, so any value cached from the first load would fail.
        JsonPhp.load("{\"avchat_enabled\":\"1\",\"audiochat_enabled\":\"0\",\"filetransfer_enabled\":\"0\","
                + "\"crfiletransfer_enabled\":\"1\",\"config\":{\"broadcast_message_enabled\":\"0\"}}");
        assertFalse(AvChatSignals.isAvChatDisabled());
        assertTrue(AvChatSignals.isAudioChatDisabled());
        assertTrue(VideoFileTransferUtils.isFileTransferDisabled());
        assertFalse(VideoFileTransferUtils.isCrFileTransferDisabled());
        assertFalse(BroadcastConfig.isBroadcastMessageEnabled());
    }

    @Test
    public void missingAudioAndBroadcastSettingsCountAsOff() {
        // Only the video flag is present, so audio chat and broadcast read as off.
        JsonPhp.load("{\"avchat_enabled\":\"1\"}");
        assertTrue(AvChatSignals.isAudioChatDisabled());
        assertFalse(BroadcastConfig.isBroadcastMessageEnabled());
    }

    @Test
    public void missingAvChatAndFileTransferSettingsCountAsOff() {
        // Only the audio flag is present, so video chat and both file-transfer flags read as off.
        JsonPhp.load("{\"audiochat_enabled\":\"1\"}");
        assertTrue(AvChatSignals.isAvChatDisabled());
        assertTrue(VideoFileTransferUtils.isFileTransferDisabled());
        assertTrue(VideoFileTransferUtils.isCrFileTransferDisabled());
    }
}
