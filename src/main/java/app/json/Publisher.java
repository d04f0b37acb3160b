package app.json;

import codec.binary.Asn1Cast;
import codec.binary.Guid;
import codec.binary.BooleanValue;
import codec.binary.ByteArrays;
import codec.binary.CompositeOps;
import codec.binary.CallbackGroup;
import codec.binary.DecodeCallback;
import codec.binary.HttpTransfer;
import codec.binary.MapUtil;
import codec.binary.Messages;
import codec.binary.Transfer;

import java.util.HashMap;

/**
 * Messaging client.
 */
public class Publisher extends BaseClient
{

   /**
    * These handler chains are static, so every Publisher instance shares them. Add and remove
    * reassign the field with the merged or split chain.
    */
   private static CallbackGroup publishHandler;
   private static CallbackGroup subscribeHandler;
   private static CallbackGroup presenceHandler;
   private static CallbackGroup stateHandler;

   /**
    * Returns the handler that was passed in, so the caller can keep it for the matching remove
    * call.
    */
   public static CallbackGroup addPublishHandler(CallbackGroup callback)
   {
      publishHandler = (CallbackGroup)CompositeOps.merge(publishHandler, callback);
      return callback;
   }

   public static CallbackGroup addSubscribeHandler(CallbackGroup callback)
   {
      subscribeHandler = (CallbackGroup)CompositeOps.merge(subscribeHandler, callback);
      return callback;
   }

   public static CallbackGroup addPresenceHandler(CallbackGroup callback)
   {
      presenceHandler = (CallbackGroup)CompositeOps.merge(presenceHandler, callback);
      return callback;
   }

   public static CallbackGroup addStateHandler(CallbackGroup callback)
   {
      stateHandler = (CallbackGroup)CompositeOps.merge(stateHandler, callback);
      return callback;
   }


   /**
    * Sends a binary notification.
    */
   public NotifyMessage publish(Guid method, byte[] data)
   {
      // Package the data.
      NotifyMessage msg = new NotifyMessage(method, data);
      return this.publish(msg);
   }


   /**
    * Sends a JSON notification with a tag.
    */
   public NotifyMessage publish(Guid method, String json, String tag)
   {
      // Package the data.
      NotifyMessage msg = new NotifyMessage(method, json, tag);
      return this.publish(msg);
   }


   /**
    * Sends a JSON notification.
    */
   public NotifyMessage publish(Guid method, String json)
   {
      // Package the data.
      NotifyMessage msg = new NotifyMessage(method, json);
      return this.publish(msg);
   }


   public NotifyMessage publish(NotifyMessage notification)
   {
      // Publish the data.
      NotifyMessage[] results = publishNotifications(new NotifyMessage[]{notification});
      // Returns the first result from the server, or null when the batch was not sent.
      return ((results != null) && (ByteArrays.length(results) != 0) ? results[0] : null);
   }

   /**
    * Sends a binary notification with a tag.
    */
   public NotifyMessage publish(Guid method, byte[] data, String tag)
   {
      // Package the data.
      NotifyMessage msg = new NotifyMessage(method, data, tag);
      return this.publish(msg);
   }


   /**
    * Sends one or more notifications.
    * Returns the notifications read from the server's response.
    */
   public NotifyMessage[] publishNotifications(NotifyMessage[] messages)
   {
      // Null and zero-length arrays are rejected before any handler runs or any request is made.
      if ((messages == null) || (ByteArrays.length(messages) == 0))
         throw sneakyThrow(new Exception("notifications cannot be null/empty."));

      // Publish the data.
      return sendNotifications(messages);
   }


   /**
    * Publish handlers see the batch first. The request goes out only when the envelope's isSuccess
    * is false after they run; otherwise this returns null.
    */
   private NotifyMessage[] sendNotifications(NotifyMessage[] notifications)
   {
      // Broadcast the event to app handlers.
      QueueConfig envelope1 = new QueueConfig();
      envelope1.setValues(notifications);
      boolean post = invokeHandlerChecked(publishHandler, envelope1);
      if (post)
      {
         // Send the data to the server.
         Message[] messages = NotifyMessage.toPojoArray(notifications);
         PublishFailure result = sendRequest(messages, super.getDefaultUrl());
         // Fire events.
         NotifyMessage[] resultMessages = NotifyMessage.fromPojoArray(result.getMessages());
         QueueCommand h = new QueueCommand();
         h.setValues(notifications);
         h.setFallbackValues(resultMessages);
         // Subscribe handlers run before the error is thrown, so they see failed sends too, with
         // the error attached.
         invokeHandlerWithResult(subscribeHandler, h, result);
         // If there was an error...
         if (result.getError() != null)
            throw sneakyThrow(result.getError());
         return resultMessages;
      }
      return null;
   }


   /**
    * Publishes one or more publications.
    * Returns the publications read from the server's response.
    */
   public ChannelMessage[] publishPublications(ChannelMessage[] publications)
   {
      if ((publications == null) || (ByteArrays.length(publications) == 0))
         throw sneakyThrow(new Exception("publications cannot be null/empty."));
      // Publish the data.
      return sendPublications(publications);
   }

   
   /**
    * Same order as sendNotifications, using the presence handlers before the send and the state
    * handlers after it.
    */
   private ChannelMessage[] sendPublications(ChannelMessage[] publications)
   {
      // Broadcast the event to app handlers.
      ChannelConfig envelope1 = new ChannelConfig();
      envelope1.setValues(publications);
      boolean post = invokeHandlerChecked(presenceHandler, envelope1);
      if (post)
      {
         // Send the data to the server.
         Message[] messages = ChannelMessage.toPojoArray(publications);
         PublishFailure result = sendRequest(messages, super.getDefaultUrl());
         // Fire events.
         ChannelMessage[] resultPublications = ChannelMessage.fromPojoArray(result.getMessages());
         ChannelCommand h = new ChannelCommand();
         h.setValues(publications);
         h.setFallbackValues(resultPublications);
         invokeHandlerWithResult(stateHandler, h, result);
         // If there was an error...
         if (result.getError() != null)
            throw sneakyThrow(result.getError());
         return resultPublications;
      }
      return null;
   }

   
   /**
    * A blank url falls back to the client default. Only High priority clients read and fill the
    * shared static cache; all others rebuild the url on every call.
    */
   private String computeFrameUrl(String url)
   {
      if (Messages.isBlank(url))
         url = super.getDefaultUrl();
      String frameUrl = null;
      boolean flag = false;
      if (Asn1Cast.equalsNullSafe(super.getPriority(), Priority.High))
      {
         // Check the frame cache.
         synchronized (cacheLock)
         {
            DecodeCallback<String> callback = new DecodeCallback(frameUrl);
            // getInto reports whether the url was cached. On a miss the url is computed below.
            flag = MapUtil.getInto(frameCache, url, callback);
            frameUrl = callback.getValue();
         }
      }
      // If there is no cached frame...
      if (!flag)
      {
         // Compute the url.
         frameUrl = HttpTransfer.getPlatform();
         // The result is the given url with src and AspxAutoDetectCookieSupport=1 query parameters
         // added.
         frameUrl = Transfer.appendQueryParameter(url, "src", frameUrl);
         frameUrl = Transfer.appendQueryParameter(frameUrl, "AspxAutoDetectCookieSupport", "1");
         if (Asn1Cast.equalsNullSafe(super.getPriority(), Priority.High))
         {
            // Cache the url, under the same lock as the lookup.
            synchronized (cacheLock)
            {
               // The lookup and the store take the lock separately, so two threads can both miss,
               // both compute, and both put.
               MapUtil.asMap(frameCache).put(url, frameUrl);
            }
         }
      }
      return frameUrl;
   }


   public ChannelMessage publish(String channel, String json, String tag)
   {
      // Package the message.
      ChannelMessage msg = new ChannelMessage(channel, json, tag);
      return publish(msg);
   }


   public ChannelMessage publish(String channel, String json)
   {
      // Package the message.
      ChannelMessage msg = new ChannelMessage(channel, json);
      return publish(msg);
   }


   /**
    * Publishes a binary message to a channel.
    */
   public ChannelMessage publish(String channel, byte[] data)
   {
      // Package the message.
      ChannelMessage msg = new ChannelMessage(channel, data);
      return publish(msg);
   }



   public ChannelMessage publish(ChannelMessage publication)
   {
      // Publish the data.
      ChannelMessage[] results = publishPublications(new ChannelMessage[]{publication});
      return ((results != null) && (ByteArrays.length(results) != 0) ? results[0] : null);
   }
   

   /**
    * Publishes a binary message to a channel.
    */
   public ChannelMessage publish(String channel, byte[] data, String tag)
   {
      // Package the message.
      ChannelMessage msg = new ChannelMessage(channel, data, tag);
      return publish(msg);
   }


   /**
    * Keyed by the resolved url and shared by all instances. Nothing in this class removes entries.
    */
   private static HashMap frameCache = new HashMap();
   private static Object cacheLock = new Object();


   /**
    * Publisher constructor.
    */
   public Publisher(String address)
   {
      super.init(address);
   }

   /**
    * The envelope's result is set to this client even when no handlers are registered.
    */
   private void invokeHandler(CallbackGroup callback, Envelope2 args)
   {
      // Set the envelope's origin.
      args.setResult(this);
      // If there are any handlers...
      if (callback != null)
      {
         // Broadcast the event to app handlers.
         callback.dispatch(this, args);
      }
   }

   /**
    * True when isSuccess is false after the handlers have run. Callers send only in that case.
    */
   private boolean invokeHandlerChecked(CallbackGroup callback, Outcome args)
   {
      invokeHandler(callback, args);
      return !args.isSuccess();
   }

   /**
    * The failure is stored before dispatch so handlers can read it. It is null when the request
    * succeeded.
    */
   private void invokeHandlerWithResult(CallbackGroup callback, FailureEnvelope args, PublishFailure result)
   {
      args.setFailure(result.getError());
      invokeHandler(callback, args);
   }



   public static void removePublishHandler(CallbackGroup callback)
   {
      publishHandler = (CallbackGroup)CompositeOps.split(publishHandler, callback);
   }

   public static void removeSubscribeHandler(CallbackGroup callback)
   {
      subscribeHandler = (CallbackGroup)CompositeOps.split(subscribeHandler, callback);
   }

   public static void removePresenceHandler(CallbackGroup callback)
   {
      presenceHandler = (CallbackGroup)CompositeOps.split(presenceHandler, callback);
   }

   public static void removeStateHandler(CallbackGroup callback)
   {
      stateHandler = (CallbackGroup)CompositeOps.split(stateHandler, callback);
   }


   /**
    * Server failures never throw here. They come back in the result's error, and a null or empty
    * message array is reported as an error too.
    */
   private PublishFailure sendRequest(Message[] messages, String url)
   {
      // Compute the frame url.
      String frameUrl = computeFrameUrl(url);
      // Compute the service url.
      if (Messages.isBlank(url))
         url = super.getDefaultUrl();
      // For each message...
      for (Message v : messages)
      {
         // Set the debug mode.
         if (super.isDebug())
         {
            // The flag is set only in debug mode, where it turns the binary framing off.
            v.setDataBinary(new BooleanValue(super.isDebug()));
         }
      }
      // Set up the request options.
      RequestOptions builder = new RequestOptions(super.getClientName());
      builder.setMessages(messages);
      builder.setOnComplete(new PublishEventForwarder(this, this));
      builder.setOnCancel(new PresenceEventForwarder(this, this));
      builder.setOnSuccess(new StateEventForwarder(this, this));
      builder.setOnError(new ErrorEventForwarder(this, this));
      builder.setSender(this);
      builder.setState(super.getState());
      builder.setTag(url);
      RequestOptions request = builder;
      // Pass the frame url along with the request.
      request.putValue("frameUrl", frameUrl);
      // Send the request and return its result.
      TransferService service = MessageFactory.getTransfer();
      // Blocking send. The transfer is closed right after, and any exception from close is
      // ignored.
      ErrorResponse response = service.sendSync(request);
      try
      {
         service.close();
      }
      catch (Exception ignored)
      {}
      // If there was an error, get the error message.
      if (response.getError() != null)
      {
         PublishFailure result = new PublishFailure();
         result.setError(response.getError());
         return result;
      }
      else if ((response.getMessages() == null) || (ByteArrays.length(response.getMessages()) == 0))
      {
         PublishFailure result = new PublishFailure();
         result.setError(new Exception("Invalid response received from server."));
         return result;
      }
      else
      {
         PublishFailure result = new PublishFailure();
         result.setMessages(response.getMessages());
         return result;
      }
   }

   // Throws a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
   {
      throw (T)thrown;
   }

}
