package com.solberix.media;

import com.solberix.jsonphp.JsonPhp;

/**
 * This class holds the avchat signals and corresponding methods to identify avchat signals. It also includes
 * some utility methods which help in joining a call.
 * 
 */
public class AvChatSignals {

	public static boolean isAvChatDisabled(){

		// Like isAudioChatDisabled, a null setting counts as disabled.
		if(JsonPhp.getInstance().getAvchatEnabled()==null || JsonPhp.getInstance().getAvchatEnabled().equals("0")){
			return true;

		}else{
			return false;

		}
	}
	
	public static boolean isAudioChatDisabled(){
		// A missing setting counts as disabled; only a non-null value other than "0" enables audio
		// chat.
		if(JsonPhp.getInstance().getAudiochatEnabled()==null || JsonPhp.getInstance().getAudiochatEnabled().equals("0")){
			return true;
		}
		return false;
		
	}
	
	/**
	 * Checks if the string is a signalling string for avchat call accept by the messaging client.
	 * 
	 * @param s
	 *            the s
	 * @return true if the string contains accept.
	 */
	public static boolean isAvChatAcceptCall(String s) {

		if (s.contains("jqcc.ccavchat.accept(")) {
			return true;

		} else {
			return false;
		}
	}
	
	public static boolean isAvChatJoinCall(String s) {
		if (s.contains("jqcc.ccavchat.join(")) {
			return true;

		} else {
			return false;
		}
	}
	
	public static boolean isAudioChatAcceptCall(String s) {

		if (s.contains("jqcc.ccaudiochat.accept(")) {
			return true;

		} else {
			return false;
		}
	}
	
	public static boolean isAudioChatJoinCall(String s) {
		if (s.contains("jqcc.ccaudiochat.join(")) {
			return true;

		} else {
			return false;
		}
	}

	/**
	 * Extracts the call id from an accept call signalling string.
	 * 
	 * @param s
	 *            the s
	 * @param isAudioChat
	 *            whether the signal is an audio chat signal
	 * @return the string
	 */
	public static String extractAcceptCallId(String s,boolean isAudioChat) {
		
		// Starts at the accept_fid marker when one is present, otherwise at the accept( marker.
		// For video, if neither marker is found, the substring starts at index 1.
		String arguments = s.substring(isAudioChat?(s.contains("jqcc.ccaudiochat.accept_fid") ? s.indexOf("jqcc.ccaudiochat.accept_fid") : s.indexOf("jqcc.ccaudiochat.accept(")):(s.indexOf("jqcc.ccavchat.accept(") == -1 ? (s.indexOf("jqcc.ccavchat.accept_fid") == -1 ? 1 : s.indexOf("jqcc.ccavchat.accept_fid"))
				: s.indexOf("jqcc.ccavchat.accept(")), s.length());

		// the call id is the second comma separated argument, without its leading quote

		String args[] = arguments.split(",");

		// Takes the second comma-separated argument without its leading quote, up to "');". For
		// "jqcc.ccavchat.accept('a','ID');" this gives "ID". Throws if there are fewer than two
		// arguments or the terminator is missing.
		String callId = args[1].substring(1, args[1].indexOf("');"));
		return callId;
	}

	/**
	 * Extracts the call arguments between the brackets of the signalling string.
	 * 
	 * @param s
	 *            the s
	 * @param isAudioChat
	 *            whether the signal is an audio chat signal
	 * @return the string
	 */
	public static String extractCallArguments(String s,boolean isAudioChat) {
		try {

			// Double quotes are removed before the brackets are located, so the returned arguments
			// never contain them.
			String argumentsToExtract = s.replaceAll("\"", "");

			int startIndex = argumentsToExtract.indexOf("(");
			int endIndex = argumentsToExtract.lastIndexOf(")");

			// Runs from the first "(" to the last ")"; if either is missing, the exception is
			// caught and an empty string is returned.
			String arguments = argumentsToExtract.substring(startIndex + 1, endIndex);

			return arguments;
		} catch(Exception e) {
			e.printStackTrace();

		}
		return "";
	}

	/**
	 * Extract the join call id. jqcc.ccavchat.join('CALLID');
	 * 
	 * @param s
	 *            the eg string
	 * @return the string
	 */
	public static String extractJoinCallId(final String s) {
		int startIndex = s.indexOf("jqcc.ccavchat.join(");

		// If the join marker is absent, startIndex is -1 and substring throws
		// StringIndexOutOfBoundsException.
		String callid = s.substring(startIndex, s.length());

		// The call id is the first single-quoted token after the marker. For
		// "jqcc.ccavchat.join('42');" this gives "42".
		callid = callid.split("'")[1];
		return callid;
	}

	public static boolean isAvChatCancelCall(String s) {
		return s.contains("jqcc.ccavchat.cancel_call(");
	}

	public static boolean isAvChatAcceptFid(String s) {
		return s.contains("jqcc.ccavchat.accept_fid");
	}

	public static boolean isAvChatEndSignal(String s) {

		return s.contains("CC^CONTROL_PLUGIN_AVCHAT_ENDCALL");
	}

	public static boolean isAvChatRejectSignal(String s) {

		return s.contains("CC^CONTROL_PLUGIN_AVCHAT_REJECTCALL");
	}
	
	public static boolean isAvChatNoAnswerSignal(String s) {
		return s.contains("CC^CONTROL_PLUGIN_AVCHAT_NOANSWER");
	}

	public static boolean isAvChatCancelSignal(String s) {
		return s.contains("CC^CONTROL_PLUGIN_AVCHAT_CANCELCALL");
	}

	public static boolean isAvChatBusySignal(String s) {
		return s.contains("CC^CONTROL_PLUGIN_AVCHAT_BUSYCALL");
	}
	
	public static boolean isAudioChatCancelCall(String s) {
		return s.contains("jqcc.ccaudiochat.cancel_call(");
	}

	public static boolean isAudioChatAcceptFid(String s) {
		return s.contains("jqcc.ccaudiochat.accept_fid");
	}

	public static boolean isAudioChatEndSignal(String s) {

		return s.contains("CC^CONTROL_PLUGIN_AUDIOCHAT_ENDCALL");
	}

	public static boolean isAudioChatRejectSignal(String s) {

		return s.contains("CC^CONTROL_PLUGIN_AUDIOCHAT_REJECTCALL");
	}
	
	public static boolean isAudioChatNoAnswerSignal(String s) {
		return s.contains("CC^CONTROL_PLUGIN_AUDIOCHAT_NOANSWER");
	}

	public static boolean isAudioChatCancelSignal(String s) {
		return s.contains("CC^CONTROL_PLUGIN_AUDIOCHAT_CANCELCALL");
	}

	public static boolean isAudioChatBusySignal(String s) {
		return s.contains("CC^CONTROL_PLUGIN_AUDIOCHAT_BUSYCALL");
	}
	
}
