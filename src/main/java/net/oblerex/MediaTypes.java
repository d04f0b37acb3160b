package net.oblerex;

import codec.binary.Asn1Cast;

	public abstract class MediaTypes {
	
		/**
		 * Application media type name.
		 * 
		 * @return
		 */
		public static String applicationType()
		{
			return "application";
		}
		/**
		 * Audio stream type name.
		 * 
		 * @return
		 */
		public static String audioType()
		{
			return "audio";
		}
		
		/**
		 * Returns media type name from stream type.
		 * @param type
		 * @return
		 */
		public static String nameOf(StreamType type)
		{
			if (Asn1Cast.equalsNullSafe(type, StreamType.Audio))
			{
				return audioType();
			}
			else if (Asn1Cast.equalsNullSafe(type, StreamType.Video))
			{
				return videoType();
			}
			else if (Asn1Cast.equalsNullSafe(type, StreamType.Text))
			{
				return textType();
			}
			else if (Asn1Cast.equalsNullSafe(type, StreamType.Message))
			{
				return messageType();
			}
			else if (Asn1Cast.equalsNullSafe(type, StreamType.Application))
			{
				return applicationType();
			}
			return null;
		}
		
		/**
		 * Message media type name.
		 * 
		 * @return
		 */
		public static String messageType()
		{
			return "message";
		}
		
		/**
		 * Gets a stream type from a media type.
		 * @param mediaType
		 * @return
		 */
		public static StreamType typeOf(String mediaType)
		{
			if (Asn1Cast.equalsNullSafe(mediaType, audioType()))
			{
				return StreamType.Audio;
			}
			else if (Asn1Cast.equalsNullSafe(mediaType, videoType()))
			{
				return StreamType.Video;
			}
			else if (Asn1Cast.equalsNullSafe(mediaType, textType()))
			{
				return StreamType.Text;
			}
			else if (Asn1Cast.equalsNullSafe(mediaType, messageType()))
			{
				return StreamType.Message;
			}
			else
			{
				return StreamType.Application;
			}
		}
		
		/**
		 * Text media type name.
		 * 
		 * @return
		 */
		public static String textType()
		{
			return "text";
		}
		
		/**
		 * Video media type name.
		 * 
		 * @return
		 */
		public static String videoType()
		{
			return "video";
		}
	}
