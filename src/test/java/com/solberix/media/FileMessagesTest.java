/*
 * Checks how FileTransferUtils and VideoFileTransferUtils recognise file messages and build their
 * links. message builds the anchor markup of a file message, with the file kind as a second CSS
 * class and the link in href. The link tests need a base URL in SessionData, which is set through
 * Robolectric's application context.
 */
package com.solberix.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solberix.utils.SessionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileMessagesTest {

    static String message(String kind, String href) {
        // The img src holds the plugin path for every kind, so only the class can tell image,
        // audio and video apart.
        return "<a href=\"" + href + "\" class=\"imagemessage " + kind + "\">"
                + "<img src=\"plugins/filetransfer/icon.png\"></a>";
    }

    @Test
    public void fileMessagesAreRecognisedByKind() {
        String image = message("file_image", "x"), audio = message("file_audio", "x"), video = message("file_video", "x");
        assertTrue(FileTransferUtils.isImageFileMessage(image));
        assertTrue(FileTransferUtils.isAudioFileMessage(audio));
        assertTrue(VideoFileTransferUtils.isVideoFileMessage(video));
        assertFalse(FileTransferUtils.isImageFileMessage(audio));
        assertFalse(FileTransferUtils.isAudioFileMessage(video));
        assertFalse(VideoFileTransferUtils.isVideoFileMessage(image));
        // Text that mentions the plugin path without the markup must match none of the kinds.
        String text = "see plugins/filetransfer (later).";
        assertFalse(FileTransferUtils.isImageFileMessage(text) || FileTransferUtils.isAudioFileMessage(text)
                || VideoFileTransferUtils.isVideoFileMessage(text));
        // The jqcc.ccfiletransfer call form counts as a file-transfer message.
        assertTrue(FileTransferUtils.isFileTransferMessage("jqcc.ccfiletransfer(plugins/filetransfer).x"));
        assertFalse(FileTransferUtils.isFileTransferMessage("hello"));
    }

    @Test
    public void linksResolveAgainstTheServerUrl() {
        SessionData.getInstance(RuntimeEnvironment.getApplication()).setBaseUrl("https://chat.test/");
        String link = message("file_image", "//chat.test/plugins/filetransfer/download?file=1");
        // A protocol-relative href takes the https scheme from the base URL.
        assertEquals("https://chat.test/plugins/filetransfer/download?file=1", FileTransferUtils.resolveFileLink(link));
        assertEquals("https://chat.test/plugins/filetransfer/download?file=1", VideoFileTransferUtils.resolveVideoUrl(link));
        // A relative href is appended to the base URL.
        assertEquals("https://chat.test/plugins/filetransfer/v.mp4",
                FileTransferUtils.buildFileUrl(message("file_video", "plugins/filetransfer/v.mp4")));
    }
}
